/*
 * Shows a store's tables as a grid grouped by table class, keeps a tab strip in step with the
 * class headers, and sends each tapped table to the dialog or server call that fits its status.
 * onCreate reads store, staff, device id and canteen config from local caches; only when the
 * config exists does it build views, adapter and listeners and start the first load, otherwise it
 * shows an alert that closes the screen. Every load goes through initDeskData, which posts a table
 * list request and hands the result to bindDeskData. Only the first load (isRefresh false) builds
 * tabs; resume, pull-to-refresh, dialog callbacks, alert confirmations and local push broadcasts
 * all reload with isRefresh true.
 */
package cn.raldaro.foodpad.activity.desk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.dinner.DishActivity;
import cn.raldaro.foodpad.activity.pot.PotActivity;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.jpush.LocalBroadcastManager;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.desk.DeskAdapter;
import cn.raldaro.lib.model.ViewModel.desk.DeskResultList;
import cn.raldaro.lib.model.bean.desk.DeskClassInfo;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.bean.store.StoreCanteenConfigInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.model.gson.DeskJson;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeskActivity extends BaseAppCompatActivity {

        /**---------------------------------推送信息广播设置----------------------------------------**/
        public static boolean isForeground = false;
        /**
         * Action matched in DeskMessageReceiver; a local broadcast carrying it shows a toast and
         * reloads the tables.
         */
        public static final String DESK_MESSAGE_RECEIVED_ACTION = "cn.raldaro.foodpad.REFRESH.MESSAGE_RECEIVED_ACTION";
        public static final String DESK_KEY_TITLE = "title";
        public static final String DESK_KEY_MESSAGE = "message";
        /**
         * Created in registerMessageReceiver at the end of onCreate and unregistered in onDestroy,
         * so it lives for the whole activity.
         */
        private DeskMessageReceiver mDeskMessageReceiver;
        /**---------------------------------推送信息广播设置结束----------------------------------------**/

        private TabLayout deskClassTabLayout;

        private RecyclerView rv_desk_item;  //桌台列表View

        private SwipeRefreshLayout swipeRefreshLayout; //下拉更新刷新桌台

        private GridLayoutManager layoutManager;

        /**
         * Filled only on the first load; refreshes leave it, and so the tab tags, as they were.
         */
        private List<DeskClassInfo> deskClassList = new ArrayList<>();

        /**
         * Flat list mixing DeskClassInfo headers and DeskInfo tables, built by DeskJson on each
         * successful load and passed to the adapter, so its indices match adapter positions;
         * listeners check the element type before casting.
         */
        private List<Object> deskDataList = new ArrayList<>();

        private DeskAdapter deskAdapter;
        private FragmentManager fManager;
        private DrawerLayout mDrawerLayout;
        private DeskSummaryFragment fg_desk_summary;

        /**
         * Grid column count; also the span a full-width row takes in the span lookup.
         */
        private int padShowDeskNum;

        private ShopInfo shopInfo;
        private long staffId;
        /**
         * Only value 1 lets initDeskData request tables; any other value shows an alert that
         * closes the screen.
         */
        private int orderMode;
        /**
         * Device id from local cache, sent with the clear, remove and unmerge requests.
         */
        private String optRegistrationId;
        private long storeId;
        private StoreCanteenConfigInfo storeCanteenConfigInfo;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getToolbarTitle().setText("桌台");
            getToolbarMiddleTitle().setText("查看使用率");
            optRegistrationId = ShopDeviceLocalData.getDeviceId();
            storeId = BaseApplication.instance.getStoreId();
            shopInfo = ShopLocalData.getShopInfo(storeId);
            staffId = BaseApplication.instance.getStaffId();
            orderMode =  CanteenConfigLocalData.getOrderMode(storeId);
            storeCanteenConfigInfo = CanteenConfigLocalData.geCanteenConfigInfo(storeId);
            if (storeCanteenConfigInfo != null) {
                padShowDeskNum = storeCanteenConfigInfo.getPadShowDeskNum();
                // A config value of 0 or below falls back to 6 columns; for example 0 gives 6,
                // while 8 stays 8.
                padShowDeskNum = padShowDeskNum > 0 ? padShowDeskNum : 6;
                // Order matters: the adapter and listeners use the views found here, and
                // initDeskEvent attaches a click listener to the adapter built in initDeskAdapter.
                initDeskView();
                initDeskAdapter();
                initDeskEvent();
                // False so this first load also builds the class tabs.
                initDeskData(false);
            } else{
                // Confirming this alert finishes the activity, so the screen cannot be used
                // without a synced canteen config.
                showErrAlert("请先同步更新堂食配置");
            }
            // Registered in both branches, so broadcasts arrive even when the config is missing.
            registerMessageReceiver();
        }

        @Override
        protected void onResume() {
            super.onResume();
            isForeground = true;
            // Reloads on every resume, such as returning from the order screen, so statuses
            // changed elsewhere show up; true keeps tabs from being added again. On first start
            // this runs right after the load from onCreate.
            initDeskData(true);
        }

        @Override
        protected void onPause() {
            isForeground = false;
            super.onPause();
        }

        @Override
        protected void onDestroy() {
            // Balances the registration made in onCreate.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeskMessageReceiver);
            super.onDestroy();
        }

        private void initDeskView(){
            deskClassTabLayout = (TabLayout) findViewById(R.id.tab_desk_class);
            rv_desk_item = (RecyclerView) findViewById(R.id.rv_desk_item);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_desk_list);
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

            fManager = getSupportFragmentManager();
            mDrawerLayout = (DrawerLayout) findViewById(R.id.desk_drawer_layout);
            // The summary fragment is declared in the layout and found by id; it lives in the
            // drawer opened from the toolbar.
            fg_desk_summary = (DeskSummaryFragment) fManager.findFragmentById(R.id.fg_desk_summary);
        }

        private void initDeskAdapter(){
            layoutManager = new GridLayoutManager(DeskActivity.this,
                    padShowDeskNum);
            rv_desk_item.setLayoutManager(layoutManager);
            deskAdapter = new DeskAdapter(DeskActivity.this, storeCanteenConfigInfo);
            rv_desk_item.setAdapter(deskAdapter);

            // Rows of view type 1 fill a whole row (padShowDeskNum spans) and rows of type 2 take
            // one cell; with 6 columns, a type 1 row sits alone and up to six type 2 rows share
            // the next line.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanCount = 0;
                    int viewType = deskAdapter.getItemViewType(position);
                    if (viewType == 1) {
                        spanCount = padShowDeskNum;
                    }else if(deskAdapter.getItemViewType(position) == 2) {
                        spanCount = 1;
                    }
                    return spanCount;
                }
            });
        }

        private void initDeskEvent(){
            getToolbarMiddleTitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.START);  //打开侧边栏
                    // The drawer is opened first, then the fragment is asked to fill its summary,
                    // so the data is reloaded on each opening.
                    fg_desk_summary.setDeskSummaryData();
                }
            });

            //下拉刷新更新桌台
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    initDeskData(true);
                    // The spinner is cleared as soon as the request is posted, not when the
                    // response arrives.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

            deskAdapter.setOnItemClickListener(new DeskAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Header rows also reach this listener; only DeskInfo entries go on to the
                    // status handling.
                    if(!(deskDataList.get(position) instanceof DeskInfo)) {
                        return;
                    }
                    DeskInfo deskItem = (DeskInfo) deskDataList.get(position);
                    onClickDeskData(deskItem);
                }
            });

            rv_desk_item.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The bounds check covers -1 from an empty grid and positions past a list that
                    // was just replaced.
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if(firstVisibleItemPosition < 0 || firstVisibleItemPosition >= deskDataList.size()) {
                        return;
                    }
                    // The tab only follows when a class header is the top visible row;
                    // setScrollPosition moves the indicator without selecting the tab, so
                    // onTabSelected does not fire and scroll the list back.
                    if(!(deskDataList.get(firstVisibleItemPosition) instanceof DeskClassInfo)) {
                        return;
                    }
                    DeskClassInfo deskClassItem = (DeskClassInfo) deskDataList.get(firstVisibleItemPosition);
                    deskClassTabLayout.setScrollPosition(deskClassItem.getTabPosition(), 0f, true);
                }
            });

            deskClassTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int position = 0;
                        // The first tab is selected as it is added, before initDeskClassTab sets
                        // its tag, so that callback sees a null tag and scrolls to position 0.
                        if (tab.getTag() != null) {
                            position = Integer.valueOf(tab.getTag().toString());
                        }
                        // Offset 0 puts the class header at the top edge of the grid; reselecting
                        // a tab does nothing.
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
        }

        private void initDeskData(final boolean isRefresh){
            // Tables are only loaded in table ordering mode; otherwise the alert's confirm closes
            // the screen.
            if(orderMode == 1){
                Map<String, Object> param = new HashMap<>();
                param.put("storeId", storeId);
                param.put("isDeskClass", 1);
                param.put("isDeskNum", 1);
                DeskDataManager deskDataManager = new DeskDataManager(DeskActivity.this);
                deskDataManager.deskList(param, new RetrofitDataCallback<DeskResultList>() {
                    @Override
                    public void onSuccess(DeskResultList deskRes) {
                        // A null result is ignored, leaving the previous list on screen.
                        if (deskRes != null) {
                            bindDeskData(deskRes, isRefresh);
                        }
                    }
                    @Override
                    public void onFailure(String errMsg) {
                        // An empty message shows nothing; a non-empty one goes to showErrAlert,
                        // whose confirm finishes the activity, so a failed reload closes the
                        // screen.
                        if (!TextUtils.isEmpty(errMsg)) {
                            showErrAlert(errMsg);
                        }
                    }
                    @Override
                    public void onGrantAuthorization(String errMsg) {
                        if (!TextUtils.isEmpty(errMsg)) {
                            showErrAlert(errMsg);
                        }
                    }
                });
            }else{
                showErrAlert("请开启桌台点单模式");
            }
        }

        private void bindDeskData(final DeskResultList deskRes, boolean isRefresh){
            // A missing table list shows an alert that closes the screen instead of binding
            // anything.
            if (deskRes.getDeskList() != null) {
                deskDataList = DeskJson.getDeskDataAdapter(deskRes);
                // Tabs are built once because addTab appends; building them again on refresh would
                // duplicate every class.
                if (!isRefresh) {
                    deskClassList = deskRes.getDeskClassList();
                    initDeskClassTab();
                }
                deskAdapter.refresh(deskDataList);
            } else{
                showErrAlert("请开启桌台点菜");
            }
        }

        private void initDeskClassTab(){
            // A null or empty class list hides the tab strip altogether.
            if(deskClassList != null && deskClassList.size() > 0){
                for(DeskClassInfo deskClass : deskClassList){
                    TabLayout.Tab tab = deskClassTabLayout.newTab();
                    tab.setText(deskClass.getDeskTypeName());
                    deskClassTabLayout.addTab(tab);
                    tab.setTag(deskClass.getMoveToPosition());
                }
            } else {
                deskClassTabLayout.setVisibility(View.GONE);
            }
        }

        private void onClickDeskData(DeskInfo deskItem){
            // Status 0 opens the open-table dialog, 1 to 4 go to checkDeskAlert, 5 shows a booked
            // notice, and any other value shows only the table name; both notices reload the list
            // when confirmed.
            switch (deskItem.getDeskStatus()){
                case 0:
                    openDeskDialog(deskItem);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    checkDeskAlert(deskItem);
                    break;
                case 5:
                    showAlertDish(" 你选择了" + deskItem.getDeskName() + ",此桌台已预约");
                    break;
                default:
                    showAlertDish(" 你选择了" + deskItem.getDeskName());
                    break;
            }
        }

        //打开就餐信息对话框
        private void openDeskDialog(DeskInfo deskData){
            DeskOpenDialog deskDialog = DeskOpenDialog.newInstance(deskData);
            deskDialog.setOnOpenDeskCompleted(new DeskOpenDialog.OnOpenDeskCompleted() {
                @Override
                public void onOpenDeskComplete(String orderNo) {
                    // An empty order number means there is no order to add dishes to, so the list
                    // is only reloaded; otherwise the order screen opens with desk id 0.
                    if (TextUtils.isEmpty(orderNo)) {
                        initDeskData(true);
                    } else {
                        startDishActivity(orderNo, 0);
                    }
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Every dialog in this screen is shown with the same tag "df".
            deskDialog.show(ft, "df");
        }

        //订单号缺失时提示清台，否则打开桌台操作对话框
        private void checkDeskAlert(DeskInfo deskItem){
            // A table in an occupied status but with no order number gets an offer to clear it
            // instead of the tools dialog.
            if (TextUtils.isEmpty(deskItem.getOrderNo())) {
                showDeskNoticeAlert("此桌台的订单数据信息错误，\n如需要加菜或结账，请在订单模块中进行操作",
                        deskItem.getDeskId());
            } else {
                showDeskOptPopupWindow(deskItem);
            }
        }

        //打开桌台操作对话框
        private void showDeskOptPopupWindow(DeskInfo deskItem){
            DeskToolsDialog dialog = DeskToolsDialog.newInstance(deskItem);
            // Change, swap and merge open further dialogs whose completion reloads the list;
            // unmerge, clear and remove call the server directly and report through alerts whose
            // confirm reloads.
            dialog.setOnDeskToolsCompleted(new DeskToolsDialog.OnDeskToolsCompleted() {
                @Override
                public void onChangeDeskComplete(long deskId) {
                    openChangeDeskDialog(deskId);
                }

                @Override
                public void onSwapDeskComplete(long deskId) {
                    openSwapDeskDialog(deskId);
                }

                @Override
                public void onMergeCloseDeskComplete(long deskId) {
                    loadMergeCloseDesk(deskId);
                }

                @Override
                public void onMergeDeskComplete(long deskId, String mergeDeskInfo) {
                    showMergeDesk(deskId, mergeDeskInfo);
                }

                @Override
                public void onClearlyDeskComplete(long deskId) {
                    loadOrderClearlyDesk(deskId);
                }

                @Override
                public void onRemoveDeskComplete(long deskId, String orderNo) {
                    loadOrderRemoveDesk(orderNo, deskId);
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            dialog.show(ft, "df");
        }

        //启动点菜界面
        private void startDishActivity(String orderNo, long deskId){
            if(TextUtils.isEmpty(orderNo)){
                ToastUtils.toast("你选择的桌台对应的点菜订单不存在");
            } else{
                // Pot order type 1 opens PotActivity with mode 1; any other type opens
                // DishActivity.
                if(CanteenConfigLocalData.getPotOrderType(storeId) == 1){
                    PotActivity.actionStart(DeskActivity.this, orderNo, deskId, 1);
                } else{
                    DishActivity.actionStart(DeskActivity.this, orderNo, deskId);
                }
            }
        }

        /**
         * Called from the tools dialog and from the clear offer in showDeskNoticeAlert; only a
         * TRUE result counts as success, while false or null shows the retry alert.
         */
        private void loadOrderClearlyDesk(final long deskId){
            Map<String, Object> params = new HashMap<>();
            params.put("storeId", storeId);
            params.put("deskId", deskId);
            params.put("staffId", staffId);
            params.put("optRegistrationId", optRegistrationId);
            DeskDataManager deskDataManager = new DeskDataManager(DeskActivity.this);
            deskDataManager.deskClearly(params, new RetrofitDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean deskData) {
                    if (Boolean.TRUE.equals(deskData)) {
                        showAlertSuccessDish("清台成功");
                    } else {
                        showAlertDish("操作失败，请重试");
                    }
                }
                @Override
                public void onFailure(String errMsg) {
                    // Errors go to showAlertDish rather than showErrAlert, so a failed clear keeps
                    // the screen open and reloads on confirm.
                    if (!TextUtils.isEmpty(errMsg)) {
                        showAlertDish(errMsg);
                    }
                }
                @Override
                public void onGrantAuthorization(String errMsg) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        showAlertDish(errMsg);
                    }
                }
            });
        }

        //撤台接口
        private void loadOrderRemoveDesk(String orderNo, final long deskId){
            Map<String, Object> params = new HashMap<>();
            params.put("storeId", storeId);
            params.put("orderNo", orderNo);
            params.put("deskId", deskId);
            params.put("staffId", staffId);
            params.put("optRegistrationId", optRegistrationId);
            DeskDataManager deskDataManager = new DeskDataManager(DeskActivity.this);
            deskDataManager.deskRemove(params, new RetrofitDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean deskData) {
                    if (Boolean.TRUE.equals(deskData)) {
                        showAlertSuccessDish("撤台成功");
                    } else {
                        showAlertDish("操作失败，请重试");
                    }
                }
                @Override
                public void onFailure(String errMsg) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        showAlertDish(errMsg);
                    }
                }
                @Override
                public void onGrantAuthorization(String errMsg) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        showAlertDish(errMsg);
                    }
                }
            });
        }

        //显示订单桌台合并对话框
        private void showMergeDesk(long deskId, String mergeDeskInfo){
            // Merge details from the tools dialog are passed through; completion reloads the list.
            DeskOrderMergeDialog dialog =  DeskOrderMergeDialog.newInstance(deskId, mergeDeskInfo);
            dialog.setOnOrderMergeDeskCompleted(new DeskOrderMergeDialog.OnOrderMergeDeskCompleted() {
                @Override
                public void onOrderMergeDeskComplete() {
                    initDeskData(true);
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            dialog.show(ft, "df");
        }

        //取消并台
        private void loadMergeCloseDesk(long deskId) {
            Map<String, Object> params = new HashMap<>();
            params.put("storeId", storeId);
            params.put("deskId", deskId);
            params.put("staffId", staffId);
            params.put("optRegistrationId", optRegistrationId);
            DeskDataManager deskDataManager = new DeskDataManager(DeskActivity.this);
            deskDataManager.deskMergeRemove(params, new RetrofitDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean deskData) {
                    if (Boolean.TRUE.equals(deskData)) {
                        showAlertSuccessDish("取消并台成功");
                    } else {
                        showAlertDish("操作失败，请重试");
                    }
                }
                @Override
                public void onFailure(String errMsg) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        showAlertDish(errMsg);
                    }
                }
                @Override
                public void onGrantAuthorization(String errMsg) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        showAlertDish(errMsg);
                    }
                }
            });
        }

        //打开修改桌台对话框
        private void openChangeDeskDialog(long deskId){
            // Completion reloads the list; the returned order number is not used here.
            DeskOrderModifyDialog dialog = DeskOrderModifyDialog.newInstance(deskId);
            dialog.setOnModifyDeskOrderCompleted(new DeskOrderModifyDialog.OnModifyDeskOrderCompleted() {
                @Override
                public void onModifyDeskOrderComplete(String orderNo) {
                    initDeskData(true);
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            dialog.show(ft, "df");
        }

        //打开换台对话框
        private void openSwapDeskDialog(long deskId){
            // Completion reloads the list; the returned order number is not used here.
            DeskOrderSwapDialog dialog = DeskOrderSwapDialog.newInstance(deskId);
            dialog.setOnOrderSwapDeskCompleted(new DeskOrderSwapDialog.OnOrderSwapDeskCompleted() {
                @Override
                public void onOrderSwapDeskComplete(String orderNo) {
                    initDeskData(true);
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            dialog.show(ft, "df");
        }

        //显示桌台提示警告信息
        private void showDeskNoticeAlert(String message, final long deskId){
            // Confirming clears the table through loadOrderClearlyDesk; cancelling leaves the list
            // as it is.
            AlertDialogView.showAlert(DeskActivity.this, message, R.drawable.ic_cancel_red_24dp,
                    "清台", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            loadOrderClearlyDesk(deskId);
                        }
                        @Override
                        public void clickNegative() {}
                    });
        }

        //显示桌台错误提示信息
        private void showErrAlert(String message){
            // Shown with one button only, and its confirm finishes the activity through
            // startMainActivity.
            AlertDialogView.showAlertDialog(DeskActivity.this, message, R.drawable.ic_cancel_red_24dp,
                    "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            startMainActivity();
                        }
                        @Override
                        public void clickNegative() {
                        }
                    });
        }

        /**
         * Only finishes this activity, returning to whatever screen lies beneath it.
         */
        private void startMainActivity(){
            finish();
        }

        /**
         * Differs from showAlertSuccessDish only in its icon; both reload the tables when
         * confirmed.
         */
        private void showAlertDish(String message) {
            AlertDialogView.showAlert(DeskActivity.this, message, R.drawable.ic_cancel_red_24dp, "确定", "", false,
                    new AlertDialogView.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            refreshDeskActivity();
                        }

                        @Override
                        public void clickNegative() {
                        }
                    });
        }

        private void showAlertSuccessDish(String message){
            AlertDialogView.showAlert(DeskActivity.this, message, R.drawable.ic_check_circle_green_24dp, "确定", "", false,
                    new AlertDialogView.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            refreshDeskActivity();
                        }
                        @Override
                        public void clickNegative() {
                        }
                    });
        }

        /**
         * Reloads as a refresh, so tabs and the class list stay as built on the first load.
         */
        private void refreshDeskActivity(){
            initDeskData(true);
        }

        public void registerMessageReceiver() {
            mDeskMessageReceiver = new DeskMessageReceiver();
            IntentFilter filter = new IntentFilter();
            // Registered with the app's own LocalBroadcastManager, so the filter is not registered
            // with the system.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction(DESK_MESSAGE_RECEIVED_ACTION);
            LocalBroadcastManager.getInstance(DeskActivity.this).registerReceiver(mDeskMessageReceiver, filter);
        }

        public class DeskMessageReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Exceptions while handling are caught and dropped, so a bad broadcast cannot
                // crash the screen.
                try {
                    if (DESK_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                        setCostomMsg();
                    }
                } catch (Exception e){
                }
            }
        }

        /**
         * Reached only from the receiver; tells the user statuses changed and reloads without
         * touching the tabs.
         */
        private void setCostomMsg(){
            ToastUtils.toast("你有桌台状态更新了");
            initDeskData(true);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.desk_activity;
        }

}
