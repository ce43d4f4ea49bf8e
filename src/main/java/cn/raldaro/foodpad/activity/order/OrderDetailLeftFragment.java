/*
 * Builds the left-hand panel of the order detail screen: a desk card, a customer/member card and a
 * toolbar of order actions. The host calls setOrderData once the view exists. It caches the order,
 * the logged-in staff, the device id, the shop and the canteen settings, then fills both cards.
 * Toolbar clicks go one of three ways: some open dialogs, some call the member, order or desk data
 * managers, and some are handed to the OnClickToolsItemCompleted listener. When a desk, dish or
 * attendant change completes, the work goes back to the host OrderDetailActivity through
 * loadDataCompleted so that it reloads the whole order.
 */
package cn.raldaro.foodpad.activity.order;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.again.AgainDishActivity;
import cn.raldaro.foodpad.activity.desk.DeskOrderMergeDialog;
import cn.raldaro.foodpad.activity.desk.DeskOrderModifyDialog;
import cn.raldaro.foodpad.activity.desk.DeskOrderSwapDialog;
import cn.raldaro.foodpad.activity.dinner.DishAddTemporaryDialog;
import cn.raldaro.foodpad.activity.member.AddMemberDialog;
import cn.raldaro.foodpad.activity.member.EditMemberDialog;
import cn.raldaro.foodpad.activity.member.SearchMemberDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.ticket.TicketPrint;
import cn.raldaro.foodpad.user.UserAttendantSwapDialog;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.dish.DishTempViewModel;
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.bean.order.OrderStaffInfo;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.model.cache.StaffLocalData;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.food.DeskOrderLinearLayout;
import cn.raldaro.lib.view.food.OrderDeskViewModel;
import cn.raldaro.lib.view.food.OrderUserInfo;
import cn.raldaro.lib.view.food.OrderUserLinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 菜谱界面  左侧信息布局（点单界面）
 */
public class OrderDetailLeftFragment extends Fragment implements View.OnClickListener{

    /**
     * Holds the secondary tool buttons; showMoreTools shows and hides it, with isClickMore
     * tracking its current state.
     */
    private LinearLayout more_tools_line_layout;
    /**
     * Desk card, filled by initDeskData; its edit and swap clicks open the desk dialogs.
     */
    private DeskOrderLinearLayout order_desk_linear_layout;
    /**
     * Member card, filled by loadOrderUser and refreshed in place after a member is attached.
     */
    private OrderUserLinearLayout order_user_linear_layout;
    private TextView btn_order_add_dish;//加菜
    private TextView btn_order_wait_call;//等叫
    private TextView btn_order_add_temp_dish;
    private TextView btn_order_merge_desk;
    private TextView btn_order_clear_desk;
    private TextView btn_order_modify_price;
    private TextView btn_order_weight;
    private TextView btn_tools_more;
    private TextView btn_swap_attendant;
    private TextView btn_all_dj;
    private TextView tv_print_ticket;  //打印小票

    /**
     * Order number of the current order, passed to every dialog, API call and listener callback;
     * it stays null until setOrderData runs.
     */
    private String orderNo;
    private long deskId;
    /**
     * Member attached to the order; zero or negative means none. It is replaced after a successful
     * orderUpdateMember call.
     */
    private long memberId;
    private long storeId;
    private StaffInfo staffInfo;
    /**
     * Device id read from ShopDeviceLocalData and sent as optRegistrationId with member-update and
     * desk-remove requests.
     */
    private String optRegistrationId;//操作设备ID
    private ShopInfo shopInfo;
    /**
     * Sale mode from the canteen config, copied into the desk card's view model.
     */
    private boolean isSaleMode;
    /**
     * Read from the canteen config when the view is built and by setOrderData. Only the value 1
     * shows the clear-desk button, and that check runs once, when the view is built.
     */
    private int isRemoveDeskOrder;  //1 允许撤台
    /**
     * Starts as an empty OrderInfo so the merge and remove handlers have an object to read before
     * setOrderData replaces it.
     */
    private OrderInfo orderInfo = new OrderInfo();
    /**
     * False while the extra tools row is hidden; every tap on the more button flips it.
     */
    private boolean isClickMore = false;


