/*
 * Shows the customer-facing list of dishes already ordered at the tablet's bound table, for the
 * order number passed in the launching intent. onCreate reads the store id, sale mode, device id
 * and bound table from local caches, then checks the table through findDeskDetail, which leads on
 * to initOrderDetailData. onResume also reloads the order each time the screen returns. A loaded
 * order fills the toolbar buttons, the table panel, the member panel and the right-hand detail
 * fragment, unless it is paid or sits on another table; then an alert clears the activity stack
 * and opens the attendant login screen. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, reacts to pushed messages about this order, and the member and
 * attendant dialogs bind a member or switch to the attendant view.
 */
package cn.raldaro.foodpad.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import cn.raldaro.lib.model.bean.BindDeskInfo;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.bean.order.OrderDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.bean.order.OrderStaffInfo;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.model.cache.BindDeskLocalData;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.model.cache.StaffLocalData;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.food.DeskOrderLinearLayout;
import cn.raldaro.lib.view.food.OrderDeskViewModel;
import cn.raldaro.lib.view.food.OrderUserInfo;
import cn.raldaro.lib.view.food.OrderUserLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 已点菜品
 */
public class UserOrderDetailActivity extends BaseUserAppCompatActivity implements View.OnClickListener {
    /**
     * Action the local receiver filters on; only broadcasts sent with exactly this action string
     * reach UserOrderDetailMessageReceiver.
     */
    public static final String USER_ORDER_DETAIL_MESSAGE_RECEIVED_ACTION = "cn.raldaro.foodpad.user.ORDER.DETAIL.MESSAGE_RECEIVED_ACTION";
    /** 通知 Extra key */
    public static final String USER_ORDER_DETAIL_KEY_TITLE = "title";
    public static final String USER_ORDER_DETAIL_KEY_MESSAGE = "message";
    /**
     * The extras value is expected to be a JSON object string; the receiver reads orderNo,
     * deskName and mainOrderNo from it.
     */
    public static final String USER_ORDER_DETAIL_KEY_EXTRAS = "extras";

    /**
     * A pushed deskName equal to this value marks a settlement message, which the receiver routes
     * to showAlertOrder instead of a table recheck.
     */
    public static final String USER_CASHIER_KEY = "paycashier";
    private TextView tv_opt_attendant, tv_shop_name;
    private LinearLayout linear_layout_attendant;
    private DeskOrderLinearLayout order_desk_linear_layout;
    private OrderUserLinearLayout order_user_linear_layout;//客户数据layout
    private UserOrderDetailRightFragment fg_order_detail_right;//订单详情列表
    private FragmentManager fManager;
    /**
     * Read once in onCreate from the per-store config and passed to the table panel on every order
     * load.
     */
    private boolean isSaleMode;
    /**
     * orderNo comes from the intent and is fixed for the screen's life; mainOrderNo is taken from
     * the last loaded order and matched against pushed settlement messages; optRegistrationId is
     * the device id sent when binding a member.
     */
    private String orderNo, staffName, optRegistrationId, mainOrderNo;
    /**
     * bindDeskId comes from the local table binding and stays 0 when none is bound; deskId comes
     * from the loaded order, and the two are compared to detect a table change.
     */
    private long storeId, bindDeskId, deskId;
    /**
     * Both start non-null and are replaced on each successful order load.
     */
    private OrderInfo orderInfo = new OrderInfo();
    private List<OrderDetailInfo> detailList = new ArrayList<>();
    /** 页面是否处于前台 */
    public static boolean isOrderDetailForeground = false;
    /**
     * Created in registerUserOrderDetailMessageReceiver; onDestroy must unregister this same
     * instance.
     */
    private UserOrderDetailMessageReceiver mUserOrderDetailMessageReceiver;


