/*
 * Screen for picking hot-pot bases (锅底) for one order, opened through actionStart with an order
 * number, a merge id and a new-order flag. onCreate fills orderCartInfo from the server: a new
 * order loads its cart, and an existing order loads its order detail and copies it into the cart
 * object. That object drives the toolbar's desk, people and member text and the data handed to the
 * left drawer. PotContentFragment reports selection changes through OnAddCartNumListener, and the
 * bottom bar then redraws from totals cached locally by order number. PotDishCartDialog callbacks
 * either move on to AgainDishActivity or reset the fragment. A local broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, warns when a pushed message names the
 * current order.
 */
package cn.raldaro.foodpad.activity.pot;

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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.again.AgainDishActivity;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.activity.dinner.DishLeftFragment;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.jpush.ExampleUtil;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderLevelInfo;
import cn.raldaro.lib.model.bean.order.OrderCartInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.bean.order.PotCartDetailInfo;
import cn.raldaro.lib.model.cache.PotOrderCartDetailLocalData;
import cn.raldaro.lib.network.api.apiData.OrderCartDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.food.OrderDeskViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点锅底界面
 *
 */
public class PotActivity extends BaseAppCompatActivity implements View.OnClickListener, PotContentFragment.OnAddCartNumListener {

    /**
     * PotMessageReceiver only reacts to local broadcasts sent with exactly this action string.
     */
    public static final String POT_MESSAGE_RECEIVED_ACTION = "cn.raldaro.foodpad.POT.MESSAGE_RECEIVED_ACTION";
    public static final String POT_KEY_MESSAGE = "message";
    /**
     * Under this key a broadcast carries a JSON string, and only its "orderNo" field is read.
     */
    public static final String POT_KEY_EXTRAS = "extras";
    public static final String POT_KEY_TITLE = "title";
    /**
     * Static, so it is shared by all instances; it is true between onResume and onPause.
     */
    public static boolean isPotForeground = false;

    private FragmentManager fManager;
    private DrawerLayout mDrawerLayout;
    private DishLeftFragment fg_left_menu; //左侧菜单列布局
    private FrameLayout fly_content;
    private TextView iv_shop_cart;//下单按钮
    private TextView tv_cart_num;//数量回显
    private TextView tv_cart_price;//价格回显

    private PotMessageReceiver mPotMessageReceiver;

    private PotContentFragment potContentFragment;

    /**
     * Starts as an empty object so that initDeskData and loadLeftData have something to read
     * before any reply arrives. The cart response replaces it outright, while the order-detail
     * path fills it field by field.
     */
    private OrderCartInfo orderCartInfo = new OrderCartInfo();

    private long mergeId;
    private String orderNo;
    private int isNewOrder;
    private String selClassName;
    private long storeId;

    /**
     * The extra keys written here must match the keys read back in onCreate.
     */
    public static void actionStart(Context context, String orderNo, long mergeId, int isNewOrder){
        Intent intent = new Intent(context, PotActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("mergeId", mergeId);
        intent.putExtra("isNewOrder", isNewOrder);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pot_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This cached storeId is used only by initOrderData; initOrderCartData and
        // loadMemberLevelData read the application's store id again on each call.
        storeId = BaseApplication.instance.getStoreId();
        // initViews must run before initEvent, because initEvent attaches the listener to
        // iv_shop_cart, which initViews looks up.
        initViews();
        initEvent();

        // A missing mergeId reads as 0, and a missing isNewOrder reads as 0, which takes the
        // existing-order branch.
        mergeId = getIntent().getLongExtra("mergeId", 0);
        orderNo = getIntent().getStringExtra("orderNo");
        isNewOrder = getIntent().getIntExtra("isNewOrder", 0);
        // An empty order number only shows a toast. The content fragment is still created and the
        // receiver still registered.
        if (!TextUtils.isEmpty(orderNo)){
            if(isNewOrder == 1){//是新订单
                initOrderCartData(true);
            }else{//是旧订单
                initOrderData(orderNo);
            }
        }else{
            ToastUtils.toast("操作失败！");
        }
        // The content fragment is built at once from orderNo and mergeId, without waiting for
        // either network request to return.
        replaceFragment();
        registerPotMessageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPotForeground = true;
    }

    @Override
    protected void onPause() {
        isPotForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Paired with registerPotMessageReceiver in onCreate, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPotMessageReceiver);
        super.onDestroy();
    }

