/*
 * Screen for adding dishes to an existing order. onCreate reads the order number from the intent,
 * shows the cart badge from the local cart cache, and loads the order detail. That detail fills
 * the toolbar, the member level and the content fragment. Toolbar taps open the left or cart
 * drawer, or the member login and registration dialogs; a member chosen there is bound to the
 * order, then the level data is reloaded and passed to the content fragment through the listener.
 * A local broadcast receiver, registered in onCreate and unregistered in onDestroy, turns pushed
 * messages about this order into alerts that lead to the login screen.
 */
package cn.raldaro.foodpad.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.bean.member.MemberOrderLevelInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailPriceInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.bean.order.OrderStaffInfo;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnClickListener lets the single onClick handle every view that initEvent registers.
 */
public class UserAgainDishActivity extends BaseUserAppCompatActivity implements View.OnClickListener {
    //申明一个检测是否在前台运行的标识符
    public static boolean isAgainDishForeground = false;
    //申明变量：storeId
    private long storeId;
    //申明变量：orderNo
    private String orderNo;
    //申明变量：optRegistrationId
    private String optRegistrationId;
    //申明变量：isAgainDish
    private int isAgainDish;
    private TextView iv_shop_cart;
    private TextView tv_cart_price;
    private TextView tv_cart_num;
    /**
     * Attendant id: 0 until the order detail loads, then the order's staff id, and replaced after
     * an attendant swap. It is passed to the cart fragment each time the cart drawer opens.
     */
    private long staffId;
    private DrawerLayout mDrawerLayout;
    //自定义类 UserAgainDishLeftFragment 的一个对象字段
    private UserAgainDishLeftFragment fg_left_menu;
    //自定义类 UserAgainDishCartFragment 的一个对象字段
    private UserAgainDishCartFragment fg_right_menu;
    //自定义类 UserAgainDishMessageReceiver 的一个对象字段
    private UserAgainDishMessageReceiver mUserAgainDishMessageReceiver;
    /**
     * Main order number from the loaded order detail. A pushed checkout message shows an alert
     * only when it matches this value, so while it is still null no checkout alert can appear.
     */
    private String mainOrderNo;
    //Fragment管理对象
    private FragmentManager fManager;
    //申明界面相关的变量
    private FrameLayout fly_content;
    //申明字段：USER_CASHIER_KEY，类型：String
    public static final String USER_CASHIER_KEY = "paycashier";
    //申明广播接受过滤字符
    public static final String USER_AGAIN_DISH_MESSAGE_RECEIVED_ACTION = "cn.raldaro.foodpad.user.AGAIN_DISH.MESSAGE_RECEIVED_ACTION";
    //申明消息envent的key 字段
    public static final String USER_AGAIN_DISH_KEY_MESSAGE = "message";
    /**
     * The receiver parses the string under this key as JSON and reads its orderNo, deskName and
     * mainOrderNo fields.
     */
    public static final String USER_AGAIN_DISH_KEY_EXTRAS = "extras";
    public static final String USER_AGAIN_DISH_KEY_TITLE = "title";
    //申明接口变量，用来使用接口下的方法
    private OnToUserDishContentFragmentListener mOnToUserDishContentFragmentListener;

