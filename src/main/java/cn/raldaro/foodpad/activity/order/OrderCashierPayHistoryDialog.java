/*
 * Loads the payment records of one order from the server and lists them in a scrolling dialog.
 * newInstance stores the order number and staff id in the arguments, and onCreate reads them back.
 * onCreateView then binds the views, installs the adapter, wires the close button and starts the
 * request. The asynchronous callback hands the returned list to that adapter. Failure and
 * authorization messages are shown as toasts, and the dialog closes only through its close button.
 */
package cn.raldaro.foodpad.activity.order;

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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.order.OrderCashierPayHistoryAdapter;
import cn.raldaro.lib.model.ViewModel.order.OrderPayResult;
import cn.raldaro.lib.model.bean.order.OrderPayInfo;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 收银台---支付历史记录对话框
 */
public class OrderCashierPayHistoryDialog extends DialogFragment implements View.OnClickListener {

    private Button iv_btn_close;
    private RecyclerView rv_pay_history; //历史支付记录
    private OrderCashierPayHistoryAdapter payHistoryOrderListAdapter;
    private List<OrderPayInfo> orderPayHistoryList = new ArrayList<>();
    private String orderNo;
    /**
     * Sent with the request. It defaults to 0 when the arguments lack it.
     */
    private long staffId;

    /**
     * Arguments are used instead of constructor parameters so the values survive fragment
     * recreation.
     */
    public static OrderCashierPayHistoryDialog newInstance(String orderNo,long staffId) {
        OrderCashierPayHistoryDialog frag = new OrderCashierPayHistoryDialog();
        Bundle args = new Bundle();
        args.putString("orderNo", orderNo);
        args.putLong("staffId",staffId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
                orderNo = bundle.getString("orderNo");
                staffId = bundle.getLong("staffId",0);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.order_cashier_pay_history_dialog, container,false);
        initView(root);
        // The adapter must exist before initPayHistoryData runs, because the success callback
        // writes straight into it.
        initPayHistoryAdapterView();
        initEvent();
        initPayHistoryData();
        return root;
    }


    private void initView(View root){
        iv_btn_close = root.findViewById(R.id.iv_btn_close);
		rv_pay_history = root.findViewById(R.id.rv_pay_history);
    }

    private void initPayHistoryAdapterView(){
        // A vertical linear list: one payment record per row, stacked top to bottom.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_pay_history.setLayoutManager(mLayoutManager);
        payHistoryOrderListAdapter = new OrderCashierPayHistoryAdapter(this.getContext());
        rv_pay_history.setAdapter(payHistoryOrderListAdapter);


    }

    private void initEvent(){
        iv_btn_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_btn_close:
                dismiss();
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window =  Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        // Back press and outside touches are ignored, so only iv_btn_close dismisses.
        getDialog().setCancelable(false);
        assert window != null;
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is 650 dp converted to pixels, wider than the online-pay dialog, and the
        // height wraps the list.
        params.width= ScreenUtil.dip2px(Objects.requireNonNull(getActivity()),650);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * The request map has three keys: storeId from the application instance, plus the orderNo and
     * staffId taken from the arguments.
     */
    public void initPayHistoryData(){
        Map<String, Object> payHistoryDataMap = new HashMap<>();
        payHistoryDataMap.put("storeId", BaseApplication.instance.getStoreId());
        payHistoryDataMap.put("orderNo",orderNo);
        payHistoryDataMap.put("staffId",staffId);
        // The callback has three outcomes. Success fills the list, while failure and authorization
        // problems only toast their message.
        new OrderDataManager(this.getContext()).orderPayHistoryList(payHistoryDataMap, new RetrofitDataCallback<OrderPayResult>() {
            @Override
            public void onSuccess(OrderPayResult payResult) {
                    // The adapter gets the server's pay list as a whole. This class keeps no copy
                    // and does no filtering.
                    payHistoryOrderListAdapter.setData(payResult.getPayList());
            }

            @Override
            public void onFailure(String msg) {
                // Empty or null messages are skipped so that no blank toast appears.
                if(!TextUtils.isEmpty(msg)){ ToastUtils.toast(msg);}
            }

            @Override
            public void onGrantAuthorization(String msg) {
                // An authorization message is treated like a failure: it is shown if non-empty,
                // and the list stays as it was.
                if(!TextUtils.isEmpty(msg)){ ToastUtils.toast(msg);}
            }
        });
    }

}
