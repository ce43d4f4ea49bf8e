/*
 * Shows one store's table (desk) report as a six-column sectioned grid that is loaded from the
 * statistics service and reloaded by pull-to-refresh. onCreateView binds the views, then creates
 * the adapter and refresh listener, then sends the first request. A non-null response goes
 * straight to initReportDesk. That method builds one flat list: first every type-3 group followed
 * by one row per table status, then every other group followed by its matching table entries. The
 * list is then given to the adapter.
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
import cn.raldaro.lib.adapter.summary.SummaryDeskAdapter;
import cn.raldaro.lib.model.ViewModel.summary.SummaryDeskResult;
import cn.raldaro.lib.model.bean.summary.SummaryDeskInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDeskItemInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDeskStatusInfo;
import cn.raldaro.lib.network.api.apiData.StatisticsDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportDeskFragment extends Fragment {

    private RecyclerView rv_report_desk_list_item;
    private GridLayoutManager summaryDeskLayoutManager;
    private SummaryDeskAdapter summaryDeskAdapter;

    // 当前打开的门店ID
    private long storeId;
    // select day num
    private int selectDayNum;
    /**
     * These two strings and selectDayNum are sent as is; the no-arg constructor leaves them null
     * and 0.
     */
    private String sel_start_date_time;
    private String sel_end_date_time;

    private SwipeRefreshLayout swipe_refresh_report_desk_list;

    /**
     * The store id comes from the application singleton at construction time and stays fixed for
     * this instance.
     */
    public ReportDeskFragment() {
        this.storeId = BaseApplication.instance.getStoreId();
    }

    public ReportDeskFragment(int selectDayNum, String sel_start_date_time, String sel_end_date_time) {
        this.selectDayNum = selectDayNum;
        this.sel_start_date_time = sel_start_date_time;
        this.sel_end_date_time = sel_end_date_time;
        this.storeId = BaseApplication.instance.getStoreId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View reportDeskFragmentView = inflater.inflate(R.layout.report_desk_fragment, container, false);

        // The views must be bound before the adapter and event setup dereference them, and the
        // adapter must exist before a response calls setData.
        initReportDeskView(reportDeskFragmentView);
        initReportDeskAdapter();
        initReportDeskEvent();
        initReportDeskData();

        return reportDeskFragmentView;
    }

    private void initReportDeskView(View reportDeskFragmentView) {
        this.rv_report_desk_list_item = (RecyclerView) reportDeskFragmentView.findViewById(R.id.rv_report_desk_list_item);


        /** 刷新列表 */
        this.swipe_refresh_report_desk_list = (SwipeRefreshLayout) reportDeskFragmentView.findViewById(R.id.swipe_refresh_report_desk_list);
        this.swipe_refresh_report_desk_list.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }

    private void initReportDeskAdapter() {
        // Six columns: type-1 rows take all six so each header starts its own row, and other rows
        // take one cell, giving six entries per row.
        this.summaryDeskLayoutManager = new GridLayoutManager(ReportDeskFragment.this.getContext(), 6);
        this.rv_report_desk_list_item.setLayoutManager(this.summaryDeskLayoutManager);
        this.summaryDeskAdapter = new SummaryDeskAdapter(ReportDeskFragment.this.getContext());
        this.rv_report_desk_list_item.setAdapter(this.summaryDeskAdapter);
        this.summaryDeskLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                int itemViewType = summaryDeskAdapter.getItemViewType(position);
                if (itemViewType == 1) {
                    spanSize = 6;
                } else {
                    summaryDeskAdapter.getItemViewType(position);
                }
                return spanSize;
            }
        });
    }

    private void initReportDeskEvent() {
        this.swipe_refresh_report_desk_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared right after the request is issued, without waiting for
                // its callback.
                initReportDeskData();
                swipe_refresh_report_desk_list.setRefreshing(false);
            }
        });
    }

    private void initReportDeskData() {
        Map<String, Object> params = new HashMap<>();
        // The same parameter keys are used as for the daily report; only the endpoint differs.
        params.put("storeId", this.storeId);
        params.put("dayNum", this.selectDayNum);
        params.put("startDateTime", this.sel_start_date_time);
        params.put("endDateTime", this.sel_end_date_time);

        StatisticsDataManager statisticsDataManager = new StatisticsDataManager(ReportDeskFragment.this.getContext());
        statisticsDataManager.summaryDeskList(params, new RetrofitDataCallback<SummaryDeskResult>() {
            @Override
            public void onSuccess(SummaryDeskResult response) {
                // A null response leaves the current list on screen.
                if (response != null) {
                    initReportDesk(response);
                }
            }

            @Override
            public void onFailure(String message) {
                // Only non-empty failure messages produce a toast.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                // Authorization messages are shown as a toast, the same way as failures.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

        });
    }

    private void initReportDesk(SummaryDeskResult summaryDeskResponse) {
        // Type-3 groups are placed before all other groups, whatever their position in
        // deskItemList.
        List<Object> dataList = new ArrayList<>();
        List<SummaryDeskItemInfo> deskItemList = summaryDeskResponse.getDeskItemList();
        List<SummaryDeskInfo> summaryDeskList = summaryDeskResponse.getSummaryDeskList();
        List<SummaryDeskStatusInfo> deskStatusList = summaryDeskResponse.getDeskStatusList();

        // A null or empty group list yields an empty dataList, so setData clears the grid.
        if (deskItemList != null && deskItemList.size() > 0) {

            // 类型 3 的分组下列出各桌台状态的数量
            for (SummaryDeskItemInfo dItemBean : deskItemList) {
                // For each type-3 group, a SummaryDeskInfo row is made for every status, copying
                // its name and count. For example, statuses "free" 4 and "busy" 2 give two rows
                // under that group. If several groups have type 3, each gets the full status list.
                if (dItemBean.getItemType() == 3) {
                    dataList.add(dItemBean);
                    for (SummaryDeskStatusInfo sStatusBean : deskStatusList) {
                        SummaryDeskInfo sDeskBean = new SummaryDeskInfo();
                        sDeskBean.setDeskItemName(sStatusBean.getStatusName());
                        sDeskBean.setItemNum(sStatusBean.getStatusNum());
                        dataList.add(sDeskBean);
                    }
                }

            }

            // For example, groups X (type 1) and Y (type 3), statuses s1 and s2, and a table entry
            // d of type 1 give [Y, s1, s2, X, d].
            for (SummaryDeskItemInfo dItemBean : deskItemList) {
                int dItemType = dItemBean.getItemType();
                if (dItemType != 3) {
                    dataList.add(dItemBean);
                    for (SummaryDeskInfo sDeskBean : summaryDeskList) {
                        // Entries here are matched on the group's itemType, not on an id. An entry
                        // whose type matches no group is left out, and one matching two groups
                        // appears twice.
                        if (dItemType == sDeskBean.getItemType()) {
                            dataList.add(sDeskBean);
                        }
                    }
                }

            }

        }

        // The adapter's whole content is replaced on each successful load.
        summaryDeskAdapter.setData(dataList);

    }


}