    /**
     * 外部跳转进入页面使用
     *
     * @param activity 跳转的Activity
     * @param orderNo  订单编号
     */
    public static void actionStart(Context activity, String orderNo,int isAgainDish) {
        // The extras written here are read back in onCreate, where a missing isAgainDish falls
        // back to 0.
        Intent intent = new Intent(activity, UserAgainDishActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("isAgainDish", isAgainDish);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // storeId, orderNo, isAgainDish and the device id are read before any view work. initViews
        // has to run before initEvent and updateBadgeNumber, because both use the views it finds.
        super.onCreate(savedInstanceState);
        //获取 storeId
        this.storeId = BaseApplication.instance.getStoreId();
        //获取 orderNo
        this.orderNo = getIntent().getStringExtra("orderNo");
        //获取 isAgainDish
        this.isAgainDish = getIntent().getIntExtra("isAgainDish",0);
        //获取 optRegistrationId
        this.optRegistrationId = ShopDeviceLocalData.getDeviceId();
        //加载 Fragment管理对象
        initViews();
        //设置点击事件
        initEvent();
        //订单号是否为空
        if (!TextUtils.isEmpty(orderNo)) {
            //更新菜单角标
            updateBadgeNumber();
            //初始化订单数据
            initOrderDetailData(orderNo);
        } else {
            // With no order number, nothing is loaded and only this alert appears. The receiver
            // below is registered in both branches, so onDestroy always has one to unregister.
            showAlertDish("操作失败！");
        }
        //注册 消息接收广播对象
        registerUserAgainDishMessageReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_again_dish_activity;
    }

    //页面重新回到页面时触发
    @Override
    protected void onResume() {
        super.onResume();
        // Static flag, so it is shared by every instance of this activity; it is true only between
        // onResume and onPause.
        isAgainDishForeground = true;
    }

    @Override
    protected void onPause() {
        //将字段变量：isAgainDishForeground 的值改为 false
        isAgainDishForeground = false;
        super.onPause();
    }

    /**
     * Unregisters the receiver object that registerUserAgainDishMessageReceiver stored, so
     * onCreate must have run first.
     */
    @Override
    protected void onDestroy() {
        //注销注册消息接收广播对象
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserAgainDishMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void swapAttendant() {
        // The dialog gets the order number. When an attendant logs in, swapAttendantCompleted
        // replaces staffId, so the next cart opening passes the new attendant.
        UserAttendantSwapDialog userAttendantSwapDialog = UserAttendantSwapDialog.newInstance(orderNo);
        userAttendantSwapDialog.setOnAttendantLoginCompleted(new UserAttendantSwapDialog.OnAttendantLoginCompleted() {
            @Override
            public void onAttendantLoginComplete(OrderStaffInfo orderStaffInfo) {
                //服务员登录后处理
                swapAttendantCompleted(orderStaffInfo);
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        userAttendantSwapDialog.show(ft,"df");
    }

    //加载 Fragment管理对象
    private void initViews() {
        fManager = getSupportFragmentManager();
        mDrawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        // Both drawer fragments are looked up by id in the inflated layout rather than created
        // here, so the layout has to declare them; setDrawerLayout below uses the right one at
        // once.
        fg_left_menu = (UserAgainDishLeftFragment) fManager.findFragmentById(R.id.fg_left_menu);
        fg_right_menu = (UserAgainDishCartFragment) fManager.findFragmentById(R.id.fg_right_menu);
        fly_content = (FrameLayout) findViewById(R.id.fly_content);
        iv_shop_cart = (TextView) findViewById(R.id.iv_shop_cart);
        tv_cart_price = (TextView) findViewById(R.id.tv_cart_price);
        tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);
        //不能使用手势滑动菜单
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,Gravity.END);
        //将右侧菜单引入到 DrawerLayout
        fg_right_menu.setDrawerLayout(mDrawerLayout);
    }

    private void initEvent() {
        getToolbarTitle().setOnClickListener(this);
        getToolbarMiddleTitle().setOnClickListener(this);
        getToolbarUserRegBtn().setOnClickListener(this);
        getToolbarUserLoginBtn().setOnClickListener(this);
        iv_shop_cart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_title://打开 左菜单栏
                opeLeftDrawer();
                break;
            case R.id.toolbar_middle_title://打开 左菜单栏
                opeLeftDrawer();
                break;
            case R.id.iv_shop_cart://打开购物车
                openRightDrawer();
                break;
            // The home id returns to the order detail page and closes this screen.
            case android.R.id.home:
                saveAgainOrderSuccessComplete();
                break;
            case R.id.toolbar_user_reg://点击注册按钮
                openUserReg();
                break;
            case R.id.toolbar_user_login://点击登录按钮
                openUserLogin();
                break;
        }
    }

    //打开 左菜单栏
    private void opeLeftDrawer() {
        // The left fragment is given the order number every time, just before the drawer opens.
        fg_left_menu.setDeskOrderData(orderNo);
        mDrawerLayout.openDrawer(Gravity.START);
    }

    //打开 购物车
    private void openRightDrawer() {
        //调用 UserAgainDishCartFragment的方法setCartData()
        fg_right_menu.setCartData(orderNo,staffId);
        // The cart drawer is opened from code because initViews locks swiping on the END side;
        // OnOpenDishCart also ends up here.
        mDrawerLayout.openDrawer(Gravity.END);
    }

    /**
     * 更新角标数量
     */
    public void updateBadgeNumber() {
        // Totals come from the local cart cache for this order, and a missing entry counts as
        // zero. Because the count is a double, 3 items read "已点 3.0 个". A total of 12.5 shows
        // "￥12.5", and zero or less shows "￥00.00". Nothing changes when orderNo is empty.
        if(!TextUtils.isEmpty(orderNo)){
            OrderCartDetailPriceInfo orderDetailPrice = OrderCartDetailLocalData.getTotalPrice(orderNo);
            double totalNum = 0;
            double totalOrderPrice = 0;
            if(orderDetailPrice != null){
                totalNum =  orderDetailPrice.getTotalNum();
                totalOrderPrice = orderDetailPrice.getTotalOrderPrice();
            }
            tv_cart_num.setText("已点 "+ totalNum +" 个");
            String orderPriceStr = "";
            if(totalOrderPrice > 0){
                orderPriceStr = "￥" + String.valueOf(totalOrderPrice);
            }else{
                orderPriceStr = "￥00.00";
            }
            tv_cart_price.setText(orderPriceStr);
        }
    }

    /**
     * 切换右侧内容
     *
     * @param fragment 内容Fragment
     */
    public void replaceContentFragment(Fragment fragment) {
        // The commit is applied asynchronously and may also run after the activity saves its
        // state.
        fManager.beginTransaction().replace(R.id.fly_content, fragment).commitAllowingStateLoss();
    }

    /**
     * 加载订单详情
     *
     * @param orderNo 订单编号
     */
    public void initOrderDetailData(final String orderNo) {
        //创建一个Map<String, Object>类型的Map
        Map<String, Object> map = new HashMap<String, Object>();
        //存需要的数据
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        // If the result or its OrderInfo is null, the screen stays as it is. Otherwise mainOrderNo
        // and staffId are stored first, and then the toolbar, the member data and a new content
        // fragment built from orderNo, isAgainDish and the order score are set up from the same
        // OrderInfo.
        new OrderDataManager(this).orderFindDetail(map, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult orderResult) {
                if (orderResult != null) {
                    OrderInfo orderInfo = orderResult.getOrderInfo();
                    //查看 orderInfo是否为空
                    if(orderInfo != null){
                        mainOrderNo = orderInfo.getMainOrderNo();
                        staffId = orderInfo.getStaffId();
                        //初始化顶部餐台信息
                        initTopDeskData(orderInfo);
                        //加载会员等级数据
                        loadMemberLevelData(orderInfo.getMemberId());
                        //数据返回后加载菜单内容，订单用的，替换现Fragment
                        replaceContentFragment(new UserAgainDishContentFragment(orderNo, isAgainDish,orderInfo.getOrderScore()));
                    }
                }
            }
            // Failure and authorization messages are only toasted when non-empty; the screen is
            // not reset.
            @Override
            public void onFailure(String msg) {
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }
            @Override
            public void onGrantAuthorization(String msg) {
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    /**
     * 初始化顶部餐台信息
     *
     * @param orderInfo 订单信息
     */
    private void initTopDeskData(OrderInfo orderInfo) {
        String title = "";
        // A desk id above 0 joins type and name with a space, for example type "T" and name "5"
        // give "T 5"; otherwise the title asks for a desk. The subtitle is the people count plus
        // "人", for example 4 gives "4人".
        if(orderInfo.getDeskId() > 0){
            title = orderInfo.getDeskTypeName() + " " + orderInfo.getDeskName();
        }else{
            title = "选择桌台";
        }
        String subTitle = orderInfo.getPeopleNum() + "人";
        getToolbarTitle().setText(title);
        getSubTitle().setText(subTitle);
    }

    /**
     * 加载会员等级数据
     *
     * @param memberId 会员ID
     */
    private void loadMemberLevelData(final long memberId) {
        //是否有会员
        if (memberId <= 0) {
            // No member (id 0 or below): the level text is cleared and the register and login
            // buttons are shown so a member can be attached.
            getToolbarMiddleTitle().setText("");
            getToolbarUserRegBtn().setVisibility(View.VISIBLE);
            getToolbarUserLoginBtn().setVisibility(View.VISIBLE);
        } else {
            //创建一个Map<String, Long>类型的Map
            Map<String, Long> map = new HashMap<String, Long>();
            //存需要的数据：店铺ID以及会员ID
            map.put("storeId", this.storeId);
            map.put("memberId", memberId);
            // On success, the middle title shows the level name and arrival count joined by a
            // comma, the member buttons are hidden, and the content fragment listener receives the
            // member id and score. A null result changes nothing.
            new MemberDataManager(this).userFindLevelInfo(map, new RetrofitDataCallback<MemberOrderLevelInfo>() {
                @Override
                public void onSuccess(MemberOrderLevelInfo memberOrderLevelInfo) {
                    if (memberOrderLevelInfo != null) {
                        String levelName = memberOrderLevelInfo.getLevelName(); //等级名称
                        String arrivalTimes = memberOrderLevelInfo.getArrivalTimes(); //上门次数
                        getToolbarMiddleTitle().setText(levelName + "," + arrivalTimes);
                        getToolbarUserRegBtn().setVisibility(View.GONE);
                        getToolbarUserLoginBtn().setVisibility(View.GONE);
                        //通知内容Fragment刷新菜单
                        ToUserDishContentData(memberId, memberOrderLevelInfo.getMemberScore());
                    }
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
    }

    /**
     * 更新购物车数量
     *
     * @param orderNo 订单编号
     */
    public void OnUpdateCartNum(String orderNo) {
        // Recomputes the badge from the local cart cache through updateBadgeNumber.
        updateBadgeNumber();
    }

    /**
     * 打开购物车
     */
    public void OnOpenDishCart() {
        openRightDrawer();
    }

    /**
     * 返回订单详情页面
     */
    public void saveAgainOrderSuccessComplete() {
        // The order detail screen is started before this one finishes.
        UserOrderDetailActivity.actionStart(this, orderNo);
        //结束此Activity
        finish();
    }

    //点击注册按钮
    private void openUserReg(){
        final UserRegDialog dialogFragment = new UserRegDialog();
        dialogFragment.setOnLoginCompleted(new UserRegDialog.OnRegCompleted() {
            // Registration and login both end in addMemberCompleted, which binds the member to
            // this order.
            @Override
            public void onRegComplete(long memberId) {
                //登陆会员或者注册成功后,把会员id和订单号绑定在一起
                addMemberCompleted(memberId);
            }

        });
        //显示注册Dialog
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialogFragment.show(ft,"df");
    }

    //点击登录按钮
    private void openUserLogin(){
        final UserLoginDialog dialogFragment = new UserLoginDialog();
        dialogFragment.setOnLoginCompleted(new UserLoginDialog.OnLoginCompleted() {
            @Override
            public void onLoginComplete(long memberId) {
                //登陆会员或者注册成功后,把会员id和订单号绑定在一起
                addMemberCompleted(memberId);
            }

        });
        //显示登陆Dialog
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialogFragment.show(ft,"df");
    }

    /**
     * 将订单绑上会员Id
     *
     * @param memberId 会员ID
     */
    private void addMemberCompleted(final long memberId) {
        // Ids of 0 or less are ignored. The bind request also carries this device's registration
        // id. Only a non-null reply reloads the member level data, which in turn updates the
        // toolbar and notifies the content fragment.
        if (memberId > 0) {
            //创建一个 Map<String, Object>的Map 用于存储map
            Map<String, Object> map = new HashMap<String, Object>();
            //存需要的数据
            map.put("storeId", storeId);
            map.put("memberId", memberId);
            map.put("orderNo", orderNo);
            map.put("optRegistrationId", optRegistrationId);
            OrderDataManager orderDataManager = new OrderDataManager(this);
            orderDataManager.orderUpdateMember(map, new RetrofitDataCallback<MemberOrderUserInfo>() {
                @Override
                public void onSuccess(MemberOrderUserInfo memberOrderUserInfo) {
                    if(memberOrderUserInfo != null){
                        //加载会员等级数据
                        loadMemberLevelData(memberId);
                    }
                }
                @Override
                public void onFailure(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.toast(msg);
                    }
                }
                @Override
                public void onGrantAuthorization(String msg) {
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtils.toast(msg);
                    }
                }

            });
        }
    }
    /**
     * 弹出弹框提示
     *
     * @param msg 信息
     */
    private void showAlertDish(String msg) {
        // Shown from onCreate when the intent carried no order number, with a single confirm
        // label.
        AlertDialogView.showAlertDialog(this, msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * 点击登录按钮和注册按钮成功，刷新菜单
     * @param memberId    会员ID
     * @param memberScore 积分
     */
    private void ToUserDishContentData(long memberId, double memberScore) {
        // If no listener is set, the member update is dropped. The setter replaces any earlier
        // listener, so only the last registered one is notified.
        if (this.mOnToUserDishContentFragmentListener != null) {
            this.mOnToUserDishContentFragmentListener.toDishMemberId(memberId, memberScore);
        }
    }

    /**
     * 回调接口
     */
    public interface OnToUserDishContentFragmentListener {
        /**
         * toDishMemberId
         *
         * @param memberId    会员ID
         * @param memberScore 积分
         */
        void toDishMemberId(long memberId, double memberScore);
    }

    public void setOnToUserDishContentFragmentListener(OnToUserDishContentFragmentListener listener) {
        this.mOnToUserDishContentFragmentListener = listener;
    }

    /**
     * 注册自定义消息接收广播对象
     */
    public void registerUserAgainDishMessageReceiver() {
        //实例化 UserAgainDishMessageReceiver
        mUserAgainDishMessageReceiver = new UserAgainDishMessageReceiver();
        // A fresh receiver is created and kept in the field, so onDestroy unregisters the same
        // object that was registered here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction(USER_AGAIN_DISH_MESSAGE_RECEIVED_ACTION);
        //注册
        LocalBroadcastManager.getInstance(this).registerReceiver(mUserAgainDishMessageReceiver, intentFilter);

    }

    /**
     * 自定义类UserAgainDishMessageReceiver，抽象类BroadcastReceiver的子类
     */
    public class UserAgainDishMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            // Exceptions raised while handling a broadcast, including JSON parse errors, are
            // caught here, so a bad message does not end the activity.
            try {
                //intent.getAction()获取的是广播的过滤字符：
                if (USER_AGAIN_DISH_MESSAGE_RECEIVED_ACTION.equals((intent.getAction()))) {
                    intent.getStringExtra(USER_AGAIN_DISH_KEY_MESSAGE);
                    //获取消息
                    String extras = intent.getStringExtra(USER_AGAIN_DISH_KEY_EXTRAS);
                    // Extras are used only when they are non-empty and parse to a JSON object with
                    // at least one key; a missing key reads as an empty string through optString.
                    if (!ExampleUtil.isEmpty(extras)) {
                        try {
                            JSONObject extrasJson = new JSONObject(extras);
                            if (extrasJson.length() > 0) {
                                //获取 orderNo
                                String orderNo = extrasJson.optString("orderNo");
                                //获取 deskName
                                String deskName = extrasJson.optString("deskName");
                                //获取 mainOrderNo
                                String mainOrderNo = extrasJson.optString("mainOrderNo");
                                // An empty deskName or any value other than USER_CASHIER_KEY leads
                                // to the order-changed alert for orderNo. A deskName equal to
                                // "paycashier" leads to the checked-out alert for mainOrderNo.
                                // Each alert appears only if the number matches this screen's
                                // order.
                                if(TextUtils.isEmpty(deskName)){
                                    showAlertDesk(orderNo);
                                }else if (deskName.equals(USER_CASHIER_KEY)) {
                                    //msg:此单据已结账
                                    showAlertOrder(mainOrderNo);
                                }else{
                                    showAlertDesk(orderNo);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }
    /**
     * 弹出弹框提示
     *
     * @param msg 主订单编号
     */
    private void showAlertOrder(String msg){
        // The pushed main order number is compared with the one loaded from the order detail, so
        // pushes for other main orders show nothing. Confirming goes to the login screen.
        if(msg.equals(this.mainOrderNo)){
        AlertDialogView.showAlertDialog(this, "此订单已结账", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                //点击确定跳转会登陆页面
                startUserLoginActivity();
            }

            @Override
            public void clickNegative() {

            }
        });
        }
    }
    /**
     * 弹出弹框提示
     *
     * @param msg 订单编号
     */
    private void showAlertDesk(String msg){
        // The alert shows only for a non-empty number equal to this screen's orderNo, so pushes
        // about other orders are ignored. Confirming goes to the login screen.
        if(!TextUtils.isEmpty(msg)&& msg.equals(this.orderNo)){
        AlertDialogView.showAlertDialog(this, "此订单信息已经发生变化", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                //点击确定跳转会登陆页面
                startUserLoginActivity();
            }

            @Override
            public void clickNegative() {

            }
        });
        }
    }

    /**
     * 跳转到登录页面
     */
    private void startUserLoginActivity(){
        //结束所有Activity，打开UserLoginActivity
        ActivityCollector.finishAll();
        // The login screen receives this screen's order number.
        UserLoginActivity.actionStart(this, orderNo);
    }

    /**
     * Called from the attendant swap dialog. Only staffId changes; the toolbar and order data are
     * not reloaded.
     */
    private void swapAttendantCompleted(OrderStaffInfo orderStaffInfo){
        this.staffId = orderStaffInfo.getStaffId();
    }
}
