/*
 * Runs the customer dish-ordering screen for one order number. The number arrives through the
 * intent extra "orderNo"; onCreate uses it to fetch the order from the server, and the response
 * fills the toolbar desk and member titles, the cart badge and the dish content fragment. The left
 * drawer is filled from the cached order, and the right drawer shows the cart for the order number
 * and the current staff id. The login and register dialogs pass a member id to a server update,
 * whose result patches the cached order, refreshes the toolbar and goes to an optional listener. A
 * local broadcast receiver watches pushed messages and raises an alert when one names this
 * screen's order.
 */
package cn.raldaro.foodpad.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.base.BaseUserAppCompatActivity;
import cn.raldaro.foodpad.jpush.ExampleUtil;
import cn.raldaro.foodpad.jpush.LocalBroadcastManager;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.base.ActivityCollector;
import cn.raldaro.lib.model.bean.member.MemberOrderLevelInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailPriceInfo;
import cn.raldaro.lib.model.bean.order.OrderCartInfo;
import cn.raldaro.lib.model.bean.order.OrderStaffInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;
import cn.raldaro.lib.network.api.apiData.OrderCartDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.food.OrderDeskViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that ties the toolbar, the two locked drawers and the content frame to one order; its
 * shared state is the orderNo, staffId and orderCartInfo fields below.
 */
public class UserDishActivity extends BaseUserAppCompatActivity implements View.OnClickListener {

    private FragmentManager fManager;
    private DrawerLayout mDrawerLayout;
    private UserDishLeftFragment fg_left_menu;
    private UserDishCartFragment fg_right_menu;
    private FrameLayout fly_content;
    private TextView iv_shop_cart;
    private TextView tv_cart_price;
    private TextView tv_cart_num;

    /**
     * Read from the intent in onCreate; it keys every server request, the local cart-total lookup
     * and the match against pushed messages.
     */
    private String orderNo;                 //获取订单参数
    /**
     * Copied from the order on first load, replaced only by an attendant swap, and passed to the
     * cart drawer each time it opens.
     */
    private long staffId;
    /**
     * Starts as an empty instance so the left drawer can open before the first response; replaced
     * whole by each non-null response, while member fields are patched after a member update.
     */
    private OrderCartInfo orderCartInfo = new OrderCartInfo();

    /**
     * Static, so it is shared by every instance; it is true only between onResume and onPause.
     */
    public static boolean isDishForeground = false; //判断界面是否在前台

