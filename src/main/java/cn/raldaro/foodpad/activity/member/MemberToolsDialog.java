/*
 * Shows a centred panel of nine action buttons for one member and hands the chosen action to a
 * listener. The member's id, mobile and freeze flag go into the fragment arguments through
 * newInstance, and onCreate reads them back into fields before onCreateView builds the buttons.
 * Every button click dismisses the dialog first and then, if a listener was set, calls the
 * matching OnMemberToolsCompleted method with those stored values. The listener is held only in a
 * field, not in the arguments, so it must be set before the user clicks; when it is null a click
 * only closes the dialog.
 */
package cn.raldaro.foodpad.activity.member;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.Objects;

/**
 * 会员基础工具页面
 */
public class MemberToolsDialog extends DialogFragment implements View.OnClickListener {

    //声明控件
    private Button btn_member_recharge, btn_member_gift, btn_member_view, btn_member_modify, btn_open_card, btn_balance, btn_integral, btn_growth, btn_frozen;

    /**
     * Receiver of the chosen action. When it is null, each open* method still dismisses the dialog
     * and does nothing more.
     */
    private OnMemberToolsCompleted mMemberToolsCompleted;

    /**
     * Filled only in onCreate from the arguments. If there is no arguments bundle these stay 0,
     * null and 0.
     */
    private long memberId;
    private String mobile;
    /**
     * Zero means not frozen; any other value selects the unfreeze label in initMemberToolsView. It
     * is passed unchanged to onMemberToolsFrozenComplete, so the receiver decides which way to
     * toggle.
     */
    private int isFreeze;

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull turns a missing dialog into an immediate NullPointerException instead of
        // a later failure on the window.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        // A color value of 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The width comes from ScreenUtil.dip2px with the activity and 400, and the height follows
        // the content. The changes take effect only through setAttributes on the next line.
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 400);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * There is one method per button. Each receives memberId, the mobile-based actions also
     * receive the mobile, and the freeze action receives the current isFreeze.
     */
    public interface OnMemberToolsCompleted{
        void onMemberToolsEditComplete(long memberId);
        void onMemberToolsRechargeComplete(long memberId, String mobile);
        void onMemberToolsGiftComplete(long memberId);
        void onMemberToolsDetailComplete(long memberId);
        void onMemberToolsOpenCardComplete(long memberId, String mobile);//开卡
        void onMemberToolsBalanceComplete(long memberId, String mobile);//增减余额
        void onMemberToolsIntegralComplete(long memberId, String mobile);//增减积分
        void onMemberToolsGrowthComplete(long memberId, String mobile);//增减成长值
        void onMemberToolsFrozenComplete(long memberId, int isFreeze);//冻结
    }

    public void setOnMemberToolsCompleted(OnMemberToolsCompleted memberToolsCompleted) {
        this.mMemberToolsCompleted = memberToolsCompleted;
    }

    //创建实例
    @NonNull
    public static MemberToolsDialog newInstance(long memberId, String mobile, int isFreeze){
        // These bundle keys must match the ones read in onCreate. Keeping the values in the
        // arguments lets them be read again whenever onCreate runs.
        MemberToolsDialog memberToolsDialog = new MemberToolsDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("memberId", memberId);
        bundle.putString("mobile", mobile);
        bundle.putInt("isFreeze", isFreeze);
        memberToolsDialog.setArguments(bundle);
        return memberToolsDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The defaults of 0 apply only when a key is absent from an existing bundle.
            memberId = bundle.getLong("memberId", 0);
            mobile = bundle.getString("mobile");
            isFreeze = bundle.getInt("isFreeze", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.member_tools_dialog, container, false);
        // onCreate has already run, so isFreeze is set when the label is chosen. The views must be
        // found before initMemberToolsEvent attaches listeners to them.
        initMemberToolsView(view);
        initMemberToolsEvent();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initMemberToolsView(View view){
        btn_member_recharge = view.findViewById(R.id.btn_member_recharge);
        btn_member_gift = view.findViewById(R.id.btn_member_gift);
        btn_member_view = view.findViewById(R.id.btn_member_view);
        btn_member_modify = view.findViewById(R.id.btn_member_modify);
        btn_open_card = view.findViewById(R.id.btn_open_card);
        btn_balance = view.findViewById(R.id.btn_balance);
        btn_integral = view.findViewById(R.id.btn_integral);
        btn_growth = view.findViewById(R.id.btn_growth);
        btn_frozen = view.findViewById(R.id.btn_frozen);

        //判断现在是否被冻结，如果没被冻结按钮显示为冻结会员
        if(isFreeze == 0){
            btn_frozen.setText("冻结会员");
        }
        else{//如果有被冻结，按钮显示为解冻会员
            btn_frozen.setText("解冻会员");
        }


    }

    /**
     * 初始化事件
     */
    private void initMemberToolsEvent(){
        btn_member_recharge.setOnClickListener(this);
        btn_member_gift.setOnClickListener(this);
        btn_member_view.setOnClickListener(this);
        btn_member_modify.setOnClickListener(this);
        btn_open_card.setOnClickListener(this);
        btn_balance.setOnClickListener(this);
        btn_integral.setOnClickListener(this);
        btn_growth.setOnClickListener(this);
        btn_frozen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the nine button ids are handled; a click from any other view does nothing.
        switch (v.getId()){
            case R.id.btn_member_recharge://储值
                openOrderRechargeDialog();
                break;

            case R.id.btn_member_gift://现金礼品卡
                openMemberGift();
                break;

            case R.id.btn_member_view://查看会员
                openMemberDetail();
                break;

            case R.id.btn_member_modify://修改会员
                openMemberEditDialog();
                break;

            case R.id.btn_open_card://开卡

                openMemberCardAddDialog();

                break;

            case R.id.btn_balance://会员余额增减
                openMemberBalanceAddDialog();
                break;

            case R.id.btn_integral://会员积分增减
                openMemberIntegralAddDialog();
                break;

            case R.id.btn_growth://会员成长值增减
                openMemberGrowthAddDialog();
                break;

            case R.id.btn_frozen://会员冻结或解冻
                openFrozenDialog();
                break;

        }
    }


    /**
     * 打开会员编辑页面
     */
    private void openMemberEditDialog(){
        // Every open* method uses the same order: close this dialog, then notify the listener. The
        // dialog therefore closes even when no listener is set.
        dismiss();
        if (mMemberToolsCompleted != null) {
            mMemberToolsCompleted.onMemberToolsEditComplete(memberId);
        }
    }

    /**
     * 打开订单充值
     */
    private void openOrderRechargeDialog(){
        dismiss();
        if (mMemberToolsCompleted != null) {
            mMemberToolsCompleted.onMemberToolsRechargeComplete(memberId, mobile);
        }

    }

    /**
     * 打开现金礼品卡
     */
    private void openMemberGift(){
        dismiss();
        if (mMemberToolsCompleted != null) {
            mMemberToolsCompleted.onMemberToolsGiftComplete(memberId);
        }
    }

    /**
     * 打开会员详情
     */
    private void openMemberDetail(){
        dismiss();
        if (mMemberToolsCompleted != null) {
            mMemberToolsCompleted.onMemberToolsDetailComplete(memberId);
        }
    }

    /**
     * 打开开卡配置
     */
    private void openMemberCardAddDialog(){

        dismiss();
        if (mMemberToolsCompleted != null) {
            mMemberToolsCompleted.onMemberToolsOpenCardComplete(memberId, mobile);
        }

    }

    /**
     * 打开余额增减配置
     */
    private void openMemberBalanceAddDialog(){
        dismiss();
        if (mMemberToolsCompleted != null) {
            mMemberToolsCompleted.onMemberToolsBalanceComplete(memberId, mobile);
        }

    }

    /**
     * 打开会员积分增减配置
     */
    private void openMemberIntegralAddDialog(){
        dismiss();
        if (mMemberToolsCompleted != null) {
            mMemberToolsCompleted.onMemberToolsIntegralComplete(memberId, mobile);
        }

    }

    /**
     * 打开会员成长值增减配置
     */
    private void openMemberGrowthAddDialog(){
        dismiss();
        if (mMemberToolsCompleted != null) {
            mMemberToolsCompleted.onMemberToolsGrowthComplete(memberId, mobile);
        }

    }

    /**
     * 打开会员冻结或解冻
     */
    private void openFrozenDialog(){
        dismiss();
        if (mMemberToolsCompleted != null) {
            // isFreeze is the state captured when the dialog was created, not the state after any
            // change the receiver makes.
            mMemberToolsCompleted.onMemberToolsFrozenComplete(memberId, isFreeze);
        }

    }

}
