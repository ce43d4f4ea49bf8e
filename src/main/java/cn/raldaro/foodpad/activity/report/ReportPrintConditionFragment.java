/*
 * Collects the filters for printing a summary report inside a drawer, sends them to the statistics
 * service, and prints the ticket it returns. The host must call setDrawerLayout and then
 * setPrintConditionData after the view is created, because that method resets views and adapters
 * and then loads the filter options. Four adapters show the date presets, report types, product
 * types and dish classes. Each item click adds or removes an id in one of three selection lists
 * and changes which filter sections are shown. The confirm button checks the date and type choices
 * and then submits them. After a successful print the form resets and the drawer closes.
 */
package cn.raldaro.foodpad.activity.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.summary.SummaryDateItemAdapter;
import cn.raldaro.lib.adapter.summary.SummaryDishClassAdapter;
import cn.raldaro.lib.adapter.summary.SummaryProductTypeAdapter;
import cn.raldaro.lib.adapter.summary.SummaryReportItemListAdapter;
import cn.raldaro.lib.model.ViewModel.summary.SummaryPrintConditionResult;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.nav.MenuColumnInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDateItemInfo;
import cn.raldaro.lib.model.bean.summary.SummaryPrintConditionDateItemInfo;
import cn.raldaro.lib.model.bean.summary.SummaryPrintConditionDishClassListInfo;
import cn.raldaro.lib.model.bean.summary.SummaryPrintConditionInfo;
import cn.raldaro.lib.model.bean.summary.SummaryPrintConditionTypeClassListInfo;
import cn.raldaro.lib.model.bean.summary.SummaryPrintConditionTypeListInfo;
import cn.raldaro.lib.model.bean.summary.SummaryProductTypeInfo;
import cn.raldaro.lib.model.bean.ticket.TicketSummaryInfo;
import cn.raldaro.lib.network.api.apiData.StatisticsDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.view.AlertDateTimeDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportPrintConditionFragment extends Fragment {

    /**
     * Set by the host and used only to close the start-side drawer after a report prints, so it
     * must be set before a print can succeed.
     */
    private DrawerLayout drawer_layout;
    private TextView tv_search_start_time,tv_search_end_time;

    private RecyclerView rv_search_date,rv_report_item;
    private LinearLayout liner_layout_report_product,liner_layout_report_product_class;
    private RecyclerView rv_report_product_type,rv_report_product_class;
    private Button btn_enter,btn_cancel;

    private SummaryDateItemAdapter summaryDateItemAdapter;

    private SummaryReportItemListAdapter reportItemListAdapter;

    private SummaryProductTypeAdapter reportProductTypeAdapter;
    private GridLayoutManager reportProductClassGridLayoutManager;
    private SummaryDishClassAdapter reportDishClassAdapter;

    /**
     * Read from the application in setPrintConditionData and sent with the option request, the
     * print request and the printer call.
     */
    private long storeId;
    private long staffId;

    /**
     * One shared date filter that is changed in place: either dayNum holds a preset chosen from
     * the date list, or dayNum is 0 and the start and end times hold a custom range.
     */
    private SummaryPrintConditionDateItemInfo dateItem = new SummaryPrintConditionDateItemInfo();

    /**
     * Ids the user has selected, built up by clicks. The clearly* methods reset them by assigning
     * new empty lists.
     */
    private List<SummaryPrintConditionTypeListInfo> typeList = new ArrayList<>();
    private List<SummaryPrintConditionTypeClassListInfo> typeClassList = new ArrayList<>();
    private List<SummaryPrintConditionDishClassListInfo> dishClassList = new ArrayList<>();

    /**
     * Options returned by the statistics service and passed straight to the four adapters.
     */
    private List<SummaryDateItemInfo> dateItemList = new ArrayList<>();
    private List<MenuColumnInfo> reportItemList = new ArrayList<>();
    private List<SummaryProductTypeInfo> reportProductTypeList = new ArrayList<>();
    private List<DishClassInfo> reportDishClassList = new ArrayList<>();

    public void setDrawerLayout (DrawerLayout drawerLayout) {
        this.drawer_layout = drawerLayout;
    }

    /**
     * Touches the text views and adapters through clearlySelect, so it only works after
     * onCreateView has run. It resets every choice first and then requests fresh options.
     */
    public void setPrintConditionData() {
        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();

        clearlySelect();

        initReportTypeData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.report_print_condition_fragment, container, false);

        // Views must be bound before the adapters are attached, and the adapters must exist before
        // the listeners are set on them.
        initReportPrintConditionView(root);
        initReportPrintConditionAdapter();
        initReportPrintConditionEvent();

        return root;
    }

    private void initReportPrintConditionView(View view) {
        tv_search_start_time = view.findViewById(R.id.tv_search_start_time);
        tv_search_end_time = view.findViewById(R.id.tv_search_end_time);

        rv_search_date = view.findViewById(R.id.rv_search_date);
        rv_report_item = view.findViewById(R.id.rv_report_item);
        liner_layout_report_product = view.findViewById(R.id.liner_layout_report_product);
        liner_layout_report_product_class = view.findViewById(R.id.liner_layout_report_product_class);
        rv_report_product_type = view.findViewById(R.id.rv_report_product_type);
        rv_report_product_class = view.findViewById(R.id.rv_report_product_class);

        btn_enter = view.findViewById(R.id.btn_enter);
        btn_cancel = view.findViewById(R.id.btn_cancel);
    }

    private void initReportPrintConditionAdapter() {
        // Date presets, report types and product types each scroll as a single horizontal row.
        LinearLayoutManager dateLinearLayoutManager = new LinearLayoutManager(getContext());
        dateLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_search_date.setLayoutManager(dateLinearLayoutManager);
        summaryDateItemAdapter = new SummaryDateItemAdapter(getContext());
        rv_search_date.setAdapter(summaryDateItemAdapter);

        LinearLayoutManager reportTypeLinearLayoutManager = new LinearLayoutManager(getContext());
        reportTypeLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_report_item.setLayoutManager(reportTypeLinearLayoutManager);
        reportItemListAdapter = new SummaryReportItemListAdapter(getContext());
        rv_report_item.setAdapter(reportItemListAdapter);

        LinearLayoutManager productTypeLinearLayoutManager = new LinearLayoutManager(getContext());
        productTypeLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_report_product_type.setLayoutManager(productTypeLinearLayoutManager);
        reportProductTypeAdapter = new SummaryProductTypeAdapter(getContext());
        rv_report_product_type.setAdapter(reportProductTypeAdapter);

        // Dish classes fill a five-column grid, so for example 12 classes take three rows.
        reportProductClassGridLayoutManager = new GridLayoutManager(getContext(), 5);
        rv_report_product_class.setLayoutManager(reportProductClassGridLayoutManager);
        reportDishClassAdapter = new SummaryDishClassAdapter(getContext());
        rv_report_product_class.setAdapter(reportDishClassAdapter);
    }

    private void initReportPrintConditionEvent() {
        summaryDateItemAdapter.setOnItemClickListener(new SummaryDateItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SummaryDateItemInfo itemInfo, int position) {
                // Picking a preset stores its item id as dayNum, marks the row selected, and then
                // clears any custom start and end times, so only one kind of date filter is
                // active.
                int dayNum = itemInfo.getItemId();
                dateItem.setDayNum(dayNum);

                summaryDateItemAdapter.setSelectedPosition(position);

                selectDateItem();
            }
        });

        reportItemListAdapter.setOnItemClickListener(new SummaryReportItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuColumnInfo reportItemInfo, int position) {
                // The new state is the opposite of the item's current selected flag, read before
                // the adapter updates its selection, so one click selects and the next one
                // deselects.
                int typeId = reportItemInfo.getNavId();
                boolean isSelect = !reportItemInfo.isSelected();

                selectReportItem(typeId, isSelect);

                reportItemListAdapter.setSelectedPosition(position);
            }
        });

        reportProductTypeAdapter.setOnItemClickListener(new SummaryProductTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SummaryProductTypeInfo reportProductTypeInfo, int position) {
                // Same toggle as the report types, applied to the product-type list, which also
                // decides whether the dish class grid is shown.
                int typeClassId = reportProductTypeInfo.getItemId();
                boolean isSelect = !reportProductTypeInfo.isSelected();

                selectReportProductTypeItem(typeClassId, isSelect);

                reportProductTypeAdapter.setSelectedPosition(position);
            }
        });

        reportDishClassAdapter.setOnItemClickListener(new SummaryDishClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DishClassInfo dishClassInfo, int position) {
                // Dish class ids are longs, unlike the int ids of the other two lists.
                long classId = dishClassInfo.getDishClassId();
                boolean isSelect = !dishClassInfo.isSelected();

                selectDishClassItem(classId, isSelect);

                reportDishClassAdapter.setSelectedPosition(position);
            }
        });

        tv_search_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen value into the text view itself. On confirm, the
                // value is stored as the start time and the preset selection is dropped, because
                // custom times and a preset are exclusive.
                AlertDateTimeDialogView.getDateTime(getContext(), tv_search_start_time, new AlertDateTimeDialogView.AlertDateTimeDialogBtnClickListener() {
                    @Override
                    public void clickPositive(String dateTimeTime) {
                        dateItem.setStartTime(dateTimeTime);
                        clearlySelectDataItem();
                    }
                });
            }
        });

        tv_search_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDateTimeDialogView.getDateTime(getContext(), tv_search_end_time, new AlertDateTimeDialogView.AlertDateTimeDialogBtnClickListener() {
                    @Override
                    public void clickPositive(String dateTimeTime) {
                        dateItem.setEndTime(dateTimeTime);
                        clearlySelectDataItem();
                    }
                });
            }
        });

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelect();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearlySelect();
            }
        });
    }

    /**
     * Empties both the stored custom times and the shown text, so a preset chosen after a custom
     * range does not leave stale times in dateItem.
     */
    private void selectDateItem() {
        dateItem.setEndTime("");
        dateItem.setStartTime("");

        tv_search_start_time.setText("");
        tv_search_end_time.setText("");
    }

    /**
     * Counterpart of selectDateItem: dayNum 0 tells confirmSelect to require both custom times.
     */
    private void clearlySelectDataItem() {
        dateItem.setDayNum(0);

        summaryDateItemAdapter.setCancelSelectedPosition();
    }

    /**
     * Requests the filter options for this store and staff. Only a successful response fills the
     * adapters. Failure and authorization messages are only toasted, and empty messages are
     * skipped.
     */
    private void initReportTypeData() {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("staffId", staffId);

        StatisticsDataManager statisticsDataManager = new StatisticsDataManager(getContext());
        statisticsDataManager.summaryPrintCondition(map, new RetrofitDataCallback<SummaryPrintConditionResult>() {
            @Override
            public void onSuccess(SummaryPrintConditionResult o) {
                initPrintConditionItemData(o);
            }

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
     * A null result leaves the previous option lists and adapters as they were.
     */
    private void initPrintConditionItemData(SummaryPrintConditionResult result) {
        if (result != null) {
            dateItemList = result.getItemDate();
            reportItemList = result.getItemTypeList();
            reportProductTypeList = result.getItemSubTypeList();
            reportDishClassList = result.getDishClassList();

            summaryDateItemAdapter.refresh(dateItemList);
            reportItemListAdapter.setData(reportItemList);
            reportProductTypeAdapter.setData(reportProductTypeList);
            reportDishClassAdapter.setData(reportDishClassList);
        }
    }

    /**
     * A select appends a new entry without looking for an existing one. A deselect walks backwards
     * and removes every entry with that id. For example, deselecting 5 from [5, 293, 5] checks
     * index 2, then 1, then 0, and leaves [293].
     */
    private void selectReportItem(int typeId, boolean isSelect) {
        if (isSelect) {
            SummaryPrintConditionTypeListInfo typeListInfo = new SummaryPrintConditionTypeListInfo();
            typeListInfo.setTypeId(typeId);

            typeList.add(typeListInfo);
        } else {
            if (typeList != null && typeList.size() > 0) {
                for (int i = typeList.size() - 1; i >= 0; i--) {
                    SummaryPrintConditionTypeListInfo info = typeList.get(i);
                    if (info.getTypeId() == typeId) {
                        typeList.remove(info);
                    }
                }
            }
        }

        // Report type 293 shows the product type and product class filters
        if (typeId == 293) {
            if (isSelect) {
                liner_layout_report_product.setVisibility(View.VISIBLE);
            } else {
                // Hiding the product section also hides the dish class section and resets both of
                // their lists, so filters the user can no longer see are not submitted.
                liner_layout_report_product.setVisibility(View.GONE);

                liner_layout_report_product_class.setVisibility(View.GONE);

                clearlyTypeClassList();

                clearlyDishClassList();
            }
        }
    }

    /**
     * Updates the product-type list the same way as selectReportItem, then recomputes the dish
     * class visibility from the whole list rather than from the clicked item alone.
     */
    private void selectReportProductTypeItem(int typeClassId, boolean isSelect) {
        if (isSelect) {
            SummaryPrintConditionTypeClassListInfo typeClassListInfo = new SummaryPrintConditionTypeClassListInfo();
            typeClassListInfo.setTypeClassId(typeClassId);

            typeClassList.add(typeClassListInfo);
        } else {
            if (typeClassList != null && typeClassList.size() > 0) {
                for (int i = typeClassList.size() - 1; i >= 0; i--) {
                    SummaryPrintConditionTypeClassListInfo info = typeClassList.get(i);
                    if (info.getTypeClassId() == typeClassId) {
                        typeClassList.remove(info);
                    }
                }
            }
        }

        // Dish class filter is shown when any selected product type other than 1 exists
        boolean tag = false;
        if (typeClassList != null && typeClassList.size() > 0) {
            for (int i = 0; i < typeClassList.size(); i++) {
                SummaryPrintConditionTypeClassListInfo info = typeClassList.get(i);
                if (info.getTypeClassId() != 1) {
                    tag = true;
                    break;
                }
            }
        }

        // For example, [1] leaves tag false and hides the grid, while [1, 4] finds 4 and shows it.
        // An empty list also hides it, but the dish class list itself is left unchanged.
        if (tag) {
            liner_layout_report_product_class.setVisibility(View.VISIBLE);
        } else {
            liner_layout_report_product_class.setVisibility(View.GONE);
        }
    }

    /**
     * Same add and remove rules as the other two lists, applied to dish class ids. It has no
     * effect on visibility.
     */
    private void selectDishClassItem(long classId, boolean isSelect) {
        if (isSelect) {
            SummaryPrintConditionDishClassListInfo dishClassListInfo = new SummaryPrintConditionDishClassListInfo();
            dishClassListInfo.setClassId(classId);

            dishClassList.add(dishClassListInfo);
        } else {
            if (dishClassList != null && dishClassList.size() > 0) {
                for (int i = dishClassList.size() - 1; i >= 0; i--) {
                    SummaryPrintConditionDishClassListInfo info = dishClassList.get(i);
                    if (info.getClassId() == classId) {
                        dishClassList.remove(info);
                    }
                }
            }
        }
    }

    /**
     * The date is checked before the report types. Without a preset (dayNum 0 or less), both
     * custom times must be non-empty, and the first one missing shows a prompt toast and stops. At
     * least one report type is then required before submitting.
     */
    private void confirmSelect() {
        if (dateItem.getDayNum() <= 0) {
            if (TextUtils.isEmpty(dateItem.getStartTime())) {
                ToastUtils.toast("请选择查询的开始日期");
                return;
            }

            if (TextUtils.isEmpty(dateItem.getEndTime())) {
                ToastUtils.toast("请选择查询的结束日期");
                return;
            }
        }

        if (typeList != null && typeList.size() > 0) {
            submitPrintCondition();
        } else {
            ToastUtils.toast("请选择打印报表类型");
            return;
        }
    }

    /**
     * Resets the dates, all three selection lists and the adapter highlights, and hides both
     * dependent sections. The cancel button and a successful print both use it.
     */
    private void clearlySelect() {
        dateItem.setDayNum(0);

        dateItem.setStartTime("");
        dateItem.setEndTime("");

        tv_search_start_time.setText("");
        tv_search_end_time.setText("");

        summaryDateItemAdapter.setCancelSelectedPosition();

        clearlyTypeList();

        clearlyTypeClassList();
        clearlyDishClassList();

        liner_layout_report_product.setVisibility(View.GONE);
        liner_layout_report_product_class.setVisibility(View.GONE);
    }

    /**
     * Assigns a new list instead of clearing the old one, and drops the highlight in the matching
     * adapter. The other two clearly* methods follow the same pattern.
     */
    private void clearlyTypeList() {
        typeList = new ArrayList<>();

        reportItemListAdapter.setCancelSelectedPosition();
    }

    private void clearlyTypeClassList() {
        typeClassList = new ArrayList<>();

        reportProductTypeAdapter.setCancelSelectedPosition();
    }

    private void clearlyDishClassList() {
        dishClassList = new ArrayList<>();

        reportDishClassAdapter.setCancelSelectedPosition();
    }

    /**
     * Builds the request from the store, the staff, the shared dateItem and the selected ids.
     * Product-type and dish class lists are attached only when they are non-empty, so otherwise
     * those fields keep whatever SummaryPrintConditionInfo starts with.
     */
    private void submitPrintCondition() {
        SummaryPrintConditionInfo printConditionInfo = new SummaryPrintConditionInfo();
        printConditionInfo.setStoreId(storeId);
        printConditionInfo.setStaffId(staffId);

        printConditionInfo.setDateItem(dateItem);

        if (typeList != null && typeList.size() > 0) {
            printConditionInfo.setTypeList(typeList);
        }

        if (typeClassList != null && typeClassList.size() > 0) {
            printConditionInfo.setTypeClassList(typeClassList);
        }

        if (dishClassList != null && dishClassList.size() > 0) {
            printConditionInfo.setDishClassList(dishClassList);
        }

        StatisticsDataManager statisticsDataManager = new StatisticsDataManager(getContext());
        statisticsDataManager.summaryPrintReport(printConditionInfo, new RetrofitDataCallback<TicketSummaryInfo>() {
            @Override
            public void onSuccess(TicketSummaryInfo result) {
                // Only a non-null ticket summary is printed, and then the form resets and the
                // drawer closes. A null result does nothing, which leaves the choices in place and
                // the drawer open.
                if (result != null) {
                    printReportList(result);

                    clearlySelect();

                    drawer_layout.closeDrawer(GravityCompat.START);
                }
            }

            // Failures keep every choice, so the user can retry without picking them again.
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
     * Wraps the single summary in a one-element list, which is the form printReportTicket takes,
     * and prints it for the current store.
     */
    private void printReportList(TicketSummaryInfo result) {
        List<TicketSummaryInfo> reportList = new ArrayList<>();
        reportList.add(result);

        PrintTicket printTicket = new PrintTicket(getContext());
        printTicket.printReportTicket(storeId, reportList);
    }

}
