/*
 * Shows the items a customer has ordered, split between a left fragment for order-level data and
 * tool actions and a right fragment for the ordered lines, on behalf of an attendant staff id.
 * onCreate reads the order number and staff id from the intent, looks up both fragments, requests
 * the order with its lines, and registers a local broadcast receiver. Each response replaces
 * orderInfo and detailList and passes them to the fragments, unless the order is paid, in which
 * case a dialog leads to the bill or to attendant login. A broadcast whose extras name this order
 * number runs the same fetch again.
 */
package cn.raldaro.foodpad.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.base.BaseUserAppCompatActivity;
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

// 顾客已点品项页面
public class UserOrderDetailAttendantActivity extends BaseUserAppCompatActivity {

    /**
     * Used for the detail request, for matching incoming broadcasts and for opening the payment
     * and again-dish screens; null if the intent lacks the extra.
     */
    private String orderNo;
    /**
     * Falls back to 0 when the extra is missing; passed unchanged to the right fragment with the
     * order data.
     */
    private long attendantStaffId;

    private FragmentManager fManager;
    //查看订单分割线两侧片段
    private UserOrderDetailAttendantLeftFragment fg_order_detail_left;
    private UserOrderDetailAttendantRightFragment fg_order_detail_right;

    /**
     * Both start empty so they are not null before the first response; onSuccess replaces them
     * rather than mutating them.
     */
    private OrderInfo orderInfo = new OrderInfo();
    private List<OrderDetailInfo> detailList = new ArrayList<>();


    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    public static void actionStart(Context context, String orderNo, long staffId) {
        Intent intent = new Intent(context, UserOrderDetailAttendantActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("attendantStaffId", staffId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_order_detail_attendant_activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置标题
        getToolbarTitle().setText("顾客已点品项");

        // Must be read before initOrderDetailData below, which sends this value in the request.
        orderNo = getIntent().getStringExtra("orderNo");
        attendantStaffId = getIntent().getLongExtra("attendantStaffId",0);

        //隐藏登录注册按钮
        getToolbarUserRegBtn().setVisibility(View.GONE);
        // Fragment lookup has to come before the data load, because the response callback calls
        // into both fragments.
        getToolbarUserLoginBtn().setVisibility(View.GONE);

        //加载订单详细界面
        initOrderDetailView();
        //加载订单详细数据
        initOrderDetailData(orderNo, true, true);

        //  自定义的消息广播
        registerUserOrderDetailAttendantMessageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static, so it is shared by every instance; set true here and false in onPause, and
        // nothing in this class reads it.
        isUserOrderDetailAttendantForeground = true;
    }

    @Override
    protected void onPause() {
        isUserOrderDetailAttendantForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration done in onCreate, so the receiver stops getting broadcasts
        // once the screen is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserOrderDetailAttendantMessageReceiver);
        super.onDestroy();
    }

    /**
     * Overridden with an empty body, so calling it on this screen has no effect.
     */
    @Override
    protected void swapAttendant() {}

    //订单详细界面
    private void initOrderDetailView() {
        fManager = getSupportFragmentManager();
        fg_order_detail_right = (UserOrderDetailAttendantRightFragment) fManager.findFragmentById(R.id.fg_order_detail_right);
        fg_order_detail_left = (UserOrderDetailAttendantLeftFragment) fManager.findFragmentById(R.id.fg_order_detail_left);
    }


    // 订单详细数据
    public void initOrderDetailData(String orderNo, final boolean isLoadLeftData, final boolean isLoadRightData) {
        // The request carries the store id from the application, the order number and isHaveDetail
        // 1, and its result arrives asynchronously in the callback. The two flags choose which
        // fragments receive data; every caller in this class passes true for both.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("storeId", BaseApplication.instance.getStoreId());
        requestMap.put("orderNo", orderNo);
        requestMap.put("isHaveDetail", 1);
        new OrderDataManager(UserOrderDetailAttendantActivity.this).orderFindDetail(requestMap, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult orderResult) {
                // A null result is ignored with no message, leaving the screen as it was.
                if(orderResult != null) {
                    orderInfo = orderResult.getOrderInfo();
                    detailList = orderResult.getDetailInfo();
                    // For example, isPay 1 shows the settled dialog and neither fragment is
                    // updated even if both flags are true; any other value updates the fragments
                    // that the flags select.
                    if(orderInfo.getIsPay() == 1) {
                        showAlertOrderDish("此订单已经结算");
                    }else {
                        if(isLoadLeftData) {
                            loadOrderLeftData();
                        }
                        if(isLoadRightData) {
                            fg_order_detail_right.setOrderDetailData(orderInfo, detailList, attendantStaffId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // An empty or null error shows nothing; otherwise the only button of the dialog
                // closes this screen.
                if (!TextUtils.isEmpty(error)) {
                    showAlertDish(error);
                }
            }

            @Override
            public void onGrantAuthorization(String error) {
                if (!TextUtils.isEmpty(error)) {
                    showAlertDish(error);
                }
            }
        });
    }


    //显示左侧片段数据
    private void loadOrderLeftData() {
        // The click listener is set again on every reload and replaces the earlier one. Each tool
        // item in the left fragment only opens the matching dialog in the right fragment, and the
        // result string is not used.
        fg_order_detail_left.setOrderData(orderInfo);

        //点击设置项事件
        fg_order_detail_left.setOnClickToolsItemCompleted(new UserOrderDetailAttendantLeftFragment.OnClickToolsItemCompleted() {
            @Override
            public void onModifyOrderPriceCompleted(String result) {
                fg_order_detail_right.showChangePriceDialog();
            }

            @Override
            public void onWaitCallCompleted(String result) {
                fg_order_detail_right.showWaitCallDialog();
            }

            @Override
            public void onWaitCallALLCompleted(String result) {
                fg_order_detail_right.showWaitCallAllDialog();
            }

            @Override
            public void onModifyOrderNumCompleted(String result) {
                fg_order_detail_right.showChangeNumDialog();
            }
        });
    }


    //-------------------订单状态提示

    private void showAlertDish(String message) {
        // One button labelled OK that finishes this activity; the negative label is empty and its
        // handler does nothing.
        AlertDialogView.showAlert(UserOrderDetailAttendantActivity.this,
                message,
                R.drawable.ic_cancel_red_24dp,
                "确定",
                "",
                false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        startFinishActivity();
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
    }


    private void showAlertOrderDish(String message) {
        // Positive opens the bill for this order, negative goes to attendant login; both clear
        // other activities first.
        AlertDialogView.showAlert(UserOrderDetailAttendantActivity.this,
                message,
                R.drawable.ic_cancel_red_24dp,
                "查看账单",
                "返回首页",
                false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        startPaymentDetailActivity();
                    }

                    @Override
                    public void clickNegative() {
                        startUserAttendantLoginActivity();
                    }
                });
    }


    public void startPaymentDetailActivity() {
        // ActivityCollector.finishAll runs before the payment screen is started with orderNo and
        // the value 1.
        ActivityCollector.finishAll();
        UserOrderDetailPaymentActivity.actionStart(UserOrderDetailAttendantActivity.this, orderNo, 1);
    }

    public void startUserAttendantLoginActivity() {
        ActivityCollector.finishAll();
        Intent intent = new Intent(this, UserLoginAttendantActivity.class);
        startActivity(intent);
    }

    /**
     * Finishes this screen before opening the again-dish screen for the same order; not called
     * from within this class.
     */
    public void startUserAgainDishActivity() {
        finish();
        UserAgainDishActivity.actionStart(UserOrderDetailAttendantActivity.this, orderNo, 1);
    }

    public void startFinishActivity() {
        finish();
    }



    //--------------自定义消息广播

    public static final String ORDER_DETAIL_ATTENDANT_KEY_MESSAGE = "message";
    /**
     * Extra keys a sender must use when building a broadcast for this screen; only the message and
     * extras keys are read here.
     */
    public static final String ORDER_DETAIL_ATTENDANT_KEY_EXTRAS = "extras";
    public static final String ORDER_DETAIL_ATTENDANT_KEY_TITLE = "title";

    public static boolean isUserOrderDetailAttendantForeground = false;

    /**
     * The receiver only reacts to intents carrying exactly this action.
     */
    public static final String ORDER_DETAIL_ATTENDANT_MESSAGE_RECEIVED_ACTION = "cn.raldaro.foodpad.ORDER.DETAIL.ATTENDANT.MESSAGE_RECEIVED_ACTION";

    private UserOrderDetailAttendantMessageReceiver mUserOrderDetailAttendantMessageReceiver;

    public void registerUserOrderDetailAttendantMessageReceiver() {
        mUserOrderDetailAttendantMessageReceiver = new UserOrderDetailAttendantMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(ORDER_DETAIL_ATTENDANT_MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mUserOrderDetailAttendantMessageReceiver, filter);
    }

    /**
     * Reads the extras string as a JSON object and takes its orderNo field. Malformed JSON and any
     * other exception are swallowed, so a bad broadcast is simply ignored. For example, extras
     * {"orderNo":"A1"} refreshes a screen showing A1, while a screen showing B2 does nothing.
     */
    public class UserOrderDetailAttendantMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (ORDER_DETAIL_ATTENDANT_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(ORDER_DETAIL_ATTENDANT_KEY_MESSAGE);
                    String extras = intent.getStringExtra(ORDER_DETAIL_ATTENDANT_KEY_EXTRAS);
                    if (!ExampleUtil.isEmpty(extras)) {
                        try {
                            JSONObject extraJson = new JSONObject(extras);
                            if (extraJson.length() > 0) {
                                String orderNumber = extraJson.optString("orderNo");
                                if (!TextUtils.isEmpty(orderNumber)) {
                                    showAlertDesk(orderNumber);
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

    private void showAlertDesk(String orderNumber) {
        // The caller only passes a non-empty number; if orderNo is null this comparison is false
        // and no refresh happens.
        if (orderNumber.equals(orderNo)) {
            initOrderDetailData(orderNo, true, true);
        }
    }
}
