/*
 * Shows one page at a time of repeat-pay orders for the current store, filtered by the values
 * passed into the constructor. onCreateView wires the list, the swipe refresher and the PageView
 * pager, then calls initOrderRepeatPayData. That method sends the filters plus the page and
 * pageSize fields to OrderDataManager.orderRepeatPayList. On success refreshOrderRepeatPayData
 * stores totalPage, redraws the pager and replaces the adapter's rows. Every pager button and the
 * swipe gesture only move the shared page field and call the same request again, and tapping a row
 * opens OrderRepeatPayDetailActivity with that order's number.
 */
package cn.raldaro.foodpad.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.order.RepeatPayOrderListAdapter;
import cn.raldaro.lib.model.bean.order.OrderListRepeatPayInfo;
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

public class OrderListRepeatPayFragment extends Fragment {

    /**
     * Filter values sent with every request. Only the six-argument constructor sets them, so an
     * instance made by the no-arg constructor sends 0 and null for all of them.
     */
    private int selectDayNum ;
    private String sel_start_date_time;
    private String sel_end_date_time;
    private String search_key;
    private int isPay;
    private long deskId;

    private RecyclerView rv_order_repeat_pay_list_item;
    private LinearLayoutManager orderRepeatPayLinearLayoutManager;
    private RepeatPayOrderListAdapter repeatPayOrderListAdapter;
    private List<OrderListRepeatPayInfo> orderRepeatPayDataList = new ArrayList<>();
    private PageView liner_page_layout;
    /**
     * 1-based page to request next. The pager callbacks change it before each call to
     * initOrderRepeatPayData, and refreshOrderRepeatPayData reads it to mark the current page.
     */
    private int page = 1;
    /**
     * Total pages from the last response that carried paging data. It stays 0 until one arrives,
     * which blocks the next and last buttons.
     */
    private int totalPage;
    private int pageSize = 20;
    private long storeId;
    private SwipeRefreshLayout swipeRefreshLayout;

    public OrderListRepeatPayFragment() {
        this.storeId = BaseApplication.instance.getStoreId();
    }

    public OrderListRepeatPayFragment(int selectDayNum, String sel_start_date_time, String sel_end_date_time, int isPay, String search_key, long deskId) {
        this.selectDayNum = selectDayNum;
        this.sel_start_date_time = sel_start_date_time;
        this.sel_end_date_time = sel_end_date_time;
        this.search_key = search_key;
        this.isPay = isPay;
        this.deskId = deskId;

        this.storeId = BaseApplication.instance.getStoreId();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The order of the calls below matters: the events step needs the views and adapter made
        // by the first two steps, and the request's callback uses both the adapter and the pager.
        View viewRoot = inflater.inflate(R.layout.order_repeat_pay_list_fragment, container, false);

        initOrderRepeatPayView(viewRoot);
        initOrderRepeatPayDataRecyclerView();
        initOrderRepeatPayEvent();
        initOrderRepeatPayData();

        return viewRoot;
    }

    private void initOrderRepeatPayView(View rootView) {
        rv_order_repeat_pay_list_item = (RecyclerView)rootView.findViewById(R.id.rv_order_repeat_pay_list_item);
        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_order_list);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        liner_page_layout = (PageView) rootView.findViewById(R.id.page_liner_layout);
    }

    private void initOrderRepeatPayDataRecyclerView(){
        orderRepeatPayLinearLayoutManager = new LinearLayoutManager(getContext());
        orderRepeatPayLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_order_repeat_pay_list_item.setLayoutManager(orderRepeatPayLinearLayoutManager);

        repeatPayOrderListAdapter = new RepeatPayOrderListAdapter(getContext());
        rv_order_repeat_pay_list_item.setAdapter(repeatPayOrderListAdapter);
        rv_order_repeat_pay_list_item.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    private void initOrderRepeatPayEvent(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current page rather than page 1. The spinner is turned off right
                // away, without waiting for the response.
                initOrderRepeatPayData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        repeatPayOrderListAdapter.setOnItemClickListener(new RepeatPayOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderListRepeatPayInfo itemInfo, int position) {
                // Only the order number is passed on; the detail screen works from that alone.
                String orderNoEn = itemInfo.getOrderNo();

                OrderRepeatPayDetailActivity.actionStart(OrderListRepeatPayFragment.this.getContext(), orderNoEn);
            }
        });

        liner_page_layout.setViewOnClickListener(new PageView.OnPageClickListener() {
            @Override
            public void onFirstPageClick(View view) {
                page = 1;
                initOrderRepeatPayData();
            }

            @Override
            public void onPageRevClick(View view) {
                if(page > 1) {
                    page--;
                    initOrderRepeatPayData();
                }
            }

            @Override
            public void onPageNextClick(View view) {
                // Example: with totalPage 3, repeated taps move page from 1 to 2 to 3 and then
                // stop. Before any response totalPage is 0, so nothing happens.
                if(page < totalPage) {
                    page++;
                    initOrderRepeatPayData();
                }
            }

            @Override
            public void onLastPageClick(View view) {
                // If no page info has arrived yet, totalPage is 0 and this does nothing.
                if(totalPage > 0) {
                    page = totalPage;
                    initOrderRepeatPayData();
                }
            }

            @Override
            public void onPageItemClick(View view, int pageIndex) {
                // The index from the pager is taken as given, with no check against totalPage.
                page = pageIndex;
                initOrderRepeatPayData();
            }
        });
    }

    /**
     * Builds the query from the fields on every call, so it always carries the current page. The
     * store ID is read from BaseApplication here, not from the storeId field.
     */
    private void initOrderRepeatPayData(){
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("storeId", BaseApplication.instance.getStoreId()); // 门店ID
        paramsMap.put("page", page); // 当前页码
        paramsMap.put("pageSize", pageSize); // 每页显示数量
        paramsMap.put("keyword", search_key); // 输入搜索关键字
        paramsMap.put("isPay", isPay);
        paramsMap.put("dayNum", selectDayNum);
        paramsMap.put("startDateTime", sel_start_date_time);
        paramsMap.put("endDateTime", sel_end_date_time);
        paramsMap.put("deskId", deskId);

        OrderDataManager orderDataApi = new OrderDataManager(getContext());
        // The callback is the only place the list and pager change.
        orderDataApi.orderRepeatPayList(paramsMap, new RetrofitDataCallback<ResultList<List<OrderListRepeatPayInfo>>>() {
            @Override
            public void onSuccess(ResultList<List<OrderListRepeatPayInfo>> data) {
                refreshOrderRepeatPayData(data.getPage(), data.getData());
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure leaves the rows and pager as they were; only a non-empty message is
                // toasted.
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

    /**
     * The page parameter holds the server's paging data and hides the field, so this.page below is
     * the page that was asked for.
     */
    private void refreshOrderRepeatPayData(Page page, List<OrderListRepeatPayInfo> dataList){
        if(page != null) {
            this.totalPage = page.getTotalPage();
            // The pager is built from the requested page together with the server's page size,
            // total pages and total records.
            PageInfo pageData = PageHelp.getPageData(this.page, page.getPageSize(), page.getTotalPage(), page.getTotalRecord(), 6);
            liner_page_layout.setData(pageData);
            liner_page_layout.setVisibility(View.VISIBLE);
        }else{
            // Without paging data the pager is hidden, and totalPage keeps its previous value.
            liner_page_layout.setVisibility(View.GONE);
        }

        // The list is replaced, not appended to, so each page shows only its own rows.
        this.orderRepeatPayDataList = dataList;
        repeatPayOrderListAdapter.refresh(this.orderRepeatPayDataList);
    }


}
