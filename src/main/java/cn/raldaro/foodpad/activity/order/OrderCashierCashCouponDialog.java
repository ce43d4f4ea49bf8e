/*
 * Shows a cashier dialog for choosing one cash coupon for an order and entering how much of it to
 * apply. newInstance puts the order number into the fragment arguments, and onCreate reads it
 * back. onCreateView finds the views, builds the coupon grid, attaches the listeners and requests
 * the order's coupons from the server. Tapping a coupon stores its id and amount in fields that
 * the amount watcher and the save step both read, while an on-screen keypad edits the amount field
 * because the system keyboard is suppressed. Saving checks the input, works out the applied and
 * pay amounts, hands them to the OnCashCouponCompleted listener and closes the dialog.
 */
package cn.raldaro.foodpad.activity.order;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.order.OrderCouponCashListAdapter;
import cn.raldaro.lib.model.bean.coupon.CouponCashInfo;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements OnClickListener so that the close and save buttons share one onClick, which
 * dispatches by view id.
 */
public class OrderCashierCashCouponDialog extends DialogFragment implements View.OnClickListener {

    private TextView tv_allow_cash_coupon_price; // 可使用的代金券金额
    private EditText et_cash_coupon; // 使用代金券的金额
    private TextView tv_pay_cash_coupon_price; // 实际支付金额
    private RecyclerView rv_coupon_cash_list; // 代金券列表
    private Button iv_btn_close; // 取消按钮
    private Button btn_enter_cash_coupon; // 保存按钮

    private KeyboardView key_board; // 键盘
    /**
     * Set on each keypad press to et_cash_coupon when that field has focus, otherwise null, so key
     * presses are dropped while the amount field is unfocused.
     */
    private EditText editText; // 动态
    private OrderCouponCashListAdapter couponCashAdapter; // 代金券列表适配器
    private GridLayoutManager couponCashLayoutManager;
    private List<CouponCashInfo> couponCashList = new ArrayList<>();

    private String orderNo; // 订单号
    /**
     * Stays 0 until a coupon is tapped, and saveCashCouponCompleted treats 0 as no selection.
     */
    private long couponId; // 选中的代金券

    private double allowCashCouponPrice; // 可使用的代金券，总金额
    /**
     * Copied from the tapped coupon; while it is 0 the text watcher and the save step both reject
     * input.
     */
    private double totalAllowDiscountPrice; // 当前可使用的折扣券金额，在实际支付金额 输入变化时使用
    private OnCashCouponCompleted mCashCouponCompleted;

    // 通讯接口: 保存完成后的保存实际优惠金额
    public interface OnCashCouponCompleted {
        /**
         * couponPrice is the amount applied, payPrice is the remainder computed in
         * saveCashCouponCompleted, and couponId is the selected coupon.
         */
        void onCashCouponComplete(double couponPrice, double payPrice, long couponId);
    }

    // 通讯接口使用
    public void setOnCashCouponCompleted(OnCashCouponCompleted listener) {
        mCashCouponCompleted = listener;
    }

