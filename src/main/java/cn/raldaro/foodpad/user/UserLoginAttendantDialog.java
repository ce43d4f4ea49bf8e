/*
 * Runs a non-cancelable staff login dialog whose username and password fields take input only from
 * an on-screen KeyboardView, with the system soft keyboard suppressed. onCreateView reads the
 * store id, binds the views, wires the buttons and the keypad, and turns off the soft keyboard for
 * both fields. Each key press is routed to whichever field has focus. Login checks the username
 * and then the password before sending the staff login request. On success the dialog dismisses
 * itself and passes the StaffInfo to the registered OnAttendantLoginCompleted listener.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.network.api.apiData.StaffDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 用户端 服务员登录
 */
public class UserLoginAttendantDialog extends DialogFragment implements View.OnClickListener {
    private long storeId;

    private EditText passwordEditText;

    private EditText usernameEditText;

    private Button login_btn;

    private Button btn_cancel;

    /**
     * On-screen keypad from the layout; it is the only input path once the system keyboard is
     * disabled for both fields.
     */
    private KeyboardView key_board;

    /**
     * The target of the latest key press. It is reassigned from focus on every press and is null
     * when neither field has focus, in which case the press is ignored.
     */
    private EditText editText;

    /**
     * onSuccess skips it when none is set, e.g. after the dialog was recreated.
     */
    private OnAttendantLoginCompleted mAttendantLoginCompleted;
    public void setOnAttendantLoginCompleted(OnAttendantLoginCompleted listener) {
        this.mAttendantLoginCompleted = listener;
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_login_attendant_dialog, container, false);
        storeId = BaseApplication.instance.getStoreId();

        initLoginView(view);

        initLoginEvent();

        // hideSystemSoftKeyboard calls getDialog(), so it relies on the dialog already existing
        // when onCreateView runs.
        hideSystemSoftKeyboard(passwordEditText);
        hideSystemSoftKeyboard(usernameEditText);

        return view;
    }


    private void initLoginView(View view) {
        passwordEditText = view.findViewById(R.id.password);
        usernameEditText = view.findViewById(R.id.username);
        login_btn = view.findViewById(R.id.login_btn);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        key_board = view.findViewById(R.id.key_board);
    }




    private void initLoginEvent() {
        login_btn.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onKeyClick(String number, int key) {
                if (passwordEditText.hasFocus()) {
                    editText = passwordEditText;
                } else if (usernameEditText.hasFocus()) {
                    editText = usernameEditText;
                } else {
                    editText = null;
                }


                if (editText != null) {
                    int index = editText.getSelectionStart();
                    // When the cursor is mid-text, the key is inserted at the cursor. At the end,
                    // the existing text is trimmed before appending and the cursor is moved back
                    // to the end; for example "ab " plus "1" becomes "ab1" with the cursor at 3.
                    if (index != editText.getText().length()) { // 判断是否光标在尾部

                        editText.getText().insert(index, number);  // 在光标处插入文本

                    } else {
                        editText.setText(editText.getText().toString().trim() + number);
                        editText.setSelection(editText.getText().length());
                    }

                }


            }

            @Override
            public void onDeleteClick(int key) {
                if (passwordEditText.hasFocus()) {
                    editText = passwordEditText;
                } else if (usernameEditText.hasFocus()) {
                    editText = usernameEditText;
                } else {
                    editText = null;
                }

                if (editText != null) {

                    int index = editText.getSelectionStart();
                    // Removes only the one character before the selection start; at position 0
                    // nothing happens. A range selection such as 2..5 loses only the character at
                    // index 1.
                    if (index > 0) {
                        editText.getText().delete(index - 1, index);
                    }

                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:

                login();
                break;

            case R.id.btn_cancel:

                dismiss();

                break;
        }
    }




    @Override
    public void onStart() {
        super.onStart();

        // Window settings are applied in onStart, after the dialog's window exists. Outside
        // touches and back are disabled, so the dialog closes only through the cancel button or a
        // successful login.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = Objects.requireNonNull(window).getAttributes();

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        SystemUIUtils.setStickFullScreen(window.getDecorView());


        lp.gravity = Gravity.CENTER;
        // Centered and fixed at 650dp wide, converted to pixels for the current display, with the
        // height wrapping the content.
        lp.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 650);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


    /**
     * 隐藏系统软键盘
     * @param editText 输入框
     */
    private void hideSystemSoftKeyboard(EditText editText) {

        // Sets the dialog window to keep the soft keyboard hidden, then calls
        // EditText.setShowSoftInputOnFocus(false) through reflection. If the method lookup or call
        // throws, the exception is only printed, and that field may still raise the system
        // keyboard.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;
            setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setSoftInputShownOnFocus.setAccessible(true);
            setSoftInputShownOnFocus.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 登录
     */
    private void login() {
        String account = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        // The same check order as the activity: an invalid username returns before the password
        // error is set.
        boolean isUserNameValid = TextUtil.isUserNameValid(account);
        boolean isPwdValid = TextUtil.isPasswordValid(password);


        if (!isUserNameValid) {
            String string = getString(R.string.login_invalid_username);
            usernameEditText.setError(string);
            return;
        }

        if (!isPwdValid) {
            String string = getString(R.string.login_invalid_password);
            passwordEditText.setError(string);
            return;
        }


        loginData(account, password);
    }



    /**
     * 登录数据请求
     */
    private void loginData(String username, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("username", username);
        map.put("password", password);


        StaffDataManager manager = new StaffDataManager(getContext());
        manager.staffLogin(map, new RetrofitDataCallback<StaffInfo>() {
            @Override
            public void onSuccess(StaffInfo t) {
                // Dismisses before notifying the listener. This dialog neither caches the staff
                // record nor sets the staff id; it only passes the StaffInfo on. A null body shows
                // login_failed and leaves the dialog open.
                if (t != null) {
                    // 登录操作成功

                    dismiss();
                    if (mAttendantLoginCompleted != null) {
                        mAttendantLoginCompleted.onAttendantLoginComplete(t);
                    }

                } else {
                    String msg = getString(R.string.login_failed);
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onFailure(String e) {
                if (!TextUtils.isEmpty(e)) {
                    ToastUtils.toast(e);
                }
            }

            @Override
            public void onGrantAuthorization(String value) {
                if (!TextUtils.isEmpty(value)) {
                    ToastUtils.toast(value);
                }
            }
        });


    }


    // 当服务员登录完成后的
    public interface OnAttendantLoginCompleted {
        /**
         * Called after dismiss() with the non-null StaffInfo returned by the login request.
         */
        void onAttendantLoginComplete(StaffInfo staffInfo);
    }

}
