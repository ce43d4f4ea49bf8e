/*
 * Shows a login dialog where a member types a mobile number and, when the store requires it, an
 * SMS code, using the on-screen key_board instead of the system keyboard. onCreateView reads the
 * store id and SMS setting, builds the views and wires the listeners. The send button checks the
 * number, starts a countdown on itself and asks the server for a code. The login button checks the
 * inputs and posts storeId, mobile and mobileCode. A positive member id dismisses the dialog and
 * reports it through OnLoginCompleted, and other outcomes show an alert or toast and leave the
 * dialog open.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.CountDownTimerUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserLoginDialog extends DialogFragment implements View.OnClickListener {

    private Button btn_cancel, reg_btn;
    private TextView btn_mobile;
    /**
     * editText is the field the on-screen keyboard writes to; it is re-picked from focus on every
     * key press and is null when neither input has focus.
     */
    private EditText et_member_mobile, et_mobile_code, editText;
    private LinearLayout linear_send_msg;
    private View linear_send_msg_line;
    private KeyboardView key_board;
    /**
     * Read once in onCreateView and sent with both the code request and the login request.
     */
    private long storeId;
    private int isShopperSendMsg;   //店铺是否发送短信验证码
    /**
     * A new timer is made on each valid send press; onDestroyView cancels the current one.
     */
    private CountDownTimerUtils mCountDownTimer;

    /**
     * Optional; when it is null a successful login only dismisses the dialog.
     */
    private OnLoginCompleted mLoginCompleted;

    public interface OnLoginCompleted {
        void onLoginComplete(long memberId);
    }

    public void setOnLoginCompleted(OnLoginCompleted onLoginCompleted) {
        mLoginCompleted = onLoginCompleted;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_login_dialog, container,false);

        // Both values must be read before initLoginView, which uses isShopperSendMsg to decide
        // whether the SMS row is shown.
        storeId = BaseApplication.instance.getStoreId();
        isShopperSendMsg = CanteenConfigLocalData.getIsShopperSendMsg(storeId);

        initLoginView(view);
        initLoginEvent();

        // Called for both inputs so that focusing either one never raises the system keyboard;
        // this relies on getDialog() already returning the dialog here.
        hideSystemSoftKeyboard(et_member_mobile);
        hideSystemSoftKeyboard(et_mobile_code);

        return view;
    }

    private void initLoginView(View view) {
        reg_btn = view.findViewById(R.id.reg_btn);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_mobile = view.findViewById(R.id.btn_mobile);

        et_mobile_code = view.findViewById(R.id.et_mobile_code);
        et_member_mobile = view.findViewById(R.id.et_member_mobile);

        linear_send_msg = view.findViewById(R.id.linear_send_msg);
        linear_send_msg_line = view.findViewById(R.id.linear_send_msg_line);
        // Only the value 1 shows the code row and its divider; any other value leaves them as the
        // layout sets them.
        if (isShopperSendMsg == 1) {
            linear_send_msg.setVisibility(View.VISIBLE);
            linear_send_msg_line.setVisibility(View.VISIBLE);
        }

        key_board = view.findViewById(R.id.key_board);
    }

    private void initLoginEvent() {
        btn_mobile.setOnClickListener(this);
        reg_btn.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onKeyClick(String value, int resId) {
                // The mobile field is checked first, so keys go to whichever input currently holds
                // focus.
                if (et_member_mobile.hasFocus()) {
                    editText = et_member_mobile;
                } else if (et_mobile_code.hasFocus()) {
                    editText = et_mobile_code;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int start = editText.getSelectionStart();
                    // With the caret inside the text the key is inserted there; at the end the
                    // text is trimmed, the key appended and the caret moved to the end. Example:
                    // "138" with caret at 1 plus "5" gives "1538"; caret at 3 gives "1385" with
                    // caret at 4.
                    if (start != editText.getText().length()) {
                        editText.getText().insert(start, value);
                    } else {
                        editText.setText(editText.getText().toString().trim() + value);
                        editText.setSelection(editText.getText().length());
                    }
                }
            }

            @Override
            public void onDeleteClick(int resId) {
                if (et_member_mobile.hasFocus()) {
                    editText = et_member_mobile;
                } else if (et_mobile_code.hasFocus()) {
                    editText = et_mobile_code;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int start = editText.getSelectionStart();
                    // Removes the single character before the caret; at position 0 nothing
                    // happens.
                    if (start > 0) {
                        editText.getText().delete(start - 1, start);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_cancel) {
            this.dismiss();
        } else if (viewId == R.id.reg_btn) {
            regMember();
        } else if (viewId == R.id.btn_mobile) {
            sendRegCode();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start: transparent background, fixed 650dp width, content height, centred
        // and full screen.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();

        getDialog().setCanceledOnTouchOutside(false); //点击外部不可dismiss
        // Together with the line above, blocks both outside taps and the back key, so only the
        // cancel button or a successful login closes the dialog.
        getDialog().setCancelable(false);

        SystemUIUtils.setStickFullScreen(window.getDecorView());//沉浸式状态
        params.gravity = Gravity.CENTER;

        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 650);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so it no longer updates btn_mobile once the view is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroyView();
    }

    private void hideSystemSoftKeyboard(EditText editText) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            // setShowSoftInputOnFocus(false) is called by reflection; any failure is printed and
            // ignored, leaving only the hidden soft-input mode set above.
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void regMember() {
        String member_mobile = et_member_mobile.getText().toString();
        String mobileCode = et_mobile_code.getText().toString();
        boolean m0 = TextUtil.validMobileValid(member_mobile);
        boolean m00 = TextUtil.validMobileCodeValid(mobileCode);

        // Checks run in order: empty mobile, then invalid mobile, then the code only when SMS is
        // on. Each sets an error on its field and returns without a request. With SMS off the code
        // is sent as typed, even empty.
        if (TextUtils.isEmpty(member_mobile)) {
            et_member_mobile.setError("请输入手机号");
            return;
        } else if (!m0) {
            et_member_mobile.setError("请输入正确的手机号");
            return;
        } else if (isShopperSendMsg == 1 && !m00) {
            et_mobile_code.setError("请输入6位验证码");
            return;
        }

        saveMemberLoad(member_mobile, mobileCode);
    }

    //执行登录注册操作
    private void saveMemberLoad(String mobile, String mobileCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("mobile", mobile);
        params.put("mobileCode", mobileCode);

        new MemberDataManager(getContext()).memberLogin(params, new RetrofitDataCallback<Long>() {
            @Override
            public void onSuccess(Long memberId) {
                // Only an id above 0 counts as success; 0 or a negative id shows the failure alert
                // and keeps the dialog open.
                if (memberId > 0) {
                    regSuccess(memberId);
                } else {
                    showAlert("登录失败，请重新登录");
                }
            }

            @Override
            public void onFailure(String msg) {
                // An empty message shows nothing, so the user can simply retry.
                if (!TextUtils.isEmpty(msg)) {
                    showAlert(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAlert(msg);
                }
            }
        });
    }

    private void regSuccess(long memberId) {
        // The dialog is dismissed before the callback runs, so the listener sees it already
        // closed.
        dismiss();
        if (mLoginCompleted != null) {
            mLoginCompleted.onLoginComplete(memberId);
        }
    }

    /**
     * 发送验证码
     */
    private void sendRegCode() {
        String member_mobile = et_member_mobile.getText().toString();
        boolean m0 = TextUtil.validMobileValid(member_mobile);
        // An invalid number only sets an error; no timer starts and no request is sent.
        if (m0) {
            // The send button counts down for 60 000 ms, ticking every 1 000 ms. It starts before
            // the request is sent, so it runs even when sending fails.
            mCountDownTimer = new CountDownTimerUtils(btn_mobile, 60 * 1000, 1000);
            mCountDownTimer.start();
            sendMobileCode(member_mobile);
        } else {
            et_member_mobile.setError("请输入正确的手机号");
        }
    }

    /**
     * 发送验证码
     */
    private void sendMobileCode(String mobile) {
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("mobile", mobile);
        new DataManager(getContext()).phoneStoreSend(params, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Only TRUE counts as sent; FALSE or null shows the failure toast.
                if (Boolean.TRUE.equals(data)) {
                    ToastUtils.toast("验证码已发送");
                } else {
                    ToastUtils.toast("验证码发送失败，请确认手机是否正确");
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    private void showAlert(String msg) {
        // One confirm button whose handlers do nothing, so the alert only informs and closes.
        AlertDialogView.showAlert(getContext(), msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickNegative() {

            }

            @Override
            public void clickPositive() {

            }
        });
    }
}