    /**
     * The order number goes into the arguments bundle so it is restored with the fragment;
     * onCreate reads it back under the same "orderNo" key.
     */
    public static OrderCashierCashCouponDialog newInstance(String orderNo) {
        OrderCashierCashCouponDialog fragment = new OrderCashierCashCouponDialog();
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderNo = bundle.getString("orderNo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_cashier_cash_coupon_dialog, container, false);

        // Views must be found before the adapter and listeners attach to them, and the adapter
        // must exist before the request's success callback fills it.
        initDiscountView(view);
        initDiscountAdapter();
        initDiscountEvent();
        initDiscountData();

        // Calls getDialog(), so it relies on the dialog already existing when the view is
        // inflated, which DialogFragment ensures by creating the dialog before onCreateView.
        hideSystemSoftKeyboard(et_cash_coupon);

        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initDiscountView(View view) {
        tv_allow_cash_coupon_price = view.findViewById(R.id.tv_allow_cash_coupon_price);
        et_cash_coupon = view.findViewById(R.id.et_cash_coupon);
        tv_pay_cash_coupon_price = view.findViewById(R.id.tv_pay_cash_coupon_price);
        rv_coupon_cash_list = view.findViewById(R.id.rv_coupon_cash_list);
        iv_btn_close = view.findViewById(R.id.iv_btn_close);
        btn_enter_cash_coupon = view.findViewById(R.id.btn_enter_cash_coupon);

        key_board = view.findViewById(R.id.key_board);
    }

    /**
     * 初始化优惠动态表格
     */
    private void initDiscountAdapter() {
        // Lays out the coupons two per row.
        couponCashLayoutManager = new GridLayoutManager(getContext(), 2);
        rv_coupon_cash_list.setLayoutManager(couponCashLayoutManager);
        couponCashAdapter = new OrderCouponCashListAdapter(getContext());
        rv_coupon_cash_list.setAdapter(couponCashAdapter);
    }

    /**
     * 初始化事件
     */
    private void initDiscountEvent() {
        iv_btn_close.setOnClickListener(this);
        btn_enter_cash_coupon.setOnClickListener(this);

        couponCashAdapter.setOnItemClickListener(new OrderCouponCashListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CouponCashInfo couponCashInfo, int position) {
                // Highlights the tapped item, then copies its id and amount into the fields the
                // watcher and save step read.
                couponCashAdapter.setSelectedPosition(position);
                initUIData(couponCashInfo);
            }
        });

        et_cash_coupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 写监听事件:这里是改变后触发，一定是改变
                if (TextUtils.isEmpty(s)) {
                    showAlertMsg("请输入使用代金券的金额");
                } else {
                    if (totalAllowDiscountPrice > 0) {
                        double discountNum;
                        try {
                            discountNum = Double.valueOf(s.toString());
                        } catch (NumberFormatException e) {
                            showAlertMsg("代金券必须是数字");
                            return;
                        }
                        if (discountNum > 0) {
                            // For a 50 coupon, typing 30 gives 20 and the pay text is cleared;
                            // typing 80 gives -30, which is shown as the pay text.
                            double result = totalAllowDiscountPrice - discountNum;
                            if (result < 0d) {
                                tv_pay_cash_coupon_price.setText(String.valueOf(result));
                            } else {
                                tv_pay_cash_coupon_price.setText("");
                            }
                            btn_enter_cash_coupon.setEnabled(true);
                        } else {
                            showAlertMsg("代金券的金额必须是0到" + totalAllowDiscountPrice + "的数字");
                        }
                    } else {
                        showAlertMsg("请先选择可用的代金券");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onKeyClick(String string, int index) {
                // 以下可以通过EditText 或者 TextView来实现，这里使用的是EditText，原理是一样的
                if (et_cash_coupon.hasFocus()) { // 标记焦点
                    editText = et_cash_coupon;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int start = editText.getSelectionStart(); //  获取光标所在位置
                    // With the cursor inside the text, the key is inserted there. At the end, the
                    // text is trimmed, the key is appended and the cursor moves to the end, so
                    // repeated presses keep appending.
                    if (start != editText.getText().length()) { // 如果光标所在位置 ！= 内容长度 就插入key值
                        editText.getText().insert(start, string);
                    } else {
                        editText.setText(editText.getText().toString().trim() + string);
                        editText.setSelection(editText.getText().length());
                    }
                }
            }

            @Override
            public void onDeleteClick(int index) {
                if (et_cash_coupon.hasFocus()) {
                    editText = et_cash_coupon;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int start = editText.getSelectionStart();
                    // Removes the character before the cursor; at position 0 nothing is deleted.
                    if (start > 0) {
                        editText.getText().delete(start - 1, start);
                    }
                }
            }
        });
    }

    /**
     * 显示错误提示消息
     *
     * @param msg
     */
    private void showAlertMsg(String msg) {
        // The error, the cleared pay text and the disabled button are applied together, so a later
        // valid edit must re-enable saving.
        et_cash_coupon.setError(msg);
        tv_pay_cash_coupon_price.setText("");
        btn_enter_cash_coupon.setEnabled(false);
    }

