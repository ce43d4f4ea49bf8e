/*
 * Shows one store's daily summary report as a sectioned grid that is loaded from the statistics
 * service and reloaded by pull-to-refresh. onCreateView binds the views, then sets up the adapter
 * and the refresh listener, then sends the first request. The request callback stores the result
 * in summaryDayResult. initReportSummaryUiData then flattens that result into one list of group
 * headers, each followed by its day entries, and hands it to the adapter.
 */
package cn.raldaro.foodpad.activity.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.summary.SummaryDayAdapter;
import cn.raldaro.lib.model.ViewModel.summary.SummaryDayResult;
import cn.raldaro.lib.model.bean.summary.SummaryDayInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDayItemInfo;
import cn.raldaro.lib.network.api.apiData.StatisticsDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportDayFragment extends Fragment {

    private RecyclerView rv_report_day_list;
    private GridLayoutManager summaryListGridLayoutManager;
    private SummaryDayAdapter summaryListAdapter;
    private SummaryDayResult summaryDayResult;

    // 当前打开的门店ID
    private long storeId;
    /**
     * Sent unchanged as dayNum, startDateTime and endDateTime on every request; the no-arg
     * constructor leaves them at 0 and null.
     */
    private int selectDayNum;
    private String sel_start_date_time;
    private String sel_end_date_time;

    private SwipeRefreshLayout swipe_refresh_report_desk_list;

    /**
     * Store id is read once, when the fragment is constructed, so each later refresh queries the
     * same store.
     */
    public ReportDayFragment() {
        this.storeId = BaseApplication.instance.getStoreId();
    }

    public ReportDayFragment(int selectDayNum, String sel_start_date_time, String sel_end_date_time) {
        this.selectDayNum = selectDayNum;
        this.sel_start_date_time = sel_start_date_time;
        this.sel_end_date_time = sel_end_date_time;
        this.storeId = BaseApplication.instance.getStoreId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View reportDayFragmentView = inflater.inflate(R.layout.report_day_fragment, container, false);

        // The order matters: the adapter step needs rv_report_day_list and the event step needs
        // the refresh layout, both bound here, and the adapter must exist before any response
        // calls setData.
        initReportView(reportDayFragmentView);
        initReportAdapter();
        initReportEvent();
        initReportSummaryData();

        return reportDayFragmentView;
    }

    private void initReportView(View reportDayFragmentView) {
        /** 日报信息列表 */
        this.rv_report_day_list = (RecyclerView) reportDayFragmentView.findViewById(R.id.rv_report_day_list);

        /** 刷新列表 */
        this.swipe_refresh_report_desk_list = (SwipeRefreshLayout) reportDayFragmentView.findViewById(R.id.swipe_refresh_report_desk_list);
        this.swipe_refresh_report_desk_list.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }

    private void initReportAdapter() {
        // The 5-column grid gives span 5 to type-1 rows so a header fills its row, while other
        // rows take one cell, giving five entries per row.
        this.summaryListGridLayoutManager = new GridLayoutManager(ReportDayFragment.this.getContext(), 5);
        this.rv_report_day_list.setLayoutManager(this.summaryListGridLayoutManager);
        this.summaryListAdapter = new SummaryDayAdapter(ReportDayFragment.this.getContext());
        this.rv_report_day_list.setAdapter(this.summaryListAdapter);
        this.summaryListGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                int itemViewType = summaryListAdapter.getItemViewType(position);
                if (itemViewType == 1) {
                    spanSize = 5;
                } else {
                    summaryListAdapter.getItemViewType(position);
                }
                return spanSize;
            }
        });
    }

    private void initReportEvent() {
        /** 下拉刷新事件 */
        this.swipe_refresh_report_desk_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // setRefreshing(false) runs as soon as this call returns, not when the callback
                // fires.
                initReportSummaryData();
                swipe_refresh_report_desk_list.setRefreshing(false);
            }
        });
    }

    private void initReportSummaryData() {
        Map<String, Object> params = new HashMap<>();
        // The store id is boxed as a Long and the day count as an Integer in the untyped parameter
        // map.
        params.put("storeId", this.storeId);
        params.put("dayNum", this.selectDayNum);
        params.put("startDateTime", this.sel_start_date_time);
        params.put("endDateTime", this.sel_end_date_time);

        StatisticsDataManager statisticsDataManager = new StatisticsDataManager(ReportDayFragment.this.getContext());
        statisticsDataManager.summaryDayList(params, new RetrofitDataCallback<SummaryDayResult>() {
            @Override
            public void onSuccess(SummaryDayResult response) {
                // A null response is ignored, so the list keeps whatever it showed before.
                if (response != null) {
                    summaryDayResult = response;
                    initReportSummaryUiData();
                }
            }

            @Override
            public void onFailure(String message) {
                // Null or empty messages are dropped silently; others become a toast.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                // Authorization messages are shown the same way as failures.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

        });
    }

    private void initReportSummaryUiData() {
        // Flattens the result into header-then-children order; for example, headers A (id 1) and B
        // (id 2) with day entries d1, d2 and d3 of itemType 1, 2 and 1 give [A, d1, d3, B, d2].
        List<Object> summaryList = new ArrayList<>();
        List<SummaryDayItemInfo> itemList = summaryDayResult.getItemList();
        List<SummaryDayInfo> summaryDayList = summaryDayResult.getSummaryDayList();
        // With a null or empty header list, an empty list is passed to the adapter, which clears
        // the grid.
        if (itemList != null && itemList.size() > 0) {
            for (SummaryDayItemInfo sItemBean : itemList) {
                int dItemType = sItemBean.getItemId();
                summaryList.add(sItemBean);
                // A day entry is listed under every header whose itemId equals its itemType, and
                // it is left out if no header matches.
                for (SummaryDayInfo sDayBean : summaryDayList) {
                    if (dItemType == sDayBean.getItemType()) {
                        summaryList.add(sDayBean);
                    }
                }
            }
        }

        // The whole list is replaced on each load; the adapter tells headers from entries through
        // their view types.
        summaryListAdapter.setData(summaryList);
    }

}
