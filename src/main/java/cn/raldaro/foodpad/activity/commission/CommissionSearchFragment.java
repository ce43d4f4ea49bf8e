/*
 * Lets the user pick a start time, an end time and a desk in a drawer panel, then passes that
 * choice to the host activity as a search. onCreateView reads the store id and wires the views,
 * the desk grid adapter and the click handlers. setSearchConditionData clears the choice and
 * fetches the store's desks into the grid. The confirm button submits only when both times are
 * set, through a cast to CommissionActivity, and always closes the drawer. The cancel button
 * clears the choice in place.
 */
package cn.raldaro.foodpad.activity.commission;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.desk.DeskSearchOrderAdapter;
import cn.raldaro.lib.model.ViewModel.desk.DeskResultList;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDateTimeDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommissionSearchFragment extends Fragment {

    /**
     * Set through setDrawerLayout by the host; it must be set before the confirm button is tapped,
     * because confirmSelect closes it every time.
     */
    private DrawerLayout drawer_layout;
    private TextView tv_search_start_time, tv_search_end_time;
    private Button btn_enter, btn_cancel;
    private RecyclerView rv_search_desk_item;
    private DeskSearchOrderAdapter deskSearchOrderAdapter;
    /**
     * The two time strings are set only from a date dialog's positive button and are emptied by
     * both reset methods; confirmSelect checks these fields, not the text views.
     */
    private String sel_start_date_time, sel_end_date_time, selDeskName;
    /**
     * storeId is read once in onCreateView; selDeskId goes back to 0 on every reset and is sent as
     * is when no desk was tapped.
     */
    private long selDeskId, storeId;
    /**
     * Starts at 0 and keeps the last tapped grid position, so clearlySelect knows which highlight
     * to remove.
     */
    private int mDeskSelectedPosition;
    private List<DeskInfo> deskInfoList = new ArrayList<>();

    public void setDrawerLayout(DrawerLayout drawer_layout) {
        this.drawer_layout = drawer_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commission_search_fragment, container, false);
        storeId = BaseApplication.instance.getStoreId();
        // Order matters: the views must be found before the adapter is attached to the
        // RecyclerView, and the adapter must exist before the events step registers its item
        // listener.
        initCommissionSearchConditionView(view);
        initCommissionSearchConditionAdapter();
        initCommissionSearchConditionEvent();
        return view;
    }

    private void initCommissionSearchConditionView(View view) {
        tv_search_start_time = view.findViewById(R.id.tv_search_start_time);
        tv_search_end_time = view.findViewById(R.id.tv_search_end_time);
        btn_enter = view.findViewById(R.id.btn_enter);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        rv_search_desk_item = view.findViewById(R.id.rv_search_desk_item);
    }

    private void initCommissionSearchConditionAdapter() {
        // The desk grid shows four desks per row.
        GridLayoutManager deskListGridLayoutManager = new GridLayoutManager(getContext(),4);
        rv_search_desk_item.setLayoutManager(deskListGridLayoutManager);
        deskSearchOrderAdapter = new DeskSearchOrderAdapter(getContext());
        rv_search_desk_item.setAdapter(deskSearchOrderAdapter);
    }

    private void initCommissionSearchConditionEvent() {
        tv_search_start_time.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given the text view as well as the callback; the field is written
                // only on the positive button, so dismissing the dialog keeps the earlier value.
                AlertDateTimeDialogView.getDateTime(getContext(), tv_search_start_time, new AlertDateTimeDialogView.AlertDateTimeDialogBtnClickListener() {
                    @Override
                    public void clickPositive(String dateTimeString) {
                        sel_start_date_time = dateTimeString;
                    }
                });
            }
        });

        tv_search_end_time.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDateTimeDialogView.getDateTime(getContext(), tv_search_end_time, new AlertDateTimeDialogView.AlertDateTimeDialogBtnClickListener() {
                    @Override
                    public void clickPositive(String dateTimeString) {
                        sel_end_date_time = dateTimeString;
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

        deskSearchOrderAdapter.setOnItemClickListener(new DeskSearchOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DeskInfo deskInfo, int position) {
                // Desk id, name and position are saved together, and the adapter is told so it can
                // draw the highlight.
                selDeskId = deskInfo.getDeskId();
                selDeskName = deskInfo.getDeskName();
                mDeskSelectedPosition = position;
                deskSearchOrderAdapter.setSelectedPosition(position);
            }
        });
    }

    /**
     * Public entry for the host; call it only after onCreateView, since it writes to the text
     * views. It does not clear the grid highlight, unlike clearlySelect.
     */
    public void setSearchConditionData() {
        sel_start_date_time = "";
        sel_end_date_time = "";
        selDeskId = 0L;
        tv_search_start_time.setText("");
        tv_search_end_time.setText("");
        // 数据加载
        initDeskListData();
    }

    private void initDeskListData() {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        // Sent as given with the store id; the desk list request takes its filters from this map.
        map.put("isDeskStatus", 0);
        DeskDataManager deskManager = new DeskDataManager(getContext());
        deskManager.deskList(map, new RetrofitDataCallback<DeskResultList>() {
            @Override
            public void onSuccess(DeskResultList deskResultList) {
                // A null result leaves the grid showing its earlier desks.
                if (deskResultList != null) {
                    bindDeskListData(deskResultList);
                }
            }

            @Override
            public void onFailure(String result) {
                // Failure and authorization messages are shown only when non-empty; empty ones
                // fail silently.
                if (!TextUtils.isEmpty(result)) {
                    ToastUtils.toast(result);
                }
            }

            @Override
            public void onGrantAuthorization(String result) {
                if (!TextUtils.isEmpty(result)) {
                    ToastUtils.toast(result);
                }
            }
        });
    }

    private void bindDeskListData(DeskResultList deskResultList) {
        // The list is kept in the field and the same list is handed to the adapter.
        deskInfoList = deskResultList.getDeskList();
        deskSearchOrderAdapter.refresh(deskResultList.getDeskList());
    }

    private void confirmSelect() {
        // Example: start set but end still empty gives false, so nothing is submitted, yet the
        // drawer still closes below.
        boolean isTrue = !TextUtils.isEmpty(sel_start_date_time) && !TextUtils.isEmpty(sel_end_date_time);
        if(isTrue) {
            submitSearchCondition();
        }
        drawer_layout.closeDrawer(Gravity.END);
    }

    private void clearlySelect() {
        sel_start_date_time = "";
        sel_end_date_time = "";
        tv_search_start_time.setText("");
        tv_search_end_time.setText("");
        selDeskId = 0L;
        // Removes the highlight at the last tapped position; with no tap yet that is position 0.
        deskSearchOrderAdapter.setCancelSelectedPosition(mDeskSelectedPosition);
    }

    /**
     * The host activity must be a CommissionActivity, or this cast throws; the desk id passed may
     * be 0.
     */
    private void submitSearchCondition() {
        ((CommissionActivity) getActivity()).acceptSearchCondition(sel_start_date_time, sel_end_date_time, selDeskId);
    }
}
