/*
 * Shows a cash-payment dialog whose payable and received fields both start at the unpaid amount
 * and are edited through an on-screen KeyboardView while the system soft keyboard stays hidden.
 * Every text change in either field runs checkPrice, which validates both amounts, stores the
 * change (received minus payable) in zeroPrice and enables or disables the confirm button. Confirm
 * runs saveCashCompleted, which re-validates, caps the charged amount at the amount received,
 * reports through OnCashCompleted and dismisses. The listener is set separately after newInstance
 * and is not kept in the arguments.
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
 * 修改付款金额弹窗
 **/
public class OrderCashierCashDialog extends DialogFragment implements View.OnClickListener {

    /**
     * tv_no_pay_price shows the unpaid amount; et_pay_zero_price is a TextView that only displays
     * the computed change and is left empty when there is none.
     */
    private TextView tv_no_pay_price, et_pay_zero_price;
    private EditText et_old_pay_price, et_pay_receipt_price;
    private Button iv_btn_close, btn_enter_pay_price;
    private KeyboardView key_board;
    /**
     * Keypad target, recomputed from focus on every key press, so its value between presses does
     * not matter.
     */
    private EditText editText;
    /**
     * Upper bound for the payable amount, read from the "oldPrice" argument; it stays 0 without
     * arguments, and then checkPrice rejects every positive payable and confirm stays disabled.
     */
    private double noPayPrice;
    /**
     * Change last computed by checkPrice, in cents precision; reset to 0 on invalid input or when
     * received does not exceed payable.
     */
    private double zeroPrice;
    private OnCashCompleted mCashCompleted;

    public void setOnCashCompleted(OnCashCompleted cashCompleted) {
        this.mCashCompleted = cashCompleted;
    }

    /**
     * Receives (amount charged, amount received, change); e.g. payable 38.5 and received 50 give
     * (38.5, 50.0, 11.5).
     */
    public interface OnCashCompleted{
        void onCashComplete(double totalPrice, double pay_price, double zero_price);
    }

    /**
     * Values go into the arguments Bundle so onCreate can read them back after the fragment is
     * recreated.
     */
    public static OrderCashierCashDialog newInstance(double noPayPrice, String payTypeName) {
        OrderCashierCashDialog couponDialog = new OrderCashierCashDialog();
        Bundle bundle = new Bundle();
        bundle.putDouble("oldPrice", noPayPrice);
        bundle.putString("payTypeName", payTypeName);
        couponDialog.setArguments(bundle);
        return couponDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null){
            noPayPrice = arguments.getDouble("oldPrice", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_cashier_cash_dialog,container,false);
        initModifyPayPriceView(view);
        initModifyPayPriceEvent();
        // Double's string form is shown, so 40 appears as "40.0 元".
        String price = noPayPrice + " 元";
        tv_no_pay_price.setText(price);
        // The watchers are already attached, so each setText runs checkPrice; the receipt field is
        // filled last so the final check sees equal amounts, zero change and confirm enabled when
        // noPayPrice is above 0.
        et_old_pay_price.setText(String.valueOf(noPayPrice));
        et_pay_receipt_price.setText(String.valueOf(noPayPrice));
        et_pay_receipt_price.requestFocus();
        hideSystemSoftKeyboard(et_old_pay_price);
        hideSystemSoftKeyboard(et_pay_receipt_price);
        return view;
    }

    private void initModifyPayPriceView(View view){
        tv_no_pay_price = view.findViewById(R.id.tv_no_pay_price);
        et_old_pay_price = view.findViewById(R.id.et_old_pay_price);
        et_pay_receipt_price = view.findViewById(R.id.et_pay_receipt_price);
        et_pay_zero_price = view.findViewById(R.id.et_pay_zero_price);
        iv_btn_close = view.findViewById(R.id.iv_btn_close);
        btn_enter_pay_price = view.findViewById(R.id.btn_enter_pay_price);
        key_board = view.findViewById(R.id.key_board);
    }