    /**
     * Receives the wait-call, call-all, modify-price and weigh clicks; onClick calls it without a
     * null check, so it must be set before those buttons are tapped.
     */
    private OnClickToolsItemCompleted mOnClickToolsItemCompleted;
    public void setOnClickToolsItemCompleted(OnClickToolsItemCompleted onClickToolsItemCompleted) {
        mOnClickToolsItemCompleted = onClickToolsItemCompleted;
    }
    /**
     * Callbacks for the toolbar actions this fragment does not handle itself; each one receives
     * the current order number.
     */
    public interface OnClickToolsItemCompleted {
        public void onWaitCallCompleted(String orderNo);//等叫
        public void onWaitCallALLCompleted(String orderNo);//全部叫单
        public void onModifyOrderPriceCompleted(String orderNo);//修改价格
        public void onModifyOrderNumCompleted(String orderNo);//修改称重
    }


    /**
     * Must run after onCreateView, because initDeskData and initMemberData write into the card
     * views found there. It first copies the ids and the order, then loads the staff, device, shop
     * and config values from local caches, and only then builds the two cards, since initDeskData
     * reads isSaleMode and initMemberData reads storeId.
     */
    public void setOrderData(OrderInfo orderInfo){

        this.orderNo = orderInfo.getOrderNo();
        this.memberId = orderInfo.getMemberId();
        this.deskId = orderInfo.getDeskId();

        this.orderInfo = orderInfo;
        //登录者信息
        long staffId = BaseApplication.instance.getStaffId();
        storeId = BaseApplication.instance.getStoreId();
        // Looks up the logged-in staff member in the local store cache; addDishCartComplete later
        // reads its staff id.
        staffInfo = StaffLocalData.getStaffById(storeId, staffId);
        optRegistrationId = ShopDeviceLocalData.getDeviceId();
        shopInfo = ShopLocalData.getShopInfo(storeId);

        isSaleMode = CanteenConfigLocalData.getSaleMode(storeId);
        // Re-reads the remove-desk flag; the clear-desk button's visibility was already fixed when
        // the view was built and is not updated here.
        isRemoveDeskOrder = CanteenConfigLocalData.getIsRemoveDeskOrder(storeId);

        // The desk card is built from the order straight away. The member card may wait for a
        // network reply.
        this.initDeskData(orderInfo);
        this.initMemberData(orderInfo.getMemberId());

    }