    /**
     * 初始化代金券的数据
     */
    private void initDiscountData() {
        // The request is keyed by the store id from the application instance and this dialog's
        // order number. On success a null list opens an alert, and any other list, empty or not,
        // goes to the adapter.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("orderNo", orderNo);
        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderCouponCashList(map, new RetrofitDataCallback<List<CouponCashInfo>>() {
            @Override
            public void onSuccess(List<CouponCashInfo> data) {
                if (data == null) {
                    showAlert("此订单无可用代金券金额");
                } else {
                    couponCashAdapter.setData(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failures only show a toast when the message is non-empty; the dialog stays open
                // with an empty grid.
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
     * 初始化页面数据
     *
     * @param couponCashInfo
     */
    private void initUIData(CouponCashInfo couponCashInfo) {
        // Only the id and amount are kept. The typed amount is not re-checked here, so it takes
        // effect on the next edit or on save.
        couponId = couponCashInfo.getCouponId();
        // 获取可使用的总金额
        totalAllowDiscountPrice = couponCashInfo.getCouponPrice();
        tv_allow_cash_coupon_price.setText(String.valueOf(totalAllowDiscountPrice));
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view is ignored.
        switch (v.getId()) {
            case R.id.btn_enter_cash_coupon:
                saveCashCouponCompleted();// 保存代金券使用的金额
                break;
            case R.id.iv_btn_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is made non-cancelable, so back presses and outside taps do not close it;
        // only the close button, a successful save or confirming the no-coupon alert do.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());

        // Clears the default background, then centers the window at 650dp converted to pixels for
        // this activity, with its height wrapping the content.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 650.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * 禁止系统的软键盘弹出
     *
     * @param editText
     */
    private void hideSystemSoftKeyboard(EditText editText) {
        // Hides the system keyboard at the window level and turns off show-on-focus for the field
        // through reflection. If that lookup or call throws, the exception is only printed and the
        // field may still bring up the system keyboard.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Class<EditText> cls = EditText.class;
            Method method;
            method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存代金券使用的金额
     */
    private void saveCashCouponCompleted() {
        // Checks run in order: a coupon amount above 0, a selected id, non-empty text, and text
        // that TextUtil accepts as a number, all before Double.valueOf parses it.
        if (totalAllowDiscountPrice > 0) {
            if (couponId == 0) {
                ToastUtils.toast("请选择可用的代金券");
                return;
            }
            String cashCouponNum = et_cash_coupon.getText().toString();
            if (TextUtils.isEmpty(cashCouponNum)) {
                et_cash_coupon.setError("请输入代金券的金额");
                return;
            }
            if (!TextUtil.isDoubleOrFloat(cashCouponNum)) {
                et_cash_coupon.setError("代金券必须是数字");
                return;
            }

            double cashNum = Double.valueOf(cashCouponNum);
            if (cashNum > 0) {
                // For a 50 coupon and an input of 30, realPayPrice is 20, so the applied amount
                // becomes 30 and the pay amount 0. For an input of 80, realPayPrice is -30, the
                // applied amount stays 50 and -30 is passed as the pay amount.
                double realCouponPrice = totalAllowDiscountPrice;
                double realPayPrice = totalAllowDiscountPrice - cashNum;
                if (!(realPayPrice < 0d)) {
                    realCouponPrice = cashNum;
                    realPayPrice = 0d;
                }
                // 使用接口回调
                if (mCashCouponCompleted != null) {
                    mCashCouponCompleted.onCashCouponComplete(realCouponPrice, realPayPrice, couponId);
                }
                dismiss();
            } else {
                et_cash_coupon.setError("请输入大于0的数字");
            }
        } else {
            ToastUtils.toast("此订单无可用代金券金额");
        }
    }

    /**
     * 显示错误信息公用方法
     *
     * @param msg
     */
    private void showAlert(String msg) {
        // Confirming this alert also dismisses the coupon dialog, so an order with no coupon list
        // ends the flow; the empty negative label and handler leave the alert with only one
        // action.
        AlertDialogView.showAlert(getContext(), msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                dismiss();
            }

            @Override
            public void clickNegative() {

            }
        });
    }


}
