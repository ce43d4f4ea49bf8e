/*
 * Shows a coupon-deduction dialog with the payment type name and payable amount, taking the
 * deduction typed on an on-screen KeyboardView while the system soft keyboard is suppressed. A
 * TextWatcher on the amount field judges each change, echoes an accepted amount into
 * tv_pay_coupon_price and enables confirm, while showAlertMsg marks errors and disables it.
 * Confirm runs saveCouponCompleted, which repeats the checks, passes the amount to
 * OnCouponCompleted and dismisses. The listener is set separately from newInstance and is not kept
 * in the arguments.
 */
package cn.raldaro.foodpad.activity.order;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * 优惠券弹窗
 **/
public class OrderCashierCouponDialog extends DialogFragment implements View.OnClickListener {

    /**
     * et_old_pay_price is a read-only TextView showing the payable amount with its unit;
     * tv_pay_coupon_price echoes the accepted deduction.
     */
    private TextView tv_title_pay_type, et_old_pay_price, tv_pay_coupon_price;
    private EditText et_pay_price;
    private Button iv_btn_close, btn_enter_pay_price;
    private KeyboardView key_board;
    /**
     * Keypad target, recomputed from focus on every key press.
     */
    private EditText editText;
    /**
     * Upper limit for the deduction, from the "oldPrice" argument; 0 without arguments, so every
     * positive amount is then rejected.
     */
    private double oldPrice;
    private String payTypeName;
    private OnCouponCompleted mCouponCompleted;

    public void setOnCouponCompleted(OnCouponCompleted couponCompleted) {
        this.mCouponCompleted = couponCompleted;
    }

    public interface OnCouponCompleted{
        /**
         * Receives the validated deduction, which always lies above 0 and at most oldPrice.
         */
        void onCouponComplete(double returnPrice);
    }

    /**
     * Both values go into the arguments Bundle so onCreate can restore them after recreation.
     */
    public static OrderCashierCouponDialog newInstance(double oldPrice, String payTypeName) {
        OrderCashierCouponDialog couponDialog = new OrderCashierCouponDialog();
        Bundle bundle = new Bundle();
        bundle.putDouble("oldPrice", oldPrice);
        bundle.putString("payTypeName", payTypeName);
        couponDialog.setArguments(bundle);
        return couponDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null){
            oldPrice = arguments.getDouble("oldPrice", 0);
            payTypeName = arguments.getString("payTypeName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_cashier_coupon_dialog,container,false);
        initCouponView(view);
        initCouponEvent();
        initCouponData();
        hideSystemSoftKeyboard(et_pay_price);
        return view;
    }

    private void initCouponView(View view){
        tv_title_pay_type = view.findViewById(R.id.tv_title_pay_type);
        et_old_pay_price = view.findViewById(R.id.et_old_pay_price);
        et_pay_price = view.findViewById(R.id.et_pay_price);
        tv_pay_coupon_price = view.findViewById(R.id.tv_pay_coupon_price);
        iv_btn_close = view.findViewById(R.id.iv_btn_close);
        btn_enter_pay_price = view.findViewById(R.id.btn_enter_pay_price);
        key_board = view.findViewById(R.id.key_board);
    }

    private void initCouponEvent() {
        iv_btn_close.setOnClickListener(this);
        btn_enter_pay_price.setOnClickListener(this);
        et_pay_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change is judged on its own: empty, unparsable, zero or negative, and above
                // oldPrice all disable confirm. E.g. with oldPrice 88, typing 100 is rejected
                // while 20 shows "20.0" and enables it.
                if(TextUtils.isEmpty(s)){
                    showAlertMsg("请输入抵扣金额");
                }else{
                    double couponPrice;
                    try {
                        // Text that is not a number makes Double.valueOf throw; the exception is
                        // turned into an error message instead of escaping the watcher.
                        couponPrice = Double.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        showAlertMsg("请输入正确的抵扣金额");
                        return;
                    }
                    if(couponPrice>0){
                        if(couponPrice>oldPrice){
                            showAlertMsg("抵扣金额不能大于应付金额");
                        }else{
                            tv_pay_coupon_price.setText(String.valueOf(couponPrice));
                            btn_enter_pay_price.setEnabled(true);
                        }
                    }else{
                        showAlertMsg("抵扣金额必须大于0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onKeyClick(String key, int position) {
                // Only the amount field takes keypad input; without focus the key is dropped.
                if (et_pay_price.hasFocus()) {
                    editText = et_pay_price;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int index = editText.getSelectionStart();
                    // Inside the text the key is inserted at the cursor; at the end the text is
                    // rebuilt and the cursor set back to the end, since setText alone leaves it at
                    // the start. Both paths fire the TextWatcher.
                    if (index != editText.getText().length()) {
                        editText.getText().insert(index, key);
                    } else {
                        editText.setText(editText.getText().toString().trim() + key);
                        editText.setSelection(editText.getText().length());
                    }
                }
            }

            @Override
            public void onDeleteClick(int position) {
                if (et_pay_price.hasFocus()) {
                    editText = et_pay_price;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int index = editText.getSelectionStart();
                    // Acts as backspace on the character before the cursor; at position 0 nothing
                    // happens.
                    if (index > 0) {
                        editText.getText().delete(index - 1, index);
                    }
                }
            }
        });
    }

    private void initCouponData() {
        tv_title_pay_type.setText(payTypeName);
        // Double's string form is used, so 88 is shown as "88.0 元".
        String oldPrices = oldPrice + " 元";
        et_old_pay_price.setText(oldPrices);
    }

    /**
     * Shared failure path of the watcher: puts the message on the amount field and disables
     * confirm.
     */
    private void showAlertMsg(String msg) {
        et_pay_price.setError(msg);
        btn_enter_pay_price.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_btn_close:
                dismiss();
                break;
            case R.id.btn_enter_pay_price:
                saveCouponCompleted();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        // Back and outside touches are ignored, so only the close and confirm buttons end the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(window).getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // A fixed 650dp width converted to pixels and centred; the height follows the content.
        layoutParams.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 650);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * 隐藏系统键盘
     */
    private void hideSystemSoftKeyboard(EditText mEditText) {
        // Suppresses the system keyboard for the window and, through reflective
        // setShowSoftInputOnFocus(false), on the field itself so focusing it does not raise the
        // keyboard; a reflection failure is only logged.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Class<EditText> cls = EditText.class;
        Method setShowSoftInputOnFocus;
        try {
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(mEditText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCouponCompleted() {
        String couponPrice = et_pay_price.getText().toString();
        if(TextUtils.isEmpty(couponPrice)){
            et_pay_price.setError("请输入抵扣的金额");
            return;
        }
        // The confirm path re-validates with TextUtil.isDoubleOrFloat and the watcher's bounds, so
        // the result does not depend on the button's enabled state alone.
        if(!TextUtil.isDoubleOrFloat(couponPrice)){
            et_pay_price.setError("请输入正确的抵扣金额");
            return;
        }
        double coupon = Double.valueOf(couponPrice);
        if(coupon<=0){
            et_pay_price.setError("抵扣金额必须大于0");
            return;
        }
        if(coupon>oldPrice){
            et_pay_price.setError("抵扣金额不能大于应付金额");
            return;
        }
        // The callback is skipped when no listener is set, e.g. after the dialog was recreated.
        // The dialog is dismissed after the callback returns.
        if (mCouponCompleted != null) {
            mCouponCompleted.onCouponComplete(coupon);
        }
        dismiss();
    }

}
