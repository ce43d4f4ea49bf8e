/*
 * A dialog that lets staff add to or deduct from a member's value, sent as a
 * MemberChangeWealthInfo with one amount and a reason. The member id and mobile travel through the
 * fragment arguments from newInstance to onCreate. onCreateView binds the views, then the
 * listeners, then shows the mobile. Picking an operation sets changeType, which must be set before
 * the enter button's checks let MemberDataManager.userChangeWealth be called. A success reply
 * reports to the optional listener and closes the dialog, while failures only toast.
 */
package cn.raldaro.foodpad.activity.member;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.member.MemberChangeWealthInfo;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.Objects;

/**
 * 修改成长值
 */
public class MemberModifyGrowthDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; it is 0 if none were given, and it goes into the
     * request unchanged.
     */
    private long memberId;
    private String mobile;
    /**
     * Taken from BaseApplication.instance on each onCreateView, not from the arguments.
     */
    private long storeId;
    private long staffId;

    private Button btn_add_member_close;//关闭
    private Button btn_add_member_enter;//保存
    /**
     * 0 until an operation is picked, and checkMemberGrowthData refuses to submit while it is 0;
     * CheckGrowthListener stores 6 for increase and 10 for reduce.
     */
    private int changeType;//操作方式


    private EditText et_member_change_wealth;//调整成长值
    private EditText et_member_reason;//调整原因
    private TextView tv_member_mobile;//会员手机
    private RadioGroup mRadioGroup;//操作方式

    /**
     * Optional; when null, a successful save just closes the dialog.
     */
    private OnModifyMemberGrowthCompleted mModifyMemberGrowthCompleted;
    public void setOnModifyMemberGrowthCompleted(OnModifyMemberGrowthCompleted mModifyMemberGrowthCompleted) {
        this.mModifyMemberGrowthCompleted = mModifyMemberGrowthCompleted;
    }

    /**
     * 修改成长值完成的接口
     */
    public interface OnModifyMemberGrowthCompleted {
        /**
         * The flag is true only for a Boolean.TRUE reply; false and null both map to false.
         */
        void onModifyMemberGrowthComplete(boolean result);
    }


    /**
     * The values go through the arguments Bundle so that they survive fragment recreation; the
     * keys must match the ones onCreate reads.
     */
    public static MemberModifyGrowthDialog newInstance(long memberId, String mobile) {
        MemberModifyGrowthDialog fragment = new MemberModifyGrowthDialog();
        Bundle args = new Bundle();
        args.putLong("memberId", memberId);
        args.putString("mobile", mobile);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取会员Id和手机号
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields 0 for the id, and the mobile is then null.
            memberId = bundle.getLong("memberId", 0);
            mobile = bundle.getString("mobile");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.member_modify_growth_dialog, container, false);

        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();

        //初始化会员信息相关的View
        initMemberGrowthView(mView);

        //绑定相关View的事件
        initMemberGrowthEvent();

        //显示会员手机号
        initMemberGrowthData();

        return mView;
    }


    //初始化会员信息相关的View
    private void initMemberGrowthView(View view) {
        // These lookups must come before initMemberGrowthEvent, which calls methods on the same
        // fields.
        btn_add_member_enter = view.findViewById(R.id.btn_add_member_enter);

        btn_add_member_close = view.findViewById(R.id.btn_add_member_close);

        tv_member_mobile = view.findViewById(R.id.tv_member_mobile);

        mRadioGroup = view.findViewById(R.id.sex_radio_group);

        et_member_change_wealth = view.findViewById(R.id.et_member_change_wealth);

        et_member_reason = view.findViewById(R.id.et_member_reason);
    }


    //绑定相关View的事件
    private void initMemberGrowthEvent() {
        // The listener writes into the outer dialog's changeType.
        mRadioGroup.setOnCheckedChangeListener(new CheckGrowthListener());

        btn_add_member_close.setOnClickListener(this);
        btn_add_member_enter.setOnClickListener(this);
    }

    //显示会员手机号
    private void initMemberGrowthData(){
        tv_member_mobile.setText(mobile);
    }



    @Override
    public void onClick(View v) {
        // Close dismisses at once; enter only validates and may send a request.
        switch (v.getId()) {
            case R.id.btn_add_member_close:
                dismiss();
                break;
            case R.id.btn_add_member_enter:
                checkMemberGrowthData();
                break;
        }
    }


    /**
     * 重新调整全屏显示
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on every start. requireNonNull fails fast when there is no dialog or window.
        // Outside touches and the back key cannot close it, so the dialog leaves only through
        // close or a successful save.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        //设置点击背景外侧不消失
        getDialog().setCanceledOnTouchOutside(false);
        //设置点击返回键不消失
        getDialog().setCancelable(false);
        // 设置沉浸模式全屏
        SystemUIUtils.setStickFullScreen(Objects.requireNonNull(window).getDecorView());
        // 去掉基类的默认黑色半透明背景
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Centred, 500 dp wide through ScreenUtil.dip2px, with height wrapping the content;
        // setAttributes applies the edited params.
        WindowManager.LayoutParams windowParams = Objects.requireNonNull(window).getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500);
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //窗口的宽和高
        window.setAttributes(windowParams);
    }

    //获取调整成长值内容，并校验数据
    private void checkMemberGrowthData() {
        String change_wealth = et_member_change_wealth.getText().toString();
        String reason = et_member_reason.getText().toString();

        // Checks stop at the first failure: operation type, then amount, then reason. The amount
        // is only checked for emptiness and is passed on as typed.
        if (changeType <= 0){
            ToastUtils.toast("请选择操作方式");
            return;
        }

        if (TextUtils.isEmpty(change_wealth)) {
            et_member_change_wealth.setError("请输入调整积分");
            return;
        }

        if (TextUtils.isEmpty(reason)) {
            et_member_reason.setError("请输入调整原因");
            return;
        }

        // Example: reduce with "30" and a reason gives change type 10 and change wealth "30", plus
        // the store, member and staff ids; the channel is fixed at 4 here.
        MemberChangeWealthInfo changeWealth = new MemberChangeWealthInfo();
        changeWealth.setStoreId(storeId);
        changeWealth.setMemberId(memberId);
        changeWealth.setChangeChannel(4);
        changeWealth.setChangeType(changeType);
        changeWealth.setChangeWealth(change_wealth);
        changeWealth.setReason(reason);
        changeWealth.setStaffId(staffId);

        //调用接口保存数据
        saveMemberWealthEdit(changeWealth);
    }


    //调整成长值
    private void saveMemberWealthEdit(MemberChangeWealthInfo changeWealth){
        // A fresh MemberDataManager is used for each save; nothing changes locally until the
        // callback runs.
        MemberDataManager dataManager = new MemberDataManager(getContext());
        dataManager.userChangeWealth(changeWealth, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean requestState) {
                if (mModifyMemberGrowthCompleted != null) {
                    // Boolean.TRUE.equals keeps a null reply from throwing on unboxing and reports
                    // it as false.
                    mModifyMemberGrowthCompleted.onModifyMemberGrowthComplete(Boolean.TRUE.equals(requestState));
                }
                // The dialog closes after every success callback, even when the reported flag is
                // false.
                dismiss();
            }

            @Override
            public void onFailure(String cause) {
                // An empty cause shows nothing; the dialog stays open with its input for another
                // try.
                if (!TextUtils.isEmpty(cause)) ToastUtils.toast(cause);
            }

            @Override
            public void onGrantAuthorization(String cause) {
                // Same handling as onFailure.
                if (!TextUtils.isEmpty(cause)) ToastUtils.toast(cause);
            }
        });
    }

    //操作方式监听器
    class CheckGrowthListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Unmatched ids keep the previous changeType.
            switch (checkedId) {
                case R.id.increase_change_type://增加
                    changeType = 6;
                    break;
                case R.id.reduce_change_type://扣减
                    changeType = 10;
                    break;
            }
        }
    }

}
