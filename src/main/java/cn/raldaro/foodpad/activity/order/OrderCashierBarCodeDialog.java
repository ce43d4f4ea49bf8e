/*
 * Runs a scan-to-pay dialog for one order. newInstance packs the order and payment values into
 * arguments, and onCreate reads them back. onCreateView binds the views, shows the pay type and
 * amount, then asks the server for a payment QR code and draws it. The confirm button asks the
 * server to confirm payment for the main order number; on success the registered
 * OnBarCodeCompleted gets the print-ticket result and the dialog closes. The close button first
 * asks the user, then notifies onCancelBarCodeComplete and closes. A failed request only shows an
 * alert, and the dialog stays open.
 */
package cn.raldaro.foodpad.activity.order;

import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.order.OrderPayNativeResult;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.zxing.QRCodeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Description 支付条码
 */
public class OrderCashierBarCodeDialog extends DialogFragment implements View.OnClickListener {

    private ImageView pay_qr_code;
    private TextView tv_title_pay_type;
    private TextView tv_old_pay_price;
    private TextView tv_pay_price;
    private Button iv_btn_close;
    private Button btn_enter_pay_price;

    /**
     * Filled in onCreate from the arguments, which runs before onCreateView uses them.
     */
    private String payTypeName;
    private int payType;
    private double oldPrice;
    private String mainOrderNo;
    private long payId;
    private long memberId;
    private long staffId;

    /**
     * Skipped on both the confirm and cancel paths when not set, e.g. after the dialog was
     * recreated.
     */
    private OnBarCodeCompleted mBarCodeCompleted;

    /**
     * Each method is called just before the dialog dismisses itself: one after a confirmed
     * payment, one after the user agrees to cancel.
     */
    public interface OnBarCodeCompleted{

        /**
         * 完成了线上支付确认
         */
        void onBarCodeComplete(OrderPrintTicketResult printTicketResult);

        /**
         * 取消线上支付确认
         */
        void onCancelBarCodeComplete();

    }

    /**
     * The listener is not kept in the arguments, so the caller has to set it after newInstance.
     */
    public void setOnBarCodeCompleted(OnBarCodeCompleted barCodeCompleted){
        this.mBarCodeCompleted = barCodeCompleted;
    }

    /**
     * The values go through a Bundle rather than fields so that they survive the system recreating
     * the fragment.
     */
    public static OrderCashierBarCodeDialog newInstance(String mainOrderNo, double oldPrice, String payTypeName, int payType, long payId, long memberId, long staffId){

        OrderCashierBarCodeDialog dialog = new OrderCashierBarCodeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("mainOrderNo", mainOrderNo);
        bundle.putDouble("oldPrice", oldPrice);
        bundle.putString("payTypeName", payTypeName);
        bundle.putInt("payType", payType);
        bundle.putLong("payId", payId);
        bundle.putLong("memberId", memberId);
        bundle.putLong("staffId", staffId);

        dialog.setArguments(bundle);

        return dialog;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // If there are no arguments, every value stays at its Java default: 0 for numbers, null
        // for strings.
        if(bundle != null){
            
            oldPrice = bundle.getDouble("oldPrice", 0d);
            payTypeName = bundle.getString("payTypeName");
            payType = bundle.getInt("payType", 0);
            mainOrderNo = bundle.getString("mainOrderNo");
            payId = bundle.getLong("payId", 0);
            memberId = bundle.getLong("memberId", 0);
            staffId = bundle.getLong("staffId", 0);


        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.order_cashier_barcode_dialog,container, false);

        // Views must be bound before initOnLineData sets their text and before the QR callback
        // sets the bitmap, so the QR request goes last.
        initOnLineView(v);
        initOnLineEvent();
        initOnLineData();
        initQRCodeData();
        return v;
    }

    private void initOnLineView(View contentView){

        pay_qr_code = (ImageView) contentView.findViewById(R.id.pay_qr_code);
        tv_title_pay_type = (TextView) contentView.findViewById(R.id.tv_title_pay_type);
        tv_old_pay_price = (TextView) contentView.findViewById(R.id.tv_old_pay_price);
        iv_btn_close = (Button) contentView.findViewById(R.id.iv_btn_close);
        btn_enter_pay_price = (Button) contentView.findViewById(R.id.btn_enter_pay_price);

    }

    private void initOnLineEvent(){
        iv_btn_close.setOnClickListener(this);
        btn_enter_pay_price.setOnClickListener(this);
    }

