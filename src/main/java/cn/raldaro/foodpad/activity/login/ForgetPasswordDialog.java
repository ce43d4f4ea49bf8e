/*
 * Resets a staff password from a job number, without asking for the old password. A click on the
 * button runs checkInputData, which checks all three fields and marks every bad one, then calls
 * forgetPassword only when all of them pass. The request sends the store id, the typed job number
 * and the new password, and a true reply opens the login screen and closes the dialog. Unlike the
 * edit dialog, it takes no arguments and sets no cancel restrictions.
 */
package cn.raldaro.foodpad.activity.login;

import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.network.api.apiData.StaffDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 忘记密码 => 输入工号和新密码，重置密码
 */

public class ForgetPasswordDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Holds the job number, which the request sends under the staffId key.
     */
    private EditText username_txt;
    private EditText newPassword;
    private EditText newPasswordConfirm;

    private Button btn_password_forget;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_password_forget_dialog, container, false);

        username_txt = view.findViewById(R.id.username_txt);
        newPassword = view.findViewById(R.id.new_password);
        newPasswordConfirm = view.findViewById(R.id.new_password_confirm);

        btn_password_forget = view.findViewById(R.id.btn_password_forget);

        initForgetPasswordEvent();

        return view;
    }

    private void initForgetPasswordEvent() {
        btn_password_forget.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = Objects.requireNonNull(getDialog()).getWindow();

        // 隐藏状态栏和导航栏
        SystemUIUtils.setStickFullScreen(window.getDecorView()); // 全屏共用方法

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去除dialog的白框

        //设置dialog的宽和高
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();

        params.gravity = Gravity.CENTER;

        // 400 dp wide, narrower than the 500 dp used by the edit and taste dialogs.
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 400f);

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Only the reset button is registered as a click source, in initForgetPasswordEvent.
        switch (v.getId()) {
            case R.id.btn_password_forget:
                checkInputData();
                break;
        }
    }

    /**
     * 校验并检查输入的数据是否符合标准
     */
    private void checkInputData() {
        String username = username_txt.getText().toString();
        String newPasswordValue = newPassword.getText().toString();
        String confirmPasswordValue = newPasswordConfirm.getText().toString();

        // usernameOk is true when the job number is empty; below, that case sets the error and
        // blocks the request.
        boolean usernameOk = TextUtils.isEmpty(username);
        boolean newPasswordOk = TextUtil.isPasswordValid(newPasswordValue);
        boolean confirmPasswordOk = TextUtil.isPasswordValid(confirmPasswordValue);
        boolean twicePwdNotTheSame = !newPasswordValue.equals(confirmPasswordValue);

        // Unlike EditPasswordDialog, these checks do not return early, so every failing field gets
        // its error in one pass. On the confirm field, the mismatch error replaces the format
        // error when both apply.
        if (usernameOk) {
            username_txt.setError("请输入工号");
        }

        if (!newPasswordOk) {
            newPassword.setError(getString(R.string.login_invalid_password));
        }

        if (!confirmPasswordOk) {
            newPasswordConfirm.setError(getString(R.string.login_new_password_confirm_txt));
        }

        if (twicePwdNotTheSame) {
            newPasswordConfirm.setError("两次输入的密码不一致");
        }


        // Sends the request only when the job number is non-empty, both new values pass the format
        // rule, and the two values match.
        if (!usernameOk && newPasswordOk && confirmPasswordOk && !twicePwdNotTheSame) {
            forgetPassword(username, newPasswordValue);
        }

    }

    /**
     * 员工忘记密码，根据工号，重置密码请求
     */
    private void forgetPassword(String username, String newPassword) {
        Map<String, Object> map =  new HashMap<>();
        map.put("storeId", BaseApplication.instance.getStoreId());
        // The job number goes in as a String, while the store id is a long.
        map.put("staffId" , username);
        map.put("newPassword" , newPassword);

        StaffDataManager manager = new StaffDataManager(getContext());
        manager.staffForgetPwd(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A null or false reply counts as failure and leaves the dialog open for another
                // try.
                if (Boolean.TRUE.equals(data)) {
                    ToastUtils.toast("成功找回密码，请使用新的密码重新登录");

                    /**
                     * 定义Intent 跳转到 LoginActivity
                     */
                    Intent starter =  new Intent(getActivity(), LoginActivity.class);
                    startActivity(starter);

                    dismiss();
                } else {
                    ToastUtils.toast("找回密码失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                // A null or empty message shows no toast.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String String) {
                if (!TextUtils.isEmpty(String)) {
                    ToastUtils.toast(String);
                }
            }
        });
    }
}
