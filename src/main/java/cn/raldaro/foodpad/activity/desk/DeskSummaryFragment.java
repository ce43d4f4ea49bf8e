/*
 * Shows the current store's desk operation statistics as a vertical list and can print them as a
 * ticket. onCreateView reads the store ID, shop info and staff info from local caches, then binds
 * the views, the adapter and the print button's listener, in that order. Nothing is fetched until
 * a caller invokes setDeskSummaryData. That request stores the result in summaryDeskResult and
 * flattens it into adapter rows. The print button rebuilds the same grouping from that stored
 * result as ticket item and content lists, and does nothing until a fetch has succeeded.
 */
package cn.raldaro.foodpad.activity.desk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.summary.SummaryDeskStatusAdapter;
import cn.raldaro.lib.model.ViewModel.summary.SummaryDeskResult;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDeskInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDeskItemInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDeskStatusInfo;
import cn.raldaro.lib.model.bean.ticket.TicketDeskContentInfo;
import cn.raldaro.lib.model.bean.ticket.TicketDeskInfo;
import cn.raldaro.lib.model.bean.ticket.TicketDeskItemInfo;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.model.cache.StaffLocalData;
import cn.raldaro.lib.network.api.apiData.StatisticsDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.utils.sys.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeskSummaryFragment extends Fragment {

    /*台位变量*/
    private RecyclerView rv_desk_status_list;
    private Button btn_print_desk_report;

    // 线性布局管理器
    private LinearLayoutManager deskStatusLayoutManager;
    // 台位适配器
    private SummaryDeskStatusAdapter deskStatusAdapter;

    //台位运营统计数据
    private SummaryDeskResult summaryDeskResult;

    /**
     * Set once in onCreateView from the application. It is used both as the statistics request
     * parameter and as the store passed to the printer.
     */
    private long storeId;
    /**
     * Loaded once when the view is created; printDeskReport reads the shop name and store name
     * from it.
     */
    private ShopInfo shopInfo;
    /**
     * Looked up by store ID and the application's staff ID; printDeskReport prints its full name
     * as the operator.
     */
    private StaffInfo staffInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.desk_summary_fragment, container, false);
        //获取门店ID
        storeId = BaseApplication.instance.getStoreId();
        //查询门店信息
        shopInfo = ShopLocalData.getShopInfo(storeId);
        //查询员工信息
        staffInfo = StaffLocalData.getStaffById(storeId, BaseApplication.instance.getStaffId());

        // The views must be found first, because the adapter setup and the listener setup both
        // dereference the fields assigned here.
        initReportDeskView(view);
        initReportDeskAdapter();
        initReportDeskEvent();
        return view;
    }

    /**
     * 初始化台位View
     */
    private void initReportDeskView(View view) {
        rv_desk_status_list = view.findViewById(R.id.rv_desk_status_list);
        btn_print_desk_report = view.findViewById(R.id.btn_print_desk_report);
    }

    /**
     * 初始化台位运营Adapter
     */
    private void initReportDeskAdapter() {
        deskStatusLayoutManager = new LinearLayoutManager(getContext());
        deskStatusLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_desk_status_list.setLayoutManager(deskStatusLayoutManager);
        // The adapter starts with no rows; it is only filled by initReportDesk after a successful
        // fetch.
        deskStatusAdapter = new SummaryDeskStatusAdapter(getContext());
        rv_desk_status_list.setAdapter(deskStatusAdapter);
    }

    /**
     * 初始化台位运营统计表的点击事件
     */
    private void initReportDeskEvent() {
        btn_print_desk_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDeskReport();
            }
        });
    }

    /**
     * 开始获取台位统计数据
     */
    public void setDeskSummaryData() {
        // This is the only entry point that loads data, so the list stays empty until the host
        // calls it.
        initReportDeskData();
    }

    /**
     * 获取台位运营数据
     */
    private void initReportDeskData() {
        // The store ID is the only request parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        StatisticsDataManager dataManager = new StatisticsDataManager(getContext());
        dataManager.summaryDeskList(params, new RetrofitDataCallback<SummaryDeskResult>() {
            @Override
            public void onSuccess(SummaryDeskResult result) {
                // A null result is ignored, so the list and the printable data keep whatever the
                // previous successful fetch produced.
                if (result != null){
                    summaryDeskResult = result;
                    initReportDesk();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failure messages are shown only when non-empty; the list keeps its previous
                // rows.
                if (!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                // Authorization messages are handled the same way as failures: a toast when
                // non-empty, with no data change.
                if (!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    /**
     * 初始化台位运营统计表数据
     */
    private void initReportDesk() {
        // Builds one flat mixed list: each SummaryDeskItemInfo header is followed by its rows.
        // Example: item types [1, 3], desk infos [A type 1, B type 2], statuses [S1, S2] gives
        // [item1, A, item3, S1, S2]. B is dropped because no header has type 2.
        List<Object> deskList = new ArrayList<>();
        final List<SummaryDeskItemInfo> summaryDeskItemList = summaryDeskResult.getDeskItemList();
        final List<SummaryDeskInfo> summaryDeskInfoList = summaryDeskResult.getSummaryDeskList();
        final List<SummaryDeskStatusInfo> summaryDeskStatusInfoList = summaryDeskResult.getDeskStatusList();
        if (summaryDeskItemList != null && summaryDeskItemList.size()>0){
            for (SummaryDeskItemInfo deskItem : summaryDeskItemList){
                deskList.add(deskItem);
                int itemType = deskItem.getItemType();
                // Item type 3 takes its rows from the status list rather than the desk info list.
                // Each status is copied into a new SummaryDeskInfo with its name and count, so the
                // adapter receives the same row class.
                if (itemType == 3){
                    for (SummaryDeskStatusInfo statusInfo : summaryDeskStatusInfoList){
                        SummaryDeskInfo statusBean = new SummaryDeskInfo();
                        statusBean.setDeskItemName(statusInfo.getStatusName());
                        statusBean.setItemNum(statusInfo.getStatusNum());
                        deskList.add(statusBean);
                    }
                }else{
                    // Other types filter the whole desk info list by matching itemType. Each
                    // header therefore scans every info, and an info appears once under every
                    // header that shares its type.
                    for (SummaryDeskInfo deskInfo : summaryDeskInfoList){
                        if (itemType == deskInfo.getItemType()){
                            deskList.add(deskInfo);
                        }
                    }
                }
            }
        }
        // If the header list is null or empty, the adapter still receives an empty list, which
        // clears any earlier rows.
        deskStatusAdapter.setData(deskList);
    }

    /**
     * 打印台位统计票据
     */
    private void printDeskReport() {
        // Printing before any successful fetch does nothing.
        if (summaryDeskResult == null){
            return;
        }
        List<TicketDeskInfo> deskInfoList = new ArrayList<>();
        TicketDeskInfo ticketDesk = new TicketDeskInfo();
        ticketDesk.setTicketName("台位统计");
        // The printed store name is the shop name, with the store name added in parentheses when
        // it is non-empty. For example, shop "A" and store "B" give "A(B)".
        String storeName = shopInfo.getShopName();
        if (!TextUtils.isEmpty(shopInfo.getStoreName())){
            storeName += "(" + shopInfo.getStoreName() + ")";
        }
        ticketDesk.setStoreName(storeName);
        ticketDesk.setStaffName(staffInfo.getFullName());
        final List<SummaryDeskItemInfo> summaryDeskItemList = summaryDeskResult.getDeskItemList();
        final List<SummaryDeskInfo> summaryDeskInfoList = summaryDeskResult.getSummaryDeskList();
        final List<SummaryDeskStatusInfo> summaryDeskStatusInfoList = summaryDeskResult.getDeskStatusList();
        // The ticket keeps headers and rows as two separate flat lists. Each content row carries
        // its itemType so that the rows can be matched back to their header.
        List<TicketDeskItemInfo> ticketDeskItemInfoList = new ArrayList<>();
        List<TicketDeskContentInfo> ticketDeskContentInfoList = new ArrayList<>();
        if (summaryDeskItemList != null && summaryDeskItemList.size()>0){
            for (SummaryDeskItemInfo deskItem : summaryDeskItemList){
                TicketDeskItemInfo ticketItem = new TicketDeskItemInfo();
                ticketItem.setItemType(deskItem.getItemType());
                ticketItem.setDeskItemName(deskItem.getDeskItemName());
                ticketDeskItemInfoList.add(ticketItem);
                int itemType = deskItem.getItemType();
                if (itemType == 3){
                    for (SummaryDeskStatusInfo statusInfo : summaryDeskStatusInfoList){
                        TicketDeskContentInfo contentInfo = new TicketDeskContentInfo();
                        contentInfo.setDeskItemName(statusInfo.getStatusName());
                        contentInfo.setItemNum(statusInfo.getStatusNum());
                        // Status rows are tagged with type 3 explicitly, so they pair with the
                        // type 3 header like every other row.
                        contentInfo.setItemType(3);
                        ticketDeskContentInfoList.add(contentInfo);
                    }
                }else{
                    for (SummaryDeskInfo deskInfo : summaryDeskInfoList){
                        if (itemType == deskInfo.getItemType()){
                            TicketDeskContentInfo contentInfo = new TicketDeskContentInfo();
                            contentInfo.setDeskItemName(deskInfo.getDeskItemName());
                            contentInfo.setItemNum(deskInfo.getItemNum());
                            contentInfo.setItemType(deskInfo.getItemType());
                            ticketDeskContentInfoList.add(contentInfo);
                        }
                    }
                }
            }
        }
        // The date is taken at print time, not at fetch time.
        ticketDesk.setPrintDate(AppUtil.getCurrentDate());
        ticketDesk.setDeskItem(ticketDeskItemInfoList);
        ticketDesk.setDeskContent(ticketDeskContentInfoList);
        // The printer receives a list, but only this one ticket is ever added to it.
        deskInfoList.add(ticketDesk);
        PrintTicket printTicket = new PrintTicket(getContext());
        printTicket.printDeskReportTicket(storeId, deskInfoList);
    }
}
