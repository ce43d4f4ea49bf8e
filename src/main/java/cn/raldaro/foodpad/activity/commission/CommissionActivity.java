/*
 * Shows the commission summary for the current store and staff over a date range, which starts as
 * today 00:00 to 23:59, and a paged detail list for one chosen commission type. onCreate reads the
 * ids, builds the views, adapters and listeners, then fetches the summary. Tapping a summary item
 * with a positive type id sets itemTypeId, resets the page and fetches details. The page buttons
 * change page and fetch again. The search drawer fragment calls acceptSearchCondition with a new
 * range and desk. The date strings, deskId, itemTypeId, page and totalPage are shared state that
 * every detail request reads when it is sent.
 */
package cn.raldaro.foodpad.activity.commission;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.commission.CommissionDetailAdapter;
import cn.raldaro.lib.adapter.commission.CommissionSummaryAdapter;
import cn.raldaro.lib.model.bean.commission.CommissionDetailInfo;
import cn.raldaro.lib.model.bean.commission.CommissionInfo;
import cn.raldaro.lib.model.bean.commission.CommissionResult;
import cn.raldaro.lib.model.bean.commission.CommissionTypeInfo;
import cn.raldaro.lib.model.gson.CommissionJson;
import cn.raldaro.lib.network.api.apiData.StatisticsDataManager;
import cn.raldaro.lib.network.bean.Page;
import cn.raldaro.lib.network.bean.ResultList;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.view.page.PageHelp;
import cn.raldaro.lib.view.page.PageInfo;
import cn.raldaro.lib.view.page.PageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommissionActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private TextView tv_detail_title;
    private LinearLayout linear_commission_detail_list;
    private RecyclerView rv_commission_list;
    private RecyclerView rv_commission_detail_list;
    private PageView liner_page_layout;
    private TextView btn_commission_search;
    private TextView tv_date;
    private CommissionSearchFragment fg_commission_search_condition;
    private FragmentManager fManager;
    private DrawerLayout mDrawerLayout;
    private long storeId;
    private long staffId;
    /**
     * Stays 0 until a search condition supplies a desk; only detail requests send it.
     */
    private long deskId;
    /**
     * Set by the last summary tap; the pager buttons reuse it for every later page request.
     */
    private int itemTypeId;
    private String sel_start_date_time;
    private String sel_end_date_time;
    private GridLayoutManager summaryGridLayoutManager;
    private LinearLayoutManager commissionDetailLinearLayoutManager;
    private CommissionDetailAdapter commissionDetailAdapter;
    private CommissionSummaryAdapter commissionSummaryAdapter;
    /**
     * Pages start at 1 and hold a fixed 20 rows; totalPage comes from the last detail response and
     * is 0 before any arrives.
     */
    private int page = 1;
    private int pageSize = 20;
    private int totalPage;

    @Override
    protected int getLayoutId() {
        return R.layout.commission_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("提成查询");

        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();

        sel_start_date_time = TextUtil.getDate() + " 00:00";
        sel_end_date_time = TextUtil.getDate() + " 23:59";

        initCommissionView(); // 初始化视图

        initCommissionAdapter();

        initCommissionEvent(); // 初始化事件

        tv_date.setText(sel_start_date_time + " 至 " + sel_end_date_time);

        initCommissionData();

    }

    /**
     * 初始化视图
     */
    private void initCommissionView() {
        tv_detail_title = findViewById(R.id.tv_detail_title);
        linear_commission_detail_list = findViewById(R.id.linear_commission_detail_list);
        rv_commission_list = findViewById(R.id.rv_commission_list);
        rv_commission_detail_list = findViewById(R.id.rv_commission_detail_list);
        btn_commission_search = findViewById(R.id.btn_commission_search);
        tv_date = findViewById(R.id.tv_date);
        liner_page_layout = findViewById(R.id.page_liner_layout);
        fManager = getSupportFragmentManager();
        mDrawerLayout = findViewById(R.id.commission_drawer_layout);
        fg_commission_search_condition = (CommissionSearchFragment) fManager.findFragmentById(R.id.fg_commission_search_condition);

        // The right-hand drawer is locked closed against swipe gestures, so only the search button
        // opens it; the fragment gets the drawer layout so it can use it too.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END); //右边的侧滑栏禁止手势打开
        fg_commission_search_condition.setDrawerLayout(mDrawerLayout);//主界面传递右边侧滑布局

    }

    /**
     * 初始化适配器
     */
    private void initCommissionAdapter() {
        // 提成汇总适配器
        summaryGridLayoutManager = new GridLayoutManager(this,3);
        rv_commission_list.setLayoutManager(summaryGridLayoutManager);
        commissionSummaryAdapter = new CommissionSummaryAdapter(this);
        rv_commission_list.setAdapter(commissionSummaryAdapter);
        // Items of view type 1 fill all 3 columns, and every other item takes one column, so three
        // of them share a row.
        summaryGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型为1的项占满整行
                return commissionSummaryAdapter.getItemViewType(position) == 1 ? 3 : 1;
            }
        });

        commissionDetailLinearLayoutManager = new LinearLayoutManager(this);
        commissionDetailLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_commission_detail_list.setLayoutManager(commissionDetailLinearLayoutManager);
        commissionDetailAdapter = new CommissionDetailAdapter(this);
        rv_commission_detail_list.setAdapter(commissionDetailAdapter);

    }

    /**
     * 事件初始化
     */
    private void initCommissionEvent() {

        btn_commission_search.setOnClickListener(this);

        commissionSummaryAdapter.setOnItemClickListener(new CommissionSummaryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String title, int typeId) {

                itemTypeId = typeId;
                // A new type always starts again from page 1.
                page = 1;

                // For a type id of 0 or less no request is made: a null page hides the pager and
                // null data goes to the detail adapter.
                if(typeId > 0){

                    linear_commission_detail_list.setVisibility(View.VISIBLE);

                    tv_detail_title.setText(title + "明细");

                    initCommissionDetailData();

                }else{

                    refreshCommissionDetailData(null,null);

                }

            }

        });

        liner_page_layout.setViewOnClickListener(new PageView.OnPageClickListener() {
            @Override
            public void onFirstPageClick(View v) {

                page = 1;

                initCommissionDetailData();

            }

            @Override
            public void onPageRevClick(View v) {

                // The previous and next buttons stay inside 1..totalPage; while totalPage is still
                // 0, the next and last buttons do nothing.
                if (page > 1) {

                    page--;

                    initCommissionDetailData();

                }

            }

            @Override
            public void onPageNextClick(View v) {

                if (page < totalPage) {

                    page++;

                    initCommissionDetailData();

                }

            }

            @Override
            public void onLastPageClick(View v) {

                if (totalPage > 0) {
                    page = totalPage;

                    initCommissionDetailData();
                }

            }

            @Override
            public void onPageItemClick(View v, int pageNum) {

                // The tapped page number is used as given, without a range check.
                page = pageNum;

                initCommissionDetailData();

            }

        });

    }

    /**
     * 初始化数据
     */
    private void initCommissionData() {

        // The summary request sends only store, staff and date range; deskId and type apply only
        // to detail requests.
        Map<String,Object> params = new HashMap<>();
        params.put("storeId",storeId);
        params.put("staffId",staffId);
        params.put("startDateTime",sel_start_date_time);
        params.put("endDateTime",sel_end_date_time);

        StatisticsDataManager statisticsDataManager = new StatisticsDataManager(this);
        statisticsDataManager.summaryCommission(params, new RetrofitDataCallback<CommissionResult>() {
            @Override
            public void onSuccess(CommissionResult commissionResult) {
                // A null result is ignored and the previous summary stays on screen.
                if (commissionResult != null) {
                    refreshCommissionData(commissionResult.getTypeList(), commissionResult.getCommissionList());
                }

            }

            @Override
            public void onFailure(String message) {
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.toast(message);
                }

            }

            @Override
            public void onGrantAuthorization(String message) {
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.toast(message);
                }
            }

        });

    }

    /**
     * 刷新数据
     * @param typeDatas
     * @param commissionDatas
     */
    private void refreshCommissionData(List<CommissionTypeInfo> typeDatas, List<CommissionInfo> commissionDatas) {

        // CommissionJson merges both lists into one Object list, whose items the adapter tells
        // apart by view type.
        List<Object> listData = CommissionJson.getDataAdapter(typeDatas, commissionDatas);

        commissionSummaryAdapter.setData(listData);

    }

    /**
     * 初始化明细数据
     */
    private void initCommissionDetailData() {

        // Every field is read at send time, so pager clicks before a response only change which
        // page the next request asks for.
        Map<String,Object> params = new HashMap<>();
        params.put("storeId",storeId);
        params.put("staffId",staffId);
        params.put("typeId",itemTypeId);
        params.put("deskId",deskId);
        params.put("page",page);
        params.put("pageSize",pageSize);
        params.put("startDateTime",sel_start_date_time);
        params.put("endDateTime",sel_end_date_time);

        StatisticsDataManager statisticsDataManager = new StatisticsDataManager(this);
        statisticsDataManager.summaryCommissionDetailList(params, new RetrofitDataCallback<ResultList<List<CommissionDetailInfo>>>() {
            @Override
            public void onSuccess(ResultList<List<CommissionDetailInfo>> listResultList) {

                refreshCommissionDetailData(listResultList.getPage(),listResultList.getData());

            }

            @Override
            public void onFailure(String message) {
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.toast(message);
                }
            }

        });

    }

    /**
     * 刷新明细数据
     * @param pageInfo
     * @param data
     */
    private void refreshCommissionDetailData(Page pageInfo, List<CommissionDetailInfo> data) {

        // A missing page block hides the pager. Otherwise totalPage is refreshed for the bounds
        // checks, and the locally tracked page, not a server value, is marked as current.
        if(pageInfo != null){

            totalPage = pageInfo.getTotalPage();

            PageInfo pageData = PageHelp.getPageData(page, pageInfo.getPageSize(), pageInfo.getTotalPage(),
                    pageInfo.getTotalRecord(), 6);

            pageData.setIsHiddenPageDetail(1);

            liner_page_layout.setData(pageData);

            liner_page_layout.setVisibility(View.VISIBLE);

        }else{

            liner_page_layout.setVisibility(View.GONE);

        }

        commissionDetailAdapter.setData(data);

    }

    /**
     * 打开右侧边栏
     */
    private void openRightDrawer() {

        // Fills the fragment with its current search values before the drawer slides in.
        fg_commission_search_condition.setSearchConditionData();

        mDrawerLayout.openDrawer(Gravity.END);

    }

    /**
     * 获得搜索条件
     */
    public void acceptSearchCondition(String startDateTime, String endDateTime, long deskId) {

        // Both dates must be non-empty to take effect; then the range and desk are stored and only
        // the summary is reloaded, while the detail list keeps its old rows. Otherwise the dates
        // become empty strings and deskId 0, and no request is sent, so the next detail request
        // carries empty dates.
        page = 1;

        if(!TextUtils.isEmpty(startDateTime) && !TextUtils.isEmpty(endDateTime)){

            tv_date.setText(startDateTime + " 至 " + endDateTime);

            sel_start_date_time = startDateTime;
            sel_end_date_time = endDateTime;

            this.deskId = deskId;

            initCommissionData();

        }else{

            tv_date.setText("");

            sel_start_date_time = "";
            sel_end_date_time = "";

            this.deskId = 0;

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_commission_search: // 搜索条件

                openRightDrawer();

                break;

            default:
                break;
        }

    }

}
