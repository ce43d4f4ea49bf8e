/*
 * Shows the settled bill of one dine-in order and lets staff reverse the checkout or reprint the
 * receipt. onCreate reads the order number and a refund-button flag from the Intent and caches the
 * store and staff IDs. It then builds two lists: a plain vertical list of dishes, and a vlayout
 * list stacking the customer, an order-info title, the bill lines, a payment title and the
 * payments. After wiring the buttons it requests the bill, and the response fills every adapter
 * and can override the refund button's visibility. A missing bill, or a non-empty error message,
 * shows an alert whose confirm button returns to the desk screen.
 */
package cn.raldaro.foodpad.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.ticket.TicketPrint;
import cn.raldaro.lib.adapter.BaseDelegateAdapter;
import cn.raldaro.lib.adapter.BaseViewHolder;
import cn.raldaro.lib.adapter.order.OrderBillAdapter;
import cn.raldaro.lib.adapter.order.OrderCashierMemberAdapter;
import cn.raldaro.lib.adapter.order.OrderCashierPayAdapter;
import cn.raldaro.lib.adapter.order.OrderDetailPaymentAdapter;
import cn.raldaro.lib.base.ActivityCollector;
import cn.raldaro.lib.model.ViewModel.order.OrderBillResult;
import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 订单详情支付
 */
public class OrderDetailPaymentActivity extends BaseAppCompatActivity implements View.OnClickListener {


    /**
     * The vlayout list holding the customer, bill and payment sections, in that order.
     */
    private RecyclerView rv_order_detail_payment;

    // 订单商品信息
    private RecyclerView rv_order_detail_item;
    /**
     * Filled from getBillDetailList in initData; drives the separate dish list
     * rv_order_detail_item.
     */
    private OrderDetailPaymentAdapter orderDetailAdapter;

    private OrderBillAdapter orderBillListAdapter;

    // 支付信息
    private OrderCashierMemberAdapter memberInfoAdapter; // 顾客信息
    private OrderCashierPayAdapter payOrderListAdapter;  // 支付信息


    /**
     * Read once in onCreate from the application and sent with every request this screen makes.
     */
    private long storeId;

    /**
     * Sent only with the refund request; againPrintTicket reads its own fresh value instead.
     */
    private long staffId;

    // 按钮
    private Button btn_refund;
    private Button btn_again_print;

    // 订单信息
    private String orderNo;
    /**
     * 0 hides the refund button and any other value shows it. This only sets the starting state,
     * because initData overrides it once the bill arrives.
     */
    private int isShowRefundButton;    // 是否显示反结账按钮

    /**
     * Copied from the bill detail with the same rule: 0 hides the refund button and anything else
     * shows it.
     */
    private int isAllwedRefund;     // 是否允许退款

    /**
     * Static launcher; the extra keys must match the ones read in onCreate, and a missing flag
     * reads as 0, which hides the refund button.
     */
    public static void actionStart(Context context, String orderNo, int isShowRefundButton) {
        Intent intent = new Intent(context, OrderDetailPaymentActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("isShowRefundButton", isShowRefundButton);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText("查看账单");

        // Must run before initOrderPaymentView, which reads isShowRefundButton to set the button's
        // first visibility.
        orderNo = getIntent().getStringExtra("orderNo");
        isShowRefundButton = getIntent().getIntExtra("isShowRefundButton", 0);

        this.storeId = BaseApplication.instance.getStoreId();
        this.staffId = BaseApplication.instance.getStaffId();


        // The order matters. Views must be found before the layouts and listeners use them, and
        // the adapters must exist before the request, because its callback writes straight into
        // them.
        initOrderPaymentView(); // 初始化视图
        initOrderDetailRecyclerView(); // 初始化订单详情视图
        initVLayout();   // 初始化 RecyclerView 布局
        initPaymentDetailEvent();  // 初始化事件
        initPaymentDetailData(orderNo); // 初始化数据
    }

    // 视图初始化
    private void initOrderPaymentView() {

        rv_order_detail_payment = findViewById(R.id.rv_order_detail_payment);  // 订单信息
        rv_order_detail_item = findViewById(R.id.rv_order_detail_item);  // 商品信息
        btn_refund = findViewById(R.id.btn_refund);  // 反结账
        btn_again_print = findViewById(R.id.btn_again_print);  // 再次打印

        // Example: actionStart(ctx, no, 1) shows the button, but a bill with isAllwedRefund 0 then
        // hides it again.
        if (isShowRefundButton == 0) { // 不显示退款按钮
            btn_refund.setVisibility(View.GONE);
        } else {
            btn_refund.setVisibility(View.VISIBLE);
        }

    }

    // 初始化订单详情视图
    private void initOrderDetailRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_order_detail_item.setLayoutManager(layoutManager);  // 设置管理器

        orderDetailAdapter = new OrderDetailPaymentAdapter(this);
        rv_order_detail_item.setAdapter(orderDetailAdapter);
    }

