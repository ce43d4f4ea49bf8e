/*
 * Builds the order screen: it fetches the order-type menu and the date-filter items in one
 * request, then shows the types as a vertical list and the dates as tabs. Choosing a type, a date
 * tab or a keyword search rebuilds a list fragment in the content frame, and initOrderFragment
 * picks that fragment by nav id. The fields mSelectNavId, selectDayNum and search_key hold the
 * current filter, and every new fragment reads them. The date tab tagged -1 opens a right-hand
 * drawer fragment instead. That fragment reports custom filters back through
 * acceptSearchCondition, which also rebuilds the list fragment.
 */
package cn.raldaro.foodpad.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.order.credit.OrderCreditPersonListFragment;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.MenuColumnListAdapter;
import cn.raldaro.lib.model.ViewModel.AppMenuResult;
import cn.raldaro.lib.model.bean.DateItemInfo;
import cn.raldaro.lib.model.bean.nav.MenuColumnInfo;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.AppUtil;
import cn.raldaro.lib.view.AlertDialogView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单主界面
 */
public class OrderActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * Read from the application object in onCreate and sent with the menu request.
     */
    private long storeId;
    private long staffId;

    private LinearLayout linear_search_layout;
    private TextView tv_sel_date_time;
    private TextView tv_sel_pay_name;
    private TextView tv_sel_desk_name;
    private TabLayout tab_search_list;
    private TextView btn_search;
    private EditText search_keyword_txt;

    private RecyclerView rv_order_type_list;
    private LinearLayoutManager orderTypeLinearLayoutManager;
    private MenuColumnListAdapter orderTypeListAdapter;
    /**
     * Replaced as a whole by the server list in onSuccess, and the item-click handler indexes into
     * it by adapter position, so it must stay the same list the adapter was given.
     */
    private List<MenuColumnInfo> orderTypeList = new ArrayList<>();
    /**
     * Date items from the same response as the menu; each one becomes a tab whose tag is the item
     * id.
     */
    private List<DateItemInfo> dateItemList;

    /**
     * Nav id of the current order type; initOrderFragment switches on it to choose the fragment
     * class, and openRightDrawer passes it to the drawer.
     */
    private int mSelectNavId; // 点击导航标志
    /**
     * Passed as the first argument to every list fragment; -1 means a custom range chosen in the
     * drawer, and it is reset to 1 whenever an order type is chosen.
     */
    private int selectDayNum; // 点击搜索标签


    /**
     * Order-number keyword handed to every fragment built afterwards; it is cleared when a type is
     * chosen or when the search box is empty.
     */
    private String search_key;       // 查询订单编码

    private FragmentManager fManager;

    private DrawerLayout mDrawerLayout;

    /**
     * Declared in the layout and only looked up, not added; initOrderView calls it right away, so
     * the layout must contain this fragment.
     */
    private OrderListSearchConditionFragment fg_order_search_condition;


    @Override
    protected int getLayoutId() {
        return R.layout.order_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("订单");

        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();

        // The order matters: views are found before the adapter is attached, the adapter exists
        // before initOrderEvent registers its click listener, and the request runs last so
        // onSuccess finds the adapter and tab strip ready.
        initOrderView();

        initOrderDataRecyclerView();

        initOrderEvent();

        initOrderTypeData();
    }

    private void initOrderView(){
        linear_search_layout = findViewById(R.id.linear_search_layout);
        tv_sel_date_time = findViewById(R.id.tv_sel_date_time);
        tv_sel_pay_name = findViewById(R.id.tv_sel_pay_name);
        tv_sel_desk_name = findViewById(R.id.tv_sel_desk_name);
        tab_search_list = findViewById(R.id.tab_search_list);
        btn_search = findViewById(R.id.btn_search);
        search_keyword_txt = findViewById(R.id.search_keyword_txt);
        rv_order_type_list = findViewById(R.id.rv_order_type_list);

        fManager = getSupportFragmentManager();

        mDrawerLayout = findViewById(R.id.report_drawer_layout);

        fg_order_search_condition = (OrderListSearchConditionFragment) fManager.findFragmentById(R.id.fg_order_search_condition);

        // Locking the end drawer closed stops the user opening it by swiping; openRightDrawer
        // still opens it from code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,Gravity.END);
        fg_order_search_condition.setDrawerLayout(mDrawerLayout);
    }

    private void initOrderDataRecyclerView(){
        orderTypeLinearLayoutManager = new LinearLayoutManager(this);
        orderTypeLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_order_type_list.setLayoutManager(orderTypeLinearLayoutManager);
        orderTypeListAdapter = new MenuColumnListAdapter(this);
        rv_order_type_list.setAdapter(orderTypeListAdapter);
    }

    private void initOrderEvent(){
        // 搜索
        btn_search.setOnClickListener(this);
        // 日期标签，自定义ID = -1
        tab_search_list.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first addTab in initSearchTab selects that tab before setTag runs, so this
                // callback first sees a null tag and is skipped instead of loading a fragment
                // twice.
                if(tab.getTag() != null){
                    // The tag is the date item id turned to text and parsed back, so a tag that is
                    // not a number throws NumberFormatException.
                    int dateId = Integer.valueOf(tab.getTag().toString());
                    dateSearchTabSelected(dateId);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection is handled like selection, so tapping the custom tab again reopens
                // the drawer and tapping a preset tab reloads the list.
                if(tab.getTag() != null) {
                    int dateId = Integer.valueOf(tab.getTag().toString());
                    dateSearchTabSelected(dateId);
                }
            }
        });

        orderTypeListAdapter.setOnItemClickListener(new MenuColumnListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes orderTypeList, so the fragment is rebuilt first and the
                // highlight then moves to the tapped row.
                MenuColumnInfo menuColumnInfo = orderTypeList.get(position);
                initSelectOrderFragment(menuColumnInfo);
                orderTypeListAdapter.setSelectedPosition(position);
            }
        });
    }

    // 选择日期内容搜索
    private void dateSearchTabSelected(int dateId) {
        selectDayNum = dateId;
        // Example: tab id 7 sets selectDayNum to 7, clears the search summary and rebuilds the
        // current nav's fragment with page 0, no dates and desk 0. Id -1 only opens the drawer,
        // and the list reloads when the drawer calls acceptSearchCondition.
        switch(selectDayNum){
            case -1: // 自定义日期查询
                openSearchCondition();
                break;
            default:
                initSearchItem();
                initOrderFragment(mSelectNavId,0,"","",0);
                break;
        }
    }

    /**
     * 打开搜索条件
     */
    private void openSearchCondition(){
       openRightDrawer(mSelectNavId);
    }

    /**
     * 初始化订单类型
     */
    private void initOrderTypeData(){
        // Only store and staff ids vary; the other three values are constants sent unchanged.
        Map<String,Object> params = new HashMap<>();
        params.put("storeId",storeId);
        params.put("mPosition",2);
        params.put("parentId",231);
        params.put("staffId",staffId);
        params.put("platform",2);

        new DataManager(this).appMenuOrderSubList(params, new RetrofitDataCallback<AppMenuResult>() {
            @Override
            public void onSuccess(AppMenuResult obj) {
                orderTypeList = obj.getAppMenu();
                dateItemList = obj.getItemDate();
                orderTypeListAdapter.setData(orderTypeList);
                // The first row is highlighted to match initDefaultOrderFragment, which opens the
                // first type.
                orderTypeListAdapter.setSelectedPosition(0);

                // Tabs are appended, never cleared, so running this callback a second time would
                // duplicate them.
                initSearchTab();

                // 选择第一个默认项
                initDefaultOrderFragment();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Empty error messages produce no toast.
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

    /**
     * 默认选中第一个订单数据类型
     */
    private void initDefaultOrderFragment() {
        // With a null or empty menu no fragment is placed and the content frame stays empty.
        if(orderTypeList != null && orderTypeList.size() > 0){
            MenuColumnInfo menuColumnInfo = orderTypeList.get(0);
            initSelectOrderFragment(menuColumnInfo);
        }
    }

    /**
     * 选中的订单Fragment
     * @param menuColumnInfo 菜单类型
     */
    private void initSelectOrderFragment(MenuColumnInfo menuColumnInfo){
        // A null entry shows a dialog whose confirm button returns to MainActivity and finishes
        // this screen.
        if(menuColumnInfo == null){
            showAlert("你没有此权限，请联系店长或管理员进行授权");
        }else {
            // 默认日期标签
            selectDayNum = 1;
            search_key = "";

            mSelectNavId = menuColumnInfo.getNavId();
            // 初始化搜索栏数据
            initSearchItem();

            // A fresh type always starts at page 0 with no date range and desk 0.
            initOrderFragment(mSelectNavId, 0, "", "", 0);

            // Moves the tab indicator back to the first tab without going through the tab-selected
            // listener, so no second fragment is built.
            initSearchConditionInclude();
        }
    }

    /**
     * 选择合适导航参数
     * @param pageIndex
     */
    private void initOrderFragment(int mSelectNavId,int pageIndex,String startDate,String endDate,long deskId){
        // An unknown nav id leaves the current fragment in place. The recharge fragment is the
        // only one built without the desk id.
        switch(mSelectNavId){
            case 296: // 门店订单
                replaceContentFragment(new OrderListFragment(selectDayNum, startDate, endDate, pageIndex, search_key, deskId));
                break;
            case 297: // 储值选择
                replaceContentFragment(new OrderListRechargeFragment(selectDayNum,startDate,endDate,pageIndex,search_key));
                break;
            case 298: // 赊账
                replaceContentFragment(new OrderCreditPersonListFragment(selectDayNum,startDate,endDate,pageIndex,search_key,deskId));
                break;
            case 299: // 撤单
                replaceContentFragment(new OrderCancelListFragment(selectDayNum,startDate,endDate,pageIndex,search_key,deskId));
                break;
            case 317: // 待处理订单
                replaceContentFragment(new OrderListRepeatPayFragment(selectDayNum,startDate,endDate,pageIndex,search_key,deskId));
                break;
            default:
                break;
        }
    }

    /**
     * 初始搜索栏
     */
    private void initSearchItem(){
        // Hides the summary bar and clears the payment and date labels; the desk label is left as
        // it was.
        linear_search_layout.setVisibility(View.GONE);
        tv_sel_pay_name.setText("");
        tv_sel_date_time.setText("");
    }

    /**
     * 筛选查询栏状态数据
     */
    private void initSearchConditionInclude(){
        tab_search_list.setScrollPosition(0,0f,true);
    }

    /**
     * 替换内容页
     * @param replaceFragment   替换的Fragment
     */
    public void replaceContentFragment(Fragment replaceFragment){
        // Each call gets a new fragment instance and replace drops the previous one, so a list
        // keeps no paging or scroll state between filters.
        FragmentTransaction fragTransaction = fManager.beginTransaction();
        // commitAllowingStateLoss() schedules the swap rather than running it at once. The fragment
        // manager still accepts it after the activity's state has been saved.
        fragTransaction.replace(R.id.order_frame_layout,replaceFragment).commitAllowingStateLoss();
    }

    /**
     * 初始化日期搜索标签
     */
    private void initSearchTab(){
        // With no date items the whole tab strip is hidden and only the drawer path could set a
        // range.
        if(dateItemList != null && dateItemList.size() > 0){
            TabLayout.Tab tab;
            for(DateItemInfo dateItemInfo : dateItemList){
                tab = tab_search_list.newTab();
                tab.setText(dateItemInfo.getItemName());
                tab_search_list.addTab(tab);
                tab.setTag(dateItemInfo.getItemId());
            }
        }else{
            tab_search_list.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) { // 订单查询
            searchLoadData();
        }
    }

    // 订单查询
    private void searchLoadData(){
        // Example: an empty box sets an error on the field and reloads nothing; "A123" closes the
        // keyboard and rebuilds the fragment with that keyword, the current date tab and page 0.
        search_key = search_keyword_txt.getText().toString();
        if(TextUtils.isEmpty(search_key)){
            search_keyword_txt.setError("请输入订单号");
            search_key = "";
        }else {
            // 收起键盘
            AppUtil.closeKeyboard(this);
            initSearchItem();
            initOrderFragment(mSelectNavId,0,"","",0);
        }
    }

    /**
     * 打开搜索导航栏
     * @param selectNavId 选中导航ID
     */
    private void openRightDrawer(int selectNavId){
        // The drawer gets the current nav id before it opens.
        fg_order_search_condition.setSearchConditionData(selectNavId);
        mDrawerLayout.openDrawer(Gravity.END);
    }

    /**
     * 查询条件相应的数据展示
     * @param pageIndex 页码
     * @param payStatus 付款状态
     * @param startDate 查询开始时间
     * @param endDate 查询结束时间
     */
    public void acceptSearchCondition(int selectNavId,int pageIndex,String payStatus,String startDate,String endDate,long DeskId,String deskName){
        // 保存数据
        linear_search_layout.setVisibility(View.VISIBLE);
        // Called with the drawer's choices: it fills the summary bar, then rebuilds the list with
        // the nav id passed in rather than mSelectNavId, while selectDayNum and search_key keep
        // their values.
        if(!TextUtils.isEmpty(payStatus)){
            tv_sel_pay_name.setText("付款状态："+payStatus);
        }else{
            tv_sel_pay_name.setText("");
        }

        // Both dates are needed for the label, but they are passed to the fragment even when only
        // one is set.
        if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
            tv_sel_date_time.setText("当前查询日期："+startDate+" - "+endDate);
        }else{
            tv_sel_date_time.setText("");
        }

        if(!TextUtils.isEmpty(deskName)){
            tv_sel_desk_name.setText("桌台："+deskName);
        }else {
            tv_sel_desk_name.setText("");
        }

        initOrderFragment(selectNavId,pageIndex,startDate,endDate,DeskId);
    }

    private void showAlert(String msg){
        // Confirm goes to MainActivity; the negative handler does nothing.
        AlertDialogView.showAlertDialog(this, msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startMainActivity();
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    private void startMainActivity(){
        Intent intent = new Intent(OrderActivity.this,MainActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so Back does not return to the order screen without
        // permission.
        finish();
    }
}