    /**
     * 新订单，初始化订单购物车
     */
    private void initOrderCartData(boolean isInit){
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("storeId", BaseApplication.instance.getStoreId());
        mParams.put("orderNo", orderNo);
        // The request is asynchronous, and a successful reply replaces orderCartInfo entirely, so
        // any field set on the previous object is dropped.
        new OrderCartDataManager(this).getOrderCartInfoByOrderNo(mParams, new RetrofitDataCallback<OrderCartInfo>() {
            @Override
            public void onSuccess(OrderCartInfo result) {
                orderCartInfo = result;
                if (orderCartInfo!=null){
                    // When isInit is false, as on refresh after a desk swap, only the desk title
                    // is redrawn from the new cart, and the member text and badge are not.
                    if (isInit){
                        if (orderCartInfo!=null){
                            initDeskData();
                            initMemberData(orderCartInfo.getMemberId(), orderCartInfo.getLevelName(), orderCartInfo.getArrivalTimes());
                            updateBadgeNumber();
                        }else{
                            showAlertDish("未找到你的点单信息，请重新开台进行点单");
                        }
                    }else{
                        initDeskData();
                    }

                }else{
                    showAlertDish("未找到你的点单信息，请重新开台进行点单");
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure or an authorization message, only a non-empty text is toasted, and
                // orderCartInfo keeps its previous value.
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
        });

    }

    private void replaceFragment(){
        // Each call builds a new fragment and commits it into fly_content in place of whatever was
        // shown there.
        this.potContentFragment = new PotContentFragment(orderNo, mergeId);
        replaceContentFragment(this.potContentFragment);
    }

    private void initViews() {
        fManager = getSupportFragmentManager();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The left menu is declared in the layout, so it is found by id rather than added through
        // a transaction.
        fg_left_menu = (DishLeftFragment) fManager.findFragmentById(R.id.fg_left_menu);
        fly_content = findViewById(R.id.fly_content);

        //点单 监听
        iv_shop_cart = findViewById(R.id.iv_shop_cart);
        tv_cart_num = findViewById(R.id.tv_cart_num);
        tv_cart_price = findViewById(R.id.tv_cart_price);
        // 设置菜单列表不可滑动菜单滑动打开
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }

    private void initEvent() {
        getToolbarTitle().setOnClickListener(this);
        getToolbarMiddleTitle().setOnClickListener(this);
        iv_shop_cart.setOnClickListener(this);
    }

    /**
     * 初始化桌台数据
     */
    private void initDeskData(){
        // For example, deskId 5, type "大厅" and name "A1" give "大厅 A1". A deskId of 0 or less gives
        // "选择桌台", and 4 people give "4人".
        String mDeskName = orderCartInfo.getDeskId() > 0 ? orderCartInfo.getDeskTypeName() + " " + orderCartInfo.getDeskName() : "选择桌台";
        String mPeopleNum = orderCartInfo.getPeopleNum()+"人";
        getToolbarTitle().setText(mDeskName);
        getSubTitle().setText(mPeopleNum);
    }

    /**
     * 初始化会员数据
     */
    private void initMemberData(long memberId, String levelName, String arrivalTimes){
        // For example, memberId 12, level "金卡" and arrival "3" give "金卡,3". A memberId of 0 or
        // less clears the text.
        String mMemberText = memberId > 0 ? levelName + "," + arrivalTimes : "";
        getToolbarMiddleTitle().setText(mMemberText);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The cart button opens the cart dialog, and both toolbar titles open the left drawer.
        if (id == R.id.iv_shop_cart) { //下单购物车
            openPosCartDialog();
        } else if (id == R.id.toolbar_middle_title ||
                id == R.id.toolbar_title) {//左侧菜单
            opeLeftDrawer();

        }
    }

    private void opeLeftDrawer(){
        // The drawer's data is rebuilt from the current orderCartInfo on every open, so it shows
        // whatever the last request stored.
        loadLeftData(orderCartInfo);
        // 打开菜单
        mDrawerLayout.openDrawer(Gravity.START);
        // The listener is set again on each open. Adding a member reloads member data, swapping
        // desks refetches the cart without redrawing the member text or badge, and modifying a
        // member does nothing here.
        fg_left_menu.setOnDeskUserClickCompleted(new DishLeftFragment.OnDeskUserClickCompleted() {
            @Override
            public void OnCloseCompleted() {
                mDrawerLayout.closeDrawer(Gravity.START);
            }

            @Override
            public void OnAddMemberCompleted(long mId) {
                updateCartMemberInfo(mId);
            }

            @Override
            public void onSwapDeskComplete(String orderNo) {
                updateOrderCartByOrderNo();
            }

            @Override
            public void OnModifyMemberCompleted(long mId) {

            }
        });
    }

    /**
     * 打开购物车列表
     */
    private void openPosCartDialog() {
        // selClassName stays null until PotContentFragment reports a class through
        // OnUpdateSelectClass.
        PotDishCartDialog posCartFragment = PotDishCartDialog.newInstance(orderNo, mergeId, isNewOrder, selClassName);
        posCartFragment.setOnDeleteNumberCompleted(new PotDishCartDialog.OnDeleteNumberCompleted() {
            @Override
            public void onDeleteNumberComplete() {
                updateBadgeNumber();
            }

            @Override
            public void onPotSuccessComplete() {
                saveOrderSuccessComplete();
            }

            @Override
            public void onPotAgainSuccessComplete() {
                potAgainComplete();
            }
        });
        FragmentTransaction mft = getSupportFragmentManager().beginTransaction();
        mft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The dialog is shown through the fade transaction under the tag "df".
        posCartFragment.show(mft, "df");
    }

    /**
     * 刷新购物车
     */
    public void updateBadgeNumber(){
        if (!TextUtils.isEmpty(orderNo)) {
            double mTotalNum = 0;
            double mTotalPrice = 0;
            // The totals come from the local cache keyed by orderNo, not from the server; with no
            // cached entry, both values stay 0.
            PotCartDetailInfo potCartDetailInfo = PotOrderCartDetailLocalData.getPotTotalPrice(orderNo);
            if (potCartDetailInfo != null){
                mTotalNum = potCartDetailInfo.getTotalNum();
                mTotalPrice = potCartDetailInfo.getTotalOrderPrice();
            }
            // 如果购物车中还有商品
            if (mTotalNum > 0) {
                //显示商品价格总数
                iv_shop_cart.setVisibility(View.VISIBLE);
                // mTotalNum is a double, so 2 bases display as "已选择 2.0 个锅底".
                tv_cart_num.setText("已选择 " + mTotalNum + " 个锅底");
            } else {
                iv_shop_cart.setVisibility(View.GONE);
                tv_cart_num.setText("请选择锅底");
            }
            // For example, 58.5 gives "￥58.5", and 0 or less gives "￥00.00".
            String priceText = (mTotalPrice > 0) ? ("￥" + mTotalPrice) : "￥00.00";
            tv_cart_price.setText(priceText);
        }

    }

    /**
     * 加载会员等级数据
     * @param memberId 会员ID
     */
    private void loadMemberLevelData(long memberId){
        // A memberId of 0 or less sends no request and leaves the member text unchanged.
        if(memberId>0){
            Map<String, Object> mParams = new HashMap<>();
            mParams.put("storeId", BaseApplication.instance.getStoreId());
            mParams.put("memberId", memberId);
            mParams.put("orderNo", orderNo);
            new OrderCartDataManager(this)
                    .updateOrderCartMemberByOrderNo(mParams, new RetrofitDataCallback<MemberOrderLevelInfo>() {
                        @Override
                        public void onSuccess(MemberOrderLevelInfo result) {
                            // The reply's member id, level and arrival count are written into
                            // orderCartInfo, so the drawer sees them on its next open, and then
                            // the toolbar is redrawn.
                            long mId = result.getMemberId();
                            String levelName = result.getLevelName();
                            String arrivalTimes = result.getArrivalTimes();
                            orderCartInfo.setMemberId(mId);
                            orderCartInfo.setLevelName(levelName);
                            orderCartInfo.setArrivalTimes(arrivalTimes);
                            initMemberData(mId, levelName, arrivalTimes);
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
                    });
        }
    }

    /**
     * 加载左侧选择菜单数据
     * @param orderInfo 订单点单信息
     */
    private void loadLeftData(OrderCartInfo orderInfo){
        // Only the desk, people, salesman and member fields are passed to the drawer; remarks,
        // store and staff ids are not.
        OrderDeskViewModel viewModel = new OrderDeskViewModel();
        viewModel.setOrderNo(orderInfo.getOrderNo());
        viewModel.setDeskTypeName(orderInfo.getDeskTypeName());
        viewModel.setDeskId(orderInfo.getDeskId());
        viewModel.setDeskName(orderInfo.getDeskName());
        viewModel.setPeopleNum(orderInfo.getPeopleNum());
        viewModel.setSalesManId(orderInfo.getSalesManId());
        viewModel.setSalesMan(orderInfo.getSalesMan());
        viewModel.setMemberId(orderInfo.getMemberId());
        fg_left_menu.setDeskOrderData(viewModel);
    }

    public void replaceContentFragment(Fragment fragment){
        // commit() schedules the replacement asynchronously rather than running it immediately.
        fManager.beginTransaction()
                .replace(R.id.fly_content, fragment)
                .commit();
    }

    /**
     * 更新购物车会员信息
     * @param memberId 会员ID
     */
    public void updateCartMemberInfo(long memberId) {
        loadMemberLevelData(memberId);
    }

    /**
     * 更新购物车
     */
    public void updateOrderCartByOrderNo(){
        // initOrderCartData returns before the reply arrives, so initDeskData here redraws from
        // the old orderCartInfo. The new desk title appears only when the request's onSuccess
        // calls initDeskData again.
        initOrderCartData(false);
        initDeskData();
    }

    @Override
    public void OnUpdateCartNum(String cartNum) {
        updateBadgeNumber();
    }

    @Override
    public void OnUpdateSelectClass(DishClassInfo dishClassInfo, String selClassName) {
        // For example, maxNumber 2 gives "请选择2个锅底". The price is reset, the order button is
        // hidden, and the class name is kept for the cart dialog.
        String maxNumText = dishClassInfo.getMaxNumber() + "个";
        String priceText = "请选择" + maxNumText + "锅底";
        tv_cart_price.setText("￥00.00");
        tv_cart_num.setText(priceText);
        iv_shop_cart.setVisibility(View.GONE);
        this.selClassName = selClassName;
    }


    /**
     * 旧订单，初始化订单
     * @param mOrderNo 订单号
     */
    private void initOrderData(String mOrderNo){
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("storeId", storeId);
        mParams.put("orderNo", mOrderNo);
        // For an existing order, the detail is mapped into the cart, then a member request is made
        // for its member. The badge is not refreshed on this path.
        new OrderDataManager(this).orderFindDetail(mParams, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult orderResult) {
                if(orderResult != null){
                    OrderInfo orderInfo = orderResult.getOrderInfo();
                    if(orderInfo != null){
                        orderToOrderCart(orderInfo);
                        // levelName and arrivalTimes are not in the detail copy; they arrive from
                        // this member request, which runs only when memberId is above 0.
                        loadMemberLevelData(orderInfo.getMemberId());
                    }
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
        });
    }

    /**
     * 订单数据给 购物车赋值
     * @param orderInfo 订单数据
     */
    private void orderToOrderCart(OrderInfo orderInfo){
        orderCartInfo.setDeskId(orderInfo.getDeskId());
        orderCartInfo.setDeskName(orderInfo.getDeskName());
        orderCartInfo.setDeskTypeName(orderInfo.getDeskTypeName());
        orderCartInfo.setDeskTypeId(orderInfo.getDeskTypeId());
        orderCartInfo.setPeopleNum(orderInfo.getPeopleNum());
        orderCartInfo.setOrderNo(orderInfo.getOrderNo());
        orderCartInfo.setRemarks(orderInfo.getRemarks());
        orderCartInfo.setMemberId(orderInfo.getMemberId());
        orderCartInfo.setSalesManId(orderInfo.getSalesManId());
        orderCartInfo.setStoreId(orderInfo.getStoreId());
        orderCartInfo.setStaffId(orderInfo.getStaffId());
        initDeskData();
    }

    /**
     * 保存订单成功
     */
    public void saveOrderSuccessComplete() {
        // The activity finishes, then AgainDishActivity starts for the same order with isNewOrder
        // set to 0.
        this.finish();
        AgainDishActivity.actionStart(this, orderNo, mergeId, 0);
    }

    /**
     * 追加锅底成功
     */
    public void potAgainComplete(){
        // With isNewOrder at 0, any cart dialog opened later is built for an existing order; the
        // content fragment is then reset through setInitDish.
        isNewOrder = 0;
        this.potContentFragment.setInitDish();
    }

    /**
     * 弹出异常提示窗
     * @param message 描述
     */
    private void showAlertDish(String message){
        // Only the positive button acts: it returns to the desk screen. The negative callback is
        // empty.
        AlertDialogView.showAlertDialog(
                this,
                message,
                R.drawable.ic_cancel_red_24dp, "确定", "", false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        startDeskActivity();
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
    }

    /**
     * DeskActivity starts and this screen finishes, so back navigation does not return here.
     */
    private void startDeskActivity(){
        Intent intent = new Intent(this, DeskActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 极光推送，消息通知
     */
    public class PotMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only the matching action is handled. The message extra is read and discarded,
                // and JSON errors and any other exception are swallowed, so a malformed push is
                // ignored.
                if (POT_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    intent.getStringExtra(POT_KEY_MESSAGE);
                    String extras = intent.getStringExtra(POT_KEY_EXTRAS);
                    if (!ExampleUtil.isEmpty(extras)) {
                        try {
                            JSONObject extraJson = new JSONObject(extras);
                            if (extraJson.length() > 0) {
                                // optString yields an empty string when the field is absent, and
                                // the emptiness check then skips the alert.
                                String orderNo = extraJson.optString("orderNo");
                                if(!TextUtils.isEmpty(orderNo)){
                                    showAlertDesk(orderNo);
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }
                }
            } catch (Exception e){
            }
        }
    }

    /**
     * 注册极光消息推送器
     */
    public void registerPotMessageReceiver() {
        mPotMessageReceiver = new PotMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(POT_MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mPotMessageReceiver, filter);
    }

    private void showAlertDesk(String orderNo){
        // Pushes for other orders are ignored. orderNo is non-empty here because the receiver
        // checks it before calling.
        if(orderNo.equals(this.orderNo)){
            AlertDialogView.showAlertDialog(
                    this,
                    "此订单信息已经发生变化",
                    R.drawable.ic_baseline_error_24, "确定", "", false,
                    new AlertDialogView.AlertDialogBtnClickListener() {

                        @Override
                        public void clickPositive() {
                            startDeskActivity();
                        }

                        @Override
                        public void clickNegative() {

                        }
                    });
        }
    }
}
