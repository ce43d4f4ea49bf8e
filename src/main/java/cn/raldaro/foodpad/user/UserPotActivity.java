/*
 * Runs the self-service hot-pot base ordering screen for one order. onCreate reads the order
 * number and new-order flag from the intent. A new order loads the server order cart; otherwise it
 * loads the order detail and copies it into the same cart object. Either path fills the toolbar
 * and member area, then puts a UserPotContentFragment into the content frame. The shared
 * orderCartInfo feeds the locked left drawer and member updates, while the cart count and price
 * come from local pot cart totals keyed by order number. Cart dialog callbacks refresh those
 * totals, move on to the add-dish screen, or reload the pot list.
 */
package cn.raldaro.foodpad.user;

import android.content.Context;
import android.content.Intent;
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
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderLevelInfo;
import cn.raldaro.lib.model.bean.order.OrderCartInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.bean.order.OrderStaffInfo;
import cn.raldaro.lib.model.bean.order.PotCartDetailInfo;
import cn.raldaro.lib.model.cache.PotOrderCartDetailLocalData;
import cn.raldaro.lib.network.api.apiData.OrderCartDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.food.OrderDeskViewModel;

import java.util.HashMap;
import java.util.Map;

//自助点锅底
public class UserPotActivity extends BaseUserAppCompatActivity implements View.OnClickListener, UserPotContentFragment.OnAddCartNumListener {

    //FragmentManager
    private FragmentManager fManager;

    /**
     * Drawer that the user cannot swipe open; only opeLeftDrawer opens it, after the desk data has
     * been pushed into it.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Fragment declared in the layout and looked up by id, not created here; it receives the desk
     * view model each time the drawer opens.
     */
    private UserDishLeftFragment fg_left_menu;
    private FrameLayout fly_content;
    /**
     * Cart icon, count and price labels; both updateBadgeNumber and OnUpdateSelectClass rewrite
     * them, and the later call wins.
     */
    private TextView iv_shop_cart, tv_cart_num, tv_cart_price;

    /**
     * staffId comes from the loaded order or cart and changes after an attendant swap; storeId is
     * read once in onCreate, while the cart and member requests read the application store id
     * again instead of this field.
     */
    private long staffId,storeId;
    /**
     * selClassName is set only by OnUpdateSelectClass, so it is null in the cart dialog until a
     * class has been chosen.
     */
    private String orderNo,selClassName;
    /**
     * 1 takes the cart path in onCreate; any other value takes the existing-order path.
     * potAgainComplete sets it back to 0.
     */
    private int isNewOrder;

    /**
     * Starts empty. It is either replaced whole by the server cart or filled field by field by
     * orderToOrderCart, and until then the drawer shows default values.
     */
    private OrderCartInfo orderCartInfo = new OrderCartInfo();//订单购物车信息

    //锅底内容菜品Fragment
    private UserPotContentFragment potContentFragment;

