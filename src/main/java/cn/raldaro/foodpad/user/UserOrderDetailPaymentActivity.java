/*
 * Shows the bill of a settled order and lets staff reprint its ticket or go back to the attendant
 * login. onCreate reads the order number from the intent and the store id from BaseApplication. It
 * then finds the views, attaches the adapters, and sends the bill request. That order matters
 * because the request callback (initData) calls setData on adapters that must already exist. One
 * plain RecyclerView lists the bill's detail lines. A second RecyclerView uses vlayout to stack
 * the member card, a title, the bill list, a second title and the payment list.
 */
package cn.raldaro.foodpad.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.base.BaseUserAppCompatActivity;
import cn.raldaro.foodpad.ticket.TicketPrint;
import cn.raldaro.foodpad.utils.ToastUtils;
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

public class UserOrderDetailPaymentActivity extends BaseUserAppCompatActivity implements View.OnClickListener {

    private RecyclerView rv_order_detail_payment; //付款明细
    private RecyclerView rv_order_detail_item; //订单详情
    private TextView tv_order_totalPrice; //付款总价格
    private Button btn_back, btn_again_print;

    private OrderDetailPaymentAdapter orderDetailAdapter; //账单详情
    private OrderCashierMemberAdapter memberInfoAdapter; //会员
    private OrderBillAdapter orderBillListAdapter; //账单
    private OrderCashierPayAdapter payOrderListAdapter; //付款

    private String orderNo;
    private long storeId;
    private long staffId;

