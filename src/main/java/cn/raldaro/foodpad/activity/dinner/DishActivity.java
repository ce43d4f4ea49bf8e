/*
 * Runs the ordering screen for one order, taking the order number and merge id from the launching
 * intent. It loads that order's cart from the server and fills the toolbar with the desk, the
 * people count and the member line. After the first load it puts a DishContentFragment in the
 * content area. The left drawer (desk, staff and member) and the right drawer (cart) are locked
 * against swiping and open only through clicks, while cart totals come from locally cached detail
 * data. A local broadcast whose extras JSON names this order shows an alert that leads back to the
 * desk screen, as do a missing order number and an empty server response.
 */
package cn.raldaro.foodpad.activity.dinner;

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

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.again.AgainDishActivity;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.activity.order.OrderDetailActivity;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.jpush.ExampleUtil;
import cn.raldaro.foodpad.jpush.LocalBroadcastManager;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.member.MemberOrderLevelInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailPriceInfo;
import cn.raldaro.lib.model.bean.order.OrderCartInfo;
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

public class DishActivity extends BaseAppCompatActivity implements View.OnClickListener {



    /**
     * onCreate reads only these two extras; if mergeId is absent it becomes 0.
     */
    public static void actionStart(Context context,String orderNo,long mergeId){
        Intent intent = new Intent(context, DishActivity.class);
        intent.putExtra("orderNo",orderNo);
        intent.putExtra("mergeId",mergeId);
        context.startActivity(intent);
    }

    private DishMessageReceiver mDishMessageReceiver;
    /**
     * Static, so every instance shares it: onResume sets it to true and onPause clears it,
     * whichever instance fires last.
     */
    public static boolean isDishForeground = false;
    /**
     * The receiver reacts only to broadcasts with this action, and it reads just the
     * DISH_KEY_EXTRAS string from them.
     */
    public static final String DISH_MESSAGE_RECEIVED_ACTION = "cn.raldaro.foodpad.DISH.MESSAGE_RECEIVED_ACTION";
    public static final String DISH_KEY_TITLE = "title";
    public static final String DISH_KEY_MESSAGE = "message";
    public static final String DISH_KEY_EXTRAS = "extras";

    private FragmentManager fManager;

    private DrawerLayout mDrawerLayout;

    private DishLeftFragment fg_left_menu;

    private DishCartFragment fg_right_menu;

    private FrameLayout fly_content;

    private TextView iv_shop_cart;

    private TextView tv_cart_price;     //总金额

    private TextView tv_cart_num;       //总数量

    private String orderNo;

    private long mergeId;

    /**
     * Starts as an empty object, so opening the left drawer before the first load returns reads
     * default values instead of hitting null.
     */
    private OrderCartInfo orderCartInfo = new OrderCartInfo();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // initViews must run before initEvent, because initEvent attaches listeners to views that
        // initViews looks up.
        initViews();

        initEvent();

        mergeId = getIntent().getLongExtra("mergeId",0);

        orderNo = getIntent().getStringExtra("orderNo");

        // Runs after orderNo has been read; with an empty orderNo it leaves the cart labels
        // untouched.
        updateBadgeNumber();

        // A null or empty order number sends no request; the alert's button leads to the desk
        // screen.
        if(TextUtils.isEmpty(orderNo)){
            showAlertDish("操作失败！");
        } else {
            initOrderCartData(true);
        }

