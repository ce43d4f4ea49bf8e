/*
 * Shows one order's details on a split screen: a left fragment with the order header and tool
 * buttons, and a right fragment with the line items. onCreate reads the order number from the
 * launch intent, looks up both fragments, fetches the order through OrderDataManager and registers
 * a local broadcast receiver. A successful fetch replaces the shared orderInfo and detailList
 * fields, then either shows a "settled" alert or fills the panes. The left pane's tool callbacks
 * open dialogs on the right pane. A push carrying this same order number triggers a full refetch.
 */
package cn.raldaro.foodpad.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.jpush.ExampleUtil;
import cn.raldaro.foodpad.jpush.LocalBroadcastManager;
import cn.raldaro.lib.base.ActivityCollector;
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.bean.order.OrderDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseAppCompatActivity {
    /**
     * Static flag that is true only while an instance sits between onResume and onPause; because
     * it is static, every instance shares it.
     */
    public static boolean isOrderDetailForeground = false;

    /**
     * Action the receiver listens for; a sender must put a JSON string with an orderNo field under
     * ORDER_DETAIL_KEY_EXTRAS to cause a reload.
     */
    public static final String ORDER_DETAIL_MESSAGE_RECEIVED_ACTION = "cn.raldaro.foodpad.ORDER.DETAIL.MESSAGE_RECEIVED_ACTION";
    public static final String ORDER_DETAIL_KEY_TITLE = "title";
    public static final String ORDER_DETAIL_KEY_MESSAGE = "message";
    public static final String ORDER_DETAIL_KEY_EXTRAS = "extras";

    private FragmentManager fManager;
    private OrderDetailLeftFragment fg_order_detail_left; //订单详情-左侧
    private OrderDetailRightFragment fg_order_detail_right;//订单详情-右侧

    /**
     * The empty object lasts only until the first successful fetch, which replaces it and
     * detailList together.
     */
    private OrderInfo orderInfo = new OrderInfo(); //订单详情
    private List<OrderDetailInfo> detailList = new ArrayList<>();
    /**
     * Order number from the launch intent; showAlertDesk compares pushed numbers against it.
     */
    private String orderNo;
    private OrderDetailMessageReceiver mOrderDetailMessageReceiver;

    public OrderDetailActivity() {
    }

    /**
     * Stores the order number under the "orderNo" extra, the same key onCreate reads back.
     */
    public static void actionStart(Context context, String orderNo) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("顾客已点品项");
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        initOrderDetailView();
        // Loads both panes on first open; it runs after initOrderDetailView because the fetch
        // callback writes into the fragment references found there.
        initOrderDetailData(orderNo, true, true);
        registerOrderDetailMessageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isOrderDetailForeground = true;
    }

    @Override
    protected void onPause() {
        this.isOrderDetailForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver created in onCreate, so later broadcasts no longer reach this
        // finished screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mOrderDetailMessageReceiver);
        super.onDestroy();
    }

    /**
     * 初始化订单详情的view
     */
    private void initOrderDetailView() {
        fManager = getSupportFragmentManager();
        // Looks up both panes by their layout ids; loadOrderLeftData and the fetch callback use
        // these references.
        fg_order_detail_right = (OrderDetailRightFragment) fManager.findFragmentById(R.id.fg_order_detail_right);//订单详情-右侧
        fg_order_detail_left = (OrderDetailLeftFragment) fManager.findFragmentById(R.id.fg_order_detail_left);//订单详情-左侧

    }

    /**
     * 初始化订单详情的数据
     */
    public void initOrderDetailData(String orderNo, boolean isLoadLeftData, boolean isLoadRightData) {
        // A null or empty order number never reaches the network; the alert's confirm button goes
        // to the desk screen.
        if (TextUtils.isEmpty(orderNo)) {
            showAlertDish("订单参数错误！");
        } else {
            Map<String, Object> orderDetail = new HashMap<>();
            orderDetail.put("storeId", BaseApplication.instance.getStoreId());
            orderDetail.put("orderNo", orderNo);
            orderDetail.put("isHaveDetail", 1);
            OrderDataManager orderDataManager = new OrderDataManager(this);
            // The fetch is asynchronous; the two flags choose which panes refresh on success. For
            // example, a push reload passes true, true, so both panes redraw.
            orderDataManager.orderFindDetail(orderDetail, new RetrofitDataCallback<OrderResult>() {
                @Override
                public void onSuccess(OrderResult orderResult) {
                    if (orderResult != null) {
                        orderInfo = orderResult.getOrderInfo();
                        detailList = orderResult.getDetailInfo();
                        // A paid order (isPay == 1) shows the settled alert in place of any pane
                        // refresh, whatever the two flags say.
                        if (orderInfo.getIsPay() == 1) {
//                            desc*该订单已经结算
                            showAlertOrderDish("此订单已经结算");
                        } else {
                            if (isLoadLeftData) {
                                loadOrderLeftData();
                            }
                            if (isLoadRightData) {
                                fg_order_detail_right.setOrderDetailData(orderInfo, detailList);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String errormsg) {
                    // An empty error message shows no dialog, so the screen keeps its current
                    // data.
                    if (!TextUtils.isEmpty(errormsg)) {
                        showAlertDish(errormsg);
                    }
                }

                @Override
                public void onGrantAuthorization(String errormsg) {
                    if (!TextUtils.isEmpty(errormsg)) {
                        showAlertDish(errormsg);
                    }
                }
            });
        }
    }

    /**
     * 加载左边数据
     */
    private void loadOrderLeftData() {
        // The left pane gets the order header. Each of its tool callbacks opens the matching
        // dialog on the right pane, so the two fragments are linked only through this activity.
        fg_order_detail_left.setOrderData(orderInfo);
        // A new listener is set on every reload and replaces the previous one.
        fg_order_detail_left.setOnClickToolsItemCompleted(new OrderDetailLeftFragment.OnClickToolsItemCompleted() {
            @Override
            public void onModifyOrderPriceCompleted(String tempData) {
                fg_order_detail_right.showChangePriceDialog();
            }

            @Override
            public void onWaitCallCompleted(String tempData) {
                fg_order_detail_right.showWaitCallDialog();
            }

            @Override
            public void onWaitCallALLCompleted(String tempData) {
                fg_order_detail_right.showWaitCallAllDialog();
            }

            @Override
            public void onModifyOrderNumCompleted(String tempData) {
                fg_order_detail_right.showChangeNumDialog();
            }
        });
    }

    private void showAlertDish(String msg) {
        // The negative label is empty and its handler does nothing; only the confirm button acts,
        // by leaving for the desk screen.
        AlertDialogView.showAlert(this, msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startDeskActivity();
            }

            @Override
            public void clickNegative() {
            }
        });
    }

    private void showAlertOrderDish(String msg) {
        // "View bill" opens payment details for this order, and "back to table" returns to the
        // desk screen, so the paid order is never edited here.
        AlertDialogView.showAlert(this, msg, R.drawable.ic_cancel_red_24dp, "查看账单", "返回桌台", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
//                当桌台此时属于已经结算的时候，进入支付详情
                startPaymentDetailActivity();
            }

            @Override
            public void clickNegative() {
                startDeskActivity();
            }
        });
    }

    public void startPaymentDetailActivity() {
        ActivityCollector.finishAll();
        OrderDetailPaymentActivity.actionStart(this, orderNo, 1);
    }

    public void startDeskActivity() {
        ActivityCollector.finishAll();
        startActivity(new Intent(this, DeskActivity.class));
    }

    /**
     * 注册订单详情广播接收器
     */
    public void registerOrderDetailMessageReceiver() {
        mOrderDetailMessageReceiver = new OrderDetailMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(ORDER_DETAIL_MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mOrderDetailMessageReceiver, filter);
    }

    public class OrderDetailMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Handles only the order-detail action. The extras must be a non-empty JSON object
                // with a non-empty orderNo, e.g. {"orderNo":"A1"}. Unparsable extras produce no
                // reload.
                if (ORDER_DETAIL_MESSAGE_RECEIVED_ACTION.equals(intent
                        .getAction())) {
                    intent.getStringExtra(ORDER_DETAIL_KEY_MESSAGE);
                    String extras = intent.getStringExtra(ORDER_DETAIL_KEY_EXTRAS);
                    if (!ExampleUtil.isEmpty(extras)) {
                        try {
                            JSONObject extraJson = new JSONObject(extras);
                            if (extraJson.length() > 0) {
                                String orderNo = extraJson.optString("orderNo");
                                if (!TextUtils.isEmpty(orderNo)) {
                                    showAlertDesk(orderNo);
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    // 收到当前订单的推送时重新加载订单详情
    private void showAlertDesk(String orderNo) {
        // Pushes for other orders are ignored. A match refetches and redraws both panes, or shows
        // the settled alert if the order was paid in the meantime.
        if (orderNo.equals(this.orderNo)) {
            initOrderDetailData(orderNo, true, true);
        }
    }
}
