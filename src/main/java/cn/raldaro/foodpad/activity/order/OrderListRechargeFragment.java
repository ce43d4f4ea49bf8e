/*
 * Lists recharge orders page by page with the same filters as the food order list except desk, and
 * opens a detail dialog when a row is tapped. onCreateView finds the views, builds a vertical list
 * with dividers, attaches the refresh, row and pager listeners, and then loads the current page.
 * initOrderRechargeData builds the request map from the constructor filters and the shared page
 * field and calls OrderDataManager.orderRechargeList. refreshOrderRechargeData then stores
 * totalPage, feeds the pager and replaces the adapter's rows. Swipe refresh and every pager button
 * lead back to initOrderRechargeData.
 */
package cn.raldaro.foodpad.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.order.OrderListRechargeAdapter;
import cn.raldaro.lib.model.bean.order.OrderListRechargeInfo;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.bean.Page;
import cn.raldaro.lib.network.bean.ResultList;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.page.PageHelp;
import cn.raldaro.lib.view.page.PageInfo;
import cn.raldaro.lib.view.page.PageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OrderListRechargeFragment extends Fragment {

    private List<OrderListRechargeInfo> orderRechargeDataList = new ArrayList<>();
    private RecyclerView rv_order_list_item;
    private OrderListRechargeAdapter orderListRechargeAdapter;
    private LinearLayoutManager orderRechargeLinearLayoutManager;
    private PageView liner_page_layout;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * One-based page number read by the request and by refreshOrderRechargeData and changed only
     * by the pager callbacks.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Stays 0 until a response with paging info arrives, so next and last do nothing until then.
     */
    private int totalPage;
    private int selectDayNum;

    private String sel_start_date_time;
    private String sel_end_date_time;
    private String search_key;
    private int isPay;


    /**
     * Leaves every filter at 0 or null; those values are still sent with each request.
     */
    public OrderListRechargeFragment() {
    }

    public OrderListRechargeFragment(int selectDayNum, String sel_start_date_time, String sel_end_date_time, int isPay, String search_key) {
        this.selectDayNum = selectDayNum;
        this.sel_start_date_time = sel_start_date_time;
        this.sel_end_date_time = sel_end_date_time;
        this.search_key = search_key;
        this.isPay = isPay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_list_recharge_fragment, container, false);
        initOrderRechargeView(view);
        initOrderRechargeDataRecyclerView();
        initOrderRechargeEvent();
        initOrderRechargeData();
        return view;
    }

    private void initOrderRechargeView(View view) {
        rv_order_list_item = view.findViewById(R.id.rv_order_list_item);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_order_list);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        liner_page_layout = view.findViewById(R.id.page_liner_layout);
    }

    private void initOrderRechargeDataRecyclerView() {
        orderRechargeLinearLayoutManager = new LinearLayoutManager(getContext());
        orderRechargeLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_order_list_item.setLayoutManager(orderRechargeLinearLayoutManager);
        orderListRechargeAdapter = new OrderListRechargeAdapter(getContext());
        rv_order_list_item.setAdapter(orderListRechargeAdapter);
        // requireNonNull makes a missing context fail right here with a NullPointerException.
        rv_order_list_item.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), DividerItemDecoration.VERTICAL));
    }

    private void initOrderRechargeEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrderRechargeData();
                // The request is only started by the call above, so the spinner is hidden at once
                // rather than when the response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        orderListRechargeAdapter.setOnItemClickListener(new OrderListRechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderListRechargeInfo rechargeInfo, int position) {
                // Only the order number is passed on; the position is not used.
                showOrderRechargeDetailDialog(rechargeInfo.getOrderNo());
            }
        });

        liner_page_layout.setViewOnClickListener(new PageView.OnPageClickListener() {
            @Override
            public void onFirstPageClick(View v) {
                page = 1;
                initOrderRechargeData();
            }

            @Override
            public void onPageRevClick(View v) {
                // Previous never goes below 1 and next never past totalPage, e.g. on page 1
                // previous does nothing.
                if (page > 1) {
                    page = page - 1;
                    initOrderRechargeData();
                }
            }

            @Override
            public void onPageNextClick(View v) {
                if (page < totalPage) {
                    page = page + 1;
                    initOrderRechargeData();
                }
            }

            @Override
            public void onLastPageClick(View v) {
                // Ignored while totalPage is 0.
                if (totalPage > 0) {
                    page = totalPage;
                    initOrderRechargeData();
                }
            }

            @Override
            public void onPageItemClick(View v, int index) {
                // The tapped index becomes the page number without a range check here.
                page = index;
                initOrderRechargeData();
            }
        });
    }

    private void initOrderRechargeData() {
        Map<String, Object> map = new HashMap<>();
        // Store id is read from BaseApplication on every request instead of being kept in a field,
        // so each load uses whatever store is current at that moment.
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("keyword", search_key);
        map.put("isPay", isPay);
        map.put("dayNum", selectDayNum);
        map.put("startDateTime", sel_start_date_time);
        map.put("endDateTime", sel_end_date_time);
        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderRechargeList(map, new RetrofitDataCallback<ResultList<List<OrderListRechargeInfo>>>() {
            @Override
            public void onSuccess(ResultList<List<OrderListRechargeInfo>> resultList) {
                refreshOrderRechargeData(resultList.getPage(), resultList.getData());
            }

            @Override
            public void onFailure(String msg) {
                // Empty messages are not shown, and on failure the list and pager keep their
                // previous content.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    /**
     * The parameter page shadows the field: this.page is the page that was asked for, and page
     * holds the server's size, total pages and total records.
     */
    private void refreshOrderRechargeData(Page page, List<OrderListRechargeInfo> data) {
        if (page != null) {
            totalPage = page.getTotalPage();
            PageInfo pageInfoResult = PageHelp.getPageData(this.page, page.getPageSize(), page.getTotalPage(), page.getTotalRecord(), 6);
            liner_page_layout.setData(pageInfoResult);
            liner_page_layout.setVisibility(View.VISIBLE);
        } else {
            // No paging info hides the pager, but the rows are still replaced with data.
            liner_page_layout.setVisibility(View.GONE);
        }
        orderRechargeDataList = data;
        orderListRechargeAdapter.refresh(orderRechargeDataList);
    }

    // 显示充值订单详情
    private void showOrderRechargeDetailDialog(String orderNo) {
        // A new dialog is built for each tap from the order number alone. It is shown under tag df
        // with a fade transition through the parent fragment manager, and show commits the
        // transaction.
        OrderDetailRechargeDialog dialog = OrderDetailRechargeDialog.newInstance(orderNo);
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

}
