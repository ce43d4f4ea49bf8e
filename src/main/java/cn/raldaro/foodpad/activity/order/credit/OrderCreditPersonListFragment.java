/*
 * Lists credit orders page by page, next to a list of credit persons that can be used as a filter.
 * Filter values such as days, date range, paid flag, keyword and desk are passed to the
 * constructor and stored in fields. onCreateView builds both lists and requests the persons and
 * the first page of orders. Every reload goes through initOrderCreditPersonData, which sends all
 * filter fields plus the current page; the response sets totalPage, the pager and the order list.
 * Choosing a person clears the other filters and starts again at page 1, and tapping an order
 * opens its detail screen.
 */
package cn.raldaro.foodpad.activity.order.credit;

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
import cn.raldaro.lib.adapter.order.CreditPersonOrderAdapter;
import cn.raldaro.lib.adapter.store.StoreCreditPersonOrderListAdapter;
import cn.raldaro.lib.model.bean.order.OrderListCreditPersonInfo;
import cn.raldaro.lib.model.bean.store.StoreCreditPersonInfo;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.api.apiData.StoreDataManager;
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

/**
 * 挂账订单列表
 */
public class OrderCreditPersonListFragment extends Fragment {
    /**
     * The page number starts at 1 and is changed only by the pager and the person selection; it is
     * sent with every order request.
     */
    private int page = 1;
    /**
     * This value is 0 until the first paged response arrives; it limits the next and last pager
     * buttons.
     */
    private int totalPage;
    private int pageSize = 20;
    private int selectDayNum;
    private int isPay;

    private long storeId;
    /**
     * This value stays 0 until a person is tapped and is sent with every request, so requests
     * built from the constructor's filters carry 0.
     */
    private long creditPersonId;
    private long deskId;

    private String sel_start_date_time;
    private String sel_end_date_time;
    private String search_key;

    private RecyclerView rv_person_list;
    private RecyclerView rv_order_list_item;

    private SwipeRefreshLayout swipeRefreshLayout;
    private PageView liner_page_layout;

    private LinearLayoutManager orderCreditPersonLinearLayoutManager;
    /**
     * Replaced wholesale by each response's list, not appended to.
     */
    private List<OrderListCreditPersonInfo> orderCreditPersonDataList = new ArrayList<>();

    private CreditPersonOrderAdapter creditPersonOrderAdapter;
    private StoreCreditPersonOrderListAdapter creditPersonAdapter;

    /**
     * The no-argument constructor leaves every filter at its default: zero for the numbers and
     * null for the strings, and those values go into the request map.
     */
    public OrderCreditPersonListFragment() {
        this.storeId = BaseApplication.instance.getStoreId();
    }

    /**
     * Filters given here are used only until a person is tapped, because initPersonData resets all
     * of them.
     */
    public OrderCreditPersonListFragment(int selectDayNum, String sel_start_date_time, String sel_end_date_time,
                                         int isPay, String search_key, long deskId) {
        this.selectDayNum = selectDayNum;
        this.sel_start_date_time = sel_start_date_time;
        this.sel_end_date_time = sel_end_date_time;
        this.search_key = search_key;
        this.isPay = isPay;
        this.deskId = deskId;
        this.storeId = BaseApplication.instance.getStoreId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_credit_person_list_fragment, container,false);

        initOrderCreditPersonView(view);
        initOrderCreditPersonDataRecyclerView();
        initOrderCreditPersonEvent();
        // The two requests are independent, and their responses may arrive in either order.
        initCreditPersonData();
        initOrderCreditPersonData();