    // 初始化 RecyclerView 布局
    private void initVLayout() {
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rv_order_detail_payment.setLayoutManager(layoutManager);

        // A pool used only by this list; up to 10 spare views of view type 0 are kept for reuse.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        rv_order_detail_payment.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 10);

        // Sections appear top to bottom in the order of the addAdapter calls below.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);

        // 顾客信息
        memberInfoAdapter = new OrderCashierMemberAdapter(this, new LinearLayoutHelper(), false, false);
        delegateAdapter.addAdapter(memberInfoAdapter);

        // 首部--订单信息
        delegateAdapter.addAdapter(new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.common_module_title_item, 1) {
            @Override
            public void onBindViewHolder(final BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "订单信息");
            }
        });

        // 账单信息
        orderBillListAdapter = new OrderBillAdapter(this, new LinearLayoutHelper(), 3);
        delegateAdapter.addAdapter(orderBillListAdapter);

        // 支付信息
        delegateAdapter.addAdapter(new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.common_module_title_item, 1) {
            @Override
            public void onBindViewHolder(final BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "付款信息");
            }
        });

        payOrderListAdapter = new OrderCashierPayAdapter(this, new LinearLayoutHelper(), false);  // 初始化对应的数据
        delegateAdapter.addAdapter(payOrderListAdapter);

        rv_order_detail_payment.setAdapter(delegateAdapter);

    }

    // 事件
    private void initPaymentDetailEvent() {
        btn_refund.setOnClickListener(this);  // 反结账
        btn_again_print.setOnClickListener(this); // 再次打印
    }

    /***  订单账单详情接口
     */
    public void initPaymentDetailData(String orderNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("orderNo", orderNo);

        OrderDataManager manager = new OrderDataManager(this);
        // Both failure paths stay silent when the message is empty, so the screen then remains
        // blank with no alert.
        manager.orderFindDetailBill(params, new RetrofitDataCallback<OrderBillResult>() {
            @Override
            public void onSuccess(OrderBillResult result) {
                // A null body is treated as "no payment info" and sends the user back to the desk
                // after confirming.
                if (result != null) {
                    initData(result);  // 初始化订单数据
                } else {
                    showAlertOrder("此订单未找到付款信息");
                }
            }

            @Override
            public void onFailure(String error) {
                if (!TextUtils.isEmpty(error)) {
                    showAlertOrder(error);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    showAlertOrder(message);
                }
            }
        });
    }

    // 当前订单数据模型
    private void initData(OrderBillResult model) {
        // A bill detail is required. Without it, no adapter is filled and the "bill not found"
        // alert is shown.
        if (model.getBillDetail() != null) { // 账单信息
            isAllwedRefund = model.getBillDetail().getIsAllwedRefund(); //  是否允许退款
            if (isAllwedRefund == 0) {
                btn_refund.setVisibility(View.GONE); // 不显示反结账
            } else {
                btn_refund.setVisibility(View.VISIBLE); // 显示反结账
            }

            // The refund button has already been updated above, so it reflects the bill even when
            // this check fails and the alert is shown.
            if (model.getBillOrderList() == null) {
                showAlertOrder("此订单未找到付款信息");
            } else {

                // 顾客信息视图模型
                MemberDetailInfo memberInfo = model.getMemberInfo();
                // The member section always gets exactly one row. When the order has no member, a
                // placeholder with memberId 0 stands in for it.
                List<MemberDetailInfo> memberDetailInfoList = new ArrayList<>();
                if (memberInfo != null) {
                    memberDetailInfoList.add(memberInfo);
                } else {
                    memberInfo = new MemberDetailInfo();
                    memberInfo.setMemberId(0L);
                    memberDetailInfoList.add(memberInfo);
                }

                memberInfoAdapter.setData(memberDetailInfoList); // 顾客信息
                orderBillListAdapter.setData(model.getBillOrderList());   // 账单
                // The pay list and dish list are passed on as received, without null checks.
                payOrderListAdapter.setData(model.getPayList());  // 支付信息
                orderDetailAdapter.setData(model.getBillDetailList());   // 订单商品详情
            }
        } else {
            showAlertOrder("此订单未找到账单信息");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.btn_refund: // 反结账
                showRefundAlert();
                break;
            case R.id.btn_again_print: // 再次打印
                againPrintTicket();
                break;
        }
    }


    // 反结账
    private void showRefundAlert() {
        // Only the positive button sends the reversal; cancelling just closes the dialog.
        AlertDialogView.showAlertDialog(this,
                "你确定要反结账吗？\n请确认顾客是否在现场，如有微信或支付宝的付款将原路返回进行退款！", R.drawable.ic_baseline_error_24,
                "确定", "取消", false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        saveOrderRefund(); // 反结账
                    }

                    @Override
                    public void clickNegative() {
                    }
                });
    }

    // 订单订单反结账
    private void saveOrderRefund() {
        // Unlike the bill query, the reversal also carries the staff ID cached in onCreate.
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("orderNo", orderNo);
        params.put("staffId", staffId);

        OrderDataManager manager = new OrderDataManager(this);
        manager.orderRefund(params, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A null or false result shows nothing, so the user gets no feedback in that case.
                if (result != null && result) {
                    showSuccessAlert(); // 显示反结账成功提示
                }
            }

            @Override
            public void onFailure(String error) {
                if (!TextUtils.isEmpty(error)) {
                    // Uses showAlert, which only closes the dialog, so the user stays on this bill
                    // after a failed reversal.
                    showAlert(error);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    showAlert(message);
                }
            }
        });
    }

    // 提示成功提示
    private void showSuccessAlert() {
        // After a successful reversal the bill shown here is out of date, so both choices leave
        // this screen.
        AlertDialogView.showAlertDialog(this,
                "反结账退款成功，请尽快结账", R.drawable.order_user_ic_check_circle_green_24dp,
                "返回桌台", "查看详情", false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        startDeskActivity(); // 返回桌台
                    }

                    @Override
                    public void clickNegative() {
                        startOrderDetailActivity();  // 查看订单详情
                    }
                });
    }

    // 查看订单详情
    private void startOrderDetailActivity() {
        // finish keeps the old bill from being reached again with the back button.
        OrderDetailActivity.actionStart(this, orderNo);
        finish(); // 关闭当前页面
    }

    // 再次打印小票
    private void againPrintTicket() {
        TicketPrint ticketPrint = new TicketPrint(this);
        // This local shadows the field and re-reads the staff ID at print time.
        long staffId = BaseApplication.instance.getStaffId(); // 员工ID
        int ticketType = 5;
        // Printing is handed to TicketPrint with the order number; this screen does not wait for
        // or report the outcome.
        ticketPrint.printLoadTangFoodDish(storeId, staffId, orderNo, ticketType);
    }


    /**
     * Used when the bill cannot be shown; confirming leaves for the desk screen.
     */
    private void showAlertOrder(String message) {
        AlertDialogView.showAlert(this,
                message,
                R.drawable.ic_cancel_red_24dp,
                "确定", "",
                false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        startDeskActivity(); // 返回桌台
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
    }

    /**
     * Error alert whose buttons do nothing beyond closing, leaving the current screen in place.
     */
    private void showAlert(String message) {
        AlertDialogView.showAlert(this,
                message,
                R.drawable.ic_cancel_red_24dp,
                "确定", "",
                false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
    }

    // 启动桌台页面
    private void startDeskActivity() {
        // Closes the activities tracked by ActivityCollector before opening the desk, so the user
        // does not return here with back.
        ActivityCollector.finishAll();
        startActivity(new Intent(OrderDetailPaymentActivity.this, DeskActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail_payment_activity;
    }

}
