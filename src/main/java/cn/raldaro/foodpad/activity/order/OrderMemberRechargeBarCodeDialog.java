/*
 * Shows a QR code for a member balance top-up and confirms that payment when the cashier presses
 * the confirm button. The opener passes the amounts, payment id and member id through the argument
 * bundle, and onCreate copies them into fields. Building the view starts a native recharge
 * request. Its reply supplies the URL drawn as the QR code and the trade number kept for
 * confirmation. The confirm request sends that trade number back, and on success the registered
 * listener gets the result and the dialog closes.
 */
package cn.raldaro.foodpad.activity.order;

import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.order.OrderPayNativeResult;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.zxing.QRCodeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class OrderMemberRechargeBarCodeDialog extends DialogFragment implements View.OnClickListener {

    private Button iv_btn_close, btn_enter_pay_price;
    private TextView tv_pay_price, tv_title_pay_type, tv_old_pay_price;
    private ImageView pay_qr_code;
    /**
     * oldPrice is the amount to charge, sent as rechargePrice and shown on screen; sendPrice is
     * the bonus amount sent alongside it.
     */
    private double oldPrice, sendPrice;
    /**
     * out_trade_no stays null until the QR request succeeds; the confirm request sends whatever
     * value it holds at the moment of the click.
     */
    private String payTypeName, out_trade_no;
    private int payType;
    private long payId, memberId;

    /**
     * Optional; when it is null, a successful confirmation only dismisses the dialog.
     */
    private OnRechargeBarCodeCompleted mRechargeBarCodeCompleted;

    public void setOnBarCodeCompleted(OnRechargeBarCodeCompleted rechargeBarCodeCompleted) {
        this.mRechargeBarCodeCompleted = rechargeBarCodeCompleted;
    }

    /**
     * Values travel in the argument bundle so that a recreated fragment reads the same amounts and
     * ids in onCreate; payTypeName becomes the title text.
     */
    public static OrderMemberRechargeBarCodeDialog newInstance(double oldPrice, double sendPrice, String payTypeName, int payType, long payId, long memberId) {
        OrderMemberRechargeBarCodeDialog dialogFragment = new OrderMemberRechargeBarCodeDialog();
        Bundle args = new Bundle();
        args.putDouble("oldPrice", oldPrice);
        args.putDouble("sendPrice", sendPrice);
        args.putString("payTypeName", payTypeName);
        args.putInt("payType", payType);
        args.putLong("payId", payId);
        args.putLong("memberId", memberId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            oldPrice = bundle.getDouble("oldPrice", 0);
            sendPrice = bundle.getDouble("sendPrice", 0);
            payTypeName = bundle.getString("payTypeName");
            payType = bundle.getInt("payType", 0);
            payId = bundle.getLong("payId", 0);
            // Unlike the other keys, the fallback here is the field's current value, which is 0 on
            // a freshly created instance.
            memberId = bundle.getLong("memberId", memberId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_cashier_barcode_dialog, container, false);
        // Views are bound before the listeners and texts use them, and the QR request goes out
        // last because its callback writes into pay_qr_code.
        initOnLineView(view);
        initOnLineEvent();
        initOnLineData();
        initQRCodeData();
        return view;
    }

    private void initOnLineView(View view) {
        pay_qr_code = (ImageView) view.findViewById(R.id.pay_qr_code);
        tv_title_pay_type = (TextView) view.findViewById(R.id.tv_title_pay_type);
        tv_old_pay_price = (TextView) view.findViewById(R.id.tv_old_pay_price);
        iv_btn_close = (Button) view.findViewById(R.id.iv_btn_close);
        btn_enter_pay_price = (Button) view.findViewById(R.id.btn_enter_pay_price);
    }

    private void initOnLineEvent() {
        iv_btn_close.setOnClickListener(this);
        btn_enter_pay_price.setOnClickListener(this);
    }

    private void initOnLineData() {
        tv_title_pay_type.setText(payTypeName);
        // Shows the raw double followed by the currency text, so 12.5 displays as "12.5 元" and 30
        // as "30.0 元".
        String price = oldPrice + " 元";
        tv_old_pay_price.setText(price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_btn_close:
                dismiss();
                break;
            case R.id.btn_enter_pay_price:
                initPayConfirmData();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart because the dialog's window exists by then; with
        // back and outside touches disabled, only the close button or a successful confirmation
        // closes the dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = Objects.requireNonNull(window).getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Fixed width of 500 dp, converted to pixels for the current screen density; the height
        // follows the content.
        attributes.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    public void initQRCodeData() {
        Map<String, Object> param = new HashMap<>();
        param.put("storeId", BaseApplication.instance.getStoreId());
        param.put("staffId", BaseApplication.instance.getStaffId());
        param.put("payId", payId);
        param.put("sendPrice", sendPrice);
        param.put("rechargePrice", oldPrice);
        param.put("memberId", memberId);
        new OrderDataManager(getContext()).orderNativeRechargePay(param, new RetrofitDataCallback<OrderPayNativeResult>() {
            @Override
            public void onSuccess(OrderPayNativeResult t) {
                // A null reply leaves the QR image empty and out_trade_no unset; failure and
                // authorization messages are toasted only when non-empty.
                if (t != null) {
                    getCode(t);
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

    private void getCode(OrderPayNativeResult t) {
        String url = t.getQrCodeUrl();
        // The trade number is stored before the bitmap is drawn so that the later confirmation
        // refers to this same payment.
        out_trade_no = t.getOut_trade_no();
        Bitmap bitmap = QRCodeUtil.createQRCode(url);
        pay_qr_code.setImageBitmap(bitmap);
    }

    public void initPayConfirmData() {
        Map<String, Object> param = new HashMap<>();
        param.put("storeId", BaseApplication.instance.getStoreId());
        param.put("staffId", BaseApplication.instance.getStaffId());
        param.put("outTradeNo", out_trade_no);
        param.put("memberId", memberId);
        new OrderDataManager(getContext()).orderNativeRechargePayConfirm(param, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult t) {
                // No null check here, so the listener receives whatever result arrived and the
                // dialog is then dismissed.
                saveBarCodeCompleted(t);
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
     * The listener, when set, receives the result before the dialog is dismissed.
     */
    private void saveBarCodeCompleted(OrderPrintTicketResult result) {
        if (mRechargeBarCodeCompleted != null) {
            mRechargeBarCodeCompleted.onRechargeBarCodeComplete(result);
        }
        dismiss();
    }

    /**
     * Callback through which the opener receives the server's confirmation result.
     */
    public interface OnRechargeBarCodeCompleted {

        void onRechargeBarCodeComplete(OrderPrintTicketResult result);
    }
}
