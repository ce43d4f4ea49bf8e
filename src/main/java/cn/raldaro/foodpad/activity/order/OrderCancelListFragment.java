/*
 * Shows a paged list of cancelled orders for the current store, filtered by values given to the
 * constructor. onCreateView binds the views, sets up the RecyclerView and its adapter, attaches
 * the listeners and then starts the first load. Swipe-to-refresh and every pager button change the
 * shared page field and call initOrderCancelData. Its callback passes the server's page info and
 * rows to refreshOrderCancelData, which updates totalPage, the PageView and the adapter. Tapping a
 * row opens the cancel detail screen for that order number.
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
import cn.raldaro.lib.adapter.order.CancelOrderListAdapter;
import cn.raldaro.lib.model.bean.order.CancelOrderListInfo;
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

/**
 * Description 退单列表
 */
public class OrderCancelListFragment extends Fragment
{

	/**
	 * Replaced, not appended to, on each successful load, so it only ever holds the rows of the
	 * page last fetched.
	 */
	private List<CancelOrderListInfo> orderCancelDataList = new ArrayList<>();

	private RecyclerView rv_order_list_item;
	private CancelOrderListAdapter cancelOrderListAdapter;
	private LinearLayoutManager orderCancelLinearLayoutManager;
	private SwipeRefreshLayout swipeRefreshLayout;
	private PageView liner_page_layout;


	/**
	 * Captured at construction, but initOrderCancelData reads the store id from BaseApplication
	 * again at request time and does not use this field.
	 */
	private long storeId;    	//当前门店ID
	private int isPay;  		//支付状态
	private long deskId;        //桌台ID
	private int selectDayNum;   //最近多少天
	private String sel_start_date_time; //开始日期
	private String sel_end_date_time; //结束日期
	private String search_key; //查询关键字
	/**
	 * Pages are 1-based. totalPage stays 0 until a response carries page info, which blocks the
	 * next and last buttons until then.
	 */
	private int page = 1;//当前页码
	private int pageSize = 20;//每页数据条数
	private int totalPage;//总页数

	/**
	 * Filter fields keep their Java defaults (0 and null), and those values are still put into
	 * every request map.
	 */
	public OrderCancelListFragment(){
		this.storeId = BaseApplication.instance.getStoreId();
	}

	/**
	 * The filters are fixed for the life of this instance; each page request sends them unchanged.
	 */
	public OrderCancelListFragment(int selectDayNum, String sel_start_date_time, String sel_end_date_time, int isPay, String search_key, long deskId){
		this.selectDayNum = selectDayNum;
		this.sel_start_date_time = sel_start_date_time;
		this.sel_end_date_time = sel_end_date_time;
		this.search_key = search_key;
		this.isPay = isPay;
		this.deskId = deskId;
		this.storeId = BaseApplication.instance.getStoreId();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.order_cancel_list_fragment, container, false);

		// Order matters: the views must be found before the adapter is attached, and the adapter
		// must exist before initOrderCancelEvent sets its item listener. The load runs last
		// because its callback writes to the pager and the adapter.
		initOrderCancelView(v);
		initOrderCancelDataRecyclerView();
		initOrderCancelEvent();
		initOrderCancelData();
		return v;
	}

	/**
	 * 初始化 UI
	 *
	 * @param contentView the content view
	 */
	private void initOrderCancelView(View contentView)
	{
		rv_order_list_item = (RecyclerView) contentView.findViewById(R.id.rv_order_list_item);
		swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_order_list);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
		liner_page_layout = (PageView) contentView.findViewById(R.id.page_liner_layout);
	}

	/**
	 * 初始化数据 RecyclerView
	 */
	private void initOrderCancelDataRecyclerView()
	{

        orderCancelLinearLayoutManager = new LinearLayoutManager(getContext());
        orderCancelLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_order_list_item.setLayoutManager(orderCancelLinearLayoutManager);
        cancelOrderListAdapter = new CancelOrderListAdapter(getContext());
        rv_order_list_item.setAdapter(cancelOrderListAdapter);
        rv_order_list_item.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
	}

	/**
	 * 初始化 ui监听事件
	 */
	private void initOrderCancelEvent()
	{
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Reloads the current page, not page 1.
				initOrderCancelData();
				// The spinner is cleared as soon as the request starts, so it hides before the
				// data arrives.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		cancelOrderListAdapter.setOnItemClickListener(new CancelOrderListAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(CancelOrderListInfo orderInfo, int position)
			{
				OrderCancelDetailActivity.actionStart(getContext(), orderInfo.getOrderNo());
			}
		});
		liner_page_layout.setViewOnClickListener(new PageView.OnPageClickListener()
        {
            @Override
            public void onFirstPageClick(View v)
            {
                page = 1;
                initOrderCancelData();
            }

            @Override
            public void onPageRevClick(View v)
            {
                // Previous and next stay within 1..totalPage. With page 3 of 3, next does nothing;
                // with page 1, previous does nothing.
                if(page > 1){
                    page--;
                    initOrderCancelData();
                }
            }

            @Override
            public void onPageNextClick(View v)
            {
                if(page < totalPage){
                    page++;
                    initOrderCancelData();
                }
            }

            @Override
            public void onLastPageClick(View v)
            {
                // Jumps to the last total reported by the server, unless that is 0, as it is before
                // any page info has arrived.
                if(totalPage > 0){
                    page = totalPage;
                    initOrderCancelData();
                }
            }

            @Override
            public void onPageItemClick(View v, int pageNum)
            {
                // The number from the PageView is used as given, with no range check here.
                page = pageNum;
                initOrderCancelData();
            }
        });
	}

	/**
	 * 获取退单列表数据
	 */
	private void initOrderCancelData()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("keyword", search_key);
        map.put("dayNum", selectDayNum);
        map.put("startDateTime", sel_start_date_time);
        map.put("endDateTime", sel_end_date_time);
        map.put("deskId", deskId);
        map.put("isPay", isPay);
		OrderDataManager orderDataManager = new OrderDataManager(getContext());
		orderDataManager.orderCancelList(map, new RetrofitDataCallback<ResultList<List<CancelOrderListInfo>>>()
		{
			@Override
			public void onSuccess(ResultList<List<CancelOrderListInfo>> data)
			{
				// getPage() may be null; refreshOrderCancelData handles that by hiding the pager.
				refreshOrderCancelData(data.getPage(),data.getData());
			}

			@Override
			public void onFailure(String message)
			{
				// Errors with an empty message are dropped with no feedback to the user.
				if(!TextUtils.isEmpty(message)){
					ToastUtils.toast(message);
				}
			}

			@Override
			public void onGrantAuthorization(String message)
			{
				if(!TextUtils.isEmpty(message)){
					ToastUtils.toast(message);
				}
			}
		});
	}

	private void refreshOrderCancelData(Page pageData, List<CancelOrderListInfo> resultList) {
		if(pageData != null) {
			// Keeps the server's total so the pager listeners can bound next and last.
			totalPage = pageData.getTotalPage();
			PageInfo pageInfo = PageHelp.getPageData(page, pageData.getPageSize(), pageData.getTotalPage(), pageData.getTotalRecord(), 6);
			liner_page_layout.setData(pageInfo);
			liner_page_layout.setVisibility(View.VISIBLE);
		}else{
			// Without page info the pager is hidden, and totalPage keeps whatever value it had
			// before.
			liner_page_layout.setVisibility(View.GONE);
		}
		// The adapter receives this same list reference.
		orderCancelDataList = resultList;
		cancelOrderListAdapter.refresh(orderCancelDataList);
	}


}
