/*
 * Shows one page of food orders for the current store, filtered by day count, date range, payment
 * flag, keyword and desk as given to the constructor. onCreateView finds the views, builds a
 * vertical list with dividers, attaches the refresh, row and pager listeners, and then requests
 * the current page. Every request goes through initOrderData, which sends the filters and the
 * shared page field to OrderDataManager.orderFoodList. On success, refreshOrderData updates
 * totalPage, the pager and the list. Pager buttons and swipe refresh only change page, or keep it,
 * and call initOrderData again.
 */
package cn.raldaro.foodpad.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.order.OrderListAdapter;
import cn.raldaro.lib.model.bean.order.OrderListFoodInfo;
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

public class OrderListFragment extends Fragment {

    private List<OrderListFoodInfo> orderDataList = new ArrayList<>();
    private RecyclerView rv_order_list_item;
    private OrderListAdapter orderAdapter;
    private LinearLayoutManager orderLinearLayoutManager;
    private PageView liner_page_layout;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * One-based page number shared by the pager callbacks, the request map and refreshOrderData.
     */
    private int page = 1;
    private int pageSize = 20;
    private long storeId;
    private PageInfo pageInfo = new PageInfo();
    /**
     * Set from each successful response; it stays 0 before then, which stops next and last from
     * moving.
     */
    private int totalPage;
    private int selectDayNum;

    private String sel_start_date_time;
    private String sel_end_date_time;
    private String search_key;
    private int isPay;
    private long deskId;


    /**
     * Leaves every filter at its default value, 0 or null, and those defaults are still put into
     * the request.
     */
    public OrderListFragment() {
        this.storeId = BaseApplication.instance.getStoreId();
    }

    public OrderListFragment(int selectDayNum, String sel_start_date_time, String sel_end_date_time, int isPay, String search_key, long deskId) {
        this.selectDayNum = selectDayNum;
        this.sel_start_date_time = sel_start_date_time;
        this.sel_end_date_time = sel_end_date_time;
        this.search_key = search_key;
        this.isPay = isPay;
        this.deskId = deskId;
        // Store id is read once here, so it stays fixed for the life of this fragment instance.
        this.storeId = BaseApplication.instance.getStoreId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_list_fragment, container, false);
        initOrderView(view);
        initOrderDataRecyclerView();
        initOrderEvent();
        initOrderData();
        return view;
    }

    private void initOrderView(View view) {
        rv_order_list_item = view.findViewById(R.id.rv_order_list_item);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_order_list);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        liner_page_layout = view.findViewById(R.id.page_liner_layout);
    }

    private void initOrderDataRecyclerView() {
        orderLinearLayoutManager = new LinearLayoutManager(getContext());
        orderLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_order_list_item.setLayoutManager(orderLinearLayoutManager);
        orderAdapter = new OrderListAdapter(getContext());
        rv_order_list_item.setAdapter(orderAdapter);
        rv_order_list_item.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    private void initOrderEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrderData();
                // initOrderData only starts the request, so the spinner is cleared as soon as the
                // request is sent, not when the response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        orderAdapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderListFoodInfo orderInfo) {
                // isPay 0 未支付
                if (orderInfo.getIsPay() == 0) {
                    OrderDetailActivity.actionStart(getContext(), orderInfo.getOrderNo());
                } else {
                    // Any isPay other than 0 opens the payment screen with the extra argument 1.
                    OrderDetailPaymentActivity.actionStart(getContext(), orderInfo.getOrderNo(), 1);
                }
            }
        });

        liner_page_layout.setViewOnClickListener(new PageView.OnPageClickListener() {
            @Override
            public void onFirstPageClick(View v) {
                page = 1;
                initOrderData();
            }

            @Override
            public void onPageRevClick(View v) {
                // Previous stops at page 1 and next stops at totalPage, e.g. on page 3 of 3 next
                // does nothing.
                if (page > 1) {
                    page = page - 1;
                    initOrderData();
                }
            }

            @Override
            public void onPageNextClick(View v) {
                if (page < totalPage) {
                    page = page + 1;
                    initOrderData();
                }
            }

            @Override
            public void onLastPageClick(View v) {
                // Ignored while totalPage is still 0, before any paging info has arrived.
                if (totalPage > 0) {
                    page = totalPage;
                    initOrderData();
                }
            }

            @Override
            public void onPageItemClick(View v, int index) {
                // The tapped index is used as the page number as it stands.
                page = index;
                initOrderData();
            }
        });
    }

    private void initOrderData() {
        // Null values, such as search_key or the dates from the no-arg constructor, are still put
        // into the map; how they go out is left to OrderDataManager.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("keyword", search_key);
        map.put("isPay", isPay);
        map.put("dayNum", selectDayNum);
        map.put("startDateTime", sel_start_date_time);
        map.put("endDateTime", sel_end_date_time);
        map.put("deskId", deskId);
        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderFoodList(map, new RetrofitDataCallback<ResultList<List<OrderListFoodInfo>>>() {
            @Override
            public void onSuccess(ResultList<List<OrderListFoodInfo>> resultList) {
                refreshOrderData(resultList.getPage(), resultList.getData());
            }

            // Failure and authorization messages are toasted only when non-empty; the list and
            // pager keep what they showed before.
            @Override
            public void onFailure(String msg) {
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
     * The parameter page shadows the field, so this.page is the requested page number and page is
     * the server's paging info.
     */
    private void refreshOrderData(Page page, List<OrderListFoodInfo> data) {
        if (page != null) {
            totalPage = page.getTotalPage();
            PageInfo pageInfoResult = PageHelp.getPageData(this.page, page.getPageSize(), page.getTotalPage(), page.getTotalRecord(), 6);
            liner_page_layout.setData(pageInfoResult);
            liner_page_layout.setVisibility(View.VISIBLE);
        } else {
            // Without paging info the pager is hidden, but the rows are still replaced below.
            liner_page_layout.setVisibility(View.GONE);
        }
        // The field now points at the response list itself, which is then given to the adapter.
        orderDataList = data;
        orderAdapter.refresh(orderDataList);
    }

}
