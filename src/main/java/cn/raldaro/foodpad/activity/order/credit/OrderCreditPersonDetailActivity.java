/*
 * Shows one credit bill, identified by the order number passed in the Intent. One RecyclerView
 * stacks titled sections for person info, the order list and the payment list, and a second
 * RecyclerView shows order line items. onCreate sets up the views and adapters, then requests the
 * bill, and a successful response fills every adapter and sets the settle button's state. Tapping
 * an order in the list fetches only that order's line items. The settle button opens the cashier
 * screen for a result, and a RESULT_OK return reloads the bill using the order number the cashier
 * sends back.
 */
package cn.raldaro.foodpad.activity.order.credit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.BaseDelegateAdapter;
import cn.raldaro.lib.adapter.BaseViewHolder;
import cn.raldaro.lib.adapter.order.CreditPersonOrderDetailListAdapter;
import cn.raldaro.lib.adapter.order.CreditPersonOrderInfoAdapter;
import cn.raldaro.lib.adapter.order.CreditPersonOrderListAdapter;
import cn.raldaro.lib.adapter.order.OrderCashierPayAdapter;
import cn.raldaro.lib.model.ViewModel.order.OrderCreditPersonDetailResult;
import cn.raldaro.lib.model.bean.order.CreditPersonOrderDetailInfo;
import cn.raldaro.lib.model.bean.order.CreditPersonOrderListInfo;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCreditPersonDetailActivity extends BaseAppCompatActivity {

    /**
     * Passed to startActivityForResult; onActivityResult checks only the result code, not this
     * value.
     */
    public final int REQUEST_CODE  = 1;

    private long storeId;
    private long staffId;
    /**
     * Set once from the launching Intent and used by the settle button; reloads after settlement
     * use a local number and leave this field unchanged.
     */
    private String orderNo;

    /**
     * Hosts the stacked vlayout sections built in initVLayout.
     */
    private RecyclerView rv_order_detail_payment;
    /**
     * Shows line items, first from the full bill and later from whichever order is tapped.
     */
    private RecyclerView rv_order_detail_item;

    private Button btn_confirm_pay;

    /**
     * These adapters are kept as fields so that initData and the click handlers can replace their
     * data after the responses arrive.
     */
    private CreditPersonOrderInfoAdapter creditPersonInfoAdapter;
    private CreditPersonOrderListAdapter creditPersonOrderListAdapter;
    private OrderCashierPayAdapter payOrderListAdapter;

    private CreditPersonOrderDetailListAdapter orderDetailAdapter;

    /**
     * The extra key "orderNo" must match the key onCreate reads back.
     */
    public static void actionStart(Context context, String orderNo){
        Intent intent = new Intent(context, OrderCreditPersonDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText("挂账账单");

        // Views must be looked up first, and every adapter must exist before the bill request,
        // because its callback calls setData on all of them.
        orderNo = getIntent().getStringExtra("orderNo");
        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();
        initOrderCreditPersonDetailView();
        initOrderCreditPersonDetailRecyclerView();
        initOrderCreditPersonDetailEvent();
        initVLayout();
        initOrderCreditPersonDetailData(orderNo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_credit_person_detail_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK leaves the screen as it is; on success the bill is
        // reloaded with the "data_return" extra from the cashier screen.
        if(resultCode == RESULT_OK){
            String orderNo = data.getStringExtra("data_return");
            initOrderCreditPersonDetailData(orderNo);
        }
    }

    /**
     * 初始化View
     */
    private  void initOrderCreditPersonDetailView(){
        rv_order_detail_payment = (RecyclerView) findViewById(R.id.rv_order_detail_payment);
        rv_order_detail_item = (RecyclerView) findViewById(R.id.rv_order_detail_item);
        btn_confirm_pay = (Button) findViewById(R.id.btn_confirm_pay);
    }

    /**
     * 挂账订单明细数据加载适配器
     */
    private void initOrderCreditPersonDetailRecyclerView(){
        LinearLayoutManager orderCreditPersonLinearLayoutManager = new LinearLayoutManager(OrderCreditPersonDetailActivity.this);
        orderCreditPersonLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_order_detail_item.setLayoutManager(orderCreditPersonLinearLayoutManager);
        orderDetailAdapter = new CreditPersonOrderDetailListAdapter(this);
        rv_order_detail_item.setAdapter(orderDetailAdapter);
    }

    /**
     * 初始化显示事件
     */
    private void initOrderCreditPersonDetailEvent(){

        btn_confirm_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCreditPersonCashierActivity();
            }
        });
    }

    private void initVLayout(){
        // VirtualLayoutManager lets several sub-adapters, each with its own LayoutHelper, share
        // this one RecyclerView.
        VirtualLayoutManager manager = new VirtualLayoutManager(this);
        rv_order_detail_payment.setLayoutManager(manager);

        // A dedicated pool keeps up to 10 recycled views of view type 0 for this list.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_order_detail_payment.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        // set DelegateAdapter to VirtualLayoutManager
        DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);

        // The order of addAdapter calls sets the vertical order: a title, person info, a title,
        // the order list, a title, then the payment list; each title adapter shows exactly one
        // row.
        BaseDelegateAdapter personTitleAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.common_module_title_item , 1){
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                holder.setText(R.id.tv_title, "挂账信息");
            }
        };

        delegateAdapter.addAdapter(personTitleAdapter);

        creditPersonInfoAdapter = new CreditPersonOrderInfoAdapter(this, new LinearLayoutHelper(), 2);
        delegateAdapter.addAdapter(creditPersonInfoAdapter);

        BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.common_module_title_item , 1){
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                holder.setText(R.id.tv_title, "订单信息");
            }
        };
        delegateAdapter.addAdapter(baseDelegateAdapter);
        creditPersonOrderListAdapter = new CreditPersonOrderListAdapter(this, new LinearLayoutHelper(), 3);
        // Marks the tapped row as selected and loads just that order's line items; the other
        // sections keep showing the whole bill.
        creditPersonOrderListAdapter.setOnItemClickListener(new CreditPersonOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CreditPersonOrderListInfo info, int position) {
                creditPersonOrderListAdapter.setSelectedPosition(position);
                loadOrderDetail(info.getOrderNo());
            }
        });
        delegateAdapter.addAdapter(creditPersonOrderListAdapter);

        BaseDelegateAdapter payOrderInfoAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.common_module_title_item , 1){
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                holder.setText(R.id.tv_title, "付款信息");
            }
        };
        delegateAdapter.addAdapter(payOrderInfoAdapter);
        payOrderListAdapter = new OrderCashierPayAdapter(this, new LinearLayoutHelper(), false);
        delegateAdapter.addAdapter(payOrderListAdapter);

        // The adapter is attached only after every section has been added.
        rv_order_detail_payment.setAdapter(delegateAdapter);
    }

    /**
     * 加载挂账账单数据
     */
    public void initOrderCreditPersonDetailData(String orderNo){
        // The request sends the current store and the given order number; onCreate passes the
        // Intent's number, and onActivityResult passes the cashier's.
        Map<String, Object> theParam = new HashMap<>();
        theParam.put("storeId", storeId);
        theParam.put("orderNo", orderNo);

        OrderDataManager zoneDataManager = new OrderDataManager(this);
        zoneDataManager.orderCreditPersonDetail(theParam, new RetrofitDataCallback<OrderCreditPersonDetailResult>() {
            @Override
            public void onSuccess(OrderCreditPersonDetailResult data) {
                // A null result is ignored, so the screen keeps its previous content; failure and
                // authorization messages are toasted only when they are non-empty.
                if(data != null){
                    initData(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(!TextUtils.isEmpty(msg))
                    ToastUtils.toast(msg);
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if(!TextUtils.isEmpty(msg))
                    ToastUtils.toast(msg);
            }
        });
    }

    /**
     * 刷新显示数据
     * @param data
     */
    private void initData(OrderCreditPersonDetailResult data){
        // Replaces the data of all four adapters, including the line items, so a previously tapped
        // order's items are overwritten by the bill's own list.
        creditPersonInfoAdapter.setData(data.getPersonDetail());
        creditPersonOrderListAdapter.setData(data.getOrderList());
        payOrderListAdapter.setData(data.getPayList());
        orderDetailAdapter.setData(data.getOrderDetailList());

        // A creditPersonIsPay value of 1 shows "已结算" and disables the button; any other value, for
        // example 0, shows "我要结算" and enables it.
        if(data.getCreditPersonIsPay() == 1){
            btn_confirm_pay.setText("已结算");
            btn_confirm_pay.setEnabled(false);
        }else{
            btn_confirm_pay.setText("我要结算");
            btn_confirm_pay.setEnabled(true);
        }
    }

    /**
     * 加载子订单详情
     * @param orderNo
     */
    private void loadOrderDetail(String orderNo){
        // Uses the same store and order parameters as the bill request but calls a different
        // endpoint, and only the line item list is read from its result.
        Map<String, Object> theParam = new HashMap<>();
        theParam.put("storeId", storeId);
        theParam.put("orderNo", orderNo);

        OrderDataManager zoneDataManager = new OrderDataManager(this);
        zoneDataManager.orderCreditPersonDetailList(theParam, new RetrofitDataCallback<OrderCreditPersonDetailResult>() {
            @Override
            public void onSuccess(OrderCreditPersonDetailResult data) {
                if(data != null){
                    initDetailData(data.getOrderDetailList());
                 }
            }

            @Override
            public void onFailure(String msg) {
                if(!TextUtils.isEmpty(msg))
                    ToastUtils.toast(msg);
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if(!TextUtils.isEmpty(msg))
                    ToastUtils.toast(msg);
            }
        });
    }

    private void initDetailData(List<CreditPersonOrderDetailInfo> data){
        orderDetailAdapter.setData(data);
    }

    /**
     * 打开挂账结算界面
     */
    private void startCreditPersonCashierActivity(){
        // Sends the number from the launching Intent; the result returns through onActivityResult.
        Intent intent = new Intent(this, OrderCreditPersonCashierActivity.class);
        intent.putExtra("orderNo", orderNo);
        startActivityForResult(intent, REQUEST_CODE);
    }
}
