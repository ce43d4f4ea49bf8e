/*
 * Shows a reorder screen for an existing order. It reads the order number, merge id and reorder
 * flag from the launching intent, fetches the reorder detail, fills the toolbar with desk and
 * member-level text, and swaps a content fragment into the main area. A left drawer fragment
 * reports member and desk changes through a callback, which triggers a full-order or member-level
 * reload. A right drawer fragment shows the cart, whose badge totals come from locally cached cart
 * data keyed by the order number. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, sends the user back to the desk screen when a pushed message names
 * the current order.
 */
package cn.raldaro.foodpad.activity.again;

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
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.activity.order.OrderDetailActivity;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.jpush.ExampleUtil;
import cn.raldaro.foodpad.jpush.LocalBroadcastManager;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.base.ActivityCollector;
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.bean.member.MemberOrderLevelInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailPriceInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*再来一单*/
public class AgainDishActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Key for both the local cart totals and every server request; when empty, onCreate shows an
     * error dialog instead of loading.
     */
    private String orderNo;
    /**
     * Passed unchanged into the content fragment; it is 0 when the intent lacks the extra.
     */
    private int isAgainDish;
    private long mergeId; //拼台id
    /**
     * Read from the application in onCreate and sent with every order and member request.
     */
    private long storeId;
    private DrawerLayout mDrawerLayout; //滑动菜单
    private FragmentManager fManager; //fragment管理
    private AgainDishLeftFragment fg_left_menu; //左侧菜单Fragment
    private AgainDishCartFragment fg_right_menu; //购物车
    private FrameLayout fly_content; //主体内容fragment
    //购物车
    private TextView iv_shop_cart;
    private TextView tv_cart_price;
    private TextView tv_cart_num;

    /**
     * Stays null until setOnToDishContentFragmentListener is called, and while it is null
     * ToDishContentData does nothing.
     */
    private OnToDishContentFragmentListener mOnToDishContentFragmentListener;


    /*开启界面*/
    public static void actionStart(Context context, String orderNo, long mergeId, int IsAgainDish) {
        // These extra keys must match the ones read in onCreate, or the screen falls back to
        // defaults and an empty order number.
        Intent intent = new Intent(context, AgainDishActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("mergeId", mergeId);
        intent.putExtra("isAgainDish", IsAgainDish);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.again_dish_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //传值
        storeId = BaseApplication.instance.getStoreId();
        // A missing extra gives a mergeId of 0 and an isAgainDish of 0; a missing orderNo gives
        // null, which TextUtils.isEmpty treats as empty.
        mergeId = getIntent().getLongExtra("mergeId", 0);
        orderNo = getIntent().getStringExtra("orderNo");
        isAgainDish = getIntent().getIntExtra("isAgainDish", 0);

        // initViews must run before updateBadgeNumber, because the badge writes to text views that
        // are only found there.
        initViews();
        initEvent();

        // With no order number, an alert appears whose confirm button leads to the desk screen;
        // the receiver below is still registered.
        if (!TextUtils.isEmpty(orderNo)) {
            updateBadgeNumber(); //初始化购物车数据
            initAgainOrderDetailData(orderNo);
        } else {
            showAlertDish("订单参数错误！");
        }
        //订单更新广播
        registerAgainDishMessageReceiver();

    }

    /**
     * Static, so it is shared by every instance; it is true only between onResume and onPause.
     */
    public static boolean isAgainDishForeground = false;

    @Override
    protected void onResume() {

        super.onResume();
        isAgainDishForeground = true;
    }

    @Override
    protected void onPause() {
        isAgainDishForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration at the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAgainDishMessageReceiver);
        super.onDestroy();
    }

    private void initViews() {

        fManager = getSupportFragmentManager();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The casts assume the layout declares these fragment types; fg_right_menu is used right
        // away below, so it must exist.
        fg_left_menu = (AgainDishLeftFragment) fManager.findFragmentById(R.id.fg_left_menu);

        fg_right_menu = (AgainDishCartFragment) fManager.findFragmentById(R.id.fg_right_menu);

        fly_content = findViewById(R.id.fly_content);

        iv_shop_cart = findViewById(R.id.iv_shop_cart);
        tv_cart_price = findViewById(R.id.tv_cart_price);
        tv_cart_num = findViewById(R.id.tv_cart_num);

        //设置手势不可用
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

        fg_right_menu.setDrawerLayout(mDrawerLayout);
    }

    private void initEvent() {
        getToolbarTitle().setOnClickListener(this);
        getToolbarMiddleTitle().setOnClickListener(this);
        iv_shop_cart.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Both toolbar titles open the left menu, and the cart icon opens the right drawer.
        switch (v.getId()) {
            case R.id.toolbar_title:
            case R.id.toolbar_middle_title:
                opeLeftDrawer();
                break;
            case R.id.iv_shop_cart:
                openRightDrawer();
                break;

        }
    }

    /*开启左侧菜单*/
    private void opeLeftDrawer() {
        // The left fragment gets the current order number before the drawer opens. The callback is
        // set again on each opening, replacing the previous one.
        fg_left_menu.setDeskOrderData(orderNo);
        mDrawerLayout.openDrawer(Gravity.START);
        fg_left_menu.setOnDeskUserClickCompleted(new AgainDishLeftFragment.OnDeskUserClickCompleted() {
            @Override
            public void OnModifyMemberCompleted(long memberId) {

            }

            @Override
            public void OnAddMemberCompleted(long memberId) {
                // Reloads member level with isLoad 1, which also pushes the member id and score to
                // the content fragment.
                AgainDishActivity.this.updateCartMemberInfo(memberId);
            }

            @Override
            public void onSwapDeskComplete(String orderNO) {
                // Reloads the full order using the order number the left fragment reports; the
                // orderNo field itself is not changed here.
                AgainDishActivity.this.updateOrderByOrderNo(orderNO);
            }

            @Override
            public void OnCloseCompleted() {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    /*打开右侧菜单*/
    private void openRightDrawer() {
        //加载购物车列表
        fg_right_menu.setCartData(orderNo, mergeId);
        // The cart data is reloaded on every opening, so the drawer reflects the latest local
        // cart.
        mDrawerLayout.openDrawer(Gravity.END);
    }

    /*刷新购物车标志*/
    public void updateBadgeNumber() {
        // Totals come from the local cart cache; if no entry exists, count and price stay 0. The
        // count is a double, so 3 items show as "已点 3.0 个". A price of 0 or less shows "￥00.00",
        // and 12.5 shows "￥12.5" with no padding.
        if (!TextUtils.isEmpty(orderNo)) {
            double totalNum = 0;
            double totalOrderPrice = 0;
            OrderCartDetailPriceInfo orderCartDetailPriceInfo = OrderCartDetailLocalData.getTotalPrice(orderNo);
            if (orderCartDetailPriceInfo != null) {
                totalNum = orderCartDetailPriceInfo.getTotalNum();
                totalOrderPrice = orderCartDetailPriceInfo.getTotalOrderPrice();
            }

            tv_cart_num.setText("已点 " + totalNum + " 个");
            String price = totalOrderPrice > 0 ? "￥" + String.valueOf(totalOrderPrice) : "￥00.00";
            tv_cart_price.setText(price);

        }
    }

    /*加载fragment*/
    public void replaceContentFragment(Fragment fragment) {
        // commitAllowingStateLoss() lets this run after the activity has saved its state, for
        // example when a network callback arrives late.
        fManager.beginTransaction().replace(R.id.fly_content, fragment).commitAllowingStateLoss();
    }


    /*订单再来一单数据加载*/
    public void initAgainOrderDetailData(String orderNo) {
        // The storeId and orderNo keys form the request body for the reorder lookup.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        OrderDataManager orderDataManager = new OrderDataManager(this);
        orderDataManager.orderFindAgainDetail(map, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {

                // A null result or null order info leaves the screen without a content fragment
                // and shows no message.
                if (result != null) {
                    //订单详情
                    OrderInfo info = result.getOrderInfo();
                    if (info != null) {
                        double orderScore = info.getOrderScore();
                        initDeskData(info);
                        //获取会员等级信息
                        loadMemberLevelData(info.getMemberId(), 0);
                        replaceContentFragment(new AgainDishContentFragment(orderNo, mergeId, isAgainDish, info.getMemberId(), info.getMemberScore(), orderScore));
                    }
                }

            }

            @Override
            public void onFailure(String message) {
                // Failures show the blocking dialog that returns to the desk screen; an empty
                // message is ignored silently.
                if (!TextUtils.isEmpty(message)) {
                    showAlertDish(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    showAlertDish(message);
                }
            }
        });
    }

    /*全单加载*/
    public void initOrderDetailData(String orderNo) {
        // Used after a desk swap. Unlike the reorder load, it keeps the existing content fragment
        // and refreshes member data through loadMemberLevelData with isLoad 1, and failures only
        // show a toast.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        OrderDataManager orderDataManager = new OrderDataManager(this);
        orderDataManager.orderFindDetail(map, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {

                if (result != null) {
                    //订单详情
                    OrderInfo info = result.getOrderInfo();
                    if (info != null) {
                        initDeskData(info);
                        //获取会员等级信息
                        loadMemberLevelData(info.getMemberId(), 1);
                    }
                }

            }

            @Override
            public void onFailure(String message) {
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


    /*显示桌号和人数*/
    private void initDeskData(OrderInfo deskUser) {
        String title;
        //台号/虚拟台号
        if ((deskUser.getDeskId() > 0)) {
            title = deskUser.getDeskTypeName() + " " + deskUser.getDeskName();
        } else {
            title = "选择桌台";
        }
        //人数
        String numDesk = deskUser.getPeopleNum() + "人";
        getToolbarTitle().setText(title);
        getSubTitle().setText(numDesk);
    }


    /*获取会员等级信息*/
    private void loadMemberLevelData(long memberId, int isLoad) {
        // A member id of 0 or below clears the middle title and sends no request, so the content
        // fragment listener is not called in that case.
        if (memberId <= 0) {
            getToolbarMiddleTitle().setText("");
        } else {

            Map<String, Long> map = new HashMap<>();
            map.put("storeId", storeId);
            map.put("memberId", memberId);
            MemberDataManager memberDataManager = new MemberDataManager(this);
            memberDataManager.userFindLevelInfo(map, new RetrofitDataCallback<MemberOrderLevelInfo>() {
                @Override
                public void onSuccess(MemberOrderLevelInfo object) {
                    //获取级别名称和光临次数
                    String title = object.getLevelName();
                    String arrivalTimes = object.getArrivalTimes();
                    // The middle title reads as level name and arrival count joined by a comma,
                    // for example "金卡,5".
                    getToolbarMiddleTitle().setText(title + "," + arrivalTimes);
                    //全单更新才加载
                    if (isLoad == 1) {
                        ToDishContentData(object.getMemberId(), object.getMemberScore());
                    }
                }

                @Override
                public void onFailure(String message) {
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
    }

    /*更新购物车菜品数量*/
    public void OnUpdateCartNum(String orderNo) {
        // The parameter is ignored; totals are always read for the activity's own orderNo.
        updateBadgeNumber();
    }

    /*打开购物车*/
    public void OnOpenDishCart() {
        openRightDrawer();
    }

    /*添加会员后*/
    public void updateCartMemberInfo(long memberId) {
        loadMemberLevelData(memberId, 1);
    }

    /*换台后重新获取订单数据*/
    public void updateOrderByOrderNo(String orderNo) {
        initOrderDetailData(orderNo);
    }

    /*保存再来一单成功后 跳转*/
    public void saveAgainOrderSuccessComplete() {
        // Opens the detail screen for the same order and closes this one, so back navigation does
        // not return to the reorder form.
        OrderDetailActivity.actionStart(this, orderNo);
        finish();
    }


    //弹出窗口 确认后返回台位界面
    private void showAlertDish(String title) {

        AlertDialogView.showAlertDialog(AgainDishActivity.this, title, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startDeskActivity();
            }

            @Override
            public void clickNegative() {
            }
        });
    }

    /*进入台位界面*/
    private void startDeskActivity() {
        // ActivityCollector.finishAll() runs before the desk screen is started from this context.
        ActivityCollector.finishAll();
        //进入台位界面
        Intent intent = new Intent(this, DeskActivity.class);
        startActivity(intent);
    }


    /* 更新Fg的回调接口*/
    public interface OnToDishContentFragmentListener {
        /**
         * Implemented by the content side to receive a member id and score when the member changes
         * or the full order reloads.
         */
        void toDishMemberId(long memberId, double score);

    }


    //传会员ID和积分
    private void ToDishContentData(long memberId, double score) {
        if (mOnToDishContentFragmentListener != null) {
            mOnToDishContentFragmentListener.toDishMemberId(memberId, score);
        }
    }

    public void setOnToDishContentFragmentListener(OnToDishContentFragmentListener mOnToDishContentFragmentListener) {
        this.mOnToDishContentFragmentListener = mOnToDishContentFragmentListener;
    }


    /*****************************************广播*************************************************/
    /*订单更新*/
    public static final String AGAIN_DISH_MESSAGE_RECEIVED_ACTION = "cn.raldaro.foodpad.AGAIN_DISH.MESSAGE_RECEIVED_ACTION";
    public static final String AGAIN_DISH_KEY_TITLE = "title";
    public static final String AGAIN_DISH_KEY_MESSAGE = "message";
    public static final String AGAIN_DISH_KEY_EXTRAS = "extras";
    private AgainDishMessageReceiver mAgainDishMessageReceiver;

    /*订单更新广播*/
    public void registerAgainDishMessageReceiver() {
        mAgainDishMessageReceiver = new AgainDishMessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter is given priority 1000 before the action is added.
        filter.setPriority(1000);
        filter.addAction(AGAIN_DISH_MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mAgainDishMessageReceiver, filter);
    }

    //消息广播
    public class AgainDishMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            try {
                if (AGAIN_DISH_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    // The message text is read but not used; only the extras drive the behaviour.
                    intent.getStringExtra(AGAIN_DISH_KEY_MESSAGE);
                    String extras = intent.getStringExtra(AGAIN_DISH_KEY_EXTRAS);

                    // Malformed JSON, an empty object or a missing orderNo all end silently; the
                    // outer catch also swallows any other exception.
                    if (!ExampleUtil.isEmpty(extras)) {
                        try {
                            JSONObject extraJson = new JSONObject(extras);
                            if (extraJson.length() > 0) {
                                String orderNo = extraJson.optString("orderNo");
                                if (!TextUtils.isEmpty(orderNo)) {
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

    //订单更新
    private void showAlertDesk(String messgeOrderNo) {
        // Messages about other orders are ignored. For the current order, confirming the dialog
        // goes to the desk screen, and the negative button is given an empty label.
        if (messgeOrderNo.equals(orderNo)) {//当前订单已变化

            AlertDialogView.showAlertDialog(AgainDishActivity.this, "此订单信息已经发生变化", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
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
