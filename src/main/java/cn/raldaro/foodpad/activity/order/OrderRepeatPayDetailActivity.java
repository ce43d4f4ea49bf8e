/*
 * Shows the detail of an order that has been re-settled: actionStart passes the order number, and
 * onCreate reads the store id and builds two lists before fetching. The top list stacks five
 * sub-adapters in one vlayout DelegateAdapter: member, title, order info, title and history. The
 * bottom list shows the order's line items. The first request fills all four data adapters.
 * Tapping a history row highlights it and fetches only that batch's line items, which replace the
 * bottom list. The adapters must exist before any request, because the network callbacks write
 * straight into them.
 */
package cn.raldaro.foodpad.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.BaseDelegateAdapter;
import cn.raldaro.lib.adapter.BaseViewHolder;
import cn.raldaro.lib.adapter.order.OrderCashierMemberAdapter;
import cn.raldaro.lib.adapter.order.RepeatPayOrderDetailListAdapter;
import cn.raldaro.lib.adapter.order.RepeatPayOrderHistoryListAdapter;
import cn.raldaro.lib.adapter.order.RepeatPayOrderInfoAdapter;
import cn.raldaro.lib.model.ViewModel.order.RepeatPayOrderDetailResult;
import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.model.bean.order.RepeatPayOrderDetailInfo;
import cn.raldaro.lib.model.bean.order.RepeatPayOrderHistoryInfo;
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
 * 反结账订单详情页
 */
public class OrderRepeatPayDetailActivity extends BaseAppCompatActivity {

    /**
     * Hosts the stacked sections (member, order info, history), each laid out by its own
     * LinearLayoutHelper.
     */
    private RecyclerView rv_order_detail_repeat;
    /**
     * Plain vertical list of line items, refreshed on first load and again on each history
     * selection.
     */
    private RecyclerView rv_order_detail_item;

    /**
     * Sent as "storeId" with both detail requests.
     */
    private long storeId;
    private long staffId;
    /**
     * Order number taken from the intent; it is null if the activity was started without the
     * "orderNo" extra.
     */
    private String orderNo;

    /**
     * The four data adapters are fields because the network callbacks and the history click
     * listener fill them after onCreate returns.
     */
    private OrderCashierMemberAdapter memberInfoAdapter;
    private RepeatPayOrderInfoAdapter orderInfoAdapter;
    private RepeatPayOrderDetailListAdapter orderDetailAdapter;
    private RepeatPayOrderHistoryListAdapter historyOrderInfoAdapter;