        // Registered even when orderNo is empty; onDestroy unregisters the same instance.
        registerDishMessageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDishForeground = true;
    }


    @Override
    protected void onPause() {
        isDishForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDishMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dish_activity;
    }

    private void initViews() {

        fManager = getSupportFragmentManager();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fg_left_menu = (DishLeftFragment) fManager.findFragmentById(R.id.fg_left_menu);
        fg_right_menu = (DishCartFragment) fManager.findFragmentById(R.id.fg_right_menu);
        fly_content = (FrameLayout) findViewById(R.id.fly_content);

        iv_shop_cart = (TextView) findViewById(R.id.iv_shop_cart);
        tv_cart_price = (TextView) findViewById(R.id.tv_cart_price);
        tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);

        // 设置手势禁止划出侧滑菜单
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

        fg_right_menu.setDrawerLayout(mDrawerLayout);

    }

    private void initEvent() {
        getToolbarTitle().setOnClickListener(this);
        getToolbarMiddleTitle().setOnClickListener(this);
        iv_shop_cart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both toolbar titles open the same left drawer; any other clicked id is ignored.
        switch (v.getId()){
            case R.id.iv_shop_cart:
                openRightDrawer();
                break;

            case R.id.toolbar_title:
            case R.id.toolbar_middle_title:
                opeLeftDrawer();
                break;

            default:
                break;
        }
    }

    /**
     * Every successful load rebuilds the desk title; only with isInit true does it also rebuild
     * the content fragment and the member line.
     */
    private void initOrderCartData(boolean isInit){
        Map<String,Object> maps = new HashMap<>();
        maps.put("storeId",BaseApplication.instance.getStoreId());
        maps.put("orderNo",orderNo);
        // The request carries the store id and the field orderNo, and the result comes back on the
        // callback, not at once.
        new OrderCartDataManager(this).getOrderCartInfoByOrderNo(maps, new RetrofitDataCallback<OrderCartInfo>() {
            @Override
            public void onSuccess(OrderCartInfo cart) {

                // The server result replaces the field before the null check, so it holds whatever
                // came back.
                orderCartInfo = cart;

                if(orderCartInfo != null) {
                    initDeskData();

                    // Only onCreate passes true; a desk swap passes false so the content fragment
                    // and its state are kept.
                    if (isInit) {

                        replaceContentFragment(new DishContentFragment(orderNo,mergeId,orderCartInfo.getMemberId(),orderCartInfo.getMemberScore()));

                        initMemberData(orderCartInfo.getMemberId(),orderCartInfo.getLevelName(),orderCartInfo.getArrivalTimes());

                    }
                } else {
                    showAlertDish("未找到你的点单信息，请重新开台进行点单");
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure or an authorization message the user only sees a toast; the cart
                // field is left as it was.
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

    private void initDeskData(){
        // With deskId 3, type "大厅" and name "A1" the title is "大厅 A1"; a deskId of 0 or less shows
        // the placeholder "选择桌台". A people count of 4 gives "4人".
        String desk = orderCartInfo.getDeskId() > 0 ? orderCartInfo.getDeskTypeName()+" "+orderCartInfo.getDeskName() : "选择桌台";
        String people = orderCartInfo.getPeopleNum()+"人";
        getToolbarTitle().setText(desk);
        getSubTitle().setText(people);
    }

    private void initMemberData(long memberId,String levelName,String arrivalTimes){

        String member = "";

        // A memberId of 0 or less empties the middle title; level "Gold" with arrivalTimes "3"
        // shows "Gold,3".
        if(memberId > 0){
            member = levelName+","+arrivalTimes;
        }

        getToolbarMiddleTitle().setText(member);

    }

    private void opeLeftDrawer(){
        // The panel gets a fresh snapshot of the current cart each time it opens, so it reflects
        // the latest reload.
        loadLeftData(orderCartInfo);
        mDrawerLayout.openDrawer(Gravity.START);
        // Reattached on every open, replacing the previous listener on the fragment.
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
            public void onSwapDeskComplete(String orderNo) {
                updateOrderCartByOrderNo(orderNo);
            }
        });
    }

    private void openRightDrawer(){
        // Hands the cart fragment the current order before the drawer opens, so the cart shown
        // matches this order.
        fg_right_menu.setCartData(orderNo,mergeId);
        mDrawerLayout.openDrawer(Gravity.END);
    }

    /**
     * 更新点单头部数量&金额
     */
    public void updateBadgeNumber(){
        // Totals are doubles, so two items print as "已点 2.0 个". With no cached totals or a price
        // of 0 the label reads "￥00.00"; a price of 12.5 reads "￥12.5", with no padding to two
        // decimals.
        if(!TextUtils.isEmpty(orderNo)){
            double totalNum = 0;
            double totalPrice = 0;
            OrderCartDetailPriceInfo orderCartPrice = OrderCartDetailLocalData.getTotalPrice(orderNo);
            if(orderCartPrice != null){
                totalNum = orderCartPrice.getTotalNum();
                totalPrice = orderCartPrice.getTotalOrderPrice();
            }
            String num = "已点 "+totalNum+" 个";
            tv_cart_num.setText(num);
            String price = "￥00.00";
            if(totalPrice > 0){
                price = "￥"+String.valueOf(totalPrice);
            }
            tv_cart_price.setText(price);
        }
    }


    /**
     * 更新购物车会员信息
     */
    private void loadMemberLevelData(long memberId){
        // A memberId of 0 or less sends no request, so this path cannot clear a member.
        if(memberId > 0){
            Map<String,Object> maps = new HashMap<>();
            maps.put("storeId",BaseApplication.instance.getStoreId());
            maps.put("memberId",memberId);
            maps.put("orderNo",orderNo);
            new OrderCartDataManager(this).updateOrderCartMemberByOrderNo(maps, new RetrofitDataCallback<MemberOrderLevelInfo>() {
                @Override
                public void onSuccess(MemberOrderLevelInfo memberInfo) {
                    // Level and arrival times are copied into the cart so that later drawer
                    // snapshots carry them; the score is not stored and is only passed on.
                    long mId = memberInfo.getMemberId();
                    String mlevel = memberInfo.getLevelName();
                    String mArrivalTimes = memberInfo.getArrivalTimes();
                    double mScore = memberInfo.getMemberScore();
                    orderCartInfo.setMemberId(mId);
                    orderCartInfo.setLevelName(mlevel);
                    orderCartInfo.setArrivalTimes(mArrivalTimes);
                    initMemberData(mId,mlevel,mArrivalTimes);
                    // The content listener hears of the member only when the returned id is
                    // positive.
                    if(mId > 0) {
                        ToDishContentData(mId, mScore);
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
     * Builds a new view model on each call, copying desk, staff, salesman and member fields from
     * the given cart.
     */
    private void loadLeftData(OrderCartInfo orderCart){
        OrderDeskViewModel deskViewModel = new OrderDeskViewModel();
        deskViewModel.setOrderNo(orderCart.getOrderNo());
        deskViewModel.setStaffId(orderCart.getStaffId());
        deskViewModel.setFullName(orderCart.getStaffName());
        deskViewModel.setDeskTypeName(orderCart.getDeskTypeName());
        deskViewModel.setDeskId(orderCart.getDeskId());
        deskViewModel.setDeskName(orderCart.getDeskName());
        deskViewModel.setPeopleNum(orderCart.getPeopleNum());
        deskViewModel.setSalesManId(orderCart.getSalesManId());
        deskViewModel.setSalesMan(orderCart.getSalesMan());
        deskViewModel.setMemberId(orderCart.getMemberId());
        fg_left_menu.setDeskOrderData(deskViewModel);
    }

    /**
     * Also serves as the public entry used to swap what the content area shows.
     */
    public void replaceContentFragment(Fragment fragment){
        // The previous content fragment is removed; the commit runs the change later, not at once.
        fManager.beginTransaction().replace(R.id.fly_content,fragment).commitAllowingStateLoss();
    }

    /**
     * 修改会员信息，以更新购物车数据
     * @param memberId 会员ID
     */
    public void updateCartMemberInfo(long memberId){
        loadMemberLevelData(memberId);
    }

    public void updateOrderCartByOrderNo(String orderNo){
        // The request is asynchronous, so initDeskData here still reads the cart held before this
        // reload; the title is rebuilt again when the reload returns. The orderNo argument is not
        // used; the reload queries the field orderNo.
        initOrderCartData(false);
        initDeskData();
    }

    public void OnUpdateCartNum(String orderNo){
        updateBadgeNumber();
    }

    public void OnOpenDishCart(){
        openRightDrawer();
    }

    public void saveOrderSuccessComplete(){

        // An order add type of 2 for this store goes to the add-dish screen with a trailing 0; any
        // other value opens the order detail.
        if(CanteenConfigLocalData.getOrderAddType(BaseApplication.instance.getStoreId()) == 2) {
            AgainDishActivity.actionStart(this,orderNo,mergeId,0);
        } else {
            OrderDetailActivity.actionStart(this,orderNo);
        }

        // Finishing removes the ordering screen, so going back does not return to it.
        finish();
    }

    private void showAlertDish(String msg){
        // Only the positive button has a label, and it leads to the desk screen; the negative
        // handler does nothing.
        AlertDialogView.showAlertDialog(this, msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startDeskActivity();
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    private void startDeskActivity(){
        Intent intent = new Intent(DishActivity.this, DeskActivity.class);
        startActivity(intent);
        // Finishing this screen after starting the desk screen keeps it from staying in the back
        // stack.
        finish();
    }


    /**
     * A single listener; a new registration replaces the old one, and member updates that arrive
     * while it is null are dropped.
     */
    private OnToDishContentFragmentListener mOnToDishContentFragmentListener;
    private void ToDishContentData(long memberId,double memberScore){
        if (mOnToDishContentFragmentListener != null) {
            mOnToDishContentFragmentListener.toDishMemberId(memberId,memberScore);
        }
    }

    /**
     * Carries a newly bound member id and score to whoever registered, normally the content area.
     */
    public interface OnToDishContentFragmentListener {
        void toDishMemberId(long memberId,double memberScore);
    }

    public void setOnToDishContentFragmentListener(OnToDishContentFragmentListener listener) {
        this.mOnToDishContentFragmentListener = listener;
    }


    public void registerDishMessageReceiver() {
        mDishMessageReceiver = new DishMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(DISH_MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mDishMessageReceiver, filter);
    }



    public class DishMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The outer catch swallows any failure and the inner one swallows malformed JSON, so a
            // bad broadcast never throws here.
            try {
                if (DISH_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String extras = intent.getStringExtra(DISH_KEY_EXTRAS);
                    if (!ExampleUtil.isEmpty(extras)) {
                        try {
                            JSONObject extraJson = new JSONObject(extras);
                            if (extraJson.length() > 0) {
                                // optString returns an empty string for a missing key, which the
                                // following check filters out.
                                String noValue = extraJson.optString("orderNo");
                                if(!TextUtils.isEmpty(noValue)) {
                                    showAlertDesk(noValue);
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

    private void showAlertDesk(String changedOrderNo){
        // Only a change to the order on screen prompts the user; messages about other orders are
        // ignored.
        if(changedOrderNo.equals(orderNo)) {
            AlertDialogView.showAlertDialog(this, "此订单信息已经发生变化", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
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
