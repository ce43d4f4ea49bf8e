/*
 * Shows a payment type name and the amount due, and on confirm reports that full amount to a
 * listener and closes. newInstance stores the amount and type name in the fragment arguments,
 * onCreate reads them back, and onCreateView binds the views, wires the two buttons and fills the
 * text in that order. The confirm button goes to saveOnLineCompleted, which rejects an amount of
 * zero or less with a toast. The close button only dismisses, and the dialog cannot be cancelled
 * any other way.
 */
package cn.raldaro.foodpad.activity.order;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.util.Objects;

/**
 * 订单结算---线上支付
 */
public class OrderCashierOnLineDialog extends DialogFragment implements View.OnClickListener {

    private TextView tv_title_pay_type, tv_old_pay_price,tv_pay_price;
    private Button iv_btn_close,btn_enter_pay_price;

    private KeyboardView key_board;
    private EditText editText;

    /**
     * Set by the caller through setOnOnLineCompleted and kept only in this field, not in the
     * arguments.
     */
    private OnOnLineCompleted mOnLineCompleted;
    private double oldPrice;
    private String payTypeName;

    public void setOnOnLineCompleted(OnOnLineCompleted mOnLineCompleted) {
        this.mOnLineCompleted = mOnLineCompleted;
    }

    public interface  OnOnLineCompleted{
        void onOnLineComplete(double realPayPrice);
    }

    /**
     * Values travel in the arguments Bundle so that onCreate can read them back, also when the
     * system recreates the fragment.
     */
    public  static OrderCashierOnLineDialog newInstance(double oldPrice, String payTypeName) {
        OrderCashierOnLineDialog frag = new OrderCashierOnLineDialog();
        Bundle args = new Bundle();
        args.putDouble("oldPrice", oldPrice);
        args.putString("payTypeName", payTypeName);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments oldPrice stays 0, so confirming only shows the "must be greater
            // than 0" toast.
            oldPrice = bundle.getDouble("oldPrice", 0);
            payTypeName = bundle.getString("payTypeName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view into its own
        // dialog.
        View root = inflater.inflate(R.layout.order_cashier_online_dialog, container,false);
        initOnLineView(root);
        // Views must be bound first because the listener and data steps use the fields it fills.
        initOnLineEvent();
        initOnLineData();
        return root;
    }

    private void initOnLineView(View root){
        tv_title_pay_type = root.findViewById(R.id.tv_title_pay_type);
        tv_old_pay_price= root.findViewById(R.id.tv_old_pay_price);
        tv_pay_price = root.findViewById(R.id.tv_pay_price);
        iv_btn_close = root.findViewById(R.id.iv_btn_close);
        btn_enter_pay_price = root.findViewById(R.id.btn_enter_pay_price);
        key_board = root.findViewById(R.id.key_board);
    }

    private void initOnLineEvent(){
        this.iv_btn_close.setOnClickListener(this);
        this.btn_enter_pay_price.setOnClickListener(this);
    }

    private void initOnLineData(){
        tv_title_pay_type.setText(payTypeName);
        // Plain double concatenation: an amount of 25.0 shows as "25.0 元". Both labels show the
        // same value because this dialog takes no entered amount.
        tv_old_pay_price.setText(oldPrice +" 元");
        tv_pay_price.setText( oldPrice + " 元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_enter_pay_price:
                saveOnLineCompleted();
                break;
            case R.id.iv_btn_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart, when the dialog and its window exist.
        Window window =  Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        // With cancel-on-outside and cancel both off, the close button and a successful confirm
        // are the only ways to close it.
        getDialog().setCancelable(false);
        assert window != null;
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        params.gravity = Gravity.CENTER;

        // The width is fixed at 500 dp, converted to pixels for this device, and the height
        // follows the content.
        params.width= ScreenUtil.dip2px(Objects.requireNonNull(getActivity()),500);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Reports the full oldPrice as the paid amount. The report is skipped when no listener is
     * set, e.g. after the dialog was recreated.
     */
    private void saveOnLineCompleted(){
        if(this.oldPrice <= 0){
            ToastUtils.toast("实收金额必须大于0");
            return;
        }
        if (mOnLineCompleted != null) {
            mOnLineCompleted.onOnLineComplete(this.oldPrice);
        }
        dismiss();
    }

}
