/*
 * Shows one cancelled order: actionStart passes the order number as an intent extra, and onCreate
 * fetches its details by store id and that number. The result fills two lists. The upper list uses
 * a vlayout DelegateAdapter that stacks a member section, a fixed title row and the order-info
 * section. The lower list is a plain vertical list of the order's line items. Both adapters are
 * built before the request is sent, because its success callback writes straight into them.
 */
package cn.raldaro.foodpad.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.BaseDelegateAdapter;
import cn.raldaro.lib.adapter.BaseViewHolder;
import cn.raldaro.lib.adapter.order.CancelOrderDetailListAdapter;
import cn.raldaro.lib.adapter.order.CancelOrderInfoAdapter;
import cn.raldaro.lib.adapter.order.OrderCashierMemberAdapter;
import cn.raldaro.lib.model.ViewModel.order.OrderCancelDetailResult;
import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 撤台订单详情
 */
public class OrderCancelDetailActivity extends BaseAppCompatActivity {

    private long storeId;
    private long staffId;

    private RecyclerView rv_order_detail_payment;
    private OrderCashierMemberAdapter memberInfoAdapter;
    private CancelOrderInfoAdapter cancelOrderInfoAdapter;


    private RecyclerView rv_order_detail_item;
    private LinearLayoutManager orderDetailLayoutManager;
    private CancelOrderDetailListAdapter orderDetailAdapter;

    /**
     * Read from the "orderNo" extra in onCreate; it is null if the screen was started without that
     * extra.
     */
    private String orderNo; // 订单编号

    /**
     * The extra key here must match the one read in onCreate.
     */
    public static void actionStart(Context context,String orderNo){
        Intent intent=new Intent(context,OrderCancelDetailActivity.class);
        intent.putExtra("orderNo",orderNo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_cancel_detail_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("撤台账单");

        orderNo = getIntent().getStringExtra("orderNo");

        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();

        // Views, then the two adapters, then the request; reversing this would let initData run
        // against null adapters.
        initOrderPaymentView();

        initOrderDetailRecyclerView();

        initVLayout();

        // 获取订单数据
        initPaymentDetailData(orderNo);
    }

    private void initOrderPaymentView(){
        rv_order_detail_payment = findViewById(R.id.rv_order_detail_payment);
        rv_order_detail_item = findViewById(R.id.rv_order_detail_item);
    }


    private void initOrderDetailRecyclerView(){
        orderDetailLayoutManager = new LinearLayoutManager(this);
        orderDetailLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_order_detail_item.setLayoutManager(orderDetailLayoutManager);
        orderDetailAdapter = new CancelOrderDetailListAdapter(this);
        rv_order_detail_item.setAdapter(orderDetailAdapter);
    }

    private void initVLayout(){
        // 设置ReyclerView的LayoutMatcher
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        rv_order_detail_payment.setLayoutManager(virtualLayoutManager);
        // 设置共享RecyclerPool
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // The pool is set on the view before any adapter is attached, and it keeps at most 10
        // recycled views of view type 0.
        rv_order_detail_payment.setRecycledViewPool(viewPool);

        viewPool.setMaxRecycledViews(0,10);
        // 创建DelegateAdapter
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager,true);
        //将你的Adapter加入DelegateAdapter中
        LinearLayoutHelper linearMemberLayoutHelper = new LinearLayoutHelper();
        memberInfoAdapter = new OrderCashierMemberAdapter(this, linearMemberLayoutHelper,false,false);
        delegateAdapter.addAdapter(memberInfoAdapter);

        LinearLayoutHelper linearOrderTitleLayoutHelper = new LinearLayoutHelper();
        // A single-row section whose title text is set again on every bind.
        delegateAdapter.addAdapter(new BaseDelegateAdapter(this,linearOrderTitleLayoutHelper,R.layout.common_module_title_item,1){
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title,"订单信息");
            }
        });

        LinearLayoutHelper linearCashLayoutHelper = new LinearLayoutHelper();
        cancelOrderInfoAdapter = new CancelOrderInfoAdapter(this, linearCashLayoutHelper,3);
        delegateAdapter.addAdapter(cancelOrderInfoAdapter);

        // Sections appear in the order they were added: member, title, order info.
        rv_order_detail_payment.setAdapter(delegateAdapter);
    }

    // 根据订单号获取订单详情
    public void initPaymentDetailData(String orderNo){
        Map<String,Object> params = new HashMap<>();
        params.put("storeId",storeId);
        // Only the store id and order number are sent.
        params.put("orderNo",orderNo);

        new OrderDataManager(this).orderCancelDetail(params, new RetrofitDataCallback<OrderCancelDetailResult>() {
            @Override
            public void onSuccess(OrderCancelDetailResult obj) {
                // A null result is ignored and both lists stay empty.
                if(obj != null){
                    initData(obj);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errorMsg) {
                if(!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.toast(errorMsg);
                }
            }
        });
    }

    // 订单数据展示
    private void initData(OrderCancelDetailResult obj){
        MemberDetailInfo memberDetailInfo = obj.getMemberInfo();
        // 展示会员视图
        List<MemberDetailInfo> memberDetailInfos = new ArrayList<>(); // 会员
        // The member section always gets exactly one entry; when the order has no member, that
        // entry is a blank MemberDetailInfo with memberId 0.
        if(memberDetailInfo != null){
            memberDetailInfos.add(memberDetailInfo);
        }else{
            memberDetailInfo = new MemberDetailInfo();
            memberDetailInfo.setMemberId(0L);
            memberDetailInfos.add(memberDetailInfo);
        }
        memberInfoAdapter.setData(memberDetailInfos);
        // 展示订单信息（一个订单编号）
        cancelOrderInfoAdapter.setData(obj.getCancelOrderDetail());

        // 展示订单详情
        orderDetailAdapter.setData(obj.getCancelOrderDetailList());
    }
}