    /**
     * 订单详情入口
     * @param context
     */
    public static void actionStart(Context context, String orderNo) {
        // The "orderNo" key must match the key that onCreate reads back.
        Intent intent = new Intent(context, OrderRepeatPayDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("反结账账单");
        orderNo = getIntent().getStringExtra("orderNo");
        // 设置门店编号
        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();
        // Views are found first, then layout managers and adapters are attached, and only then is
        // the request sent, because the success callback calls setData on adapters that must
        // already exist.
        initRepeatPayOrderView();
        initRepeatPayOrderDetailRecyclerView();
        initVLayout();
        initRepeatPayDetailData(orderNo);
    }

    /**
     * 初始化变量控件
     */
    private void initRepeatPayOrderView() {
        rv_order_detail_repeat = findViewById(R.id.rv_order_detail_repeat);
        rv_order_detail_item = findViewById(R.id.rv_order_detail_item);
    }

    /**
     * 初始化反结账订单
     */
    private void initRepeatPayOrderDetailRecyclerView() {
        // Holds the line-item adapter, the only one shown in the bottom list.
        LinearLayoutManager orderDetailLayoutManager = new LinearLayoutManager(this);
        orderDetailLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_order_detail_item.setLayoutManager(orderDetailLayoutManager);
        // 订单明细
        orderDetailAdapter = new RepeatPayOrderDetailListAdapter(this);
        rv_order_detail_item.setAdapter(orderDetailAdapter);
    }

    /**
     * 初始化VLayout
     */
    private void initVLayout() {
        // VirtualLayoutManager lets each sub-adapter's LayoutHelper lay out its own region of one
        // RecyclerView.
        VirtualLayoutManager vlm = new VirtualLayoutManager(this);
        rv_order_detail_repeat.setLayoutManager(vlm);
        //设置回收复用池大小，（如果一个屏幕内相同类型的 View 个数比较多，需要设置一个合适的大小，防止来回滚动时重新创建 View）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_order_detail_repeat.setRecycledViewPool(viewPool);
        // Only view type 0 gets a cap of 10 recycled views; any other type keeps the pool's
        // default limit.
        viewPool.setMaxRecycledViews(0, 10);
        // In vlayout, false gives each sub-adapter its own view types, so a row is never bound
        // with another sub-adapter's holder.
        DelegateAdapter delegateAdapter = new DelegateAdapter(vlm, false);
        // 会员信息
        memberInfoAdapter = new OrderCashierMemberAdapter(this, new LinearLayoutHelper(), false, false);
        // 小标题
        BaseDelegateAdapter smTitleAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                R.layout.common_module_title_item,1) {
            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The title text is set on every bind, so a recycled title row never shows the
                // other section's heading.
                holder.setText(R.id.tv_title, "订单信息");
            }
        };
        // 订单信息
        orderInfoAdapter = new RepeatPayOrderInfoAdapter(this, new LinearLayoutHelper(), 3);
        // 小标题
        BaseDelegateAdapter smTitleAdapter1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                R.layout.common_module_title_item,1) {
            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Same title layout as the first heading, so only this text tells the two headings
                // apart.
                holder.setText(R.id.tv_title, "反结账历史");
            }
        };
        // 反结账订单账单历史
        historyOrderInfoAdapter = new RepeatPayOrderHistoryListAdapter(
                this, new LinearLayoutHelper(), 3);
        // Selecting a history entry reloads only the bottom list; member, order info and the
        // history list itself stay as first loaded.
        historyOrderInfoAdapter.setOnItemClickListener(new RepeatPayOrderHistoryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RepeatPayOrderHistoryInfo orderHistoryInfo, int position) {
                // 切换
                historyOrderInfoAdapter.setSelectedPosition(position);
                // 重新查询
                loadOrderDetail(orderHistoryInfo.getOrderNo(), orderHistoryInfo.getRepeatPayBatchUId());
            }
        });

        // 按顺序添加各模块适配器
        delegateAdapter.addAdapter(memberInfoAdapter);
        // The order of addAdapter calls sets the order of sections from top to bottom.
        delegateAdapter.addAdapter(smTitleAdapter);
        delegateAdapter.addAdapter(orderInfoAdapter);
        delegateAdapter.addAdapter(smTitleAdapter1);
        delegateAdapter.addAdapter(historyOrderInfoAdapter);

        rv_order_detail_repeat.setAdapter(delegateAdapter);
    }

    /**
     * 初始化订单详情
     */
    public void initRepeatPayDetailData(String orderNo) {
        // The values go in as Object, so storeId is boxed to Long before it is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("orderNo", orderNo);
        OrderDataManager orderDataManager = new OrderDataManager(this);
        orderDataManager.orderRepeatPayDetail(params, new RetrofitDataCallback<RepeatPayOrderDetailResult>() {
            @Override
            public void onSuccess(RepeatPayOrderDetailResult data) {
                // A null result changes nothing, and the screen keeps whatever it showed before.
                if (data != null) {
                    initData(data);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // A failure with an empty message shows nothing.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                // An authorization problem is handled like a failure: its message is toasted if it
                // is not empty.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }
        });
    }

    /**
     * 数据
     */
    private void initData(RepeatPayOrderDetailResult data) {
        // The member section always gets exactly one row. With no member in the result, a blank
        // MemberDetailInfo with memberId 0 is used instead, so the section still draws.
        MemberDetailInfo memberInfo = data.getMemberInfo();
        List<MemberDetailInfo> memberInfoList = new ArrayList<>();
        if (memberInfo != null) {
            memberInfoList.add(memberInfo);
        } else {
            memberInfo = new MemberDetailInfo();
            memberInfo.setMemberId(0L);
            memberInfoList.add(memberInfo);
        }
        // 用户
        memberInfoAdapter.setData(memberInfoList);
        // 订单信息
        orderInfoAdapter.setData(data.getOrderDetail());
        // 反结账历史
        historyOrderInfoAdapter.setData(data.getOrderHistoryList());
        // 列表
        orderDetailAdapter.setData(data.getOrderDetailList());
    }

    /**
     * 加载历史订单
     * @param orderNo
     * @param repeatPayBatchUId
     */
    private void loadOrderDetail(String orderNo, long repeatPayBatchUId) {
        // Same parameters as the first load, plus repeatPayBatchUId to pick one re-settlement
        // batch.
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("orderNo", orderNo);
        params.put("repeatPayBatchUId", repeatPayBatchUId);
        OrderDataManager orderDataManager = new OrderDataManager(this);
        orderDataManager.orderRepeatPayDetailHistoryList(params, new RetrofitDataCallback<RepeatPayOrderDetailResult>() {
            @Override
            public void onSuccess(RepeatPayOrderDetailResult data) {
                if (data != null) {
                    // Only the line items are used from this response; its other parts are
                    // ignored.
                    initDetailData(data.getOrderDetailList());
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }
        });
    }

    /**
     * 刷新明细
     * @param detailList
     */
    private void initDetailData(List<RepeatPayOrderDetailInfo> detailList) {
        // Replaces the bottom list's content with the selected batch's items.
        orderDetailAdapter.setData(detailList);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain both rv_order_detail_repeat and rv_order_detail_item, or
        // findViewById returns null and setup fails.
        return R.layout.order_repeat_pay_detail_activity;
    }
}
