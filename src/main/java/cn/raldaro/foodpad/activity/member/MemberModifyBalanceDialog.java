/*
 * A dialog that lets staff raise or lower a member's balance, entered as a charged amount and a
 * gift amount, plus a reason. newInstance packs the member id and mobile into the arguments, and
 * onCreate reads them back. onCreateView looks up the views, attaches listeners and shows the
 * mobile. The radio listener sets changeType, which the enter button's checks require before a
 * MemberChangeMoneyInfo is built and sent through MemberDataManager.userChangeMoney. A success
 * reply tells the registered listener and closes the dialog, while failures only show a toast.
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
import cn.raldaro.lib.model.bean.member.MemberChangeMoneyInfo;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.Objects;

/**
 * 修改余额
 */
public class MemberModifyBalanceDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Filled from the fragment arguments in onCreate; it stays 0 when no arguments were set and is
     * sent as-is in the request.
     */
    private long memberId;
    private String mobile;
    /**
     * Both are read from BaseApplication.instance each time onCreateView runs, not from the
     * arguments, and are copied into the request by checkMemberBalanceData.
     */
    private long storeId;
    private long staffId;

    private Button btn_add_member_close;//关闭
    private Button btn_add_member_enter;//保存
    /**
     * Starts at 0, which checkMemberBalanceData treats as nothing chosen; CheckBalanceListener
     * sets it to 5 for the increase button or 9 for the reduce button.
     */
    private int changeType;//操作方式

    private EditText et_member_charge_amount;//实充余额
    private EditText et_member_give_amount;//赠送余额
    private EditText et_member_reason;//调整原因
    private TextView tv_member_mobile;//会员手机
    private RadioGroup mRadioGroup;//操作方式
    /**
     * May stay null; the success callback checks for null, so without a listener the dialog just
     * closes.
     */
    private OnModifyMemberBalanceCompleted mModifyMemberBalanceCompleted;

    public void setOnModifyMemberBalanceCompleted(OnModifyMemberBalanceCompleted modifyMemberCompleted) {
        this.mModifyMemberBalanceCompleted = modifyMemberCompleted;
    }

    /**
     * 修改余额完成的接口
     */
    public interface OnModifyMemberBalanceCompleted {
        /**
         * Receives true only when the server reply is Boolean.TRUE; a false or null reply arrives
         * as false, and the dialog closes either way.
         */
        void onModifyMemberBalanceComplete(boolean result);
    }


    /**
     * Puts the id and mobile in the arguments Bundle, which the fragment framework keeps when it
     * recreates the fragment; onCreate reads them back under these same keys.
     */
    public static MemberModifyBalanceDialog newInstance(long memberId, String mobile) {
        MemberModifyBalanceDialog fragment = new MemberModifyBalanceDialog();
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
            // The default 0 applies when the key is absent, and mobile is then null.
            memberId = bundle.getLong("memberId", 0);
            mobile = bundle.getString("mobile");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.member_modify_balance_dialog, container, false);

        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();

        //初始化会员信息相关的View
        initMemberBalanceView(mView);

        //绑定相关View的事件
        initMemberBalanceEvent();

        //显示会员手机号
        initMemberBalanceData();

        return mView;
    }


    //初始化会员信息相关的View
    private void initMemberBalanceView(View view) {
        // Must run before initMemberBalanceEvent, which dereferences these fields when it attaches
        // listeners.
        btn_add_member_enter = view.findViewById(R.id.btn_add_member_enter);

        btn_add_member_close = view.findViewById(R.id.btn_add_member_close);

        tv_member_mobile = view.findViewById(R.id.tv_member_mobile);

        mRadioGroup = view.findViewById(R.id.sex_radio_group);

        et_member_charge_amount = view.findViewById(R.id.et_member_charge_amount);

        et_member_give_amount = view.findViewById(R.id.et_member_give_amount);

        et_member_reason = view.findViewById(R.id.et_member_reason);
    }

    //绑定相关View的事件
    private void initMemberBalanceEvent() {
        // The listener is an inner class that writes straight into this dialog's changeType field.
        mRadioGroup.setOnCheckedChangeListener(new CheckBalanceListener());

        btn_add_member_close.setOnClickListener(this);
        btn_add_member_enter.setOnClickListener(this);
    }


    //显示会员手机号
    private void initMemberBalanceData() {
        tv_member_mobile.setText(mobile);
    }


    @Override
    public void onClick(View v) {
        // Both buttons share this handler; any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_add_member_close:
                dismiss();
                break;
            case R.id.btn_add_member_enter:
                checkMemberBalanceData();
                break;
        }
    }


    /**
     * 重新调整全屏显示
     */
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the dialog becomes visible, so these window settings are
        // reapplied every time; requireNonNull throws at once if there is no dialog or window.
        // With both cancel options off, only the close button or a successful save dismisses it.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        //设置点击背景外侧不消失
        getDialog().setCanceledOnTouchOutside(false);
        //设置点击返回键不消失
        getDialog().setCancelable(false);
        // 设置沉浸模式全屏
        SystemUIUtils.setStickFullScreen(Objects.requireNonNull(window).getDecorView());
        // 去掉基类的默认黑色半透明背景
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The window is centred, 500 dp wide as converted by ScreenUtil.dip2px, and as tall as its
        // content; the changed attributes take effect only once passed back through setAttributes.
        WindowManager.LayoutParams windowParams = Objects.requireNonNull(window).getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500);
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //窗口的宽和高
        window.setAttributes(windowParams);
    }

    //获取调整余额内容，并校验数据
    private void checkMemberBalanceData() {
        String charge_amount = et_member_charge_amount.getText().toString();
        String give_amount = et_member_give_amount.getText().toString();
        String reason = et_member_reason.getText().toString();

        // The checks run in order and stop at the first problem, so only one error shows at a
        // time. Only emptiness is checked, and the amounts go into the request as the raw typed
        // text.
        if (changeType <= 0) {
            ToastUtils.toast("请选择操作方式");
            return;
        }

        if (TextUtils.isEmpty(charge_amount)) {
            et_member_charge_amount.setError("调整实充金额");
            return;
        }

        if (TextUtils.isEmpty(give_amount)) {
            et_member_give_amount.setError("调整赠送金额");
            return;
        }

        if (TextUtils.isEmpty(reason)) {
            et_member_reason.setError("请输入调整原因");
            return;
        }

        // Example: choosing increase and entering "100", "20" and a reason builds a request with
        // change type 5, amounts "100" and "20", and the store, member and staff ids. The channel
        // is always 4 in this dialog.
        MemberChangeMoneyInfo changeMoney = new MemberChangeMoneyInfo();
        changeMoney.setStoreId(storeId);
        changeMoney.setMemberId(memberId);
        changeMoney.setChangeChannel(4);
        changeMoney.setChangeType(changeType);
        changeMoney.setChargeAmount(charge_amount);
        changeMoney.setGiveAmount(give_amount);
        changeMoney.setReason(reason);
        changeMoney.setStaffId(staffId);

        //调用接口，调整余额
        saveMemberBalanceEdit(changeMoney);
    }

    //调整余额
    private void saveMemberBalanceEdit(MemberChangeMoneyInfo changeMoney) {
        // A new MemberDataManager is created per save, and the callback below handles the reply.
        MemberDataManager dataManager = new MemberDataManager(getContext());
        dataManager.userChangeMoney(changeMoney, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean requestState) {
                if (mModifyMemberBalanceCompleted != null) {
                    // Boolean.TRUE.equals turns a null reply into false instead of failing on
                    // unboxing.
                    mModifyMemberBalanceCompleted.onModifyMemberBalanceComplete(Boolean.TRUE.equals(requestState));
                }
                // Dismissal follows every success callback, whatever the boolean was, after the
                // listener has been told.
                dismiss();
            }

            @Override
            public void onFailure(String cause) {
                // A failure toasts its message only when there is one, and it leaves the dialog
                // open with the entered values.
                if (!TextUtils.isEmpty(cause)) ToastUtils.toast(cause);
            }

            @Override
            public void onGrantAuthorization(String cause) {
                // Handled like onFailure: a non-empty message is toasted and the dialog stays
                // open.
                if (!TextUtils.isEmpty(cause)) ToastUtils.toast(cause);
            }
        });
    }

    //余额变动监听器
    class CheckBalanceListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other checked id leaves changeType at its previous value.
            switch (checkedId) {
                case R.id.increase_change_type://增加
                    changeType = 5;
                    break;
                case R.id.reduce_change_type://扣减
                    changeType = 9;
                    break;

            }
        }
    }

}
