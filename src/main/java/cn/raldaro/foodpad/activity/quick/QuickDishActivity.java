/*
 * Runs the quick-order screen for one order. onCreate reads the order number, new-order flag and
 * merge id from the launching intent. It then fills the shared orderCartInfo either from the
 * order-cart service (new orders) or by copying a fetched order detail into it. That one cart
 * object feeds the toolbar desk and member texts and the left drawer, and each network reply
 * replaces or patches it. Typed or submitted search text goes to whichever content fragment
 * registered the listener, and the cart fragment is loaded only once order data has arrived.
 */
package cn.raldaro.foodpad.activity.quick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.dinner.DishLeftFragment;
import cn.raldaro.foodpad.activity.order.OrderDetailActivity;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.bean.member.MemberOrderLevelInfo;
import cn.raldaro.lib.model.bean.order.OrderCartInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.network.api.apiData.OrderCartDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.food.OrderDeskViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 速点页面
 */
public class QuickDishActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Read from the application in onCreate and sent with member-level and order-detail requests;
     * initOrderCartData reads the application value again instead of using this field.
     */
    private long storeId;
    private long mergeId;
    /**
     * 1 selects the order-cart service on start; any other value loads the order detail and
     * converts it.
     */
    private int isNewOrder;
    private String orderNo;

    //视图及监听器
    private TextView search_btn;
    private EditText search_keyword_txt;
    /**
     * Null until a fragment registers through the setter; until then searchDishData drops keywords
     * without error.
     */
    private OnToQuickDishContentFragmentListener mOnToQuickDishContentFragmentListener;

    //侧滑菜单
    private DrawerLayout mDrawerLayout;
    private FragmentManager fManager;
    private DishLeftFragment fg_left_menu;
    private QuickDishCartFragment fg_quick_cart;

    /**
     * Created in the constructor so toolbar and drawer code can read it before any reply. The cart
     * reply replaces it whole, while the order-detail and member replies patch single fields.
     */
    private OrderCartInfo orderCartInfo;

    /**
     * 订单启动
     * @param context 上下文
     * @param orderNo 订单号
     * @param isNewOrder 是否是新订单
     * @param mergeId 订单合并ID
     */
    public static void actionStart(Context context, String orderNo, int isNewOrder, long mergeId){
        // These extra keys must match the ones onCreate reads, or the screen falls back to its
        // defaults.
        Intent intent = new Intent(context, QuickDishActivity.class);
        intent.putExtra("orderNo",orderNo);
        intent.putExtra("isNewOrder", isNewOrder);
        intent.putExtra("mergeId", mergeId);
        context.startActivity(intent);
    }

    public QuickDishActivity() {
        orderCartInfo = new OrderCartInfo();
    }

    //速点接口
    public interface OnToQuickDishContentFragmentListener{
        void toQuickDishSearch(String keyword);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quick_dish_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeId = BaseApplication.instance.getStoreId();
        //视图加载
        initQuickDishesView();
        //监听事件
        initQuickEvent();

        //接收订单数据
        orderNo = getIntent().getStringExtra("orderNo");
        // A missing flag defaults to 1, so the order-cart path is taken.
        isNewOrder = getIntent().getIntExtra("isNewOrder", 1);
        // A missing merge id becomes 0 and is only passed on to the cart fragment.
        mergeId = getIntent().getLongExtra("mergeId", 0);

        // With an empty or missing order number nothing is loaded and a failure toast is shown.
        // The content fragment below is still attached, with that empty number.
        if(!TextUtils.isEmpty(orderNo)) {
            if(isNewOrder == 1){
                //加载订单信息
                initOrderCartData(true);
            }else{
                //加载单个订单信息
                initOrderData(orderNo);
            }
        }else{
            ToastUtils.toast("操作失败！");
        }

        // Placed after orderNo is read so the fragment is built with it.
        replaceContentFragment(new QuickDishContentFragment(orderNo));
    }

    /** 视图绑定 */
    private void initQuickDishesView(){
        search_btn = findViewById(R.id.search_btn);
        search_keyword_txt = findViewById(R.id.search_keyword_txt);

        //侧滑初始化
        fManager = getSupportFragmentManager();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Both fragments are looked up in the inflated layout, so the casts rely on the layout
        // declaring these fragment types at these ids.
        fg_left_menu = (DishLeftFragment)fManager.findFragmentById(R.id.fg_left_menu);
        fg_quick_cart = (QuickDishCartFragment)fManager.findFragmentById( R.id.fg_quick_cart);
        // Locking closed stops the user from swiping the drawer open. opeLeftDrawer still opens it
        // from code, so the toolbar titles are the only way in.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }

    /** 事件监听 */
    private void initQuickEvent(){
        getToolbarTitle().setOnClickListener(this);
        getToolbarMiddleTitle().setOnClickListener(this);
        search_btn.setOnClickListener(this);

        //输入框监听
        search_keyword_txt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty text is passed unchanged, so clearing the field sends an empty keyword
                // to the listener. Other text is lowercased, the same as a search-button query.
                if (TextUtils.isEmpty(s)){
                    searchDishData(s.toString());
                }else {
                    searchDishData(s.toString().toLowerCase());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /** 初始化桌台信息 */
    private void initDeskData(){
        String table;
        // A desk id above 0 counts as chosen; for example type "Hall" and name "A3" give "Hall
        // A3". A people count of 4 gives "4人".
        if ( orderCartInfo.getDeskId() > 0) {
            table = orderCartInfo.getDeskTypeName() + " " + orderCartInfo.getDeskName();
        }else {
            table = "选择桌台";
        }
        String people = orderCartInfo.getPeopleNum() + "人";

        getToolbarTitle().setText(table);
        getSubTitle().setText(people);
    }

    /** 会员等级 */
    private void initMemberData(long memberId, String levelName, String arrivalTimes){
        String member = "";
        // A member id of 0 or less leaves the text empty, which clears the middle title. For
        // example level "Gold" with arrival count "5" gives "VIP(Gold,5)".
        if ( memberId > 0) {
            member = "VIP(" + levelName + "," + arrivalTimes + ")";
        }
        getToolbarMiddleTitle().setText(member);
    }

    @Override
    public void onClick(View v) {
        // Both toolbar titles open the same drawer; only the search button runs a query.
        switch (v.getId()){
            case R.id.toolbar_title: // 选择桌台
                //打开侧边栏
                opeLeftDrawer();
            break;

            case R.id.toolbar_middle_title: // 等级信息
                opeLeftDrawer();
            break;

            case R.id.search_btn:
                searchLoadData();
            break;
        }
    }

    /** 内容页面加载 */
    private void replaceContentFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fg_quick_content,fragment).commit();
    }

    /* 打开侧边栏 */
    private void opeLeftDrawer(){
        // The drawer data is rebuilt from the current cart each time it opens. The callback object
        // is registered again on every open and replaces the previous one.
        loadLeftData(orderCartInfo);
        mDrawerLayout.openDrawer(Gravity.START);
        fg_left_menu.setOnDeskUserClickCompleted(new DishLeftFragment.OnDeskUserClickCompleted() {
            @Override
            public void OnCloseCompleted() {
                mDrawerLayout.closeDrawer(Gravity.START);
            }

            @Override
            public void OnAddMemberCompleted(long memberId) {
                updateCartMemberInfo(memberId);
            }

            @Override
            public void OnModifyMemberCompleted(long memberId) {

            }

            @Override
            public void onSwapDeskComplete(String orderNoStr) {
                // The order number passed in is ignored, because updateOrderCartByOrderNo
                // refetches with the activity's own orderNo.
                updateOrderCartByOrderNo(orderNoStr);
            }
        });
    }

    /** 设置菜品购物数据 */
    private void initData(){
        // Called only from reply callbacks, so the cart fragment never loads before the order data
        // exists.
        fg_quick_cart.setCartData(orderNo, isNewOrder, mergeId);
    }

    /** 加载侧边栏数据 */
    private void loadLeftData(OrderCartInfo orderCartInfo){
        OrderDeskViewModel orderDeskViewModel = new OrderDeskViewModel();
        orderDeskViewModel.setFullName(orderCartInfo.getStaffName());
        orderDeskViewModel.setStaffId(orderCartInfo.getStaffId());
        orderDeskViewModel.setOrderNo(orderCartInfo.getOrderNo());
        orderDeskViewModel.setDeskTypeName(orderCartInfo.getDeskTypeName());
        orderDeskViewModel.setDeskId(orderCartInfo.getDeskId());
        orderDeskViewModel.setDeskName(orderCartInfo.getDeskName());
        orderDeskViewModel.setPeopleNum(orderCartInfo.getPeopleNum());
        orderDeskViewModel.setSalesManId(orderCartInfo.getSalesManId());
        orderDeskViewModel.setSalesMan(orderCartInfo.getSalesMan());
        orderDeskViewModel.setMemberId(orderCartInfo.getMemberId());
        fg_left_menu.setDeskOrderData(orderDeskViewModel);
    }

    /** 查询数据 */
    private void searchLoadData(){
        // Unlike typing, an empty submit shows a field error and sends nothing.
        String key = search_keyword_txt.getText().toString();
        if (TextUtils.isEmpty(key)){
            search_keyword_txt.setError(getString(R.string.search_key_hint));
        }else {
            searchDishData(key.toLowerCase());
        }
    }

    private void searchDishData(String keyword){
        if (null != mOnToQuickDishContentFragmentListener) {
            mOnToQuickDishContentFragmentListener.toQuickDishSearch(keyword);
        }
    }


    /** 更新购物车数据 */
    public void updateOrderCart(){
        // Reloads the cart fragment with the same three values used at start.
        fg_quick_cart.setCartData(orderNo, isNewOrder, mergeId);
    }

    /** 更新购物车成员信息 */
    public void updateCartMemberInfo(long memberId){
        loadMemberLevelData(memberId);
    }

    /**
     * <p>更新订单车</p>
     * */
    public void updateOrderCartByOrderNo(String orderNoStr){
        // The fetch is asynchronous, so the initDeskData call below draws from the cart held
        // before the reply. The reply's callback then redraws the desk text from the new data.
        initOrderCartData(false);
        initDeskData();
    }

    /**
     * <p>初始化更新订单车</p>
     * */
    private void initOrderCartData(boolean isInit){
        // storeId is read from the application at request time rather than from the field.
        Map<String,Object> map = new HashMap<>();
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("orderNo", orderNo);
        OrderCartDataManager cartDataManager = new OrderCartDataManager(QuickDishActivity.this);
        cartDataManager.getOrderCartInfoByOrderNo(map, new RetrofitDataCallback<OrderCartInfo>() {
            @Override
            public void onSuccess(OrderCartInfo orderCartInfo) {
                // The reply replaces the whole cart object. When isInit is false, the cart
                // fragment is not reloaded here.
                if (null != orderCartInfo) {
                    QuickDishActivity.this.orderCartInfo = orderCartInfo;
                    // isInit is true only on the start path, so refreshes after a desk swap leave
                    // the cart fragment as it is.
                    if (isInit) initData();
                    initDeskData();
                    initMemberData(QuickDishActivity.this.orderCartInfo.getMemberId(),
                            QuickDishActivity.this.orderCartInfo.getLevelName(),
                            QuickDishActivity.this.orderCartInfo.getArrivalTimes());
                }else {
                    // A successful call with no cart body is reported as a missing order and
                    // leaves the current cart unchanged.
                    ToastUtils.toast("未找到你的点菜信息，请重新点菜！");
                }
            }

            @Override
            public void onFailure(String message) {
                if (!TextUtils.isEmpty(message) ) ToastUtils.toast(message);
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message) ) ToastUtils.toast(message);
            }
        });
    }

    //更新等级信息
    private void loadMemberLevelData(long memberId){
        // A non-positive id returns without a request. An order detail without a member therefore
        // never triggers a level lookup.
        if (memberId <= 0) return;

        Map<String,Object> map= new HashMap<>();
        map.put("storeId",storeId);
        map.put("memberId",memberId);
        map.put("orderNo",orderNo);

        OrderCartDataManager dataManager = new OrderCartDataManager(this);
        dataManager.updateOrderCartMemberByOrderNo(map, new RetrofitDataCallback<MemberOrderLevelInfo>() {
            @Override
            public void onSuccess(MemberOrderLevelInfo levelInfo) {
                long memberId = levelInfo.getMemberId();
                String levelName = levelInfo.getLevelName();
                String arrivalTimes = levelInfo.getArrivalTimes();
                // Patching the shared cart lets the next drawer open show the new member.
                orderCartInfo.setMemberId(memberId);
                orderCartInfo.setLevelName(levelName);
                orderCartInfo.setArrivalTimes(arrivalTimes);
                initMemberData(memberId, levelName, arrivalTimes);
            }

            @Override
            public void onFailure(String message) {
                if (!TextUtils.isEmpty(message) ) ToastUtils.toast(message);
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message) ) ToastUtils.toast(message);
            }
        });
    }

    /** 打开数据加载 */
    private void initOrderData(String orderNo){
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("orderNo", orderNo);

        OrderDataManager dataManager=new OrderDataManager(this);
        dataManager.orderFindDetail(params, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult orderResult) {
                // A missing result or missing order info ends quietly, with no toast.
                if (null == orderResult) return;
                OrderInfo orderInfo = orderResult.getOrderInfo();
                if (null == orderInfo) return;
                // The conversion copies memberId first. The level lookup then fills levelName and
                // arrivalTimes and redraws the middle title.
                orderToOrderCart(orderInfo);
                loadMemberLevelData(orderInfo.getMemberId());
            }

            @Override
            public void onFailure(String message) {
                if (!TextUtils.isEmpty(message) ) ToastUtils.toast(message);
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message) ) ToastUtils.toast(message);
            }
        });
    }

    /** 订单转换为购物车 */
    private void orderToOrderCart(OrderInfo orderInfo){
        //设置桌台
        orderCartInfo.setDeskId(orderInfo.getDeskId());
        orderCartInfo.setDeskName(orderInfo.getDeskName());
        orderCartInfo.setDeskTypeName(orderInfo.getDeskTypeName());
        orderCartInfo.setDeskTypeId(orderInfo.getDeskTypeId());
        orderCartInfo.setPeopleNum(orderInfo.getPeopleNum());

        orderCartInfo.setOrderNo(orderInfo.getOrderNo());
        orderCartInfo.setRemarks(orderInfo.getRemarks());
        orderCartInfo.setMemberId(orderInfo.getMemberId());
        orderCartInfo.setSalesManId(orderInfo.getSalesManId());

        //用户
        orderCartInfo.setStoreId(orderInfo.getStoreId());
        orderCartInfo.setStaffId(orderInfo.getStaffId());
        orderCartInfo.setStaffName(orderInfo.getStaffName());

        // Runs after every field is copied, so the cart fragment and desk title see the converted
        // values.
        initData();
        initDeskData();
    }


    public void clearKeyword(){
        // The text watcher fires on this change and sends an empty keyword to the listener.
        search_keyword_txt.setText("");
    }

    /** 订单完成 */
    public void saveQuickOrderSuccessComplete(){
        // Opens the detail screen for the same order, and finish removes this screen so Back does
        // not return to it.
        OrderDetailActivity.actionStart(QuickDishActivity.this, orderNo);
        finish();
    }

    /**
     * Only one listener is held, so a later registration replaces the earlier one.
     */
    public void setOnToQuickDishContentFragmentListener(OnToQuickDishContentFragmentListener onToQuickDishContentFragmentListener){
        this.mOnToQuickDishContentFragmentListener = onToQuickDishContentFragmentListener;
    }
}