    private void initModifyPayPriceEvent() {
        iv_btn_close.setOnClickListener(this);
        btn_enter_pay_price.setOnClickListener(this);
        et_old_pay_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newPrice = et_pay_receipt_price.getText().toString();
                String oldPrice = s.toString();
                checkPrice(oldPrice, newPrice);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_pay_receipt_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String oldPrice = et_old_pay_price.getText().toString();
                String newPrice = s.toString();
                checkPrice(oldPrice, newPrice);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onKeyClick(String key, int position) {
                // Whichever field has focus gets the key; if neither has focus the key is dropped.
                if (et_old_pay_price.hasFocus()) {
                    editText = et_old_pay_price;
                } else if (et_pay_receipt_price.hasFocus()) {
                    editText = et_pay_receipt_price;
                }else {
                    editText = null;
                }
                if (editText != null) {
                    int index = editText.getSelectionStart();
                    // Inside the text the key is inserted at the cursor; at the end the text is
                    // rebuilt and the cursor moved back to the end, since setText alone leaves it
                    // at the start. Both paths fire the TextWatcher and rerun checkPrice.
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
                if (et_old_pay_price.hasFocus()) {
                    editText = et_old_pay_price;
                } else if (et_pay_receipt_price.hasFocus()) {
                    editText = et_pay_receipt_price;
                }else {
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

    /**
     * 验证价格
     *
     * @param oldPrice 应付价格
     * @param newPrice 实收价格
     */
    private void checkPrice(String oldPrice, String newPrice) {
        // Checks run payable first, then received; the first failure marks its field and calls
        // showEnabled. E.g. payable 60 against unpaid 50 stops at the third check.
        if (TextUtils.isEmpty(oldPrice) || !TextUtil.isDoubleOrFloat(oldPrice)) {
            showOldPriceAlertMsg("请输入应付金额");
            showEnabled();
            return;
        }
        double oldPrices = Double.valueOf(oldPrice);
        if (oldPrices <= 0) {
            showOldPriceAlertMsg("应付金额必须大于0");
            showEnabled();
            return;
        }
        if (oldPrices > noPayPrice) {
            showOldPriceAlertMsg("应付金额不能大于未付金额");
            showEnabled();
            return;
        }
        if (TextUtils.isEmpty(newPrice) || !TextUtil.isDoubleOrFloat(newPrice)) {
            showNewPriceAlertMsg("请输入实收金额");
            showEnabled();
            return;
        }
        double newPrices = Double.valueOf(newPrice);
        if (newPrices <= 0) {
            showNewPriceAlertMsg("实收金额必须大于0");
            showEnabled();
            return;
        }
        // Rounding to cents uses Math.round(x*100)/100.0, so a residue such as 11.4999999 becomes
        // 1150/100.0 = 11.5.
        double newZeroPrice = newPrices - oldPrices;
        newZeroPrice = Math.round(newZeroPrice * 100) / 100.0;
        this.zeroPrice = newZeroPrice;
        // A negative difference means less was received than payable; change becomes 0 but confirm
        // stays enabled, and saveCashCompleted then charges only the received amount.
        if(newZeroPrice>0){
            et_pay_zero_price.setText(String.valueOf(newZeroPrice));
            btn_enter_pay_price.setEnabled(true);
        }else{
            zeroPrice = 0;
            et_pay_zero_price.setText("");
            btn_enter_pay_price.setEnabled(true);
        }
    }

    private void showNewPriceAlertMsg(String msg) {
        et_pay_receipt_price.setError(msg);
    }

    private void showOldPriceAlertMsg(String msg) {
        et_old_pay_price.setError(msg);
    }

    /**
     * Shared failure path: clears the change so no earlier value reaches the callback, and
     * disables confirm.
     */
    private void showEnabled() {
        zeroPrice = 0;
        et_pay_zero_price.setText("");
        btn_enter_pay_price.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_btn_close:
                dismiss();
                break;
            case R.id.btn_enter_pay_price:
                saveCashCompleted();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        // Back and outside touches are ignored, so only the close or confirm button ends the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(window).getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // A fixed 650dp width converted to pixels for this screen; the height follows the content.
        layoutParams.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 650);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * 隐藏系统键盘
     */
    private void hideSystemSoftKeyboard(EditText mEditText) {
        // The KeyboardView is the only input, so the system keyboard is suppressed for the window
        // and per field through reflective setShowSoftInputOnFocus(false); a reflection failure is
        // only logged.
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

    private void saveCashCompleted() {
        String oldPrice = et_old_pay_price.getText().toString();
        String newPrice = et_pay_receipt_price.getText().toString();
        if(TextUtils.isEmpty(oldPrice)){
            et_old_pay_price.setError("请输入应付的金额");
            return;
        }
        // Unlike checkPrice, this path does not compare against noPayPrice; that limit is kept by
        // checkPrice leaving confirm disabled.
        if(!TextUtil.isDoubleOrFloat(oldPrice)){
            et_old_pay_price.setError("请输入应付金额");
            return;
        }
        double oldPrices = Double.valueOf(oldPrice);
        if(oldPrices<=0){
            et_old_pay_price.setError("应收金额必须大于0");
            return;
        }
        if(TextUtils.isEmpty(newPrice)){
            et_pay_receipt_price.setError("请输入金额");
            return;
        }
        if(!TextUtil.isDoubleOrFloat(newPrice)){
            et_pay_receipt_price.setError("请输入正确的金额");
            return;
        }
        double newPrices = Double.valueOf(newPrice);
        if(newPrices<=0){
            et_pay_receipt_price.setError("实收金额必须大于0");
            return;
        }
        // 应付金额不能大于实收金额
        double payPrice = oldPrices;
        // Payable 50 with received 30 reports (30, 30, 0), as checkPrice already set the change to
        // 0.
        if(oldPrices>newPrices){
            payPrice = newPrices;
        }
        // The callback is skipped when no listener is set, e.g. after the dialog was recreated.
        // The dialog is dismissed only after the callback returns.
        if (mCashCompleted != null) {
            mCashCompleted.onCashComplete(payPrice, newPrices, zeroPrice);
        }
        dismiss();
    }

}