    //启动页面,点单
    public static void actionStart(Context context, String orderNo, int isNewOrder) {
        // The extra keys must match the ones onCreate reads; a missing isNewOrder is read as 0.
        Intent intent = new Intent(context, UserPotActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("isNewOrder", isNewOrder);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_pot_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before any loading because initOrderData puts this value into its request.
        storeId= BaseApplication.instance.getStoreId();

        initViews();
        // Must follow initViews, since it attaches a listener to iv_shop_cart, which is only found
        // there.
        initEvent();

        orderNo = getIntent().getStringExtra("orderNo");
        isNewOrder = getIntent().getIntExtra("isNewOrder", 0);
        // With an empty order number nothing is requested and no content fragment is added; only
        // the alert appears.
        if (!TextUtils.isEmpty(orderNo)) {
            //新订单读取购物车，否则读取已有订单
            if (isNewOrder == 1) {
                initOrderCartData(true);
            } else {
                initOrderData(orderNo);
            }
        } else {
            showAlertDish("操作失败！");
        }
    }

    /*更换服务员---START*/
    //更换登录账号
    @Override
    protected void swapAttendant() {
        // The dialog gets the order number, and on success only staffId changes here;
        // orderCartInfo keeps the old staff id and name, so the drawer still shows them.
        UserAttendantSwapDialog userAttendantDialog = UserAttendantSwapDialog.newInstance(orderNo);
        userAttendantDialog.setOnAttendantLoginCompleted(new UserAttendantSwapDialog.OnAttendantLoginCompleted() {
            @Override
            public void onAttendantLoginComplete(OrderStaffInfo orderStaffInfo) {
                swapAttendantCompleted(orderStaffInfo);
            }
        });
        // All dialogs on this screen are shown under the same "df" tag.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        userAttendantDialog.show(transaction, "df");
    }

    //登录成功返回数据
    private void swapAttendantCompleted(OrderStaffInfo orderStaffInfo) {
        staffId = orderStaffInfo.getStaffId();
    }

    /*更换服务员---END*/

    /*初始化订单信息---START*/
    private void initOrderData(String orderNo) {
        // Loads an existing order; on success it fills the cart, requests member data and then
        // shows the pot fragment.
        Map<String, Object> request = new HashMap<>();
        request.put("storeId", storeId);
        request.put("orderNo", orderNo);
        new OrderDataManager(this).orderFindDetail(request, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult data) {
                // A null result or null order info does nothing at all, so the content frame stays
                // empty with no message.
                if (data != null) {
                    OrderInfo orderInfo = data.getOrderInfo();
                    if (orderInfo != null) {
                        // Copying to the cart comes before the member request, so the member
                        // callback writes its fields into a cart that already holds the order's
                        // desk data.
                        staffId = orderInfo.getStaffId();
                        //订单->订单购物车
                        orderToOrderCart(orderInfo);
                        //图标会员数据
                        loadMemberLevelData(orderInfo.getMemberId());
                        //菜品页面
                        replaceFragment();

                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // Failures only toast when there is a message; the screen stays without content.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }
        });
    }

    /*订单信息转到订单购物车*/
    private void orderToOrderCart(OrderInfo orderInfo) {
        // Level name and arrival times are not on the order, so they stay unset until the member
        // callback fills them. For an order with no member, initTopMemberData is never called on
        // this path and the register and login buttons keep their layout visibility.
        orderCartInfo.setStoreId(orderInfo.getStoreId());
        orderCartInfo.setStaffId(orderInfo.getStaffId());
        orderCartInfo.setStaffName(orderInfo.getStaffName());
        orderCartInfo.setDeskId(orderInfo.getDeskId());
        orderCartInfo.setDeskName(orderInfo.getDeskName());
        orderCartInfo.setDeskTypeName(orderInfo.getDeskTypeName());
        orderCartInfo.setDeskTypeId(orderInfo.getDeskTypeId());
        orderCartInfo.setPeopleNum(orderInfo.getPeopleNum());
        orderCartInfo.setOrderNo(orderInfo.getOrderNo());
        orderCartInfo.setRemarks(orderInfo.getRemarks());
        orderCartInfo.setMemberId(orderInfo.getMemberId());
        orderCartInfo.setSalesManId(orderInfo.getSalesManId());
        orderCartInfo.setSalesMan(orderInfo.getSalesMan());

        // Refreshes the desk and people titles from the values just copied.
        initTopDeskData(orderCartInfo);
    }
    /*初始化订单信息---END*/

    /*初始化订单购物车数据---START*/
    private void initOrderCartData(boolean isInit) {

        // Fetches the cart saved for this order number; a null result means no cart exists for it,
        // and the user is told to reopen a table.
        Map<String, Object> request = new HashMap<>();
        request.put("storeId", BaseApplication.instance.getStoreId());
        request.put("orderNo", orderNo);
        new OrderCartDataManager(this).getOrderCartInfoByOrderNo(request, new RetrofitDataCallback<OrderCartInfo>() {
            @Override
            public void onSuccess(OrderCartInfo orderCartInfo) {
                // A non-null callback object replaces the field outright, dropping the empty
                // OrderCartInfo built at construction; from here on the drawer and member updates
                // read and write the server's copy.
                if (orderCartInfo != null) {
                    UserPotActivity.this.orderCartInfo = orderCartInfo;
                    // The only caller passes true; with false the callback would just swap the
                    // cart object without touching the UI.
                    if (isInit) {
                        staffId = UserPotActivity.this.orderCartInfo.getStaffId();
                        //订单信息
                        initTopDeskData(UserPotActivity.this.orderCartInfo);
                        //图标会员数据
                        initTopMemberData(UserPotActivity.this.orderCartInfo.getMemberId(), UserPotActivity.this.orderCartInfo.getLevelName(), UserPotActivity.this.orderCartInfo.getArrivalTimes());
                        //角标数据
                        updateBadgeNumber();
                        //菜品页面
                        replaceFragment();
                    }
                } else {
                    showAlertDish("未找到你的点单信息，请重新开台进行点单");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }
        });
    }

    /**
     * Builds a new fragment on each call and keeps the reference, because potAgainComplete calls
     * it directly.
     */
    private void replaceFragment() {
        //菜品页面
        potContentFragment = new UserPotContentFragment(orderNo);
        replaceContentFragment(potContentFragment);
    }

    /*初始化订单购物车数据---END*/

    /*初始化控件与事件---START*/
    private void initViews() {
        // Kept for replaceContentFragment; the same manager also finds the layout's left menu
        // fragment.
        fManager = getSupportFragmentManager();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fg_left_menu = (UserDishLeftFragment) fManager.findFragmentById(R.id.fg_left_menu);
        fly_content = (FrameLayout) findViewById(R.id.fly_content);
        iv_shop_cart = (TextView) findViewById(R.id.iv_shop_cart);
        tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);
        tv_cart_price = (TextView) findViewById(R.id.tv_cart_price);

        //禁止滑动开启侧滑栏
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }

    private void initEvent() {
        // Every listener is this activity, and onClick tells the sources apart by view id.
        getToolbarTitle().setOnClickListener(this);
        getToolbarMiddleTitle().setOnClickListener(this);
        getToolbarUserRegBtn().setOnClickListener(this);
        getToolbarUserLoginBtn().setOnClickListener(this);
        iv_shop_cart.setOnClickListener(this);
    }
    /*初始化控件与事件---END*/

    /*初始化顶部菜单---START*/
    private void initTopDeskData(OrderCartInfo orderCartInfo) {
        // Builds the toolbar text from the cart: deskId 3, type "大厅", name "A1" and 4 people give
        // "大厅 A1" and "4人"; a deskId of 0 or less gives "选择桌台".
        String title_desk = "";
        String title_people = "";

        if (orderCartInfo.getDeskId() > 0) {
            title_desk = orderCartInfo.getDeskTypeName() + " " + orderCartInfo.getDeskName();
        } else {
            title_desk = "选择桌台";
        }
        title_people = orderCartInfo.getPeopleNum() + "人";

        getToolbarTitle().setText(title_desk);
        getSubTitle().setText(title_people);
    }

    /**
     * A member with id 7, level "金卡" and arrival times "3" shows "金卡,3" and hides both account
     * buttons; an id of 0 or less clears the middle title and shows the buttons.
     */
    private void initTopMemberData(long memberId, String levelName, String arrivalTimes) {
        String CHtitle_member = "";

        if (memberId > 0) {
            CHtitle_member = levelName + "," + arrivalTimes;
            getToolbarUserRegBtn().setVisibility(View.GONE);
            getToolbarUserLoginBtn().setVisibility(View.GONE);
        } else {
            getToolbarUserRegBtn().setVisibility(View.VISIBLE);
            getToolbarUserLoginBtn().setVisibility(View.VISIBLE);
        }
        getToolbarMiddleTitle().setText(CHtitle_member);
    }
    /*初始化顶部菜单---END*/

    /*点击事件监听*/
    @Override
    public void onClick(View v) {
        // The desk title and the member title both open the same drawer; the two account buttons
        // open dialogs, and the cart icon opens the cart dialog.
        switch (v.getId()) {
            case R.id.toolbar_title:
                //点击桌台按钮
                opeLeftDrawer();
                break;
            case R.id.toolbar_middle_title:
                //点击会员模块
                opeLeftDrawer();
                break;
            case R.id.toolbar_user_reg:
                //点击注册按钮
                openUserReg();
                break;
            case R.id.toolbar_user_login:
                //点击登录按钮
                openUserLogin();
                break;
            case R.id.iv_shop_cart:
                //购物车
                openPosCartDialog();
                break;
        }
    }

    /*打开左侧菜单*/
    private void opeLeftDrawer() {
        // The drawer gets a fresh snapshot on every opening, so changes made to orderCartInfo
        // since the last opening show up.
        loadLeftData(orderCartInfo);
        mDrawerLayout.openDrawer(Gravity.START);
    }

    /*购物车dialog---START*/
    private void openPosCartDialog() {

        // The dialog gets these values when it opens; later changes to staffId, isNewOrder or
        // selClassName do not reach a dialog that is already showing.
        UserPotDishCartDialog userPotDishCartDialog = UserPotDishCartDialog.newInstance(orderNo, isNewOrder, staffId, selClassName);
        userPotDishCartDialog.setOnDeleteNumberCompleted(new UserPotDishCartDialog.OnDeleteNumberCompleted() {
            @Override
            public void onDeleteNumberComplete() {
                //数量操作-update购物车角标数量
                updateBadgeNumber();
            }

            @Override
            public void onPotSuccessComplete() {
                // A saved order leaves this screen for the add-dish screen.
                saveOrderSuccessComplete();
            }

            @Override
            public void onPotAgainSuccessComplete() {
                // A repeat pot order keeps this screen open and reloads the pot list.
                potAgainComplete();
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        userPotDishCartDialog.show(transaction, "df");
    }
    /*购物车dialog---END*/

    /*更新角标数量*/
    public void updateBadgeNumber() {
        // Recomputes the footer from local pot cart totals for this order; with an empty order
        // number the labels are left as they are.
        if (!TextUtils.isEmpty(orderNo)) {
            PotCartDetailInfo potCartDetailInfo = PotOrderCartDetailLocalData.getPotTotalPrice(orderNo);
            // A missing local record counts as zero items and zero price, which hides the cart
            // icon.
            double totalNum = 0, totalOrderPrice = 0;
            if (potCartDetailInfo != null) {
                totalNum = potCartDetailInfo.getTotalNum();
                totalOrderPrice = potCartDetailInfo.getTotalOrderPrice();
            }

            String CHcartNum, CHorderPrice;
            if (totalNum > 0) {
                iv_shop_cart.setVisibility(View.VISIBLE);
                // totalNum is a double, so 2 items read "已选择 2.0 个锅底".
                CHcartNum = "已选择 "+totalNum+" 个锅底";

            } else {
                iv_shop_cart.setVisibility(View.GONE);
                CHcartNum = "请选择锅底";
            }

            if (totalOrderPrice > 0) {
                // A total of 58.5 shows "￥58.5"; zero or less shows the fixed "￥00.00".
                CHorderPrice = "￥" + totalOrderPrice;
            } else {
                CHorderPrice = "￥00.00";
            }
            tv_cart_num.setText(CHcartNum);
            tv_cart_price.setText(CHorderPrice);
        }

    }
    /*登录，注册---START*/
    private void openUserReg() {
        // Registration and login both end in updateCartMemberInfo with the new member id.
        final UserRegDialog _userRegDialog = new UserRegDialog();
        _userRegDialog.setOnLoginCompleted(new UserRegDialog.OnRegCompleted() {
            @Override
            public void onRegComplete(long MemberId) {
                updateCartMemberInfo(MemberId);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        _userRegDialog.show(transaction, "df");
    }

    private void openUserLogin() {
        final UserLoginDialog _userLoginDialog = new UserLoginDialog();
        _userLoginDialog.setOnLoginCompleted(new UserLoginDialog.OnLoginCompleted() {
            @Override
            public void onLoginComplete(long MemberId) {
                updateCartMemberInfo(MemberId);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        _userLoginDialog.show(transaction, "df");
    }

    private void loadMemberLevelData(long memberId) {
        // A member id of 0 or less sends no request and leaves the member area unchanged.
        if (memberId > 0) {
            Map<String, Object> request = new HashMap<>();
            request.put("storeId", BaseApplication.instance.getStoreId());
            request.put("memberId", memberId);
            request.put("orderNo", orderNo);
            new OrderCartDataManager(this).updateOrderCartMemberByOrderNo(request, new RetrofitDataCallback<MemberOrderLevelInfo>() {
                @Override
                public void onSuccess(MemberOrderLevelInfo data) {
                    // The returned member replaces the cart's member fields, so the drawer and
                    // later dialogs see the attached member.
                    long memberId = data.getMemberId();
                    String levelName = data.getLevelName();
                    String arrivalTimes = data.getArrivalTimes();

                    orderCartInfo.setMemberId(memberId);
                    orderCartInfo.setLevelName(levelName);
                    orderCartInfo.setArrivalTimes(arrivalTimes);

                    //动态加载会员信息界面
                    initTopMemberData(memberId, levelName, arrivalTimes);
                }

                @Override
                public void onFailure(String errMsg) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtils.toast(errMsg);
                    }
                }

                @Override
                public void onGrantAuthorization(String errMsg) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtils.toast(errMsg);
                    }
                }
            });
        }
    }

    //登录成功返回订单购物车数据
    public void updateCartMemberInfo(long memberId) {
        //加载订单数据
        loadMemberLevelData(memberId);
    }

    @Override
    public void OnUpdateCartNum(String cartNum) {
        // The passed count is ignored; the footer is rebuilt from local totals instead.
        updateBadgeNumber();
    }

    @Override
    public void OnUpdateSelectClass(DishClassInfo selectDishClass,String selClassName) {
        // A class whose max number is 2 shows "请选择2个锅底". The price resets and the cart icon hides
        // whatever the local totals are, until the next updateBadgeNumber.
        String CHmaxNum = selectDishClass.getMaxNumber() + "个";
        String cartNum = "请选择"+CHmaxNum+"锅底";
        String orderPrice = "￥00.00";
        tv_cart_price.setText(orderPrice);
        tv_cart_num.setText(cartNum);
        iv_shop_cart.setVisibility(View.GONE);
        // Kept for the next cart dialog.
        this.selClassName = selClassName;
    }
    /*登录，注册---END*/

    /*加载左侧菜单数据*/
    private void loadLeftData(OrderCartInfo cartInfo){
        // Maps the cart into the drawer's view model, with the staff name going into fullName.
        OrderDeskViewModel deskViewModel = new OrderDeskViewModel();
        deskViewModel.setFullName(cartInfo.getStaffName());
        deskViewModel.setStaffId(cartInfo.getStaffId());
        deskViewModel.setOrderNo(cartInfo.getOrderNo());
        deskViewModel.setDeskTypeName(cartInfo.getDeskTypeName());
        deskViewModel.setDeskId(cartInfo.getDeskId());
        deskViewModel.setDeskName(cartInfo.getDeskName());
        deskViewModel.setPeopleNum(cartInfo.getPeopleNum());
        deskViewModel.setSalesManId(cartInfo.getSalesManId());
        deskViewModel.setSalesMan(cartInfo.getSalesMan());
        deskViewModel.setMemberId(cartInfo.getMemberId());
        fg_left_menu.setDeskOrderData(deskViewModel);
    }

    /**
     * 替换Fragment
     */
    public void replaceContentFragment(Fragment fragment) {
        FragmentTransaction transaction = fManager.beginTransaction();
        // commitAllowingStateLoss lets this run from network callbacks even after the activity
        // state has been saved; the replacement can then be lost if the activity is restored.
        transaction.replace(R.id.fly_content, fragment).commitAllowingStateLoss();
    }

    /*保存订单成功*/
    public void saveOrderSuccessComplete() {
        //跳转到加菜页面
        finish();
        // finish() does not end this method, so the add-dish screen still starts from this
        // context, with isNewOrder 0.
        UserAgainDishActivity.actionStart(UserPotActivity.this, orderNo, 0);
    }

    public void potAgainComplete() {
        // Later cart dialogs get 0 and treat the order as an existing one.
        isNewOrder = 0;
        //刷新锅底列表
        potContentFragment.setInitDish();
    }

    /*显示提示框*/
    private void showAlertDish(String content) {
        // Both buttons do nothing, so after an error the activity stays open with an empty content
        // area.
        AlertDialogView.showAlertDialog(this, content, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }

}