    private void initOnLineData(){

        tv_title_pay_type.setText(payTypeName);

        // Uses plain double concatenation: 12.5 shows as "12.5 元" and 12 shows as "12.0 元".
        String price = oldPrice +" 元";
        tv_old_pay_price.setText(price);

    }

    @Override
    public void onClick(View v) {

        // Both buttons share this listener and are told apart by view id.
        switch(v.getId()){
            case R.id.iv_btn_close:
                showCancelBarCodeAlert();
                break;
            case R.id.btn_enter_pay_price:
                initPayConfirmData();
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = Objects.requireNonNull(getDialog()).getWindow();
        // With both flags off, taps outside the dialog and the back key do not close it. Only the
        // two buttons lead to dismiss.
        getDialog().setCanceledOnTouchOutside(false);//不可点击取消
        getDialog().setCancelable(false);//不可取消
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setSize
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();

        params.gravity = Gravity.CENTER;

        // The width is fixed at 500 dp converted by ScreenUtil, and the height wraps the content.
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    /**
     * 获取 code
     */
    public void initQRCodeData(){
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("staffId", staffId);
        map.put("payId", payId);
        map.put("mainOrderNo", mainOrderNo);
        // Sends the local amount, the payment method id and the member, so the server can build a
        // QR code for this order.
        map.put("totalPayPrice", oldPrice);
        map.put("memberId", memberId);
        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderNativePay(map, new RetrofitDataCallback<OrderPayNativeResult>() {
            @Override
            public void onSuccess(OrderPayNativeResult data) {
                // A null result leaves the QR image empty, and no alert is shown.
                if(data != null){
                    getCode(data);

                }
            }

            @Override
            public void onFailure(String message) {
                if(!TextUtils.isEmpty(message)){
                    // Failures only show an alert. No retry is started, so the user has to close
                    // the dialog to leave.
                    showBarCodeAlert(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if(!TextUtils.isEmpty(message)){
                    showBarCodeAlert(message);
                }
            }
        });
    }

    /**
     * 获取扫码支付二维码
     * @param payNativeResult 扫码支付结果
     */
    private void getCode(OrderPayNativeResult payNativeResult){
        // The bitmap encodes whatever URL the server returned.
        Bitmap bitmap = QRCodeUtil.createQRCode(payNativeResult.getQrCodeUrl());
        pay_qr_code.setImageBitmap(bitmap);
        // A non-empty server price replaces the local text as returned, without the " 元" suffix
        // that initOnLineData added.
        if(!TextUtils.isEmpty(payNativeResult.getPayPrice())){
            tv_old_pay_price.setText(payNativeResult.getPayPrice());
        }
    }

    /**
     * 支付确认
     */
    public void initPayConfirmData(){
        // Confirmation is keyed only by store, staff and main order number; payId, price and
        // member are not sent again.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("staffId", staffId);
        map.put("mainOrderNo", mainOrderNo);
        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderNativePayConfirm(map, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult otherpayResult) {
                saveBarCodeCompleted(otherpayResult);
            }

            @Override
            public void onFailure(String message) {
                if(!TextUtils.isEmpty(message)){
                    showBarCodeAlert(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if(!TextUtils.isEmpty(message)){
                    showBarCodeAlert(message);
                }
            }
        });
    }

    /**
     * 通知支付完成并关闭对话框
     * @param printTicketResult 支付确认结果
     */
    private void saveBarCodeCompleted(OrderPrintTicketResult printTicketResult){
        if (mBarCodeCompleted != null) {
            // The listener runs before dismiss, so it gets the result while the dialog is still
            // shown.
            mBarCodeCompleted.onBarCodeComplete(printTicketResult);
        }
        this.dismiss();
    }

    /**
     * 取消付款确认
     */
    private void showCancelBarCodeAlert(){
        // Cancelling needs a second confirmation. Choosing the negative button does nothing and
        // leaves the payment dialog open. No request is sent to the server when cancelling.
        AlertDialogView.showAlert(getContext(), "你确定要取消本次付款吗？",R.drawable.ic_cancel_red_24dp, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                if (mBarCodeCompleted != null) {
                    mBarCodeCompleted.onCancelBarCodeComplete();
                }
                OrderCashierBarCodeDialog.this.dismiss();
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    private void showBarCodeAlert(String message){
        // An information-only alert with an empty negative label. Both handlers do nothing, so
        // closing it leaves this dialog unchanged.
        AlertDialogView.showAlert(getContext(), message,R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }
}