    /***  Activity-启动  ***/
    public static void actionStart(Context context, String orderNo) {
        // The extra key "orderNo" must match the key onCreate reads back.
        Intent intent = new Intent(context, UserOrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    /***  Activity-周期  ***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placeholder title, replaced below with the table name when a table binding exists.
        getToolbarTitle().setText("已点的品项");
        //通过Intent携带过来的参数
        orderNo = getIntent().getStringExtra("orderNo");
        // Views must be looked up before initEvent attaches listeners and before tv_shop_name is
        // filled further down.
        initOrderDetailView();
        initEvent();

        storeId = BaseApplication.instance.getStoreId();
        isSaleMode = CanteenConfigLocalData.getSaleMode(storeId);
        optRegistrationId = ShopDeviceLocalData.getDeviceId();
        BindDeskInfo bindDeskInfo = BindDeskLocalData.getBindDeskInfo(storeId);
        // With no bound table only the alert is shown and no table check runs here; bindDeskId
        // keeps 0, so the order loaded from onResume is compared against 0.
        if (null == bindDeskInfo) {
            showAlertDish("请先绑定桌台");
        } else {
            bindDeskId = bindDeskInfo.getDeskId();
            String deskName = bindDeskInfo.getDeskName();
            // For a table named "A3" the title becomes "A3 已点的品项".
            String toolbarTitle = deskName + " 已点的品项";
            getToolbarTitle().setText(toolbarTitle);
            findDeskDetail();
        }
        String shopName = ShopLocalData.getShopName(storeId);
        tv_shop_name.setText("欢迎您来 " + shopName + " 用餐！");
        // Registered last, after the fields the receiver's handlers rely on (orderNo, storeId) are
        // set.
        registerUserOrderDetailMessageReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_order_detail_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //加载初始化订单数据
        initOrderDetailData(orderNo, true, true);
        // Static, so the value is shared by every instance; it is true only between onResume and
        // onPause.
        isOrderDetailForeground = true;
    }

    @Override
    protected void onPause() {
        isOrderDetailForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so no pushed message reaches a destroyed
        // screen.
        LocalBroadcastManager.getInstance(UserOrderDetailActivity.this).unregisterReceiver(mUserOrderDetailMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected boolean isShowBacking() {
        return false;
    }

    @Override
    protected void swapAttendant() {
        // Opens the attendant swap dialog for this order; on completion swapAttendantCompleted
        // reloads the order so the new attendant shows.
        UserAttendantSwapDialog attendantDialog = UserAttendantSwapDialog.newInstance(orderNo);
        attendantDialog.setOnAttendantLoginCompleted(new UserAttendantSwapDialog.OnAttendantLoginCompleted() {
            @Override
            public void onAttendantLoginComplete(OrderStaffInfo staffInfo) {
                swapAttendantCompleted(staffInfo);
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        attendantDialog.show(fragmentTransaction, "df");
    }

    /***  布局初始化  ***/
    private void initOrderDetailView() {
        linear_layout_attendant = findViewById(R.id.linear_layout_attendant);
        tv_opt_attendant = findViewById(R.id.tv_opt_attendant);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        order_desk_linear_layout = findViewById(R.id.order_desk_linear_layout);
        order_user_linear_layout = findViewById(R.id.order_user_linear_layout);

        fManager = getSupportFragmentManager();
        // The right-hand fragment is declared in the layout, so it is found by id rather than
        // added through a transaction.
        fg_order_detail_right = (UserOrderDetailRightFragment) fManager.findFragmentById(R.id.fg_order_detail_right);
    }

    private void initEvent() {
        getToolbarUserRegBtn().setOnClickListener(this);
        getToolbarUserLoginBtn().setOnClickListener(this);
        linear_layout_attendant.setOnClickListener(this);
    }

    /***  点击事件  ***/
    @Override
    public void onClick(View view) {
        // Dispatches the three views wired in initEvent: member registration, member login and the
        // attendant row.
        switch (view.getId()) {
            case R.id.toolbar_user_reg:
                openUserReg();
                break;
            case R.id.toolbar_user_login:
                openUserLogin();
                break;
            case R.id.linear_layout_attendant:
                showAttendantLoginDialog();
                break;
        }
    }

    /***  获取桌台数据  ***/
    private void findDeskDetail() {
        // Asks for the bound table's current state; the result decides in checkDeskStateData
        // whether the order is reloaded.
        Map<String, Long> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("deskId", bindDeskId);
        DeskDataManager deskDataManager = new DeskDataManager(this);
        deskDataManager.deskFindDetail(map, new RetrofitDataCallback<DeskInfo>() {
            @Override
            public void onSuccess(DeskInfo deskInfo) {
                // A null table result is dropped silently, so the order is not reloaded from this
                // path.
                if (deskInfo != null) {
                    checkDeskStateData(deskInfo);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Empty error messages are suppressed; authorization failures are handled the same
                // way.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.toast(errorMsg);
                }
            }
        });
    }

    /***  桌台状态  ***/
    private void checkDeskStateData(DeskInfo deskInfo) {
        // Status 0 is treated as the table no longer holding this order and leads to the login
        // alert; any other status reloads the order.
        if (deskInfo.getDeskStatus() == 0) {
            showAlertLoin("此桌台订单信息已经发生变化");
        } else {
            initOrderDetailData(orderNo, true, true);
        }
    }

    /***  根据订单号加载数据  ***/
    public void initOrderDetailData(String orderNo, boolean isRefresh, final boolean isLoadRightData) {
        // Store id is read fresh from the application here rather than from the storeId field;
        // isHaveDetail 1 asks for the dish lines together with the order header.
        final Map<String, Object> map = new HashMap<>();
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("orderNo", orderNo);
        map.put("isHaveDetail", 1);
        OrderDataManager orderDataManager = new OrderDataManager(this);
        orderDataManager.orderFindDetail(map, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult orderResult) {
                // A null result leaves the screen unchanged.
                if (orderResult != null) {
                    // The order fields, including mainOrderNo, are overwritten before the checks
                    // below, so even a paid or moved order updates the value used by
                    // showAlertOrder.
                    orderInfo = orderResult.getOrderInfo();
                    detailList = orderResult.getDetailInfo();
                    deskId = orderInfo.getDeskId();
                    mainOrderNo = orderInfo.getMainOrderNo();
                    // The table match is checked before the paid state; an order on another table
                    // always gets the table-changed alert, whatever its pay state.
                    if (bindDeskId == deskId) {
                        // isPay 1 means settled; any other value fills the screen.
                        if (orderInfo.getIsPay() == 1) {
                            showAlertLoin("此订单已经结算");
                        } else {
                            staffName = orderInfo.getStaffName();
                            tv_opt_attendant.setText(staffName);
                            long memberId = orderInfo.getMemberId();
                            // The member id decides whether the registration and login buttons are
                            // offered.
                            showTopUserRegLogin(memberId);
                            initDeskData(orderInfo);
                            // Member details come from a separate request; the panel fills when it
                            // returns.
                            initMemberData(orderInfo.getMemberId());
                            // Callers in this class pass true, so the right-hand list is refreshed
                            // on each successful load.
                            if (isLoadRightData) {
                                //加载右侧订单详情列表
                                fg_order_detail_right.setOrderDetailData(orderInfo, detailList);
                            }
                        }
                    } else {
                        showAlertLoin("此桌台已经换台");
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.toast(errorMsg);
                }
            }
        });
    }

    private void showTopUserRegLogin(long memberId) {
        // A positive member id means the order already has a member, so registering or logging in
        // again is hidden; 0 or a negative id shows both buttons.
        if (memberId > 0) {
            getToolbarUserRegBtn().setVisibility(View.GONE);
            getToolbarUserLoginBtn().setVisibility(View.GONE);
        } else {
            getToolbarUserRegBtn().setVisibility(View.VISIBLE);
            getToolbarUserLoginBtn().setVisibility(View.VISIBLE);
        }
    }

    /***  加载桌台信息  ***/
    private void initDeskData(OrderInfo orderInfo) {
        // Copies the order's table, staff and salesman fields into the panel model; the edit,
        // select and swap buttons are turned off so the customer view cannot change the table.
        OrderDeskViewModel deskViewModel = new OrderDeskViewModel();
        deskViewModel.setFullName(orderInfo.getStaffName());
        deskViewModel.setStaffId(orderInfo.getStaffId());
        deskViewModel.setSaleMode(isSaleMode);
        deskViewModel.setOrderNo(orderInfo.getOrderNo());
        deskViewModel.setDeskTypeName(orderInfo.getDeskTypeName());
        deskViewModel.setDeskId(orderInfo.getDeskId());
        deskViewModel.setDeskName(orderInfo.getDeskName());
        deskViewModel.setPeopleNum(orderInfo.getPeopleNum());
        deskViewModel.setSalesManId(orderInfo.getSalesManId());
        deskViewModel.setSalesMan(orderInfo.getSalesMan());
        deskViewModel.setShowEditDesk(false);//是否显示编辑餐台按钮
        deskViewModel.setShowSelectDesk(false);//是否显示选择餐台按钮
        deskViewModel.setShowSwapDesk(false);
        order_desk_linear_layout.setOrderDeskViewModel(deskViewModel);
    }

    /***  加载客户信息  ***/
    private void initMemberData(long memberId) {
        // No member on the order: the panel is cleared by passing null.
        if (memberId <= 0) {
            loadOrderUser(null);
        } else {
            Map<String, Long> map = new HashMap<>();
            map.put("storeId", storeId);
            map.put("memberId", memberId);
            MemberDataManager memberDataManager = new MemberDataManager(this);
            // A successful call hands the result straight to loadOrderUser, so a null body also
            // clears the panel.
            memberDataManager.userFindOrderInfo(map, new RetrofitDataCallback<MemberOrderUserInfo>() {
                @Override
                public void onSuccess(MemberOrderUserInfo memberInfo) {
                    loadOrderUser(memberInfo);
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.toast(errorMsg);
                    }
                }

                @Override
                public void onGrantAuthorization(String errorMsg) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.toast(errorMsg);
                    }
                }
            });
        }
    }

    private void loadOrderUser(MemberOrderUserInfo memberInfo) {
        // Builds the panel model field by field from the member response; a null member yields a
        // null model instead, which the layout receives as is.
        OrderUserInfo orderUserInfo = new OrderUserInfo();
        if (null != memberInfo) {
            orderUserInfo.setAgeGroup(memberInfo.getAgeGroup());
            orderUserInfo.setAmount(memberInfo.getAmount());
            orderUserInfo.setArrivalTimes(memberInfo.getArrivalTimes());
            orderUserInfo.setBindingAttendant(memberInfo.getBindingAttendant());
            orderUserInfo.setCardNo(memberInfo.getCardNo());
            orderUserInfo.setScore(memberInfo.getScore());
            orderUserInfo.setFavoriteDishes(memberInfo.getFavoriteDishes());
            orderUserInfo.setFullName(memberInfo.getFullName());
            orderUserInfo.setGender(memberInfo.getGender());
            orderUserInfo.setLastTimeWaiter(memberInfo.getLastTimeWaiter());
            orderUserInfo.setHomeStore(memberInfo.getHomeStore());
            orderUserInfo.setLevelName(memberInfo.getLevelName());
            orderUserInfo.setLeadAccount(memberInfo.getLeadAccount());
            orderUserInfo.setPersonalityNeeds(memberInfo.getPersonalityNeeds());
            orderUserInfo.setPhysicalFeatures(memberInfo.getPhysicalFeatures());
            orderUserInfo.setMobile(memberInfo.getMobile());
            orderUserInfo.setMemberId(memberInfo.getMemberId());
        } else {
            orderUserInfo = null;
        }
        order_user_linear_layout.setOrderUserViewModel(orderUserInfo, false, false, false);
    }

    //打开用户注册
    private void openUserReg() {
        // Registration and login both end in addMemberCompleted, which binds the chosen member to
        // this order.
        UserRegDialog userRegDialog = new UserRegDialog();
        userRegDialog.setOnLoginCompleted(new UserRegDialog.OnRegCompleted() {
            @Override
            public void onRegComplete(long memberId) {
                addMemberCompleted(memberId);
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        userRegDialog.show(fragmentTransaction, "df");
    }

    //打开用户登录
    private void openUserLogin() {
        UserLoginDialog userLoginDialog = new UserLoginDialog();
        userLoginDialog.setOnLoginCompleted(new UserLoginDialog.OnLoginCompleted() {
            @Override
            public void onLoginComplete(long memberId) {
                addMemberCompleted(memberId);
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        userLoginDialog.show(fragmentTransaction, "df");
    }

    //将会员绑定到订单
    private void addMemberCompleted(long memberId) {
        // A member id of 0 or less from a dialog means nothing was chosen, so no request is sent.
        if (memberId > 0) {
            final Map<String, Object> params = new HashMap<>();
            params.put("storeId", storeId);
            params.put("memberId", memberId);
            params.put("orderNo", orderNo);
            // The device id is sent along with the store, member and order so the binding is tied
            // to this tablet.
            params.put("optRegistrationId", optRegistrationId);
            OrderDataManager orderDataManager = new OrderDataManager(this);
            orderDataManager.orderUpdateMember(params, new RetrofitDataCallback<MemberOrderUserInfo>() {
                @Override
                public void onSuccess(MemberOrderUserInfo memberOrderUserInfo) {
                    // The response refreshes the member panel and toolbar buttons directly,
                    // without reloading the whole order.
                    if (memberOrderUserInfo != null) {
                        loadOrderUser(memberOrderUserInfo);
                        long memberId = memberOrderUserInfo.getMemberId();
                        showTopUserRegLogin(memberId);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.toast(errorMsg);
                    }
                }

                @Override
                public void onGrantAuthorization(String errorMsg) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.toast(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Shown when no table is bound; the only button leads to startOpenDeskActivity, and the empty
     * label leaves the negative action without text.
     */
    private void showAlertDish(String msg) {
        AlertDialogView.showAlert(this, msg, R.drawable.ic_cancel_red_24dp, "确定", "", false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        startOpenDeskActivity();
                    }

                    @Override
                    public void clickNegative() {
                    }
                });
    }

    /**
     * Shared alert for a changed table state, a paid order and a moved table; confirming leaves
     * this screen for the attendant login.
     */
    private void showAlertLoin(String msg) {
        AlertDialogView.showAlert(this, msg, R.drawable.ic_cancel_red_24dp, "确定", "", false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        startUserLoginActivity();
                    }

                    @Override
                    public void clickNegative() {
                    }
                });
    }

    //跳转至登录操作
    private void startOpenDeskActivity() {
        // Finishes every tracked activity first, so the login screen becomes the only screen left;
        // startUserLoginActivity below does the same.
        ActivityCollector.finishAll();
        startActivity(new Intent(this, UserLoginAttendantActivity.class));
    }

    //跳转至登录操作
    private void startUserLoginActivity() {
        ActivityCollector.finishAll();
        startActivity(new Intent(this, UserLoginAttendantActivity.class));
    }

    //打开登录-服务员弹框
    private void showAttendantLoginDialog() {
        // A successful attendant login here switches to the attendant version of this order
        // screen.
        UserLoginAttendantDialog userLoginAttendantDialog = new UserLoginAttendantDialog();
        userLoginAttendantDialog.setOnAttendantLoginCompleted(new UserLoginAttendantDialog.OnAttendantLoginCompleted() {
            @Override
            public void onAttendantLoginComplete(StaffInfo staffInfo) {
                // The attendant logged in through the dialog becomes the operating staff id for
                // the attendant view of the same order, and the staff its requests send.
                StaffLocalData.addStaff(staffInfo);
                BaseApplication.instance.setStaffId(staffInfo.getStaffId());
                startUserOrderDetailAttendantActivity(staffInfo.getStaffId());
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        userLoginAttendantDialog.show(fragmentTransaction, "df");
    }

    //跳转至已点菜品-服务员
    private void startUserOrderDetailAttendantActivity(long optStaffId) {
        // Passes the same order number plus the newly logged-in staff id.
        UserOrderDetailAttendantActivity.actionStart(this, orderNo, optStaffId);
    }

    /**
     * 注册自定义消息广播
     */
    public void registerUserOrderDetailMessageReceiver() {
        // A fresh receiver is stored in the field so onDestroy can unregister it.
        mUserOrderDetailMessageReceiver = new UserOrderDetailMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000); // 优先级设置
        filter.addAction(USER_ORDER_DETAIL_MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(UserOrderDetailActivity.this).registerReceiver(mUserOrderDetailMessageReceiver, filter);
    }

    /**自定义接收消息的 BroadcastReceiver */
    public class UserOrderDetailMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only the order-detail action is handled; any other action is ignored.
                if (USER_ORDER_DETAIL_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    intent.getStringExtra(USER_ORDER_DETAIL_KEY_MESSAGE);
                    String extras = intent.getStringExtra(USER_ORDER_DETAIL_KEY_EXTRAS);
                    // Messages with empty extras do nothing.
                    if (!ExampleUtil.isEmpty(extras)) {
                        try {
                            JSONObject extrasJson = new JSONObject(extras);
                            // An empty JSON object is ignored; optString gives an empty string for
                            // missing keys, so a message without orderNo ends at the guard in
                            // showAlertDesk.
                            if (extrasJson.length() > 0) {
                                String orderNo = extrasJson.optString("orderNo");
                                String deskName = extrasJson.optString("deskName");
                                String mainOrderNo = extrasJson.optString("mainOrderNo");
                                // Routing: deskName equal to USER_CASHIER_KEY goes to the
                                // settlement check on mainOrderNo; any other value, empty
                                // included, rechecks the table for orderNo. For example
                                // {"orderNo":"X","deskName":"A3"} calls showAlertDesk("X").
                                if (TextUtils.isEmpty(deskName)) {
                                    showAlertDesk(orderNo);
                                } else {
                                    if (deskName.equals(USER_CASHIER_KEY)) {
                                        // 结算单
                                        showAlertOrder(mainOrderNo);
                                    } else {
                                        showAlertDesk(orderNo);
                                    }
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

    private void showAlertOrder(String mainOrderNo) {
        // Reacts only when the pushed main order number matches the one from the last load; before
        // any load the field is null and nothing matches.
        if (mainOrderNo.equals(this.mainOrderNo)) {
            // Confirming clears the activity stack and opens the attendant login, as for other
            // order-state alerts.
            AlertDialogView.showAlertDialog(this, "此订单已结账", R.drawable.ic_baseline_error_24,
                    "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            startUserLoginActivity();
                        }

                        @Override
                        public void clickNegative() {
                        }
                    });
        }
    }

    private void showAlertDesk(String orderNo) {
        // Pushed messages without an order number are ignored.
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }
        // Only messages about this screen's order trigger the table check, which reloads the order
        // through checkDeskStateData or shows the changed-table alert.
        if (orderNo.equals(this.orderNo)) {
            findDeskDetail();
        }
    }

    /**
     * Reloads the whole order so the attendant name and table panel show the staff chosen in the
     * swap dialog.
     */
    private void swapAttendantCompleted(OrderStaffInfo staffInfo) {
        //加载初始化订单数据-更换服务员后
        initOrderDetailData(orderNo, true, true);
    }
}
