/*
 * Lets the cashier enter a manual round-off amount to subtract from the payable total using an
 * on-screen keypad. newInstance stores the payable amount in the arguments, and onCreate reads it
 * back. onCreateView shows the amount, wires listeners, then switches off the system keyboard. A
 * text watcher checks each edit, shows a valid amount as a negative figure in tv_zero_price and
 * enables confirm only for a positive value not above the payable amount. Confirming re-validates,
 * hands the amount to OnZeroCompleted and dismisses.
 */
package cn.raldaro.foodpad.activity.order;

import android.annotation.SuppressLint;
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

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * 收银结账 - 手工抹零
 *
 */
public class OrderCashierZeroDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Payable amount from the arguments, 0 if the key is missing; both the watcher and
     * saveZeroCompleted use it as the upper bound.
     */
    private double oldPrice;
    // 页面控件
    private EditText et_pay_zero_price, editText;
    private TextView tv_old_pay_price, tv_zero_price;
    private Button iv_btn_close, btn_enter_Zero;
    private KeyboardView key_board;
    /**
     * Optional; when it is null, confirming only validates and dismisses.
     */
    private OnZeroCompleted mZeroCompleted;

    public void setOnZeroCompleted(OnZeroCompleted zeroCompleted) {
        this.mZeroCompleted = zeroCompleted;
    }

    /**
     * 创建一个新实例
     *
     * @return 返回实例对象
     */
    public static OrderCashierZeroDialog newInstance(double oldPrice) {
        // The amount goes into the arguments Bundle so it survives fragment recreation.
        OrderCashierZeroDialog fragment = new OrderCashierZeroDialog();
        Bundle args = new Bundle();
        args.putDouble("oldPrice", oldPrice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传递过来的数据
        Bundle bundle = getArguments();
        if (null != bundle) {
            oldPrice = bundle.getDouble("oldPrice", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.order_cashier_zero_dialog, container, false);
        // 初始化页面控件
        initZeroView(rootView);
        // 事件绑定
        initZeroEvent();
        // 数据请求与数据加载
        initZeroData();
        // 避免收起键盘,因为自定义了键盘,系统软键盘不需要显示
        hideSystemSoftKeyboard(et_pay_zero_price);
        return rootView;
    }

    /**
     * 初始化页面控件
     *
     */
    private void initZeroView(View views) {
        tv_old_pay_price = views.findViewById(R.id.tv_old_pay_price);
        et_pay_zero_price = views.findViewById(R.id.et_pay_zero_price);
        tv_zero_price = views.findViewById(R.id.tv_pay_zero_price);
        iv_btn_close = views.findViewById(R.id.iv_btn_close);
        btn_enter_Zero = views.findViewById(R.id.btn_enter_Zero);
        key_board = views.findViewById(R.id.key_board);
    }

    /**
     * 事件绑定
     *
     */
    private void initZeroEvent() {
        // 点击事件
        iv_btn_close.setOnClickListener(this);
        btn_enter_Zero.setOnClickListener(this);

        // Validates after every change from the keypad. Valid input updates the label and enables
        // confirm; every other branch goes through showAlertMsg, which clears the label and
        // disables confirm.
        et_pay_zero_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    showAlertMsg("请输入抹零金额");
                } else {
                    double price;
                    try {
                        // Text such as "." or "1.2.3" throws here, so the format error is shown
                        // instead of crashing.
                        price = Double.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        showAlertMsg("请输入正确的抹零金额");
                        return;
                    }
                    // With oldPrice 58.5: "3.5" passes, "60" shows the payable-limit error, "0"
                    // shows the must-be-positive error.
                    if (price > 0) {
                        if (price > oldPrice) {
                            showAlertMsg("抹零金额不能大于应付金额");
                        } else {
                            // 可以进行下一步操作
                            tv_zero_price.setText("-" + price);
                            btn_enter_Zero.setEnabled(true);
                        }
                    } else {
                        showAlertMsg("抹零金额应大于0");
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Keypad presses edit the field only while it has focus.
        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onKeyClick(String value, int digit) {
                if (et_pay_zero_price.hasFocus()) {
                    editText = et_pay_zero_price;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int index = editText.getSelectionStart();
                    // Mid-text keys are inserted at the cursor. At the end, the trimmed text plus
                    // the key replaces the field and the cursor is moved back to the end.
                    if (index != editText.getText().length()) {
                        editText.getText().insert(index, value);
                    } else {
                        editText.setText(editText.getText().toString().trim() + value);
                        editText.setSelection(editText.getText().length());
                    }
                }
            }

            @Override
            public void onDeleteClick(int digit) {
                if (et_pay_zero_price.hasFocus()) {
                    editText = et_pay_zero_price;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int index = editText.getSelectionStart();
                    // Deletes the one character before the cursor; at position 0 nothing changes.
                    if (index > 0) {
                        editText.getText().delete(index - 1, index);
                    }
                }
            }
        });
    }

    /**
     * Clears the negative label as well, so the label never shows a stale amount next to an error.
     */
    private void showAlertMsg(String message) {
        et_pay_zero_price.setError(message);
        tv_zero_price.setText("");
        btn_enter_Zero.setEnabled(false);
    }

    /**
     * 数据请求与数据加载
     *
     */
    private void initZeroData() {
        // Only shows the payable amount; no server request is made.
        tv_old_pay_price.setText(String.valueOf(oldPrice));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_btn_close:
                dismiss();
                break;
            case R.id.btn_enter_Zero:
                // 确定操作
                saveZeroCompleted();
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Not cancellable by back or outside touch; transparent, centered, 650dp wide and as tall
        // as its content.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(window).getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 650);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * 隐藏系统键盘
     *
     */
    private void hideSystemSoftKeyboard(EditText view) {
        // Forces the soft input mode to hidden and reflectively calls
        // setShowSoftInputOnFocus(false); a failure is printed and the soft input mode alone
        // remains.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            @SuppressLint("SoftInputMethod") Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(view, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确定操作
     *
     */
    private void saveZeroCompleted() {
        // Checks the text at click time in this order: empty, format through
        // TextUtil.isDoubleOrFloat, then the payable limit. Example: oldPrice 58.5 and input "60"
        // stops with "抹零金额不能大于应付金额".
        String priceStr = et_pay_zero_price.getText().toString();
        if (TextUtils.isEmpty(priceStr)) {
            et_pay_zero_price.setError("请输入抹零金额");
            return;
        }

        if (!TextUtil.isDoubleOrFloat(priceStr)) {
            et_pay_zero_price.setError("请输入正确的抹零金额");
            return;
        }

        double zero_price = Double.valueOf(priceStr);
        if (zero_price > oldPrice) {
            et_pay_zero_price.setError("抹零金额不能大于应付金额");
            return;
        }

        // The listener, when set, receives the amount before the dialog closes.
        if (mZeroCompleted != null) {
            mZeroCompleted.onZeroComplete(zero_price);
        }

        // 关闭对话框
        dismiss();
    }

    /**
     * Receives the validated round-off amount as a double.
     */
    public interface OnZeroCompleted {
        void onZeroComplete(double priceZero);
    }

}