    /**
     * Puts the order number under the key "orderNo", the same key onCreate reads back.
     */
    public static void actionStart(Context context, String orderNo) {
        Intent intent = new Intent(context, UserDishActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_dish_activity;
    }

    @Override
    protected boolean isShowBacking() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initEvent, which attaches a listener to iv_shop_cart, and
        // before the fetch, whose callback writes into the looked-up views.
        super.onCreate(savedInstanceState);

        //初始化视图和事件
        initViews();
        initEvent();

        //获取Intent传递进来的订单数据
        orderNo = getIntent().getStringExtra("orderNo");
        // A missing or empty order number only shows an alert, so no fetch runs and the content
        // fragment is never loaded.
        if(!TextUtils.isEmpty(orderNo)){
            initOrderCartData(true);
        }else{
            showAlertDish("操作失败！");
        }

        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the activity.
        registerUserDishMessageReceiver();  //监听自定义消息参数
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDishForeground = true;
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause so it is already false while the pause runs.
        isDishForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserDishMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void swapAttendant() {
        // The swap dialog gets the order number; on completion only staffId changes, and the
        // toolbar and cached order are left as they are.
        UserAttendantSwapDialog attendantSwapDialog = UserAttendantSwapDialog.newInstance(orderNo);
        //接收员工登录界面传递过来的数据
        attendantSwapDialog.setOnAttendantLoginCompleted(new UserAttendantSwapDialog.OnAttendantLoginCompleted() {
            @Override
            public void onAttendantLoginComplete(OrderStaffInfo staffInfo) {
                swapAttendantCompleted(staffInfo);
            }
        });

        FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();
        //设置界面进入退出动画
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        attendantSwapDialog.show(fragmentTransaction,"df");
    }

    private void initViews() {
        fManager = getSupportFragmentManager();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        //获取左右两个抽屉菜单
        fg_left_menu = (UserDishLeftFragment) fManager.findFragmentById(R.id.fg_left_menu);
        fg_right_menu = (UserDishCartFragment) fManager.findFragmentById(R.id.fg_right_menu);
        fly_content = findViewById(R.id.fly_content);
        //右上角购物车控件
        iv_shop_cart = findViewById(R.id.iv_shop_cart);
        tv_cart_price = findViewById(R.id.tv_cart_price);
        tv_cart_num = findViewById(R.id.tv_cart_num);

        //锁定左右两个抽屉布局
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);//禁止右侧抽屉滑动
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);//禁止左侧抽屉滑动
        // The cart fragment is handed the drawer layout.
        fg_right_menu.setDrawerLayout(mDrawerLayout);
    }

    private void initEvent() {
        getToolbarTitle().setOnClickListener(this);
        getToolbarMiddleTitle().setOnClickListener(this);
        getToolbarUserRegBtn().setOnClickListener(this);     //注册
        getToolbarUserLoginBtn().setOnClickListener(this);   //登陆

        iv_shop_cart.setOnClickListener(this);
    }

    /** 初始化左上角标题*/
    private void initTopDeskData(OrderCartInfo orderCartInfo) {
        // A positive desk id shows type and name joined by a space, e.g. type "Hall" and name "A3"
        // give "Hall A3"; otherwise the prompt text is shown.
        long deskId = orderCartInfo.getDeskId();
        String deskLabel;

        if(deskId>0){
            String deskTypeName = orderCartInfo.getDeskTypeName();
            String deskName = orderCartInfo.getDeskName();

            deskLabel = deskTypeName +" "+ deskName;
        }else{
            deskLabel = "选择桌台";
        }

        // The people count gets the suffix "人", e.g. 4 becomes "4人".
        String numLabel = orderCartInfo.getPeopleNum() + "人";
        getToolbarTitle().setText(deskLabel);
        getSubTitle().setText(numLabel);
    }

    /** 初始化会员的标题*/
    private void initTopMemberData(long memberId,String levelName,String arrivalTimes) {
        String levelStr = "";
        // With a positive member id the middle title reads "levelName,arrivalTimes" and the
        // register and login buttons are hidden; otherwise the title is blank and the buttons are
        // shown so a member can be attached.
        if(memberId>0){
            levelStr = levelName + "," +arrivalTimes;

            getToolbarUserRegBtn().setVisibility(View.GONE);      //注册
            getToolbarUserLoginBtn().setVisibility(View.GONE);    //登陆
        }else{
            getToolbarUserRegBtn().setVisibility(View.VISIBLE);      //注册
            getToolbarUserLoginBtn().setVisibility(View.VISIBLE);    //登陆
        }
        getToolbarMiddleTitle().setText(levelStr);
    }

    /** 根据订单号获取订单信息*/
    private void initOrderCartData(final boolean isInit){
        // The request is keyed by the current store id and this screen's order number.
        Map<String,Object> dataMap = new HashMap<>();
        dataMap.put("storeId",BaseApplication.instance.getStoreId());
        dataMap.put("orderNo",orderNo);
        OrderCartDataManager orderCartDataManager = new OrderCartDataManager(this);
        orderCartDataManager.getOrderCartInfoByOrderNo(
                dataMap,
                new RetrofitDataCallback<OrderCartInfo>() {
                    @Override
                    public void onSuccess(OrderCartInfo data) {
                        // The cached order is replaced only by a non-null response.
                        if(data != null){
                            orderCartInfo = data;
                            // isInit is true from onCreate; with false only the cached order is
                            // replaced and no view is touched.
                            if(isInit){
                                staffId = orderCartInfo.getStaffId();
                                initTopDeskData(orderCartInfo);                          //加载顶部标题栏
                                initTopMemberData(orderCartInfo.getMemberId(),  //加载会员标题
                                        orderCartInfo.getLevelName(),
                                        orderCartInfo.getArrivalTimes());
                                updateBadgeNumber();                        //加载徽章展示数量

                                // The content fragment gets the order number, member id and member
                                // score, and it replaces whatever fly_content holds.
                                replaceContentFragment(new UserDishContentFragment(
                                        orderNo,
                                        orderCartInfo.getMemberId(),
                                        orderCartInfo.getMemberScore()
                                        ));     //默认加载fragment
                            }
                        }else{
                            // A null response leaves the cached order unchanged and only tells the
                            // user to reopen the table.
                            showAlertDish("未找到你的点单信息，请重新开台进行点单");
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failures only toast a non-empty message; nothing is retried and the
                        // screen keeps its current state.
                        if(!TextUtils.isEmpty(message)){
                            ToastUtils.toast(message);
                        }
                    }

                    @Override
                    public void onGrantAuthorization(String message) {
                        if(!TextUtils.isEmpty(message)){
                            ToastUtils.toast(message);
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // The desk title and the member title both open the left drawer.
        switch (v.getId()){
            case R.id.toolbar_title:
                //打开左抽屉
                opeLeftDrawer();
                break;
            case R.id.toolbar_middle_title:
                opeLeftDrawer();
                break;
            case R.id.toolbar_user_reg:
                openUserReg();
                break;
            case R.id.toolbar_user_login:
                openUserLogin();
                break;
            case R.id.iv_shop_cart:
                //打开右抽屉
                openRightDrawer();
                break;
        }
    }

    //打开左抽屉并加载数据订单数据
    private void opeLeftDrawer(){
        // The drawer is filled from the cached order at the moment it opens, so it shows the
        // latest response and any member patch.
        loadLeftData(orderCartInfo);  //加载抽屉数据
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    private void openRightDrawer(){
        // The cart drawer gets the current staffId, which an attendant swap may have changed since
        // load.
        fg_right_menu.setCartData(orderNo,staffId);
        mDrawerLayout.openDrawer(GravityCompat.END);
    }

    //根据订单号从本地获取购物车总价格和数量
    public void updateBadgeNumber(){
        // Totals come from locally cached cart details for this order, not from the server; with
        // no order number the badge is left untouched.
        if(!TextUtils.isEmpty(orderNo)) {
            double totalNum = 0;
            double totalOrderPrice = 0;
            OrderCartDetailPriceInfo orderCartDetailPriceInfo = OrderCartDetailLocalData.getTotalPrice(orderNo);
            if (orderCartDetailPriceInfo != null){
                totalNum = orderCartDetailPriceInfo.getTotalNum();
                totalOrderPrice = orderCartDetailPriceInfo.getTotalOrderPrice();
            }
            // The count is a double, so 3 items show as "已点 3.0 个".
            tv_cart_num.setText("已点 " + totalNum + " 个");
            String priceStr = "￥00.00";
            // A total of zero or below shows the fixed placeholder; 25.5 shows as "￥25.5".
            if(totalOrderPrice>0){
                priceStr = "￥"+ String.valueOf(totalOrderPrice);
            }
            tv_cart_price.setText(priceStr);
        }
    }


    //根据会员Id更新订单信息，并获取会员级别数据
    public void updateCartMemberInfo(long memberId){
        // Entry point used by the login and register dialogs.
        loadMemberLevelData(memberId);
    }

    public void OnUpdateCartNum(String s){
        // Public hook that re-reads the local cart totals into the badge.
        updateBadgeNumber();
    }

    public void OnOpenDishCart(){
        // Public hook that opens the cart drawer with the current staffId.
        openRightDrawer();
    }

    //根据会员Id,在订单表中更新会员会员信息，并返回会员的等级和到店次数
    private void loadMemberLevelData(long memberId){
        // A member id of zero or below sends nothing and leaves the toolbar unchanged.
        if(memberId>0){
            Map<String,Object> dataMap = new HashMap<>();
            dataMap.put("storeId",BaseApplication.instance.getStoreId());
            dataMap.put("memberId",memberId);
            dataMap.put("orderNo",orderNo);

            OrderCartDataManager cartDataManager = new OrderCartDataManager(this);
            cartDataManager.updateOrderCartMemberByOrderNo(
                    dataMap,
                    new RetrofitDataCallback<MemberOrderLevelInfo>() {
                        @Override
                        public void onSuccess(MemberOrderLevelInfo data) {
                            // The id returned by the server is the one now on the order and may
                            // differ from the requested id, so it overwrites the cached order's
                            // member fields.
                            long memberId = data.getMemberId();     //会员Id(返回最新的)
                            String levelName = data.getLevelName(); //会员等级名称
                            String times = data.getArrivalTimes(); //会员到店次数

                            orderCartInfo.setMemberId(memberId);
                            orderCartInfo.setLevelName(levelName);
                            orderCartInfo.setArrivalTimes(times);

                            // The toolbar is refreshed even when the returned id is not positive,
                            // which shows the register and login buttons again.
                            initTopMemberData(memberId,levelName,times); //更新标题栏的会员等级
                            if(memberId>0) {
                                // The listener is told only about a positive member id, together
                                // with that member's score.
                                ToUserDishContentData(memberId,data.getMemberScore());
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            if(!TextUtils.isEmpty(message)){
                                ToastUtils.toast(message);
                            }
                        }

                        @Override
                        public void onGrantAuthorization(String message) {
                            if(!TextUtils.isEmpty(message)){
                                ToastUtils.toast(message);
                            }
                        }
                    }
            );
        }
    }

    private void loadLeftData(OrderCartInfo orderCartInfo){
        // A fresh view model is built on each call, copying desk, staff, salesman and member
        // fields from the given order, and the left fragment gets all of it at once.
        OrderDeskViewModel deskViewModel = new OrderDeskViewModel();
        deskViewModel.setFullName(orderCartInfo.getStaffName());                //点餐人
        deskViewModel.setStaffId(orderCartInfo.getStaffId());                   //点餐人编号
        deskViewModel.setOrderNo(orderCartInfo.getOrderNo());                   //订单编号
        deskViewModel.setDeskTypeName(orderCartInfo.getDeskTypeName());         //桌台分类名称
        deskViewModel.setDeskId(orderCartInfo.getDeskId());                     //桌台编号
        deskViewModel.setDeskName(orderCartInfo.getDeskName());                 //桌台名称
        deskViewModel.setPeopleNum(orderCartInfo.getPeopleNum());               //用餐人数
        deskViewModel.setSalesManId(orderCartInfo.getSalesManId());             //通知人编号
        deskViewModel.setSalesMan(orderCartInfo.getSalesMan());                 //通知人
        deskViewModel.setMemberId(orderCartInfo.getMemberId());                 //会员编号
        fg_left_menu.setDeskOrderData(deskViewModel);

    }


    public void replaceContentFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = fManager.beginTransaction();
        fragmentTransaction.replace(R.id.fly_content, fragment);
        // commitAllowingStateLoss lets this run from an async callback after the state is saved,
        // at the cost of losing the change if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /** 用户端点单后，修改完成，提交成功，跳转订单详情界面*/
    public void saveOrderSuccessComplete(){
        // The add type comes from locally stored canteen config for this store; 2 opens
        // UserAgainDishActivity with 0, any other value opens the order detail. finish then
        // removes this screen from the back stack.
        int addType = CanteenConfigLocalData.getOrderAddType(BaseApplication.instance.getStoreId());
        if(addType == 2) {
            UserAgainDishActivity.actionStart(this, orderNo,0);
        }else{
            UserOrderDetailActivity.actionStart(this, orderNo);
        }
        finish();
    }

    private UserDishMessageReceiver mUserDishMessageReceiver;
    /**
     * Senders must use this exact action string for the receiver below to act.
     */
    public static final String USER_DISH_MESSAGE_RECEIVED_ACTION = "cn.raldaro.foodpad.user.DISH.MESSAGE_RECEIVED_ACTION";
    public static final String USER_DISH_KEY_MESSAGE = "message";
    public static final String USER_DISH_KEY_EXTRAS = "extras";
    public static final String USER_DISH_KEY_TITLE = "title";

    public void registerUserDishMessageReceiver() {
        // Only the one action is added to the filter, and the receiver is kept in a field so
        // onDestroy can unregister it.
        mUserDishMessageReceiver = new UserDishMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(USER_DISH_MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mUserDishMessageReceiver, filter);
    }


    /**
     * Parses the "extras" string as JSON and passes its "orderNo" on. JSON errors and any other
     * exception are swallowed, so a malformed message is ignored.
     */
    public class UserDishMessageReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                if(USER_DISH_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())){
                    String extras = intent.getStringExtra(USER_DISH_KEY_EXTRAS);

                    if(!ExampleUtil.isEmpty(extras)){
                        try {
                            JSONObject extraJson = new JSONObject(extras);
                            // optString gives an empty string for a missing key, so an empty
                            // object or a blank orderNo raises no alert.
                            if(extraJson.length() > 0){
                                String pushOrderNo = extraJson.optString("orderNo");
                                if (!TextUtils.isEmpty(pushOrderNo)){
                                    showAlertDesk(pushOrderNo);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }catch (Exception e){

            }
        }
    }

    private void showAlertDesk(String orderNo){
        String currOrderNo = this.orderNo;
        // Only a message for this screen's own order raises the alert; equals returns false when
        // the current number is null.
        if (orderNo.equals(currOrderNo)) {
            AlertDialogView.showAlertDialog(this, "此订单信息已经发生变化", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    // Confirming leaves the changed order and goes back to the login flow for the
                    // same order number.
                    startUserLoginActivity();
                }

                @Override
                public void clickNegative() {

                }
            });
        }
    }


    /** 提示框*/
    private void showAlertDish(String message) {
        //提示信息
        AlertDialogView.showAlertDialog(this, message, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
            }

            @Override
            public void clickNegative() {
            }
        });
    }

    /** 打开注册界面*/
    private void openUserReg() {
        // On completion the register dialog sends the new member id down the same path as a login.
        UserRegDialog userRegDialog = new UserRegDialog();
        userRegDialog.setOnLoginCompleted(new UserRegDialog.OnRegCompleted() {
            @Override
            public void onRegComplete(long memberId) {
                updateCartMemberInfo(memberId);
            }
        });
        FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();
        //设置界面进入退出动画
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        userRegDialog.show(fragmentTransaction,"df");
    }

    private void openUserLogin() {
        // On completion the login dialog's member id is sent to the server update path.
        UserLoginDialog userLoginDialog = new UserLoginDialog();
        //接收会员登录界面传递过来的数据
        userLoginDialog.setOnLoginCompleted(new UserLoginDialog.OnLoginCompleted() {
            @Override
            public void onLoginComplete(long memberId) {
                //根据会员Id更新订单会员信息
                updateCartMemberInfo(memberId);
            }
        });
        FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();
        //设置界面进入退出动画
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        userLoginDialog.show(fragmentTransaction,"df");
    }

    private void startUserLoginActivity() {
        // ActivityCollector.finishAll runs first, then the login screen starts with this order
        // number.
        ActivityCollector.finishAll();
        UserLoginActivity.actionStart(this, orderNo);
    }

    private void swapAttendantCompleted(OrderStaffInfo staffInfo) {
        // Only the staff id used by the cart drawer is replaced.
        staffId = staffInfo.getStaffId();
    }

    /**
     * Null until set; while it is null, member updates are not forwarded.
     */
    private OnToUserDishContentFragmentListener mOnToUserDishContentFragmentListener;
    public interface  OnToUserDishContentFragmentListener{
        /**
         * Receives the member id and score returned after a successful member update.
         */
        void toDishMemberId(long memberId, double memberScore);
    }

    public void setOnToUserDishContentFragmentListener(OnToUserDishContentFragmentListener mOnToUserDishContentFragmentListener){
        this.mOnToUserDishContentFragmentListener = mOnToUserDishContentFragmentListener;
    }

    private void ToUserDishContentData(long memberId, double memberScore) {
        // The null check makes forwarding a no-op when no listener is registered.
        if (mOnToUserDishContentFragmentListener != null) {
            mOnToUserDishContentFragmentListener.toDishMemberId(memberId, memberScore);
        }
    }

}
