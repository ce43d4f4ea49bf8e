/*
 * Registers a store member from a dialog that collects a name, a gender, a mobile number and an
 * SMS code. The code button checks the number, starts a 60-second countdown on itself and asks the
 * server to send a code. The register button checks the fields in a fixed order, posts them with
 * the store id, and on a positive member id dismisses the dialog and passes the id to the
 * OnRegCompleted listener. The gender comes from a radio-group listener that stores it in a shared
 * field, and the countdown is cancelled when the view is destroyed.
 */
package cn.raldaro.foodpad.user;

import android.graphics.Color;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.CountDownTimerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 用户注册显示
 *
 */
public class UserRegDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Read from the application in onCreateView and sent with both the code request and the
     * registration.
     */
    private long storeId;

    private Button btn_cancel;
    private Button reg_btn;
    private TextView btn_mobile;
    /**
     * A new timer is created on each valid code request and is cancelled in onDestroyView.
     */
    private CountDownTimerUtils mCountDownTimer;

    private EditText et_mobile_code;
    private EditText et_member_mobile;
    private EditText et_member_full_name;

    private RadioGroup mRadioGroup;
    /**
     * Null until a radio button is checked; after that it is "0" for female or "1" for male, sent
     * as a string.
     */
    private String selGender;

    /**
     * This registers the registration callback. regSuccess skips it when none is set, e.g. after
     * the dialog was recreated.
     */
    public void setOnLoginCompleted(OnRegCompleted _onRegCompleted){
        this.mRegCompleted = _onRegCompleted;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the views first, then attaches the listeners, which need the bound views.
        View dialogView = inflater.inflate(R.layout.user_reg_dialog, container, false);

        this.storeId = BaseApplication.instance.getStoreId();

        initLoginView(dialogView);
        initLoginEvent();

        return dialogView;
    }

    private void initLoginView(View _dialogView){
        reg_btn             = (Button) _dialogView.findViewById(R.id.reg_btn);
        btn_cancel          = (Button) _dialogView.findViewById(R.id.btn_cancel);
        btn_mobile          = (TextView) _dialogView.findViewById(R.id.btn_mobile);
        et_mobile_code      = (EditText) _dialogView.findViewById(R.id.et_mobile_code);
        et_member_mobile    = (EditText) _dialogView.findViewById(R.id.et_member_mobile);
        this.mRadioGroup = (RadioGroup) _dialogView.findViewById(R.id.sex_radio_group);
        et_member_full_name      = (EditText) _dialogView.findViewById(R.id.et_member_full_name);
    }

    private void initLoginEvent(){
        btn_mobile.setOnClickListener(this);
        reg_btn.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(new CheckListener());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel:
                this.dismiss();
                break;

            case R.id.btn_mobile:
                sendRegCode();
                break;

            case R.id.reg_btn:
                regMember();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = Objects.requireNonNull(this.getDialog()).getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = Objects.requireNonNull(dialogWindow).getAttributes();

        // Back and outside taps do not close the dialog; it closes through the cancel button or
        // after a successful registration.
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setCancelable(false);

        SystemUIUtils.setStickFullScreen(dialogWindow.getDecorView());

        lp.gravity = Gravity.CENTER;
        // Fixed width of 400 dp converted to pixels; the height follows the content.
        lp.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 400.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onDestroyView() {
        // The timer drives the btn_mobile view, so it is stopped and released together with that
        // view.
        if (this.mCountDownTimer != null) {
            this.mCountDownTimer.cancel();
            this.mCountDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Checks run in this order, and the first failure marks its field or shows a toast and stops:
     * name empty, no gender chosen, mobile empty, mobile invalid, code invalid.
     */
    private void regMember(){
        String mobile = et_member_mobile.getText().toString();
        String mobileCode = et_mobile_code.getText().toString();
        String fullName = et_member_full_name.getText().toString();

        boolean isValidMobile = TextUtil.validMobileValid(mobile);
        boolean isValidMobileCode = TextUtil.validMobileCodeValid(mobileCode);

        if (TextUtils.isEmpty(fullName)) {
            et_member_full_name.setError("请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(this.selGender)) {
            ToastUtils.toast("请选择性别");
            return;
        }

        if (TextUtils.isEmpty(mobile)) {
            et_member_mobile.setError("请输入手机号");
            return;
        }

        if (!isValidMobile) {
            et_member_mobile.setError("请输入正确的手机号");
            return;
        }

        if (!isValidMobileCode) {
            et_mobile_code.setError("请输入6位验证码");
            return;
        }
        saveMemberLoad(mobile, mobileCode, fullName);
    }

    private void saveMemberLoad(String mobile, String mobileCode, String fullName){
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", this.storeId);
        params.put("mobile", mobile);
        params.put("mobileCode", mobileCode);
        params.put("fullName", fullName);
        params.put("gender", this.selGender);
        MemberDataManager dataManager = new MemberDataManager(getContext());
        // A result above 0 is the new member id; 0 or below shows an alert that registration
        // failed.
        dataManager.memberReg(params, new RetrofitDataCallback<Long>() {

            @Override
            public void onSuccess(Long result) {
                if (result > 0) {
                    regSuccess(result);
                } else {
                    showAlert("注册失败，请重新注册");
                }
            }

            @Override
            public void onFailure(String _errorMsg) {
                // Empty error messages are dropped without any alert.
                if (!TextUtils.isEmpty(_errorMsg)) {
                    showAlert(_errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String _errorMsg) {
                if (!TextUtils.isEmpty(_errorMsg)) {
                    showAlert(_errorMsg);
                }
            }
        });
    }

    /**
     * Dismisses before notifying, so the listener runs after the dialog has been asked to close.
     */
    private void regSuccess(long memberId){
        this.dismiss();
        if (mRegCompleted != null) {
            mRegCompleted.onRegComplete(memberId);
        }
    }


    /**
     * 获取短信验证码
     */
    private void sendRegCode() {
        String mobile = et_member_mobile.getText().toString();
        boolean isValidMobile = TextUtil.validMobileValid(mobile);
        // The countdown starts before the request is sent, so it runs whatever the server answers.
        if (isValidMobile) {
            // 总计时长60000毫秒，间隔时长1000毫秒
            mCountDownTimer = new CountDownTimerUtils(btn_mobile, 60000L, 1000L);
            mCountDownTimer.start();
            sendMobileCode(mobile);
        } else {
            et_member_mobile.setError("请输入正确的手机号");
        }
    }

    /**
     * 发送验证码
     */
    private void sendMobileCode(String mobile) {
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", this.storeId);
        params.put("mobile", mobile);
        DataManager dataManager = new DataManager(getContext());
        dataManager.phoneStoreSend(params, new RetrofitDataCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                // A null result counts as failure, so any answer other than true shows the
                // send-failed toast.
                if (Boolean.TRUE.equals(result)) {
                    ToastUtils.toast("验证码已发送");
                } else {
                    ToastUtils.toast("验证码发送失败，请确认手机是否正确");
                }
            }

            @Override
            public void onFailure(String _errorMsg) {
                if (!TextUtils.isEmpty(_errorMsg)) {
                    ToastUtils.toast(_errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String _errorMsg) {
                if (!TextUtils.isEmpty(_errorMsg)) {
                    ToastUtils.toast(_errorMsg);
                }
            }
        });
    }

    /**
     * Error alert with a red cancel icon, a single "确定" button and an empty negative label; both
     * handlers are empty.
     */
    private void showAlert(String _msg) {
        AlertDialogView.showAlert(getContext(),
                _msg,
                R.drawable.ic_cancel_red_24dp,
                "确定",
                "",
                false,
                new AlertDialogView.AlertDialogBtnClickListener() {

                    @Override
                    public void clickPositive() {

                    }

                    @Override
                    public void clickNegative() {

                    }
                });
    }

    /**
     * RadioGroup Listener
     */
    class CheckListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Ids other than the two sex buttons leave the stored gender unchanged.
            switch (i) {
                case R.id.sex_female:
                    selGender = "0";
                    break;
                case R.id.sex_male:
                    selGender = "1";
                    break;
            }
        }
    }

    /**
     * 注册完成回调
     */
    public interface OnRegCompleted {

        /**
         * 注册完成回调
         * @param memberId
         */
        void onRegComplete(long memberId);
    }

    /**
     * Set through setOnLoginCompleted; regSuccess is its only caller.
     */
    private OnRegCompleted mRegCompleted;

}