    /**
     * Inflates the layout, binds the views, then attaches the click listeners, in that order,
     * because initOrderDetailEvent uses the fields that initOrderDetailView assigns.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflaterView = inflater.inflate(R.layout.order_detail_left_fragment, container, false);

        this.initOrderDetailView(inflaterView);

        //加载事件
        this.initOrderDetailEvent();

        return  inflaterView;
    }

    /**
     * Finds every view by id, then sets the clear-desk button's visibility from the canteen
     * config; any value other than 1 hides it.
     */
    private void initOrderDetailView(View view){

        more_tools_line_layout = (LinearLayout)view.findViewById(R.id.more_tools_line_layout);
        order_desk_linear_layout = (DeskOrderLinearLayout)view.findViewById(R.id.order_desk_linear_layout);
        order_user_linear_layout = (OrderUserLinearLayout)view.findViewById(R.id.order_user_linear_layout);

        btn_order_add_dish = (TextView)view.findViewById(R.id.btn_order_add_dish);
        btn_order_wait_call = (TextView)view.findViewById(R.id.btn_order_wait_call);
        btn_order_add_temp_dish = (TextView)view.findViewById(R.id.btn_order_add_temp_dish);
        btn_order_merge_desk = (TextView)view.findViewById(R.id.btn_order_merge_desk);
        btn_order_clear_desk = (TextView)view.findViewById(R.id.btn_order_clear_desk);
        btn_order_modify_price = (TextView)view.findViewById(R.id.btn_order_modify_price);
        btn_order_weight = (TextView)view.findViewById(R.id.btn_order_weight);
        btn_tools_more = (TextView)view.findViewById(R.id.btn_tools_more);//更多
        btn_swap_attendant = (TextView)view.findViewById(R.id.btn_swap_attendant);//换服务员
        btn_all_dj = (TextView)view.findViewById(R.id.btn_all_dj);//全部叫单
        tv_print_ticket =(TextView)view.findViewById(R.id.tv_print_ticket);  //打印小票

        // Uses the application's current store id directly, because storeId is not set until
        // setOrderData runs.
        isRemoveDeskOrder = CanteenConfigLocalData.getIsRemoveDeskOrder(BaseApplication.instance.getStoreId());
        //配置允许撤台时才显示撤台按钮
        if (isRemoveDeskOrder == 1){
            btn_order_clear_desk.setVisibility(View.VISIBLE);
        }else{
            btn_order_clear_desk.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this fragment as the click listener for every toolbar button, so all taps reach
     * onClick.
     */
    private void initOrderDetailEvent(){
        btn_order_add_dish.setOnClickListener(this);
        btn_order_wait_call.setOnClickListener(this);
        btn_order_add_temp_dish.setOnClickListener(this);
        btn_order_merge_desk.setOnClickListener(this);
        btn_order_clear_desk.setOnClickListener(this);
        btn_order_modify_price.setOnClickListener(this);
        btn_order_weight.setOnClickListener(this);
        btn_tools_more.setOnClickListener(this);
        btn_swap_attendant.setOnClickListener(this);
        btn_all_dj.setOnClickListener(this);

        tv_print_ticket.setOnClickListener(this);  //打印小票
    }

    /**
     * Dispatches on the clicked view's id. Adding dishes starts AgainDishActivity, while
     * wait-call, call-all, modify-price and weigh go to the host listener. The remaining buttons
     * open dialogs or run actions in this class, and unknown ids are ignored.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_order_add_dish://单独加菜
                // Passes the order number, 0L and 1 to AgainDishActivity unchanged.
                AgainDishActivity.actionStart(getContext(), orderNo, 0L, 1);
                break;

            case R.id.btn_order_wait_call://等叫
                this.mOnClickToolsItemCompleted.onWaitCallCompleted(orderNo);
                break;

            case R.id.btn_order_add_temp_dish://单独临时菜
                this.showAddDishTempDialog();

                break;

            case R.id.btn_order_merge_desk://并台
                this.showOrderMergeDesk();
                break;
            case R.id.btn_order_clear_desk://撤台
                this.showOrderRemoveDesk();
                break;
            case R.id.btn_order_modify_price://修改价格
                this.mOnClickToolsItemCompleted.onModifyOrderPriceCompleted(orderNo);
                break;

            case R.id.btn_order_weight://称重
                this.mOnClickToolsItemCompleted.onModifyOrderNumCompleted(orderNo);
                break;

            case R.id.btn_tools_more://更多功能
                this.showMoreTools();
                break;
            case R.id.btn_swap_attendant://换服务员
                this.swapAttendant();
                break;
            case R.id.btn_all_dj://全部叫单
                this.mOnClickToolsItemCompleted.onWaitCallALLCompleted(orderNo);
                break;

            case R.id.tv_print_ticket:  //打印小票
                printTicket();
                break;

            default:
                break;
        }
    }


    // region = 桌口desk卡片 =======================================================================

    /**
     * 候餐叫单【订单/桌口】卡片加载
     */
    private void initDeskData(final OrderInfo orderInfo){

        // Copies the staff, desk, people-count and salesman fields from the order into a fresh
        // view model; the edit, select and swap actions are always enabled.
        OrderDeskViewModel orderDeskViewModel = new OrderDeskViewModel();
        orderDeskViewModel.setFullName(orderInfo.getStaffName());
        orderDeskViewModel.setStaffId(orderInfo.getStaffId());
        orderDeskViewModel.setSaleMode(isSaleMode);
        orderDeskViewModel.setOrderNo(orderInfo.getOrderNo());
        orderDeskViewModel.setDeskTypeName(orderInfo.getDeskTypeName());
        orderDeskViewModel.setDeskId(orderInfo.getDeskId());
        orderDeskViewModel.setDeskName(orderInfo.getDeskName());
        orderDeskViewModel.setPeopleNum(orderInfo.getPeopleNum());
        orderDeskViewModel.setSalesManId(orderInfo.getSalesManId());
        orderDeskViewModel.setShowEditDesk(true);
        orderDeskViewModel.setShowSelectDesk(true);
        orderDeskViewModel.setShowSwapDesk(true);

        order_desk_linear_layout.setOrderDeskViewModel(orderDeskViewModel);
        // Only edit and swap are wired to dialogs. Select has an empty handler, so tapping it does
        // nothing here.
        order_desk_linear_layout.setViewOnClickListener(new DeskOrderLinearLayout.OnDeskClickListener() {
            @Override
            public void onClickEdit(View view) {
                OrderDetailLeftFragment.this.openChangeDeskDialog();
            }

            @Override
            public void onClickSwap(View view) {
                OrderDetailLeftFragment.this.showOrderSwapDesk();
            }

            @Override
            public void onClickSelect(View view) {

            }

        });
    }

    // endregion = end =============================================================================

    // region = 顾客user卡片 =======================================================================

    /**
     * 顾客会员user【订单/顾客】卡片加载
     */
    private void initMemberData(long memberId){

        // Example: memberId 0 gives loadOrderUser(null), so the card shows its empty state with
        // search/add/edit actions and no request is sent.
        if (memberId <= 0) {
            this.loadOrderUser(null);
        }else{
            // The request keys are storeId and memberId, with both values typed as Long.
            Map<String, Long> paramData = new HashMap<>();
            paramData.put("storeId", storeId);
            paramData.put("memberId", memberId);

            MemberDataManager memberDataManager = new MemberDataManager(getContext());
            memberDataManager.userFindOrderInfo(paramData, new RetrofitDataCallback<MemberOrderUserInfo>() {

                @Override
                public void onSuccess(MemberOrderUserInfo data) {

                    // Copies every field of the server's MemberOrderUserInfo into the view's
                    // OrderUserInfo one by one; a new field needs a setter added here and again in
                    // addMemberCompleted.
                    OrderUserInfo orderUserInfo = new OrderUserInfo();
                    orderUserInfo.setAgeGroup(data.getAgeGroup());
                    orderUserInfo.setAmount(data.getAmount());
                    orderUserInfo.setArrivalTimes(data.getArrivalTimes());
                    orderUserInfo.setBindingAttendant(data.getBindingAttendant());
                    orderUserInfo.setCardNo(data.getCardNo());
                    orderUserInfo.setScore(data.getScore());
                    orderUserInfo.setFavoriteDishes(data.getFavoriteDishes());
                    orderUserInfo.setFullName(data.getFullName());
                    orderUserInfo.setGender(data.getGender());
                    orderUserInfo.setLastTimeWaiter(data.getLastTimeWaiter());
                    orderUserInfo.setHomeStore(data.getHomeStore());
                    orderUserInfo.setLevelName(data.getLevelName());
                    orderUserInfo.setLeadAccount(data.getLeadAccount());
                    orderUserInfo.setPersonalityNeeds(data.getPersonalityNeeds());
                    orderUserInfo.setPhysicalFeatures(data.getPhysicalFeatures());
                    orderUserInfo.setMobile(data.getMobile());
                    orderUserInfo.setMemberId(data.getMemberId());

                    //加载卡片
                    loadOrderUser(orderUserInfo);
                }

                // On failure or an authorization reply the card is left as it was, and a toast
                // appears only when the message is non-empty.
                @Override
                public void onFailure(String error) {
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.toast(error);
                    }
                }

                @Override
                public void onGrantAuthorization(String object) {
                    if (!TextUtils.isEmpty(object)) {
                    ToastUtils.toast(object);
                    }
                }
            });
        }

    }

    /**
     * 顾客user卡片加载
     * @param orderUserInfo
     */
    private void loadOrderUser(final OrderUserInfo orderUserInfo){

        // Pushes the user info (possibly null) to the card with all three action flags true, then
        // wires the search, add and edit clicks to their dialogs.
        order_user_linear_layout.setOrderUserViewModel(orderUserInfo, true, true, true);
        order_user_linear_layout.setViewOnClickListener(new OrderUserLinearLayout.OnOrderUserClickListener() {

            @Override
            public void onSearchClick(View view) {

                OrderDetailLeftFragment.this.openSearchMemberDialog();
            }

            @Override
            public void onAddClick(View view) {

                OrderDetailLeftFragment.this.openAddMemberDialog();
            }

            @Override
            public void onEditClick(View view) {

                OrderDetailLeftFragment.this.openEditMemberDialog();
            }

        });
    }

    /**
     * 显示添加会员对话框
     */
    private void openAddMemberDialog(){

        // Opens the add-member dialog for the current store; a member created there is attached to
        // this order through addMemberCompleted.
        AddMemberDialog addMemberDialog = AddMemberDialog.newInstance(storeId);
        addMemberDialog.setOnAddMemberCompleted(new AddMemberDialog.OnAddMemberCompleted() {
            @Override
            public void onAddMemberComplete(long memberId, String mobile) {

                OrderDetailLeftFragment.this.addMemberCompleted(memberId);
            }
        });
        // Every dialog in this class is shown through the parent fragment manager with a fade
        // transition and the tag "df".
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        addMemberDialog.show(fragmentTransaction, "df");
    }

    /**
     * 添加用户完成
     * @param memberId 用户id
     */
    private void addMemberCompleted(long memberId){

        // Ids of zero or less are ignored, so no request goes out when a dialog reports no member.
        if(memberId>0){

            // Values are mixed types (Long, String), hence a Map of Object; the device id goes
            // along as optRegistrationId.
            Map<String, Object> paramData = new HashMap<>();
            paramData.put("storeId", storeId);
            paramData.put("memberId", memberId);
            paramData.put("orderNo", orderNo);
            paramData.put("optRegistrationId", optRegistrationId);

            OrderDataManager orderDataManager = new OrderDataManager(getContext());
            orderDataManager.orderUpdateMember(paramData, new RetrofitDataCallback<MemberOrderUserInfo>() {
                @Override
                public void onSuccess(MemberOrderUserInfo data) {
                    // A null reply leaves both memberId and the card unchanged.
                    if (data != null) {

                        // Keeps memberId in sync with the server so that later edit dialogs and
                        // temporary dishes use the newly attached member.
                        OrderDetailLeftFragment.this.memberId = data.getMemberId();

                        OrderUserInfo orderUserInfo = new OrderUserInfo();
                        orderUserInfo.setAgeGroup(data.getAgeGroup());
                        orderUserInfo.setAmount(data.getAmount());
                        orderUserInfo.setArrivalTimes(data.getArrivalTimes());
                        orderUserInfo.setBindingAttendant(data.getBindingAttendant());
                        orderUserInfo.setCardNo(data.getCardNo());
                        orderUserInfo.setScore(data.getScore());
                        orderUserInfo.setFavoriteDishes(data.getFavoriteDishes());
                        orderUserInfo.setFullName(data.getFullName());
                        orderUserInfo.setGender(data.getGender());
                        orderUserInfo.setLastTimeWaiter(data.getLastTimeWaiter());
                        orderUserInfo.setHomeStore(data.getHomeStore());
                        orderUserInfo.setLevelName(data.getLevelName());
                        orderUserInfo.setLeadAccount(data.getLeadAccount());
                        orderUserInfo.setPersonalityNeeds(data.getPersonalityNeeds());
                        orderUserInfo.setPhysicalFeatures(data.getPhysicalFeatures());
                        orderUserInfo.setMobile(data.getMobile());
                        orderUserInfo.setMemberId(data.getMemberId());

                        // Updates only the card's data; the click listener set earlier by
                        // loadOrderUser stays in place.
                        order_user_linear_layout.setOrderUserViewModel(orderUserInfo, true, true, true);
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.toast(error);
                    }

                }

                @Override
                public void onGrantAuthorization(String object) {
                    if (!TextUtils.isEmpty(object)) {
                        ToastUtils.toast(object);
                    }
                }
            });
        }
    }

    /**
     * 显示编辑会员对话框
     */
    private void openEditMemberDialog(){

        // Opens the editor for the member currently attached to the order.
        EditMemberDialog editMemberDialog = EditMemberDialog.newInstance(storeId, memberId);
        editMemberDialog.setOnModifyMemberCompleted(new EditMemberDialog.OnModifyMemberCompleted() {
            @Override
            public void onModifyMemberComplete(boolean isModify) {

                // Reads the memberId field when the dialog completes, not when it opened, and
                // refetches the card whether or not isModify is true.
                OrderDetailLeftFragment.this.initMemberData(memberId);
            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        editMemberDialog.show(fragmentTransaction, "df");
    }

    /**
     * 显示搜索会员对话框
     */
    private void openSearchMemberDialog(){

        // After a search result is picked, its member id goes through the same attach path as a
        // newly added member.
        SearchMemberDialog searchMemberDialog = new SearchMemberDialog();
        searchMemberDialog.setOnSearchMemberCompleted(new SearchMemberDialog.OnSearchMemberCompleted() {
            @Override
            public void onSearchMemberComplete(MemberInfo memberInfo) {

                OrderDetailLeftFragment.this.addMemberCompleted(memberInfo.getMemberId());
            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        searchMemberDialog.show(fragmentTransaction, "df");
    }


    // endregion = end =============================================================================

    // region = 工具栏 =============================================================================

    /**
     * 显示【更多】按钮点击事件
     */
    private void showMoreTools(){

        Drawable nav_up;
        if (isClickMore) {
            isClickMore = false;
            more_tools_line_layout.setVisibility(View.GONE);
            nav_up=getResources().getDrawable(R.drawable.ic_expand_more_black_24dp);
        }else{
            isClickMore = true;
            more_tools_line_layout.setVisibility(View.VISIBLE);
            nav_up=getResources().getDrawable(R.drawable.ic_expand_less_black_24dp);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // minimum size first; without this the icon would have empty bounds.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());

        // Places the arrow to the right of the text and clears the other three sides.
        btn_tools_more.setCompoundDrawables(null,null, nav_up, null);
    }

    /**
     * 单加临时菜
     */
    private void showAddDishTempDialog(){

        // Opens the temporary-dish form; the dish it returns is completed and submitted by
        // addDishCartComplete.
        DishAddTemporaryDialog dishAddTemporaryDialog = new DishAddTemporaryDialog();
        dishAddTemporaryDialog.setOnAddTemporaryCompleted(new DishAddTemporaryDialog.OnAddTemporaryCompleted() {
            @Override
            public void onAddTemporaryComplete(DishTempViewModel dishTempViewModel) {
                OrderDetailLeftFragment.this.addDishCartComplete(dishTempViewModel);

            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dishAddTemporaryDialog.show(fragmentTransaction, "df");
    }

    /**
     * 添加临时菜完成
     * @param dishTempViewModel
     */
    private void addDishCartComplete(DishTempViewModel dishTempViewModel){

        dishTempViewModel.setMemberId(this.memberId);
        dishTempViewModel.setOrderNo(this.orderNo);
        // Takes the staff id from the staffInfo cached in setOrderData.
        dishTempViewModel.setStaffId(this.staffInfo.getStaffId());
        dishTempViewModel.setStoreId(this.storeId);

        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderAddTempDish(dishTempViewModel, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult result) {
                if (result != null) {
                    // A null result does nothing. If the server reports no success, the generic
                    // failure toast is shown. On success the PrintTicket instance is created
                    // before the two static print calls, then loadDataCompleted(false, true) runs.
                    if (Boolean.valueOf(result.isSuccess())) {
                        //加载打印功能
                        new PrintTicket(getContext());
                        //门店报菜
                        PrintTicket.printTangFoodTickets(result.getTicketList());
                        //下单
                        PrintTicket.printKitchenTickets(result.getKitchenPrintTicketList());

                        //加载全部数据
                        OrderDetailLeftFragment.this.loadDataCompleted(false, true);

                    } else {
                        ToastUtils.toast("添加失败");
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.toast(error);
                }

            }

            @Override
            public void onGrantAuthorization(String object) {
                if (!TextUtils.isEmpty(object)) {
                    ToastUtils.toast(object);
                }
            }
        });
    }
    /**
     * 打开修改桌台对话框
     */
    private void openChangeDeskDialog(){

        // Opens the desk edit dialog for this order's desk; on completion the host reloads with
        // both flags true.
        DeskOrderModifyDialog deskOrderModifyDialog = DeskOrderModifyDialog.newInstance(this.deskId);
        deskOrderModifyDialog.setOnModifyDeskOrderCompleted(new DeskOrderModifyDialog.OnModifyDeskOrderCompleted() {
            @Override
            public void onModifyDeskOrderComplete(String orderNo) {
                //加载全部数据
                OrderDetailLeftFragment.this.loadDataCompleted(true, true);
            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        deskOrderModifyDialog.show(fragmentTransaction, "df");
    }

    /**
     * 【换桌】
     */
    private void showOrderSwapDesk(){
        // Opens the swap-desk dialog for the current desk; the host reloads with isRefreshDeskCart
        // true and isGetPrice false.
        DeskOrderSwapDialog deskOrderSwapDialog = DeskOrderSwapDialog.newInstance(this.deskId);
        deskOrderSwapDialog.setOnOrderSwapDeskCompleted(new DeskOrderSwapDialog.OnOrderSwapDeskCompleted() {

            @Override
            public void onOrderSwapDeskComplete(String deskName) {
                //加载全部数据
                OrderDetailLeftFragment.this.loadDataCompleted(true, false);

            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        deskOrderSwapDialog.show(fragmentTransaction, "df");
    }

    /**
     * 【并台】
     */
    private void showOrderMergeDesk(){

        // Builds the label shown in the merge dialog from the type and name joined by one space,
        // for example "Hall" and "A3" give "Hall A3".
        String deskName = this.orderInfo.getDeskTypeName() + " " + this.orderInfo.getDeskName();

        // Uses the desk id from orderInfo rather than the deskId field, although setOrderData sets
        // both from the same order.
        DeskOrderMergeDialog deskOrderMergeDialog = DeskOrderMergeDialog.newInstance(this.orderInfo.getDeskId(), deskName);
        deskOrderMergeDialog.setOnOrderMergeDeskCompleted(new DeskOrderMergeDialog.OnOrderMergeDeskCompleted() {
            @Override
            public void onOrderMergeDeskComplete() {
                //加载全部数据
                OrderDetailLeftFragment.this.loadDataCompleted(true, false);
            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        deskOrderMergeDialog.show(fragmentTransaction, "df");
    }

    /**
     * 【撤台】Alert
     */
    private void showOrderRemoveDesk(){

        // Asks for confirmation first; only the positive button calls the remove API, and the
        // negative button does nothing.
        AlertDialogView.showAlertDialog(getActivity()
                , "你确定要撤台吗？撤台成功后，所点菜品将被全部进行退菜操作。"
                , 0
                , "确定"
                , "取消"
                , false
                , new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                //调用撤台api
                OrderDetailLeftFragment.this.loadOrderRemoveDesk();
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * 【撤台】网络数据
     */
    private void loadOrderRemoveDesk(){

        // Sends the store, order, desk, staff and device ids to the desk-remove endpoint, with a
        // follow-up alert on success.
        Map<String, Object> paramData = new HashMap<>();
        paramData.put("storeId", storeId);
        paramData.put("orderNo", orderNo);
        paramData.put("deskId", orderInfo.getDeskId());
        // Reads the staff id from the application at call time instead of the cached staffInfo.
        paramData.put("staffId", BaseApplication.instance.getStaffId());
        paramData.put("optRegistrationId", this.optRegistrationId);

        DeskDataManager deskDataManager = new DeskDataManager(getContext());
        deskDataManager.deskRemove(paramData, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Boolean.TRUE.equals treats a null reply the same as false, so both show the
                // retry toast.
                if (Boolean.TRUE.equals(data)) {
                    OrderDetailLeftFragment.this.showRemoveDeskSuccessAlert();
                } else {
                    ToastUtils.toast("操作失败，请重试");
                }
            }

            @Override
            public void onFailure(String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.toast(error);
                }
            }

            @Override
            public void onGrantAuthorization(String object) {
                if (!TextUtils.isEmpty(object)) {
                    ToastUtils.toast(object);
                }
            }
        });
    }

    /**
     * 【撤台】成功alert
     */
    private void showRemoveDeskSuccessAlert(){

        // After a successful removal the user picks between viewing the bill and going back to the
        // desk screen; both are handled by the host activity.
        AlertDialogView.showAlertDialog(getActivity()
                , "撤台成功"
                , R.drawable.order_user_ic_check_circle_green_24dp
                , "查看账单"
                , "返回桌台"
                , false
                , new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                //查看账单
                OrderDetailLeftFragment.this.loadPaymentDetailActivity();
            }

            @Override
            public void clickNegative() {
                //返回桌台
                OrderDetailLeftFragment.this.loadDeskActivity();
            }
        });
    }


    // endregion = end ===========================================================================

    // region = other =============================================================================

    /**
     * 【加载全部数据】
     */
    private void loadDataCompleted(boolean isRefreshDeskCart, boolean isGetPrice) {

        OrderDetailActivity activity = (OrderDetailActivity) getActivity();
        activity.initOrderDetailData(this.orderNo, isRefreshDeskCart, isGetPrice);
    }

    /**
     * 【查看账单】
     */
    private void loadPaymentDetailActivity() {

        // Delegates opening the bill screen to the host activity.
        OrderDetailActivity activity = (OrderDetailActivity) getActivity();
        activity.startPaymentDetailActivity();
    }

    /**
     * 【返回桌台】
     */
    private void loadDeskActivity() {

        // Delegates returning to the desk screen to the host activity.
        OrderDetailActivity activity = (OrderDetailActivity) getActivity();
        activity.startDeskActivity();
    }

    /**
     * Opens the attendant-swap dialog for this order; once a new attendant logs in, the order is
     * reloaded.
     */
    private void swapAttendant(){
        UserAttendantSwapDialog userAttendantSwapDialog = UserAttendantSwapDialog.newInstance(this.orderNo);
        userAttendantSwapDialog.setOnAttendantLoginCompleted(new UserAttendantSwapDialog.OnAttendantLoginCompleted() {
            @Override
            public void onAttendantLoginComplete(OrderStaffInfo staffInfo) {
                //更新服务员
                OrderDetailLeftFragment.this.swapAttendantCompleted(staffInfo);
            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        userAttendantSwapDialog.show(fragmentTransaction, "df");

    }

    /**
     * Ignores the returned staff details and relies on the host reload to show the new attendant.
     */
    private void swapAttendantCompleted(OrderStaffInfo staffInfo){
        this.loadDataCompleted(true, false);
    }

    //打印小票
    private void printTicket(){
        // Reads the logged-in staff id at call time and prints for this order through TicketPrint,
        // passing the literal 6 unchanged.
        long staffId = BaseApplication.instance.getStaffId();
        TicketPrint ticketPrint = new TicketPrint(getContext());
        ticketPrint.printLoadTangFoodDish(storeId, staffId, this.orderNo, 6);
    }

    // endregion = end ===========================================================================
}