        return view;
    }

    /**
     * 初始化View
     * @param view
     */
    private  void initOrderCreditPersonView(View view){
        rv_person_list = (RecyclerView) view.findViewById(R.id.rv_person_list);
        rv_order_list_item = (RecyclerView) view.findViewById(R.id.rv_order_list_item);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_order_list);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        liner_page_layout = (PageView) view.findViewById(R.id.page_liner_layout);
    }

    /**
     * 挂账人及挂账订单数据加载适配器
     */
    private void initOrderCreditPersonDataRecyclerView(){
        // The person list and the order list each get their own vertical layout manager, adapter
        // and divider.
        LinearLayoutManager orderListLinearLayoutManager = new LinearLayoutManager(getContext());
        orderListLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_person_list.setLayoutManager(orderListLinearLayoutManager);
        creditPersonAdapter = new StoreCreditPersonOrderListAdapter(getContext());
        rv_person_list.setAdapter(creditPersonAdapter);
        rv_person_list.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        orderCreditPersonLinearLayoutManager = new LinearLayoutManager(getContext());
        orderCreditPersonLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_order_list_item.setLayoutManager(orderCreditPersonLinearLayoutManager);
        creditPersonOrderAdapter = new CreditPersonOrderAdapter(getContext());
        rv_order_list_item.setAdapter(creditPersonOrderAdapter);
        rv_order_list_item.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
    }

    /**
     * 初始化显示事件
     */
    private void initOrderCreditPersonEvent(){
        // A pull-to-refresh reloads the current page rather than page 1; the spinner is stopped
        // right away, before the response arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrderCreditPersonData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Highlights the tapped person, then reloads orders filtered only by that person.
        creditPersonAdapter.setOnItemClickListener(new StoreCreditPersonOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StoreCreditPersonInfo info, int position) {
                creditPersonAdapter.setSelectedPosition(position);
                initPersonData(info);
            }
        });
        creditPersonOrderAdapter.setOnItemClickListener(new CreditPersonOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderListCreditPersonInfo info, int position) {
                // Opens the detail screen with the main order number, not the number of a
                // sub-order.
                OrderCreditPersonDetailActivity.actionStart(getContext(), info.getMainOrderNo());
            }
        });

        liner_page_layout.setViewOnClickListener(new PageView.OnPageClickListener() {
            @Override
            public void onFirstPageClick(View v) {
                page = 1;
                initOrderCreditPersonData();
            }

            @Override
            public void onPageRevClick(View v) {
                // Previous does nothing on page 1.
                if(page > 1){
                    page--;
                    initOrderCreditPersonData();
                }
            }

            @Override
            public void onPageNextClick(View v) {
                // Next does nothing until totalPage exceeds the page; before any response,
                // totalPage is 0, so it is ignored.
                if(page < totalPage){
                    page++;
                    initOrderCreditPersonData();
                }
            }

            @Override
            public void onLastPageClick(View v) {
                // Last jumps only after a response has reported at least one page.
                if(totalPage > 0){
                    page = totalPage;
                    initOrderCreditPersonData();
                }
            }

            @Override
            public void onPageItemClick(View v, int page) {
                // The qualified name is needed because the parameter hides the field; the clicked
                // page is used without a range check.
                OrderCreditPersonListFragment.this.page = page;
                initOrderCreditPersonData();
            }
        });
    }


    /**
     * Clears every other filter so the person becomes the only one. For example, a fragment built
     * with keyword "A" and isPay 1, after a person with id 7 is tapped, sends keyword "", isPay 0,
     * dayNum 0, empty dates, deskId 0, creditPersonId 7 and page 1.
     */
    private void initPersonData(StoreCreditPersonInfo info){
        page = 1;
        search_key  = "";
        isPay = 0;
        selectDayNum = 0;
        sel_start_date_time = "";
        sel_end_date_time = "";
        deskId = 0;
        creditPersonId = info.getId();
        initOrderCreditPersonData();
    }

    /*
     * 挂账人列表数据
     */
    private void initCreditPersonData(){
        Map<String, Object> theParam = new HashMap<>();
        theParam.put("storeId", storeId);
        // Asks for the store's credit persons with the isCreditPersonPrice flag set to 1; a null
        // list leaves the adapter unchanged.
        theParam.put("isCreditPersonPrice", 1);

        StoreDataManager zoneDataManager = new StoreDataManager(getContext());
        zoneDataManager.shopCreditPersonList(theParam, new RetrofitDataCallback<List<StoreCreditPersonInfo>>() {
            @Override
            public void onSuccess(List<StoreCreditPersonInfo> data) {
                if(data != null){
                    creditPersonAdapter.setData(data);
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
     * 加载挂账订单数据
     */
    private void initOrderCreditPersonData(){
        Map<String, Object> theParam = new HashMap<>();
        // The store id is read from the application on every call instead of from the field set in
        // the constructor.
        theParam.put("storeId", BaseApplication.instance.getStoreId());
        theParam.put("page", page);
        theParam.put("pageSize", pageSize);
        theParam.put("keyword", search_key);
        theParam.put("isPay", isPay);
        theParam.put("dayNum", selectDayNum);
        theParam.put("startDateTime", sel_start_date_time);
        theParam.put("endDateTime", sel_end_date_time);
        theParam.put("deskId", deskId);
        theParam.put("creditPersonId", creditPersonId);

        OrderDataManager zoneDataManager = new OrderDataManager(getContext());
        zoneDataManager.orderCreditPersonList(theParam, new RetrofitDataCallback<ResultList<List<OrderListCreditPersonInfo>>>() {
            @Override
            public void onSuccess(ResultList<List<OrderListCreditPersonInfo>> data) {
                // Passes the server's page block and the current page's list on for display.
                refreshOrderCreditPersonData(data.getPage(),data.getData());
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
     * 刷新显示挂账订单数据
     * @param orderCreditPersonDataList
     */
    private void refreshOrderCreditPersonData(Page pageResult, List<OrderListCreditPersonInfo> orderCreditPersonDataList){

        // Without page info the pager is hidden and totalPage keeps its previous value.
        if (pageResult != null) {
            totalPage = pageResult.getTotalPage();
            // Pager state comes from the local page number combined with the server's page size,
            // total pages and total records.
            PageInfo pageInfo = PageHelp.getPageData(page, pageResult.getPageSize(), pageResult.getTotalPage(), pageResult.getTotalRecord(),6);
            liner_page_layout.setData(pageInfo);
            liner_page_layout.setVisibility(View.VISIBLE);
        } else {
            liner_page_layout.setVisibility(View.GONE);
        }

        // The response list becomes the field's list and is handed to the adapter for redraw.
        this.orderCreditPersonDataList = orderCreditPersonDataList;
        creditPersonOrderAdapter.refresh(this.orderCreditPersonDataList);
    }
}
