/*
 * A dialog that lets staff add or deduct a member's score with a reason, sent as a
 * MemberChangeScoreInfo. Unlike its siblings, newInstance carries the store id along with the
 * member id and mobile, so onCreate reads all three from the arguments and only the staff id comes
 * from BaseApplication. onCreateView binds the views, the listeners and the mobile label, in that
 * order. The radio listener sets changeType, which gates the enter button's checks before
 * MemberDataManager.userChangeScore is called. A success reply reports to the optional listener
 * and closes the dialog, while failures only toast.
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
import cn.raldaro.lib.model.bean.member.MemberChangeScoreInfo;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.Objects;

/**
 * 修改积分
 */
public class MemberModifyIntegralDialog extends DialogFragment implements View.OnClickListener {

    /**
     * All three come from the arguments in onCreate, with defaults of 0, 0 and null when none were
     * set.
     */
    private long memberId;
    private String mobile;
    private long storeId;
    /**
     * The only id read from BaseApplication.instance, once per onCreateView.
     */
    private long staffId;

    private Button btn_add_member_close;//关闭
    private Button btn_add_member_enter;//保存
    /**
     * 0 means nothing picked, and checkMemberIntegralData blocks submission on it;
     * CheckIntegralListener sets 8 for increase and 14 for reduce.
     */
    private int changeType;//操作方式


    private EditText et_member_change_score;//调整积分
    private EditText et_member_reason;//调整原因
    private TextView tv_member_mobile;//会员手机
    private RadioGroup mRadioGroup;//操作方式

    /**
     * Optional; a null listener is skipped on success.
     */
    private OnModifyMemberIntegralCompleted mModifyMemberIntegralCompleted;

    public void setOnModifyMemberIntegralCompleted(OnModifyMemberIntegralCompleted mModifyMemberIntegralCompleted) {
        this.mModifyMemberIntegralCompleted = mModifyMemberIntegralCompleted;
    }

    /**
     * 修改积分完成的接口
     */
    public interface OnModifyMemberIntegralCompleted {
        /**
         * true only for a Boolean.TRUE reply; false and null both arrive as false.
         */
        void onModifyMemberIntegralComplete(boolean result);
    }


    /**
     * The caller supplies the store id here, and onCreate reads it back under the "storeId" key;
     * no other path sets storeId.
     */
    public static MemberModifyIntegralDialog newInstance(long storeId, long memberId, String mobile) {
        MemberModifyIntegralDialog fragment = new MemberModifyIntegralDialog();
        Bundle args = new Bundle();
        args.putLong("storeId", storeId);
        args.putLong("memberId", memberId);
        args.putString("mobile", mobile);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取门店Id、会员Id和手机号
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The 0 default is sent as the store id when the key is missing.
            storeId = bundle.getLong("storeId", 0);
            memberId = bundle.getLong("memberId", 0);
            mobile = bundle.getString("mobile");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.member_modify_integral_dialog, container, false);

        // Read in onCreateView, so it reflects the application's staff id at the time the view is
        // built.
        staffId = BaseApplication.instance.getStaffId();

        //初始化会员信息相关的View
        initMemberIntegralView(mView);

        //绑定相关View的事件
        initMemberIntegralEvent();

        //显示会员手机号
        initMemberIntegralData();

