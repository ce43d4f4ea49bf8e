/*
 * Shows a cashier dialog that applies a member's points deduction as a money amount against the
 * payable total. newInstance packs the payable amount and member id into the fragment arguments,
 * and onCreate reads them back. onCreateView inflates the layout, binds listeners, requests the
 * member's available deduction from the server, then switches off the system keyboard so only the
 * on-screen KeyboardView types into the amount field. When the response arrives, initUIData fills
 * the labels and pre-fills the field with the smaller of the payable and deductible amounts. A
 * text watcher enables or disables confirm as the text changes, and confirming re-validates the
 * amount, passes it to OnScoreCompleted and dismisses.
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
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.order.OrderPayScoreInfo;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 收银结账 - 积分抵扣
 *
 */
public class OrderCashierScoreDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Payable amount from the arguments; both the text watcher and saveScoreCompleted use it as
     * the upper bound for the entered amount.
     */
    private double oldPrice;
    private long memberId;
    /**
     * Filled only by initUIData from the server response, so it stays 0 until the request succeeds
     * with data.
     */
    private int deductionScore;
    /**
     * Also 0 until a response arrives, so saveScoreCompleted rejects any positive amount before
     * then: entering 5 shows "抵扣金额不能大于0".
     */
    private int deductionPrice;

    // 页面控件
    private EditText editText, et_pay_score_price;
    private TextView tv_old_pay_price, tv_pay_score, tv_pay_score_price;
    private Button btn_close, btn_enter_score;
    private KeyboardView key_board;

    /**
     * Optional; when it is null, confirming only validates and dismisses.
     */
    private OnScoreCompleted mScoreCompleted;

    public void setOnScoreCompleted(OnScoreCompleted scoreCompleted) {
        this.mScoreCompleted = scoreCompleted;
    }

    /**
     * 创建一个新实例
     *
     * @return 返回实例对象
     */
    public static OrderCashierScoreDialog newInstance(double oldPrice, long memberId) {
        // Values go into the arguments Bundle rather than fields, so onCreate can read them again
        // when the framework recreates the fragment.
        OrderCashierScoreDialog fragment = new OrderCashierScoreDialog();
        Bundle args = new Bundle();
        args.putDouble("oldPrice", oldPrice);
        args.putLong("memberId", memberId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传递过来的数据
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Missing keys fall back to 0; with oldPrice 0, every positive amount fails the "not
            // greater than payable" check.
            oldPrice = bundle.getDouble("oldPrice", 0);
            memberId = bundle.getLong("memberId", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.order_cashier_score_dialog, container, false);
        // 初始化页面控件
        initScoreView(rootView);
        // 事件绑定
        initScoreEvent();
        // 数据请求与数据加载
        initScoreData();
        // 避免收起键盘,因为自定义了键盘,系统软键盘不需要显示
        hideSystemSoftKeyboard(et_pay_score_price);
        return rootView;
    }

    /**
     * 初始化页面控件
     *
     */
    private void initScoreView(View views) {
        tv_old_pay_price = views.findViewById(R.id.tv_old_pay_price);
        tv_pay_score = views.findViewById(R.id.tv_pay_score);
        tv_pay_score_price = views.findViewById(R.id.tv_pay_score_price);
        et_pay_score_price = views.findViewById(R.id.et_pay_score_price);
        btn_close = views.findViewById(R.id.btn_close);
        btn_enter_score = views.findViewById(R.id.btn_enter_score);
        key_board = views.findViewById(R.id.key_board);
    }

    /**
     * 事件绑定
     *
     */
    private void initScoreEvent() {
        // 点击事件
        btn_close.setOnClickListener(this);
        btn_enter_score.setOnClickListener(this);

        // Runs on every edit, including the setText in initUIData and each key from the on-screen
        // keypad. Only a positive amount that is not above oldPrice enables confirm; every other
        // branch goes through showAlertMsg, which disables it. The deductionPrice limit is not
        // checked here, only on confirm.
        et_pay_score_price.addTextChangedListener(new TextWatcher() {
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
                        // Text such as "." or "1.2.3" makes Double.valueOf throw, so the format
                        // error is shown instead of crashing the watcher.
                        price = Double.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        showAlertMsg("请输入正确的金额");
                        return;
                    }
                    // With oldPrice 100: "30" enables confirm, "120" shows the payable-limit
                    // error, "0" shows the must-be-positive error.
                    if (price > 0) {
                        if (price > oldPrice) {
                            showAlertMsg("金额不能大于应付金额");
                        } else {
                            // 可以进行下一步操作
                            btn_enter_score.setEnabled(true);
                        }
                    } else {
                        showAlertMsg("金额应大于0");
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Keypad presses edit the amount field only while it has focus; otherwise they are
        // ignored.
        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onKeyClick(String value, int digit) {
                if (et_pay_score_price.hasFocus()) {
                    editText = et_pay_score_price;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int index = editText.getSelectionStart();
                    // If the cursor is mid-text, the key is inserted at the cursor. At the end,
                    // the trimmed text plus the key replaces the whole field and the cursor is
                    // moved back to the end so the next key appends.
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
                if (et_pay_score_price.hasFocus()) {
                    editText = et_pay_score_price;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int index = editText.getSelectionStart();
                    // Removes the one character before the cursor; at position 0 nothing happens.
                    if (index > 0) {
                        editText.getText().delete(index - 1, index);
                    }
                }
            }
        });
    }

    /**
     * 数据请求与数据加载
     *
     */
    private void initScoreData() {
        Map<String, Object> params = new HashMap<>();
        // The request is scoped to the current store and the member passed to newInstance.
        params.put("storeId", BaseApplication.instance.getStoreId());
        params.put("memberId", memberId);

        OrderDataManager payDataManager = new OrderDataManager(getContext());
        // A null body opens an alert whose button closes this dialog. Failure and authorization
        // callbacks only toast non-empty messages and leave the dialog open with both deduction
        // fields still 0.
        payDataManager.orderScorePay(params, new RetrofitDataCallback<OrderPayScoreInfo>() {
            @Override
            public void onSuccess(OrderPayScoreInfo data) {
                if (data == null) {
                    showAlert("此订单无可用积分抵扣");
                } else {
                    initUIData(data);
                }
            }

            @Override
            public void onFailure(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }
        });

    }

    /**
     * The int deductionPrice is widened to double for the comparison. Example: oldPrice 80.0 with
     * deductionPrice 100 pre-fills "80.0", and with deductionPrice 50 pre-fills "50". Either
     * setText fires the watcher, which enables confirm for a positive value.
     */
    private void initUIData(OrderPayScoreInfo data) {
        deductionScore = data.getDeductionScore();
        deductionPrice = data.getDeductionPrice();

        tv_old_pay_price.setText(String.valueOf(oldPrice));
        tv_pay_score.setText(String.valueOf(deductionScore));
        tv_pay_score_price.setText(String.valueOf(deductionPrice));
        if (deductionPrice >= oldPrice) {
            et_pay_score_price.setText(String.valueOf(oldPrice));
        } else {
            et_pay_score_price.setText(String.valueOf(deductionPrice));
        }
    }

    /**
     * Sets the error on the field and disables confirm, so the button state always follows the
     * latest text checked by the watcher.
     */
    private void showAlertMsg(String message) {
        et_pay_score_price.setError(message);
        btn_enter_score.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_enter_score:
                // 确定操作
                saveScoreCompleted();
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts. Back and outside touches cannot cancel it, so it
        // closes through close, confirm or the no-points alert. The window is made transparent,
        // centered, 650dp wide and as tall as its content.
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
        // Forces the soft input mode to hidden, then calls setShowSoftInputOnFocus(false)
        // reflectively. Any exception is printed and ignored, leaving only the soft input mode
        // setting in effect.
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
    private void saveScoreCompleted() {
        // Re-checks the text at click time in this order: empty, number format through
        // TextUtil.isDoubleOrFloat, the payable limit, then the deduction limit. Example: oldPrice
        // 100, deductionPrice 30, input "50" passes the payable check but stops with "抵扣金额不能大于30".
        String priceStr = et_pay_score_price.getText().toString();
        if (TextUtils.isEmpty(priceStr)) {
            et_pay_score_price.setError("请输入抵扣金额");
            return;
        }

        if (!TextUtil.isDoubleOrFloat(priceStr)) {
            et_pay_score_price.setError("请输入正确的金额");
            return;
        }

        double score_price = Double.valueOf(priceStr);
        if (score_price > oldPrice) {
            et_pay_score_price.setError("抵扣金额不能大于应付金额");
            return;
        }

        if (score_price > deductionPrice) {
            et_pay_score_price.setError("抵扣金额不能大于" + deductionPrice);
            return;
        }

        // The listener, when set, receives the amount before the dialog closes.
        if (mScoreCompleted != null) {
            mScoreCompleted.onScoreComplete(score_price);
        }

        // 关闭对话框
        dismiss();
    }

    /**
     * The positive button dismisses this score dialog along with the alert; the negative button
     * gets an empty label and does nothing.
     */
    private void showAlert(String message) {
        AlertDialogView.showAlert(getContext(), message, R.drawable.ic_cancel_red_24dp,
                "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        dismiss();
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
    }

    /**
     * Receives the validated deduction amount as a double.
     */
    public interface OnScoreCompleted {
        void onScoreComplete(double priceScore);
    }

}
