/*
 * Drawer panel where the user picks order search filters: a start and end time from date-time
 * dialogs, one pay status from a fixed list, and one desk from a list fetched for the store.
 * onCreateView finds the views, sets up both four-column grids, hooks the listeners, loads the pay
 * statuses and requests the desks. Taps only record choices in the sel fields and remember the
 * tapped positions. The enter button hands the choices to the hosting OrderActivity and closes the
 * drawer, while the cancel button resets them.
 */
package cn.raldaro.foodpad.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.PayStatusAdapter;
import cn.raldaro.lib.adapter.desk.DeskSearchOrderAdapter;
import cn.raldaro.lib.model.ViewModel.desk.DeskResultList;
import cn.raldaro.lib.model.bean.PayStatusInfo;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.gson.PayStatusJson;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDateTimeDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListSearchConditionFragment extends Fragment {

    /**
     * The same list the pay-status adapter shows, so a tap's position indexes straight into it.
     */
    private List<PayStatusInfo> payStatusList = new ArrayList<>();
    /**
     * The last fetched desks, kept so setSearchConditionData can put them back after tab 297 has
     * emptied the grid.
     */
    private List<DeskInfo> deskInfoList = new ArrayList<>();

    private DrawerLayout drawer_layout;
    /**
     * The tab this panel is serving. It is 0 until setSearchConditionData runs, and it is passed
     * on with each submit.
     */
    private int navId;
    private TextView tv_search_start_time;
    private TextView tv_search_end_time;
    private RecyclerView rv_search_desk_item;
    private RecyclerView rv_pay_status_item;
    private Button btn_enter;
    private Button btn_cancel;

    private PayStatusAdapter payStatusAdapter;
    private DeskSearchOrderAdapter deskSearchOrderAdapter;
    private TextView tv_desk_title;

    private long storeId;

    /**
     * 0 means no desk is chosen; confirmSelect treats any positive ID as a filter.
     */
    private long selDeskId;
    private String selDeskName;
    private String sel_start_date_time;
    private String sel_end_date_time;
    private int selPayStatusId;
    private String selPayStatusName;

    /**
     * The last tapped position in each grid, used only to unflag that item when the selection is
     * cleared.
     */
    private int mPayStatusSelectedPosition;
    private int mDeskSelectedPosition;

    public OrderListSearchConditionFragment() {

    }

    /**
     * Must be called before the enter button is tapped, because confirmSelect closes this drawer.
     */
    public void setDrawerLayout(DrawerLayout drawer_layout){
        this.drawer_layout = drawer_layout;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.order_list_search_condition_fragment, container, false);

        // Read before initDeskListData, which sends it as the store filter.
        this.storeId = BaseApplication.instance.getStoreId();

        initReportSearchConditionView(viewRoot);
        initReportSearchConditionAdapter();
        initReportSearchConditionEvent();

        // Pay statuses come from a local list and show at once. Desks are filled in only when the
        // request's callback runs.
        initPayStatusData();
        initDeskListData();

        return viewRoot;
    }

    private void initReportSearchConditionView(View rootView){
        tv_search_start_time = (TextView) rootView.findViewById(R.id.tv_search_start_time);
        tv_search_end_time = (TextView) rootView.findViewById(R.id.tv_search_end_time);
        tv_desk_title = (TextView) rootView.findViewById(R.id.tv_desk_title);
        rv_pay_status_item = (RecyclerView)rootView.findViewById(R.id.rv_pay_status_item);
        rv_search_desk_item = (RecyclerView)rootView.findViewById(R.id.rv_search_desk_item);
        btn_enter = (Button)rootView.findViewById(R.id.btn_enter);
        btn_cancel = (Button)rootView.findViewById(R.id.btn_cancel);
    }

    private void initReportSearchConditionAdapter(){
        GridLayoutManager gridPayStatusLayoutManager = new GridLayoutManager(getContext(), 4);
        rv_pay_status_item.setLayoutManager(gridPayStatusLayoutManager);
        payStatusAdapter = new PayStatusAdapter(getContext());
        rv_pay_status_item.setAdapter(payStatusAdapter);

        GridLayoutManager gridDeskLayoutManager = new GridLayoutManager(getContext(), 4);
        rv_search_desk_item.setLayoutManager(gridDeskLayoutManager);
        deskSearchOrderAdapter = new DeskSearchOrderAdapter(getContext());
        rv_search_desk_item.setAdapter(deskSearchOrderAdapter);
    }

    private void initReportSearchConditionEvent(){
        tv_search_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDateTimeDialogView.getDateTime(getContext(), tv_search_start_time, new AlertDateTimeDialogView.AlertDateTimeDialogBtnClickListener() {
                    @Override
                    public void clickPositive(String dateTime) { // 起始时间
                        sel_start_date_time = dateTime;
                    }
                });
            }
        });

        tv_search_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDateTimeDialogView.getDateTime(getContext(), tv_search_end_time, new AlertDateTimeDialogView.AlertDateTimeDialogBtnClickListener() {
                    @Override
                    public void clickPositive(String dateTime) { // 截止时间
                        sel_end_date_time = dateTime;
                    }
                });
            }
        });

        payStatusAdapter.setOnItemClickListener(new PayStatusAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The stored id and name go out with the submit, and the name is what
                // confirmSelect checks to decide whether a pay status was chosen.
                PayStatusInfo payStatusInfo = payStatusList.get(position);
                mPayStatusSelectedPosition = position;
                selPayStatusId = payStatusInfo.getStatusId();
                selPayStatusName = payStatusInfo.getStatusName();
                payStatusAdapter.setSelectedPosition(position);
            }
        });

        deskSearchOrderAdapter.setOnItemClickListener(new DeskSearchOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DeskInfo deskInfo, int position) {
                // selDeskId only changes through a tap here or a reset in clearlySelect or
                // setSearchConditionData.
                selDeskId = deskInfo.getDeskId();
                selDeskName = deskInfo.getDeskName();
                mDeskSelectedPosition = position;
                deskSearchOrderAdapter.setSelectedPosition(position);
            }
        });

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSelect();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearlySelect();
            }
        });
    }

    private void initDeskListData(){
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("storeId", this.storeId);
        paramsMap.put("isDeskStatus", 0);

        DeskDataManager deskDataApi = new DeskDataManager(getContext());
        deskDataApi.deskList(paramsMap, new RetrofitDataCallback<DeskResultList>() {
            @Override
            public void onSuccess(DeskResultList deskResultList) {
                // A null result leaves the grid as it was, and failures only toast a non-empty
                // message.
                if(deskResultList != null)
                    bindDeskListData(deskResultList);
            }

            @Override
            public void onFailure(String errorMsg) {
                if(!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errorMsg) {
                if(!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.toast(errorMsg);
                }
            }
        });

    }

    private void bindDeskListData(DeskResultList deskResultList){
        // The list is stored as well as shown, so later tab switches can restore it without a new
        // request.
        deskInfoList = deskResultList.getDeskList();
        deskSearchOrderAdapter.refresh(deskResultList.getDeskList());
    }

    private void initPayStatusData(){
        this.payStatusList = PayStatusJson.getNoRefundPayStatusList();
        payStatusAdapter.refresh(this.payStatusList);
    }

    /**
     * Touches views, so call it only after onCreateView. The dates are cleared here, and the desk
     * on tab 297. The other selections are kept.
     */
    public void setSearchConditionData(int navId){
        this.navId = navId;

        sel_start_date_time = "";
        sel_end_date_time = "";
        tv_search_start_time.setText("");
        tv_search_end_time.setText("");

        // This tab has no desk filter
        if(this.navId == 297){
            // The tapped desk is unflagged too, so the grid shows no stale pick when another tab
            // brings it back.
            if(selDeskId > 0){
                deskSearchOrderAdapter.setCancelSelectedPosition(mDeskSelectedPosition);
            }
            // Resetting to 0 keeps confirmSelect from submitting a desk that this tab cannot show.
            selDeskId = 0;
            selDeskName = null;
            deskSearchOrderAdapter.refresh(null);
            tv_desk_title.setVisibility(View.GONE);
        }else {
            tv_desk_title.setVisibility(View.VISIBLE);
            // Other tabs restore the fetched desks. If the request has not answered yet, this is
            // still the empty starting list.
            deskSearchOrderAdapter.refresh(deskInfoList);
        }
    }

    private void confirmSelect(){
        boolean isNotNullPayStatus = !TextUtils.isEmpty(this.selPayStatusName);
        // Dates count only as a pair. Example: with only a start time and no pay status or desk,
        // nothing is submitted, but the drawer still closes.
        boolean isNotNullDateTime = !(TextUtils.isEmpty(this.sel_start_date_time) || TextUtils.isEmpty(this.sel_end_date_time));
        if(isNotNullPayStatus || isNotNullDateTime || this.selDeskId > 0){
            submitSearchCondition();
        }
        // The drawer at the end edge closes whether or not anything was submitted.
        drawer_layout.closeDrawer(Gravity.END);
    }

    /**
     * Clears the pay status, the dates and the desk ID, and unflags the last tapped items. It
     * submits nothing, so the enter button must be tapped to send the cleared state.
     */
    private void clearlySelect(){
        selPayStatusId = 0;
        selPayStatusName = null;
        sel_start_date_time = "";
        sel_end_date_time = "";
        tv_search_start_time.setText("");
        tv_search_end_time.setText("");

        payStatusAdapter.setCancelSelectedPosition(mPayStatusSelectedPosition);

        selDeskId = 0;
        // On tab 297 the desk grid is emptied instead of unflagged, as in setSearchConditionData.
        if(navId == 297){
            deskSearchOrderAdapter.refresh(null);
        }else{
            deskSearchOrderAdapter.setCancelSelectedPosition(mDeskSelectedPosition);
        }
    }

    /**
     * The host activity must be an OrderActivity, since any other host makes this cast throw
     * ClassCastException. All current selections, including the desk name, are passed on.
     */
    private void submitSearchCondition(){
        ((OrderActivity)getActivity()).acceptSearchCondition(this.navId, this.selPayStatusId, this.selPayStatusName, this.sel_start_date_time, this.sel_end_date_time, this.selDeskId, this.selDeskName);
    }

}
