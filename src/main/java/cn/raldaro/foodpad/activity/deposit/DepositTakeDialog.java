/*
 * A dialog for taking items out of a deposit record after SMS verification of the member's phone.
 * The deposit and record ids, the member's mobile and the old number come in through the arguments
 * from newInstance and are read in onCreate. onCreateView binds the views, and onStart sizes the
 * dialog window. The send button starts a countdown and requests a code for the stored mobile. The
 * confirm button validates the code and the take number, then posts them with the ids. Only a true
 * reply notifies the OnTakeCompleted listener and closes the dialog.
 */
package cn.raldaro.foodpad.activity.deposit;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.api.apiData.DepositDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.CountDownTimerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The view fields stay null until onCreateView runs, so onClick and the validation code rely on
 * the view having been created.
 */
public class DepositTakeDialog extends DialogFragment implements View.OnClickListener {
    private TextView tv_old_number;
    private TextView tv_member_mobile;
    private TextView btn_mobile;
    private EditText et_mobile_code;
    private EditText et_cart_number;
    private Button btn_enter_cart_number;
    private Button btn_close;
    /**
     * This listener is optional; it is called only after the server returns true for the take
     * request.
     */
    private OnTakeCompleted mTakeCompleted;
    public void setOnTakeCompleted(OnTakeCompleted takeCompleted) {
        this.mTakeCompleted = takeCompleted;
    }

    /**
     * depositId and dpId keep 0 when the argument is missing or when no arguments were set.
     */
    private long depositId;
    private long storeId;
    private long dpId;
    private String mobile;
    private String oldNumber;
    /**
     * This stays null until the first send press, and each later press replaces it with a new
     * timer.
     */
    private CountDownTimerUtils mCountDownTimer;

    /**
     * Values passed as fragment arguments are restored when Android re-creates the fragment,
     * unlike constructor parameters.
     */
    public static DepositTakeDialog newInstance(long depositId, long dpId, String mobile, String oldNumber) {
        DepositTakeDialog f = new DepositTakeDialog();
        Bundle args = new Bundle();
        args.putLong("depositId", depositId);
        args.putLong("dpId", dpId);
        args.putString("mobile", mobile);
        args.putString("oldNumber", oldNumber);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            depositId = bundle.getLong("depositId", 0);
            dpId = bundle.getLong("dpId", 0);
            mobile = bundle.getString("mobile");
            oldNumber = bundle.getString("oldNumber");
        }
        // The store comes from the application instance rather than from the arguments, and it is
        // read even when no bundle was given.
        storeId = BaseApplication.instance.getStoreId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deposit_take_dialog, container, false);
        this.initSukView(view);
        this.initSukEvent();
        this.tv_member_mobile.setText(this.mobile);
        // If no oldNumber argument was given, String.valueOf turns the null into the text "null".
        this.tv_old_number.setText(String.valueOf(this.oldNumber));
        // The take field starts with the same value, so confirming without editing it sends the
        // old number as takeNumber.
        this.et_cart_number.setText(String.valueOf(this.oldNumber));
        this.et_cart_number.requestFocus();
        return view;
    }

    private void initSukView(View view) {
        this.tv_old_number = view.findViewById(R.id.tv_old_number);
        this.tv_member_mobile = view.findViewById(R.id.tv_member_mobile);
        this.btn_mobile = view.findViewById(R.id.btn_mobile);
        this.et_mobile_code = view.findViewById(R.id.et_mobile_code);
        this.et_cart_number = view.findViewById(R.id.et_cart_number);
        this.btn_close = view.findViewById(R.id.btn_close);
        this.btn_enter_cart_number = view.findViewById(R.id.btn_enter_cart_number);
    }

    private void initSukEvent() {
        this.btn_mobile.setOnClickListener(this);
        this.btn_close.setOnClickListener(this);
        this.btn_enter_cart_number.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.btn_mobile:
                sendRegCode();
                break;
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_enter_cart_number:
                checkTakeData();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window is set up here rather than in onCreateView because the window is
        // available once the dialog has started.
        Window van_window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);// 在触摸弹出框外面 弹出框不消失
        getDialog().setCancelable(false); // 按下返回键 弹出框不消失
        SystemUIUtils.setStickFullScreen(van_window.getDecorView());
        van_window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = Objects.requireNonNull(van_window).getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is fixed at 500 dp, converted to pixels for this screen by ScreenUtil.
        lp.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 窗口高指定为窗口内容大小
        van_window.setAttributes(lp);
    }


    @Override
    public void onDestroyView() {
        // The countdown is cancelled here so it stops updating btn_mobile once the view is gone.
        if (this.mCountDownTimer != null) {
            this.mCountDownTimer.cancel();
            this.mCountDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * The checks run in order: code, then empty number, then numeric format. The first failure
     * marks its field with an error and returns without any request.
     */
    private void checkTakeData() {
        String vMobileCode = this.et_mobile_code.getText().toString();
        String vCartNumber = this.et_cart_number.getText().toString();
        if (!TextUtil.validMobileCodeValid(vMobileCode)) {
            this.et_mobile_code.setError("请输入6位验证码");
            return;
        }
        if (TextUtils.isEmpty(vCartNumber)) {
            this.et_cart_number.setError("请输入领取数量");
            return;
        }
        // The number is sent as the typed string once it passes this check, so an input such as
        // "2.5" goes through unchanged.
        if (!TextUtil.isDoubleOrFloat(vCartNumber)) {
            this.et_cart_number.setError("请输入正确的领取数量");
            return;
        }
        this.saveTakeCompleted(vMobileCode, vCartNumber);
    }

    /**
     * The ids go into the map boxed as Long, and the code and the take number go in as the raw
     * strings from the inputs.
     */
    private void saveTakeCompleted(String mobileCode, String takeNumber) {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", this.storeId);
        map.put("depositId", this.depositId);
        map.put("dpId", this.dpId);
        map.put("mobileCode", mobileCode);
        map.put("takeNumber", takeNumber);
        new DepositDataManager(getContext()).depositTake(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A null result does nothing. Only an explicit true reaches the listener, if one
                // is set, and closes this dialog.
                if (null != data) {
                    if (data) {
                        if (mTakeCompleted != null) {
                            mTakeCompleted.onTakeComplete();
                        }
                        dismiss();
                    } else {
                        // On false the dialog stays open, so the user can correct the input and
                        // confirm again.
                        ToastUtils.toast("领取寄存失败,请重新领取");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure with an empty message gives no feedback, and the dialog stays open.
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


    private void sendRegCode() {
        // An invalid stored mobile only shows a toast; no timer starts and no request is sent.
        if (TextUtil.validMobileValid(this.mobile)) {
            // The countdown starts before the request goes out and keeps running whatever the send
            // result is. Its arguments are 60000 ms and 1000 ms.
            this.mCountDownTimer = new CountDownTimerUtils(this.btn_mobile, 60000, 1000);
            this.mCountDownTimer.start(); //自定义的倒计时类
            sendMobileCode();
        } else {
            ToastUtils.toast("请手机号是否正确");
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendMobileCode() {
        // The code goes to the mobile passed in the arguments, since the dialog has no field for
        // entering a phone number.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", this.storeId);
        map.put("mobile", this.mobile);
        new DataManager(getContext()).phoneStoreSend(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Boolean.TRUE.equals treats a null reply as a failed send, while the take
                // callback ignores a null reply.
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

    /**
     * The host implements this interface to learn that a take succeeded, just before the dialog
     * dismisses itself.
     */
    public interface OnTakeCompleted {
        void onTakeComplete();
    }
}
