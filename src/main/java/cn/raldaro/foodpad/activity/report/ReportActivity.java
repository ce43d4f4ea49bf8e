/*
 * Runs the report screen. On creation it asks the server for the store's report menu and date
 * shortcuts. It lists the report types down one side, turns the date items into a tab strip and
 * shows the first report in the content frame. Picking a report type or a date tab rebuilds one of
 * four report fragments from three fields: the current nav id, the day count and an optional date
 * range. The custom-range tab and the print button open locked drawers that hold the
 * search-condition and print-condition fragments. acceptSearchCondition brings a chosen range back
 * into the content frame.
 */
package cn.raldaro.foodpad.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.MenuColumnListAdapter;
import cn.raldaro.lib.model.ViewModel.AppMenuResult;
import cn.raldaro.lib.model.bean.DateItemInfo;
import cn.raldaro.lib.model.bean.nav.MenuColumnInfo;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseAppCompatActivity {

    private TextView tv_page_title;
    private TabLayout tab_search_list;
    private LinearLayout linear_search_layout;
    private TextView tv_sel_date_time;
    private Button btn_print_report;
    private RecyclerView rv_statistics_type_list;

    private LinearLayoutManager summaryTypeLinearLayoutManager;
    private MenuColumnListAdapter summaryTypeListAdapter;

    private FragmentManager fManager;
    private DrawerLayout mDrawerLayout;
    private ReportPrintConditionFragment fg_report_print_condition;
    private ReportSearchConditionFragment fg_report_search_condition;

    /**
     * Both ids are read once from BaseApplication in onCreate, and storeId and staffId are sent
     * with the menu request.
     */
    private long storeId;
    private long staffId;

    private List<MenuColumnInfo> menuColumnList = new ArrayList<>();
    private List<DateItemInfo> dateItemList;

    /**
     * This is the day count handed to every report fragment. It holds a tab's item id, -1 for a
     * custom range, or 1 whenever a report type is chosen.
     */
    private int selectDayNum;
    private String mSelectNavName;
    /**
     * Nav id of the report on screen. It stays 0 until the menu loads, and 0 matches no case in
     * initReportFragment.
     */
    private int mSelectNavId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText("报表");
        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();

        // Views and fragments must be found before the adapter and listeners attach to them. The
        // request goes last because its callback fills the adapter and the tabs.
        initReportView();
        initReportAdapter();
        initReportEvent();
        initReportTypeData();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_activity;
    }

    private void initReportView() {
        tv_page_title = findViewById(R.id.tv_page_title);
        tab_search_list = findViewById(R.id.tab_search_list);
        linear_search_layout = findViewById(R.id.linear_search_layout);
        tv_sel_date_time = findViewById(R.id.tv_sel_date_time);
        btn_print_report = findViewById(R.id.btn_print_report);
        rv_statistics_type_list = findViewById(R.id.rv_statistics_type_list);

        fManager = getSupportFragmentManager();
        mDrawerLayout = findViewById(R.id.report_drawer_layout);
        fg_report_print_condition = (ReportPrintConditionFragment) fManager.findFragmentById(R.id.fg_report_print_condition);
        fg_report_search_condition = (ReportSearchConditionFragment) fManager.findFragmentById(R.id.fg_report_search_condition);

        // Both drawers are locked closed, so swipes cannot open them and they appear only through
        // openLeftDrawer and openRightDrawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

        fg_report_search_condition.setDrawerLayout(mDrawerLayout);
        fg_report_print_condition.setDrawerLayout(mDrawerLayout);
    }

    private void initReportAdapter() {
        summaryTypeLinearLayoutManager = new LinearLayoutManager(this);
        summaryTypeLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_statistics_type_list.setLayoutManager(summaryTypeLinearLayoutManager);
        summaryTypeListAdapter = new MenuColumnListAdapter(ReportActivity.this);
        rv_statistics_type_list.setAdapter(summaryTypeListAdapter);
    }

    private void initReportEvent() {
        tab_search_list.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag() != null) {
                    // The tag holds the item id set in initSearchTab, and its string form is
                    // parsed back to an int: a tag of 7 calls dateSearchTabSelected(7).
                    int id = Integer.valueOf(tab.getTag().toString());
                    dateSearchTabSelected(id);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection is handled like selection. Tapping the current tab again reloads
                // that day count, or reopens the range drawer for the custom tab.
                if (tab.getTag() != null) {
                    int id = Integer.valueOf(tab.getTag().toString());
                    dateSearchTabSelected(id);
                }
            }
        });

        btn_print_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeftDrawer();
            }
        });

        summaryTypeListAdapter.setOnItemClickListener(new MenuColumnListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes menuColumnList, which onSuccess sets to the same list given
                // to the adapter, so the two stay aligned.
                MenuColumnInfo menuColumnInfo = menuColumnList.get(position);
                initSelectReportFragment(menuColumnInfo);
                summaryTypeListAdapter.setSelectedPosition(position);
            }
        });
    }

    // 日期快捷标签选择
    private void dateSearchTabSelected(int id) {
        // An id of -1 only opens the range drawer and keeps the current report. Any other id
        // reloads the current report for that day count with no range and hides the range banner.
        if (id == -1) { // 自定义时间段
            selectDayNum = -1;
            openSearchCondition();
        } else {
            selectDayNum = id;
            linear_search_layout.setVisibility(View.GONE);
            initReportFragment(mSelectNavId, "", "");
        }
    }

    // 打开自定义时间段搜索条件
    private void openSearchCondition() {
        openRightDrawer(mSelectNavId);
    }

    // 初始化报表类型列表
    private void initReportTypeData() {
        Map<String, Object> params = new HashMap<>();
        // mPosition, parentId and platform are fixed values sent as written. The result carries
        // both the report menu and the date shortcut items.
        params.put("storeId", storeId);
        params.put("mPosition", 2);
        params.put("parentId", 236);
        params.put("staffId", staffId);
        params.put("platform", 2);

        DataManager dataManager = new DataManager(ReportActivity.this);
        dataManager.appMenuOrderSubList(params, new RetrofitDataCallback<AppMenuResult>() {
            @Override
            public void onSuccess(AppMenuResult result) {
                // The server lists are stored before the tabs and the default report are built,
                // since both of those read these fields.
                menuColumnList = result.getAppMenu();
                dateItemList = result.getItemDate();
                summaryTypeListAdapter.setData(menuColumnList);
                summaryTypeListAdapter.setSelectedPosition(0);

                // The tabs are built before the default report so the strip already exists when
                // initSearchConditionInclude moves it to the first tab.
                initSearchTab();

                initDefaultReportFragment();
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

    // 初始化默认报表
    private void initDefaultReportFragment() {
        // A null or empty menu leaves the content frame empty. A null first entry leads to the
        // permission alert in initSelectReportFragment.
        if (menuColumnList != null && menuColumnList.size() > 0) {
            initSelectReportFragment(menuColumnList.get(0));
        }
    }

    private void initSelectReportFragment(MenuColumnInfo menuColumnInfo) {
        // A null entry gets the alert, whose confirm button leaves for MainActivity.
        if (menuColumnInfo == null) {
            showAlert("你没有此权限，请联系店长或管理员进行授权");
        } else {
            // Choosing a report type always restarts at day count 1 with no custom range. The
            // title and the tab indicator are then reset to match.
            selectDayNum = 1;
            mSelectNavId = menuColumnInfo.getNavId();
            mSelectNavName = menuColumnInfo.getNavName();
            linear_search_layout.setVisibility(View.GONE);
            initReportFragment(mSelectNavId, "", "");

            initSearchConditionInclude();
        }
    }

    private void initReportFragment(int navId, String start_date, String end_date) {
        // Each nav id maps to its report fragment, built with the current selectDayNum and the
        // given dates. An id with no case leaves the shown fragment in place.
        switch (navId) {
            case 292: // 日账
                ReportDayFragment reportDayFragment = new ReportDayFragment(selectDayNum, start_date, end_date);
                replaceContentFragment(reportDayFragment);
                break;
            case 293: // 商品销量统计
                ReportProductFragment reportProductFragment = new ReportProductFragment(selectDayNum, start_date, end_date);
                replaceContentFragment(reportProductFragment);
                break;
            case 294: // 台位营业统计
                ReportDeskFragment reportDeskFragment = new ReportDeskFragment(selectDayNum, start_date, end_date);
                replaceContentFragment(reportDeskFragment);
                break;
            case 295: // 员工收银统计
                ReportCashierFragment reportCashierFragment = new ReportCashierFragment(selectDayNum, start_date, end_date);
                replaceContentFragment(reportCashierFragment);
                break;
        }
    }

    private void initSearchConditionInclude() {
        tv_page_title.setText(mSelectNavName);
        // This only moves the indicator to the first tab without selecting it, so the tab
        // listeners are not called from here.
        tab_search_list.setScrollPosition(0, 0, true);
    }

    private void initSearchTab() {
        if (dateItemList != null && dateItemList.size() > 0) {
            for (DateItemInfo itemInfo : dateItemList) {
                TabLayout.Tab tab = tab_search_list.newTab();
                tab.setText(itemInfo.getItemName());
                tab_search_list.addTab(tab);
                // The tag is set after addTab. Adding the first tab selects it automatically, but
                // the listener then sees a null tag and loads nothing; the default report comes
                // from initDefaultReportFragment instead.
                tab.setTag(itemInfo.getItemId());
            }
        } else {
            // With no date items the strip is hidden, and reports run only with the day count of 1
            // set on type selection.
            tab_search_list.setVisibility(View.GONE);
        }
    }

    public void replaceContentFragment(Fragment contentFragment) {
        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved, as can happen when a network callback returns late. The replaced fragment is
        // not put on the back stack.
        fManager.beginTransaction().replace(R.id.report_frame_layout, contentFragment).commitAllowingStateLoss();
    }

    private void openLeftDrawer() {
        fg_report_print_condition.setPrintConditionData();
        mDrawerLayout.openDrawer(Gravity.START);
    }

    private void openRightDrawer(int navId) {
        // The search fragment is given the current report's nav id before the end drawer opens.
        fg_report_search_condition.setSearchConditionData(navId);
        mDrawerLayout.openDrawer(Gravity.END);
    }

    /**
     * This method applies a custom range. Only when both dates are non-empty does it show the
     * banner and rebuild the report for navId, with selectDayNum still -1 from the custom tab.
     * Otherwise it clears and hides the banner and keeps the current report.
     */
    public void acceptSearchCondition(int navId, String start_date, String end_date) {
        if (!TextUtils.isEmpty(start_date) && !TextUtils.isEmpty(end_date)) {
            tv_sel_date_time.setText("当前查询日期：" + start_date + " - " + end_date);
            linear_search_layout.setVisibility(View.VISIBLE);
            initReportFragment(navId, start_date, end_date);
        } else {
            tv_sel_date_time.setText("");
            linear_search_layout.setVisibility(View.GONE);
        }
    }

    private void showAlert(String msg) {
        // The negative label is empty and its handler does nothing, so only the positive button
        // acts.
        AlertDialogView.showAlertDialog(
                this,
                msg,
                R.drawable.ic_cancel_red_24dp,
                "确定",
                "",
                false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        startMainActivity();
                    }

                    @Override
                    public void clickNegative() {

                    }
                }
        );
    }

    private void startMainActivity(){
        Intent intent = new Intent(ReportActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the report screen, so going back from MainActivity does not return
        // here.
        this.finish();
    }

}
