/*
 * Shows a dialog in which an attendant types a username and password on an on-screen keyboard to
 * take over an order. newInstance stores the order number in the fragment arguments and onCreate
 * reads it back. onCreateView binds the views, wires the buttons and keyboard, and turns off the
 * system keyboard for both fields; onStart centers the window at a fixed width and blocks closing
 * by back or outside touch. Login checks both fields locally, then sends the store id, order
 * number and credentials to orderUpdateStaff. On a non-null result the dialog closes and the
 * listener, if set, receives the returned staff info.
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

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.order.OrderStaffInfo;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserAttendantSwapDialog extends DialogFragment implements View.OnClickListener {
    private KeyboardView key_board;
    private Button btn_cancel;
    private EditText passwordEditText;
    private EditText usernameEditText;
    /**
     * Target of the last key press; recomputed on every key from focus and null when neither field
     * is focused.
     */
    private EditText editText;
    private Button login_btn;
    private long storeId;
    /**
     * Optional; when it is null, a successful login only closes the dialog.
     */
    private OnAttendantLoginCompleted mAttendantLoginCompleted;
    private String orderNo;

    public void setOnAttendantLoginCompleted(OnAttendantLoginCompleted attendantLoginCompleted) {
        this.mAttendantLoginCompleted = attendantLoginCompleted;
    }

    /**
     * Putting the order number in the arguments bundle lets it survive the fragment being
     * recreated.
     */
    public static UserAttendantSwapDialog newInstance(String orderNo) {
        UserAttendantSwapDialog fragment = new UserAttendantSwapDialog();
        Bundle args = new Bundle();
        args.putString("orderNo", orderNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if(args != null) {
            // Without arguments orderNo stays null and is sent as null in the staff update
            // request.
            this.orderNo = args.getString("orderNo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_attendant_swap_dialog, group, false);
        storeId = BaseApplication.instance.getStoreId();
        initLoginView(view);
        initLoginEvent();
        // Runs after initLoginView because both fields must be bound; afterwards only the
        // KeyboardView types into them.
        hideSystemSoftKeyboard(passwordEditText);
        hideSystemSoftKeyboard(usernameEditText);

        return view;
    }

    /**
     * 初始化登陆组件
     */
    private void initLoginView(View view) {
        passwordEditText = view.findViewById(R.id.password);
        usernameEditText = view.findViewById(R.id.username);
        login_btn = view.findViewById(R.id.login_btn);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        key_board = view.findViewById(R.id.key_board);
    }

    /**
     * 初始化登陆事件
     */
    private void initLoginEvent() {
        login_btn.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onKeyClick(String keyValue, int keyCode) {
                // The password field is checked first, so the focused field decides where the key
                // goes.
                if (passwordEditText.hasFocus()) {
                    editText = passwordEditText;
                } else if(usernameEditText.hasFocus()) {
                    editText = usernameEditText;
                } else {
                    editText = null;
                }

                if(editText != null) {
                    int selectPosition = editText.getSelectionStart();
                    // With the cursor inside the text the key is inserted there: "ab" with the
                    // cursor at 1 plus "c" gives "acb".
                    if(selectPosition != editText.getText().length()) {
                        editText.getText().insert(selectPosition, keyValue);
                    } else {
                        // At the end the text is trimmed, the key appended and the cursor moved to
                        // the new end: "ab" plus "c" gives "abc" with the cursor at 3.
                        editText.setText(editText.getText().toString().trim() + keyValue);
                        editText.setSelection(editText.getText().length());
                    }
                }
            }
            @Override
            public void onDeleteClick(int keyCode) {
                if (passwordEditText.hasFocus()) {
                    editText = passwordEditText;
                } else if(usernameEditText.hasFocus()) {
                    editText = usernameEditText;
                } else {
                    editText = null;
                }

                if(editText != null) {
                    int selectPosition = editText.getSelectionStart();
                    // Removes the character before the cursor: "abc" with the cursor at 2 becomes
                    // "ac"; at position 0 nothing is deleted.
                    if(selectPosition > 0) {
                        editText.getText().delete(selectPosition - 1, selectPosition);
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Any other clicked view id is ignored.
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.btn_cancel:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied here, once the dialog window exists, and again on each
        // start.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params =  Objects.requireNonNull(window).getAttributes();
        // Together these stop back presses and outside taps from closing the dialog, leaving the
        // cancel button or a successful login.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        params.gravity = Gravity.CENTER;
        // A width of 650 dp is converted to pixels for the current screen, while height follows
        // the content.
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(this.getActivity()), 650);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }


    // 隐藏系统键盘
    private void hideSystemSoftKeyboard(EditText editText) {
        // Sets the window's soft input mode so the system keyboard stays hidden when the dialog
        // opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            // Calls setShowSoftInputOnFocus(false) through reflection so focusing the field does
            // not raise the system keyboard; any exception is only printed, leaving the field's
            // default behaviour.
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus",boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void login() {
        String username = usernameEditText.getText().toString();
        String passwordStr = passwordEditText.getText().toString();
        // Both rules come from TextUtil; the username is checked first, so at most one field error
        // is shown per attempt.
        boolean isUserName = TextUtil.isUserNameValid(username);
        boolean isPassword = TextUtil.isPasswordValid(passwordStr);

        if(!isUserName) {
            usernameEditText.setError(getString(R.string.login_invalid_username));
            return;
        }

        if(!isPassword) {
            passwordEditText.setError(getString(R.string.login_invalid_password));
            return;
        }

        loginData(username, passwordStr);
    }

    /**
     *  登陆数据验证
     */
    private void loginData(String username, String password) {
        // The request names the order to update and carries the credentials the server checks for
        // the new staff member.
        Map<String, Object> _data = new HashMap<>();
        _data.put("storeId", storeId);
        _data.put("orderNo", this.orderNo);
        _data.put("username", username);
        _data.put("password", password);

        OrderDataManager _datamanager = new OrderDataManager(getContext());
        _datamanager.orderUpdateStaff(_data, new RetrofitDataCallback<OrderStaffInfo>() {
            @Override
            public void onSuccess(OrderStaffInfo data) {
                // A null body counts as a failed login: a toast is shown and the dialog stays
                // open.
                if(data != null) {
                    // The dialog closes before the listener runs, and the listener gets the staff
                    // info exactly as returned.
                    UserAttendantSwapDialog.this.dismiss();
                    if (mAttendantLoginCompleted != null) {
                        mAttendantLoginCompleted.onAttendantLoginComplete(data);
                    }
                } else {
                    ToastUtils.toast(getString(R.string.login_failed));
                }
            }

            @Override
            public void onFailure(String message) {
                // Failures keep the dialog open for another attempt; only a non-empty message is
                // toasted.
                if(!TextUtils.isEmpty(message))ToastUtils.toast(message);
            }

            @Override
            public void onGrantAuthorization(String message) {
                if(!TextUtils.isEmpty(message))ToastUtils.toast(message);
            }
        });
    }

    /**
     *  接口回调, 响应服务员登录完成
     */
    public interface OnAttendantLoginCompleted {
        /**
         * Called once per successful staff update with the non-null staff info from the server.
         */
        void onAttendantLoginComplete(OrderStaffInfo data);
    }
}
