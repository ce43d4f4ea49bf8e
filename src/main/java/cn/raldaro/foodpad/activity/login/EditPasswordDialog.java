/*
 * Lets the logged-in staff member change their password, and requires it on first login.
 * newInstance stores the first-login flag in the arguments. onCreateView reads the store and staff
 * ids from the application and looks up the cached staff record to greet the user by name when the
 * flag is set. It also hooks up the submit button and a back-key block. Submit runs
 * checkInputData, which stops at the first failing field, and then updatePassword sends the old
 * and new passwords; only a true reply opens the login screen and closes the dialog.
 */
package cn.raldaro.foodpad.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.model.cache.StaffLocalData;
import cn.raldaro.lib.network.api.apiData.StaffDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 编辑员工密码弹出窗口（首次登录时必须修改）
 */

public class EditPasswordDialog extends DialogFragment {
    /**
     * 0 means an ordinary change. Any other value shows the first-login subtitle, but only 1 also
     * turns off cancelling in onStart.
     */
    private int isFirstLogin;
    /**
     * Read from the application in onCreateView and reused as request parameters in
     * updatePassword.
     */
    private long storeId;
    private long staffId;

    /**
     * Used only to put the staff member's full name into the first-login subtitle.
     */
    private StaffInfo staffInfo;

    private EditText oldPassword;
    private EditText newPassword;
    private EditText newPasswordConfirm;

    // 创建弹出框，并通过参数传入是否首次登录
    public static EditPasswordDialog newInstance(int isFirstLogin) {
        EditPasswordDialog nextFrag = new EditPasswordDialog();
        Bundle args = new Bundle();

        args.putInt("isFirstLogin",isFirstLogin);
        nextFrag.setArguments(args);
        return nextFrag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args!=null) {
            // A missing key defaults to 0, the ordinary change mode.
            isFirstLogin = args.getInt("isFirstLogin", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_password_edit_dialog, container, false);

        TextView subTitle = view.findViewById(R.id.edit_pwd_subtitle);

        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();
        // Looked up in local staff data using the two ids read above.
        staffInfo = StaffLocalData.getStaffById(storeId, staffId);

        if ( isFirstLogin == 0 ) {
            subTitle.setVisibility(View.GONE);
        } else {
            String staffName = staffInfo.getFullName();
            subTitle.setText("亲，" + staffName + " 这是你第一次登录，请先修改密码");

            subTitle.setVisibility(View.VISIBLE);
        }

        oldPassword = view.findViewById(R.id.old_password);
        newPassword = view.findViewById(R.id.new_password);
        newPasswordConfirm = view.findViewById(R.id.new_password_confirm);

        Button btn_first_pwd_edit = view.findViewById(R.id.btn_first_password_edit);
        btn_first_pwd_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInputData();
            }
        });

        // 屏蔽返回键
        Objects.requireNonNull(getDialog()).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming KEYCODE_BACK by returning true keeps the key from reaching the dialog;
                // this listener is set in every mode, not just on first login.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = Objects.requireNonNull(getDialog()).getWindow();

        // Only first login turns off cancelling here; the back key is already consumed by the key
        // listener set in onCreateView.
        if (isFirstLogin==1) {
            getDialog().setCanceledOnTouchOutside(false); // 禁止外部点击取消
            getDialog().setCancelable(false); // 禁止按返回取消
        }

        SystemUIUtils.setStickFullScreen(window.getDecorView()); // 全屏共用方法

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去除dialog的白框

        //设置dialog的宽和高
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();

        params.gravity = Gravity.CENTER;

        // Same fixed 500 dp width as the taste dialog; the height wraps the content.
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500f);

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    private void checkInputData() {
        String oldPasswordValue = oldPassword.getText().toString();
        String newPasswordValue = newPassword.getText().toString();
        String confirmPasswordValue = newPasswordConfirm.getText().toString();

        // All three fields, the old password included, are checked with the same TextUtil rule.
        boolean passwordOk = TextUtil.isPasswordValid(oldPasswordValue);
        boolean newPasswordOk = TextUtil.isPasswordValid(newPasswordValue);
        boolean confirmPasswordOk = TextUtil.isPasswordValid(confirmPasswordValue);
        boolean twicePwdNotTheSame = !newPasswordValue.equals(confirmPasswordValue);

        // Checks run in field order and return at the first failure, so only one error shows at a
        // time; for example, a bad old password hides a mismatch further down.
        if (!passwordOk) {
            oldPassword.setError(getString(R.string.login_invalid_password));
            return;
        }
        if (!newPasswordOk) {
            newPassword.setError(getString(R.string.login_invalid_password));
            return;
        }

        if (!confirmPasswordOk) {
            newPasswordConfirm.setError(getString(R.string.login_new_password_confirm_txt));
            return;
        }

        // The mismatch is checked last, after both new values have passed the format rule.
        if (twicePwdNotTheSame) {
            newPasswordConfirm.setError("两次输入的密码不一致");
            return;
        }

        // The old password is not compared locally; it is only sent in the request.
        updatePassword(oldPasswordValue, newPasswordValue);

    }

    /**
     * 修改密码
     */
    private void updatePassword( String oldPassword, String newPassword) {

        // Values mix longs and strings, so the map holds Object.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId" ,storeId);
        map.put("staffId", staffId);
        map.put("oldPassword" , oldPassword);
        map.put("newPassword" , newPassword);

        StaffDataManager manager = new StaffDataManager(getContext());
        manager.staffUpdatePwd(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A null or false reply is treated as failure and leaves the dialog open.
                if (Boolean.TRUE.equals(data)) {
                    ToastUtils.toast("密码修改成功，请使用新的密码重新登录");
                    /**
                     * 定义Intent 跳转到 LoginActivity
                     */
                    Intent starter =  new Intent(getActivity(), LoginActivity.class);
                    // Starts the login screen before dismissing; this dialog does not itself
                    // finish its host activity.
                    startActivity(starter);
                    dismiss();
                } else {
                    ToastUtils.toast("修改失败，请重新输入");
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failures show their message only if it is non-empty; the entered values stay in
                // the fields for another try.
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
