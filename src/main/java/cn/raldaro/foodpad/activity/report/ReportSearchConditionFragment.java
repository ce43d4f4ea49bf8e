/*
 * Collects a start and end date-time for a report search inside a drawer panel and passes them to
 * the hosting ReportActivity. Tapping either time label opens a date-time dialog, and its
 * confirmed string is stored. Confirm submits only when both strings are set and then closes the
 * drawer, while cancel only clears them. setDrawerLayout must be called before confirm is tapped,
 * and setSearchConditionData only after the view exists, because both use those objects directly.
 */
package cn.raldaro.foodpad.activity.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.lib.view.AlertDateTimeDialogView;

public class ReportSearchConditionFragment extends Fragment {
    // view
    private DrawerLayout drawer_layout;
    // 门店数据ID
    private long storeId;
    // 导航ID
    private int navId;
    // 查询起始日期时间
    private String sel_start_date_time;
    // 查询结束日期时间
    private String sel_end_date_time;
    private TextView tv_search_start_time;
    private TextView tv_search_end_time;
    private Button btn_enter;
    private Button btn_cancel;

    public ReportSearchConditionFragment() {

    }

    /**
     * The drawer is kept only so confirmSelect can close it.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawer_layout = drawerLayout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_search_condition_fragment, container, false);
        this.storeId = BaseApplication.instance.getStoreId();

        initReportSearchConditionView(view);
        initReportSearchConditionEvent();
        return view;
    }

    /**
     * 初始化统计查询条件视图
     * @param view
     */
    private void initReportSearchConditionView(@NonNull View view) {
        /**
         * 基本数据初始化
         */
        tv_search_start_time = (TextView)view.findViewById(R.id.tv_search_start_time);
        tv_search_end_time = (TextView)view.findViewById(R.id.tv_search_end_time);
        btn_enter = (Button)view.findViewById(R.id.btn_enter);
        btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
    }

    /**
     * 初始化统计查询事件
     */
    private void initReportSearchConditionEvent() {
        /**
         * 控件事件初始化
         */
        tv_search_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is given the label, but the stored start string changes only when
                // clickPositive fires.
                AlertDateTimeDialogView.getDateTime(getContext(), tv_search_start_time, new AlertDateTimeDialogView.AlertDateTimeDialogBtnClickListener() {
                    @Override
                    public void clickPositive(String timeCalendar) {
                        sel_start_date_time = timeCalendar;
                    }
                });
            }
        });
        tv_search_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the start label, but storing the end string.
                AlertDateTimeDialogView.getDateTime(getContext(), tv_search_end_time, new AlertDateTimeDialogView.AlertDateTimeDialogBtnClickListener() {
                    @Override
                    public void clickPositive(String timeCalendar) {
                        sel_end_date_time = timeCalendar;
                    }
                });
            }
        });
        /**
         * 查询条件初始化
         */
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSelect();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears both times but leaves the drawer open.
                clearlySelect();
            }
        });
    }

    /**
     * Needs the views created in onCreateView. The labels and the stored start and end strings
     * are cleared.
     */
    public void setSearchConditionData(int navId) {
        this.navId = navId;
        clearlySelect();
    }

    /**
     * 确认选择
     */
    private void confirmSelect() {
        boolean isOk = false;
        // Both times are required. For example, with a start set and the end empty, nothing is
        // submitted, but the drawer still closes.
        if(!TextUtils.isEmpty(sel_start_date_time) && !TextUtils.isEmpty(sel_end_date_time)) {
            isOk = true;
        }
        if(isOk) {
            submitSearchCondition();
        }
        // Closes the drawer from the end edge whether or not a search was submitted.
        this.drawer_layout.closeDrawer(GravityCompat.END);
    }

    /**
     * 清空选择
     */
    private void clearlySelect() {
        // Resetting to empty strings makes confirmSelect refuse to submit until both times are
        // picked again.
        sel_start_date_time = "";
        sel_end_date_time = "";
        tv_search_start_time.setText("");
        tv_search_end_time.setText("");
    }

    /**
     * 提交条件搜索
     */
    private void submitSearchCondition() {
        // The cast assumes the host is ReportActivity; any other host throws ClassCastException.
        // navId is the value from setSearchConditionData, or 0 if that was never called.
        ReportActivity activity = (ReportActivity)getActivity();
        activity.acceptSearchCondition(navId, sel_start_date_time, sel_end_date_time);
    }
}
