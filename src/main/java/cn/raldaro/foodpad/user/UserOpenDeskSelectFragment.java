/*
 * Shows the store's desks in an 8-column grid inside a drawer and hands the tapped desk to the
 * hosting UserOpenDeskActivity when the enter button is pressed. onCreateView only wires views,
 * adapter and listeners; desks are fetched when a caller invokes setSearchConditionData, which
 * reads the store id from BaseApplication and loads the list through DeskDataManager. Each tap
 * overwrites the selDesk* fields, and confirmSelect forwards them only when a desk id above zero
 * was chosen, then closes the drawer at its end edge. setDrawerLayout has to be called before the
 * enter button is tapped, since confirmSelect uses the drawer in every case.
 */
package cn.raldaro.foodpad.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.desk.DeskUserOpenSelectAdapter;
import cn.raldaro.lib.model.ViewModel.desk.DeskResultList;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.gson.DeskJson;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserOpenDeskSelectFragment extends Fragment {

    /**
     * Set only by setSearchConditionData, so it stays 0 until that method runs.
     */
    private long storeId;

    private RecyclerView rv_search_desk_item;
    private Button btn_enter;

    private DeskUserOpenSelectAdapter deskSearchOrderAdapter;

    /**
     * Holds the adapter items built by DeskJson from the response, replaced as a whole on each
     * successful load.
     */
    private List<Object> deskDataList = new ArrayList<>();

    /**
     * Copied from the last tapped DeskInfo; they stay at 0 or null until a tap, and a selDeskId of
     * 0 counts as no selection in confirmSelect.
     */
    private long selDeskId;
    private String selDeskName;
    private int selDeskState;
    private String selDeskOrderNo;

    private DrawerLayout drawer_layout;

    public void setDrawerLayout(DrawerLayout drawer_layout) {
        this.drawer_layout = drawer_layout;
    }

    /**
     * 初始化
     *
     * @param inflater 布局加载器
     * @param container 容器
     * @param savedInstanceState 保存实例
     * @return 视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.user_open_desk_select_fragment, container, false);

        // Order matters: the views must be found before the adapter is attached to the list, and
        // the adapter must exist before its click listener is set.
        initOpenDeskSearchConditionView(view);
        initOpenDeskSearchConditionAdapter();
        initOpenDeskSearchConditionEvent();

        return view;
    }

    /**
     * 初始化视图
     *
     * @param view 视图
     */
    private void initOpenDeskSearchConditionView(View view) {
        rv_search_desk_item = view.findViewById(R.id.rv_search_desk_item);
        btn_enter = view.findViewById(R.id.btn_enter);
    }

    /**
     * 初始化适配器
     */
    private void initOpenDeskSearchConditionAdapter(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
        rv_search_desk_item.setLayoutManager(gridLayoutManager);
        deskSearchOrderAdapter = new DeskUserOpenSelectAdapter(getContext());
        rv_search_desk_item.setAdapter(deskSearchOrderAdapter);

        // Spans are chosen by view type out of the 8 per row: a type 1 item fills a whole row,
        // while type 2 items take one span each, so eight of them share a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型1占满整行
                if (deskSearchOrderAdapter.getItemViewType(position) == 1) {
                    return 8;
                }
                // 类型2占一列
                else if (deskSearchOrderAdapter.getItemViewType(position) == 2) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * 初始化适配器事件
     */
    private void initOpenDeskSearchConditionEvent() {
        deskSearchOrderAdapter.setOnItemClickListener(new DeskUserOpenSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DeskInfo deskInfo, int position) {
                // Values are captured at tap time, so a later tap replaces all four; the tapped
                // index is also passed to the adapter.
                selDeskId = deskInfo.getDeskId();
                selDeskName = deskInfo.getDeskName();
                selDeskState = deskInfo.getDeskStatus();
                selDeskOrderNo = deskInfo.getOrderNo();

                deskSearchOrderAdapter.setSelectedPosition(position);
            }
        });

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定
                confirmSelect();
            }
        });
    }

    /**
     * 初始化桌台列表数据
     */
    private void initDeskListData() {
        // Request parameters are the current store id plus isDeskClass set to 1.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("isDeskClass", 1);

        new DeskDataManager(getContext()).deskList(map, new RetrofitDataCallback<DeskResultList>() {
            @Override
            public void onSuccess(DeskResultList result) {
                // A null result is ignored, leaving the previously shown list in place.
                if(result != null){
                    bindDeskListData(result);
                }
            }

            @Override
            public void onFailure(String message) {
                // Failure and authorization messages are toasted only when non-empty; otherwise
                // the error passes silently.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }
        });
    }

    /**
     * 绑定桌台列表数据
     *
     * @param result 结果
     */
    private void bindDeskListData(DeskResultList result) {
        // Only a non-null desk list replaces the items; DeskJson turns the result into the object
        // list the adapter refreshes with.
        if(result.getDeskList() != null) {
            deskDataList = DeskJson.getDeskDataAdapter(result);
            deskSearchOrderAdapter.refresh(deskDataList);
        }
    }

    /**
     * 桌子显示数据
     */
    public void setSearchConditionData(){
        // Re-reads the store id on every call, so calling it again reloads the desks for the
        // current store.
        storeId = BaseApplication.instance.getStoreId();
        initDeskListData();
    }

    /**
     * 确定选择
     */
    private void confirmSelect() {
        // With no desk chosen the drawer still closes, so pressing enter without a selection just
        // dismisses the panel.
        if(selDeskId > 0) {
            submitSearchCondition();
        }
        drawer_layout.closeDrawer(Gravity.END);
    }

    /**
     * 提交搜索条件
     */
    private void submitSearchCondition(){
        ((UserOpenDeskActivity) (getActivity())).acceptSearchDesk(selDeskId, selDeskName, selDeskState, selDeskOrderNo);
    }
}