    /**
     * The order number travels under the key "orderNo", which onCreate reads back; only that extra
     * is put into the intent.
     */
    public static void actionStart(Context context, String orderNo, int type) {
        Intent intent = new Intent(context, UserOrderDetailPaymentActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_order_detail_payment_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("查看账单");
        getToolbarUserRegBtn().setVisibility(View.GONE);
        getToolbarUserLoginBtn().setVisibility(View.GONE);

        // orderNo and storeId are kept in fields because both the bill query and the reprint read
        // them.
        orderNo = getIntent().getStringExtra("orderNo");
        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();

        // Views must be found before the next two calls attach layout managers and adapters to
        // them.
        initOrderPaymentView();
        initOrderDetailRecyclerView();
        initVLayout(); //订单账单和付款明细布局

        initPaymentDetailEvent();
        // Sent last so every adapter the callback fills is already attached.
        initPaymentDetailData(orderNo);
    }

    /**
     * A settled order keeps its attendant, so this override only shows an alert instead of
     * swapping.
     */
    @Override
    protected void swapAttendant() {
        showAlertInfo("此订单已结算，不能更换服务员");
    }

    /**
     * 获取控件
     */
    private void initOrderPaymentView() {
        rv_order_detail_payment = findViewById(R.id.rv_order_detail_payment);
        rv_order_detail_item = findViewById(R.id.rv_order_detail_item);
        tv_order_totalPrice = findViewById(R.id.tv_order_totalPrice);
        btn_back = findViewById(R.id.btn_back);
        btn_again_print = findViewById(R.id.btn_again_print);
    }

    /**
     * Starts empty; initData fills it with the bill's detail list once the request returns.
     */
    private void initOrderDetailRecyclerView() {
        LinearLayoutManager orderDetailLinearLayoutManager = new LinearLayoutManager(this);
        orderDetailLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_order_detail_item.setLayoutManager(orderDetailLinearLayoutManager);
        orderDetailAdapter = new OrderDetailPaymentAdapter(this);
        rv_order_detail_item.setAdapter(orderDetailAdapter);
    }

    /**
     * A single RecyclerView shows five sections: DelegateAdapter lays out its sub-adapters in the
     * order they are added (member, title, bill, title, payment), each with its own
     * LinearLayoutHelper.
     */
    private void initVLayout() {
        //创建VirtualLayoutManager对象
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rv_order_detail_payment.setLayoutManager(layoutManager);

        // The pool belongs to this RecyclerView only; setMaxRecycledViews keeps up to 10 spare
        // holders of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_order_detail_payment.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);

        //创建DelegateAdapter对象
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);

        //会员
        memberInfoAdapter = new OrderCashierMemberAdapter(this, new LinearLayoutHelper(), false, false);
        delegateAdapter.addAdapter(memberInfoAdapter);
        //标题：订单信息
        BaseDelegateAdapter titleOneAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.common_module_title_item, 1){
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "订单信息");
            }
        };
        delegateAdapter.addAdapter(titleOneAdapter);
        //账单
        orderBillListAdapter = new OrderBillAdapter(this, new LinearLayoutHelper(), 3);
        delegateAdapter.addAdapter(orderBillListAdapter);
        //标题：付款信息
        BaseDelegateAdapter titleTwoAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.common_module_title_item, 1){
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "付款信息");
            }
        };
        delegateAdapter.addAdapter(titleTwoAdapter);
        //付款
        payOrderListAdapter = new OrderCashierPayAdapter(this, new LinearLayoutHelper(), false);
        delegateAdapter.addAdapter(payOrderListAdapter);

        rv_order_detail_payment.setAdapter(delegateAdapter);
    }

    private void initPaymentDetailEvent() {
        btn_back.setOnClickListener(this);
        btn_again_print.setOnClickListener(this);
    }

    /**
     * 付款订单查询账单，付款明细
     */
    public void initPaymentDetailData(String orderNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        new OrderDataManager(this).orderFindDetailBill(map, new RetrofitDataCallback<OrderBillResult>() {
            @Override
            public void onSuccess(OrderBillResult result) {
                if(result != null) {
                    initData(result);
                }else {
                    showAlertOrder("此订单未找到付款信息");
                }
            }

            @Override
            public void onFailure(String message) {
                if(!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if(!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }
        });
    }

    /**
     * 付款信息
     */
    private void initData(OrderBillResult result) {
        //会员
        MemberDetailInfo memberInfo = result.getMemberInfo();
        List<MemberDetailInfo> memberDetailInfos = new ArrayList<>();
        if(memberInfo != null) {
            memberDetailInfos.add(memberInfo);
        }else {
            // A memberId of 0L marks the placeholder row used when the order has no member.
            memberInfo = new MemberDetailInfo();
            memberInfo.setMemberId(0L);
            memberDetailInfos.add(memberInfo);
        }
        memberInfoAdapter.setData(memberDetailInfos);
        //订单信息
        orderBillListAdapter.setData(result.getBillOrderList());
        //付款信息
        payOrderListAdapter.setData(result.getPayList());
        //订单详情
        orderDetailAdapter.setData(result.getBillDetailList());
    }

    @Override
    public void onClick(View v) {
        // Back and reprint are the only handled buttons; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_back: //返回
                startUserLoginActivity();
                break;
            case R.id.btn_again_print: //再次打印
                againPrintTicket();
                break;
            default:
                break;
        }
    }

    /**
     * 再次打印小票
     */
    private void againPrintTicket() {
        // The staff id is read again from BaseApplication at click time rather than from the field
        // set in onCreate.
        new TicketPrint(this).printLoadTangFoodDish(storeId, BaseApplication.instance.getStaffId(), orderNo, 5);
    }

    /**
     * 提示弹框
     */
    private void showAlertInfo(String message) {
        // Only a confirm button is shown, and both callbacks are empty, so the dialog just closes.
        AlertDialogView.showAlertDialog(this, message, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * 返回登录页面
     */
    private void startUserLoginActivity() {
        // The collected activities are finished before the login screen starts, so navigation
        // starts fresh from the attendant login.
        ActivityCollector.finishAll();
        startActivity(new Intent(this, UserLoginAttendantActivity.class));
    }

    /**
     * 弹框，确定后返回登录页面
     */
    private void showAlertOrder(String message) {
        // Unlike showAlertInfo, confirming here leaves the bill screen for the attendant login.
        AlertDialogView.showAlert(this, message, R.drawable.ic_cancel_red_24dp, "确定","", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startUserLoginActivity();
            }

            @Override
            public void clickNegative() {

            }
        });
    }

}