        return mView;
    }


    //初始化会员信息相关的View
    private void initMemberIntegralView(View view) {
        // Must finish before initMemberIntegralEvent, which uses these fields.
        btn_add_member_enter = view.findViewById(R.id.btn_add_member_enter);

        btn_add_member_close = view.findViewById(R.id.btn_add_member_close);

        tv_member_mobile = view.findViewById(R.id.tv_member_mobile);

        mRadioGroup = view.findViewById(R.id.sex_radio_group);

        et_member_change_score = view.findViewById(R.id.et_member_change_score);

        et_member_reason = view.findViewById(R.id.et_member_reason);
    }


    //绑定相关View的事件
    private void initMemberIntegralEvent() {
        // The inner listener updates this dialog's changeType.
        mRadioGroup.setOnCheckedChangeListener(new CheckIntegralListener());

        btn_add_member_close.setOnClickListener(this);
        btn_add_member_enter.setOnClickListener(this);
    }

    //显示会员手机号
    private void initMemberIntegralData(){
        tv_member_mobile.setText(mobile);
    }



    @Override
    public void onClick(View v) {
        // Unhandled ids fall through without effect.
        switch (v.getId()) {
            case R.id.btn_add_member_close:
                dismiss();
                break;
            case R.id.btn_add_member_enter:
                checkMemberIntegralData();
                break;
        }
    }


    /**
     * 重新调整全屏显示
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the settings are reapplied each time; requireNonNull throws at
        // once when the dialog or window is missing. Cancel is off for both touches and the back
        // key.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        //设置点击背景外侧不消失
        getDialog().setCanceledOnTouchOutside(false);
        //设置点击返回键不消失
        getDialog().setCancelable(false);
        // 设置沉浸模式全屏
        SystemUIUtils.setStickFullScreen(Objects.requireNonNull(window).getDecorView());
        // 去掉基类的默认黑色半透明背景
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Centred, 500 dp wide converted by ScreenUtil.dip2px, with height following the content;
        // the edits apply through setAttributes.
        WindowManager.LayoutParams windowParams = Objects.requireNonNull(window).getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500);
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //窗口的宽和高
        window.setAttributes(windowParams);
    }

    //获取调整积分内容，并校验数据
    private void checkMemberIntegralData() {
        String change_score = et_member_change_score.getText().toString();
        String reason = et_member_reason.getText().toString();

        // The checks halt at the first failure in this order: type, score, reason. The score is
        // only tested for emptiness and is sent as the typed text.
        if (changeType <= 0){
            ToastUtils.toast("请选择操作方式");
            return;
        }

        if (TextUtils.isEmpty(change_score)) {
            et_member_change_score.setError("请输入调整积分");
            return;
        }

        if (TextUtils.isEmpty(reason)) {
            et_member_reason.setError("请输入调整原因");
            return;
        }

        // Example: increase with "50" and a reason gives change type 8 and change score "50", with
        // the store id from the arguments; the channel is always 4.
        MemberChangeScoreInfo changeScore = new MemberChangeScoreInfo();
        changeScore.setStoreId(storeId);
        changeScore.setMemberId(memberId);
        changeScore.setChangeChannel(4);
        changeScore.setChangeType(changeType);
        changeScore.setChangeScore(change_score);
        changeScore.setReason(reason);
        changeScore.setStaffId(staffId);

        //调用接口调整积分
        saveMemberIntegralEdit(changeScore);
    }


    //调整积分
    private void saveMemberIntegralEdit(MemberChangeScoreInfo changeScore){
        // A new MemberDataManager is created per save, and the reply arrives through the callback
        // below.
        MemberDataManager dataManager = new MemberDataManager(getContext());
        dataManager.userChangeScore(changeScore, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean requestState) {
                if (mModifyMemberIntegralCompleted != null) {
                    // A null reply becomes false here rather than throwing on unboxing.
                    mModifyMemberIntegralCompleted.onModifyMemberIntegralComplete(Boolean.TRUE.equals(requestState));
                }
                // It closes on every success callback, after the listener, whatever the flag.
                dismiss();
            }

            @Override
            public void onFailure(String cause) {
                // It toasts only a non-empty cause and keeps the dialog open with its input.
                if (!TextUtils.isEmpty(cause)) ToastUtils.toast(cause);
            }

            @Override
            public void onGrantAuthorization(String cause) {
                // Mirrors onFailure.
                if (!TextUtils.isEmpty(cause)) ToastUtils.toast(cause);
            }
        });
    }

    //操作方式监听器
    class CheckIntegralListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Other ids keep the previous changeType.
            switch (checkedId) {
                case R.id.increase_change_type://增加
                    changeType = 8;
                    break;
                case R.id.reduce_change_type://扣减
                    changeType = 14;
                    break;
            }
        }
    }

}
