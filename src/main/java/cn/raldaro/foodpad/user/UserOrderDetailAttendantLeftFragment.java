/*
 * Shows one order's desk panel, member panel and a row of order tools for an attendant, and sends
 * each tool tap to a dialog, a network call, the host activity or the registered
 * OnClickToolsItemCompleted listener. onCreateView inflates the layout, finds the views and makes
 * this fragment the one click listener for every tool button. setOrderData then fills the shared
 * fields (order number, member, desk, store, staff, device, sale mode) and pushes data into both
 * panels, so it needs the views to exist first. Dialog and network results come back through
 * callbacks that refresh the host activity, print tickets, or show toasts and alerts.
 */
package cn.raldaro.foodpad.user;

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
import androidx.fragment.app.FragmentTransaction;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.desk.DeskOrderModifyDialog;
import cn.raldaro.foodpad.activity.desk.DeskOrderSwapDialog;
import cn.raldaro.foodpad.activity.dinner.DishAddTemporaryDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.ticket.TicketPrint;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.dish.DishTempViewModel;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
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
 * The host activity must be a UserOrderDetailAttendantActivity, because the load helpers cast
 * getActivity() to that type; any other host throws ClassCastException when they run.
 */
public class UserOrderDetailAttendantLeftFragment extends Fragment implements View.OnClickListener {

    private DeskOrderLinearLayout order_desk_linear_layout;
    private TextView btn_order_add_dish, btn_order_wait_call, btn_order_add_temp_dish, btn_order_clear_desk;
    private TextView btn_order_modify_price, btn_order_weight, btn_tools_more, btn_all_dj,tv_print_ticket;
    private OrderUserLinearLayout order_user_linear_layout;
    /**
     * Receives four of the tool taps (wait call, modify price, weight, wait call all). onClick
     * calls it without a null check, so it must be set through setOnClickToolsItemCompleted before
     * those buttons can be tapped.
     */
    private OnClickToolsItemCompleted mOnClickToolsItemCompleted;

    /**
     * Filled by setOrderData; until then they hold 0 or null, and the dialogs, requests and
     * tickets built from them carry those empty values.
     */
    private long memberId, storeId, deskId;
    private String orderNo, optRegistrationId;
    private StaffInfo staffInfo;
    private boolean isSaleMode;
    /**
     * Written both in initOrderDetailView and in setOrderData from the same store setting; only
     * the read in initOrderDetailView decides the clear-desk button's visibility.
     */
    private int isRemoveDeskOrder;
    /**
     * Starts as an empty OrderInfo, so it is non-null before setOrderData replaces it;
     * loadOrderRemoveDesk reads the desk id from it.
     */
    private OrderInfo orderInfo = new OrderInfo();
    private LinearLayout more_tools_line_layout;

    /**
     * Tracks whether the extra tools row is open. It starts false, so the first tap on the more
     * button opens the row.
     */
    private boolean isClickMore = false;

    public UserOrderDetailAttendantLeftFragment(){}

    /**
     * The storeId assignment nested in the staff lookup must happen first, because the sale-mode
     * and remove-desk reads and the member request all use this.storeId. isSaleMode must likewise
     * be set before initDeskData, which copies it into the desk view model.
     */
    public void setOrderData(OrderInfo orderInfo){
        this.orderNo = orderInfo.getOrderNo();
        this.memberId = orderInfo.getMemberId();
        this.deskId = orderInfo.getDeskId();
        this.orderInfo = orderInfo;

        this.staffInfo = StaffLocalData.getStaffById(this.storeId = BaseApplication.instance.getStoreId(), BaseApplication.instance.getStaffId());
        this.optRegistrationId = ShopDeviceLocalData.getDeviceId();
        this.isSaleMode = CanteenConfigLocalData.getSaleMode(this.storeId);
        this.isRemoveDeskOrder = CanteenConfigLocalData.getIsRemoveDeskOrder(this.storeId);

        // Both init calls write into layouts found in onCreateView, so calling setOrderData before
        // the view is created throws NullPointerException.
        initDeskData(orderInfo);
        initMemberData(orderInfo.getMemberId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.user_order_detail_attendant_left_fragment, container, false);

        // Views must be found before listeners are attached, since initOrderDetailEvent
        // dereferences every button field.
        initOrderDetailView(view);
        initOrderDetailEvent();

        return view;
    }

    private void initOrderDetailView(View view){
        more_tools_line_layout = view.findViewById(R.id.more_tools_line_layout);
        order_desk_linear_layout = view.findViewById(R.id.order_desk_linear_layout);
        order_user_linear_layout = view.findViewById(R.id.order_user_linear_layout);
        this.btn_order_add_dish = view.findViewById(R.id.btn_order_add_dish);
        this.btn_order_wait_call = view.findViewById(R.id.btn_order_wait_call);
        this.btn_order_add_temp_dish = view.findViewById(R.id.btn_order_add_temp_dish);
        this.btn_order_clear_desk = view.findViewById(R.id.btn_order_clear_desk);
        this.btn_order_modify_price = view.findViewById(R.id.btn_order_modify_price);
        this.btn_order_weight = view.findViewById(R.id.btn_order_weight);
        this.btn_tools_more = view.findViewById(R.id.btn_tools_more);
        this.btn_all_dj = view.findViewById(R.id.btn_all_dj);
        tv_print_ticket = view.findViewById(R.id.tv_print_ticket);

        // Only the value 1 shows the clear-desk button. Any other value hides it. The view is built
        // before setOrderData, so the store's setting is read here; the choice is made once.
        isRemoveDeskOrder = CanteenConfigLocalData.getIsRemoveDeskOrder(BaseApplication.instance.getStoreId());
        if (isRemoveDeskOrder == 1) {
            this.btn_order_clear_desk.setVisibility(View.VISIBLE);
        }else{
            this.btn_order_clear_desk.setVisibility(View.GONE);
        }
    }

    /**
     * Every tool button shares this fragment as its listener; onClick tells them apart by view id.
     */
    private void initOrderDetailEvent(){
        this.btn_order_add_dish.setOnClickListener(this);
        this.btn_order_wait_call.setOnClickListener(this);
        this.btn_order_add_temp_dish.setOnClickListener(this);
        this.btn_order_clear_desk.setOnClickListener(this);
        this.btn_order_modify_price.setOnClickListener(this);
        this.btn_order_weight.setOnClickListener(this);
        this.btn_tools_more.setOnClickListener(this);
        this.btn_all_dj.setOnClickListener(this);
        this.tv_print_ticket.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps on ids not listed here do nothing. Four cases only forward orderNo to the listener;
        // the rest are handled inside this fragment.
        switch (view.getId()){
            case R.id.btn_order_add_dish:
                loadAgainDishActivity();
                break;
            case R.id.btn_order_wait_call:
                mOnClickToolsItemCompleted.onWaitCallCompleted(orderNo);
                break;
            case R.id.btn_order_add_temp_dish:
                showAddDishTempDialog();
                break;
            case R.id.btn_order_clear_desk:
                showOrderRemoveDesk();
                break;
            case R.id.btn_order_modify_price:
                mOnClickToolsItemCompleted.onModifyOrderPriceCompleted(orderNo);
                break;
            case R.id.btn_order_weight:
                mOnClickToolsItemCompleted.onModifyOrderNumCompleted(orderNo);
                break;
            case R.id.btn_tools_more:
                showMoreTools();
                break;
            case R.id.btn_all_dj:
                mOnClickToolsItemCompleted.onWaitCallALLCompleted(orderNo);
                break;
            case R.id.tv_print_ticket:
                printTicket();
                break;
        }
    }

    /**
     * Builds a fresh desk view model from the order each time, with edit, select and swap all
     * enabled. Edit opens the change-desk dialog, swap opens the swap dialog, and select is
     * deliberately a no-op.
     */
    private void initDeskData(OrderInfo orderInfo){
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
        order_desk_linear_layout.setViewOnClickListener(new DeskOrderLinearLayout.OnDeskClickListener() {
            @Override
            public void onClickEdit(View v) {
                openChangeDeskDialog();
            }

            @Override
            public void onClickSelect(View v) { }

            @Override
            public void onClickSwap(View v) {
                showOrderSwapDesk();
            }
        });
    }

    /**
     * A memberId of 0 or less means no member is attached, so the panel is given null straight
     * away with no request. Otherwise the member's order-side profile is fetched for this store
     * and copied field by field into the panel's own view model.
     */
    private void initMemberData(long memberId){
        if (memberId <= 0L) {
            loadOrderUser(null);
        }else{
            Map<String, Long> requestMap = new HashMap<>();
            requestMap.put("storeId", this.storeId);
            requestMap.put("memberId", memberId);
            // The request is asynchronous, so the panel stays as it was until onSuccess runs; on
            // failure or an authorization message only a toast is shown, and only when the message
            // is non-empty.
            new MemberDataManager(getContext()).userFindOrderInfo(requestMap, new RetrofitDataCallback<MemberOrderUserInfo>() {
                @Override
                public void onSuccess(MemberOrderUserInfo data) {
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

                    loadOrderUser(orderUserInfo);
                }

                @Override
                public void onFailure(String msg) {
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.toast(msg);
                }

                @Override
                public void onGrantAuthorization(String msg) {
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.toast(msg);
                }
            });
        }
    }

    /**
     * The three false flags are passed unchanged for every member and also for the null no-member
     * case.
     */
    private void loadOrderUser(OrderUserInfo orderUserInfo){
        order_user_linear_layout.setOrderUserViewModel(orderUserInfo, false, false, false);
    }

    /**
     * Toggles the extra tools row. Example: with isClickMore false, a tap sets it true, shows the
     * row and switches the arrow to the expand-less icon; the next tap reverses all three.
     */
    private void showMoreTools(){
        Drawable img;
        if (this.isClickMore) {
            this.isClickMore = false;
            this.more_tools_line_layout.setVisibility(View.GONE);
            img = getResources().getDrawable(R.drawable.ic_expand_more_black_24dp);
        }else{
            this.isClickMore = true;
            this.more_tools_line_layout.setVisibility(View.VISIBLE);
            img = getResources().getDrawable(R.drawable.ic_expand_less_black_24dp);
        }
        // setCompoundDrawables draws nothing for a drawable whose bounds were never set, so the
        // bounds are set to the drawable's own minimum size first.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        this.btn_tools_more.setCompoundDrawables(null, null, img, null);
    }

    /**
     * The dialog only collects the temporary dish; the order fields are stamped on afterwards in
     * addDishCartComplete.
     */
    private void showAddDishTempDialog(){
        DishAddTemporaryDialog dialog = new DishAddTemporaryDialog();
        dialog.setOnAddTemporaryCompleted(new DishAddTemporaryDialog.OnAddTemporaryCompleted() {
            @Override
            public void onAddTemporaryComplete(DishTempViewModel dishTempViewModel) {
                addDishCartComplete(dishTempViewModel);
            }
        });
        FragmentTransaction mFragTransaction = getParentFragmentManager().beginTransaction();
        mFragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(mFragTransaction, "df");
    }

    /**
     * Uses staffInfo from setOrderData, so that lookup must have found a staff record or
     * getStaffId throws NullPointerException.
     */
    private void addDishCartComplete(DishTempViewModel dishTempViewModel) {
        dishTempViewModel.setMemberId(memberId);
        dishTempViewModel.setOrderNo(orderNo);
        dishTempViewModel.setStaffId(staffInfo.getStaffId());
        dishTempViewModel.setStoreId(storeId);
        new OrderDataManager(getContext()).orderAddTempDish(dishTempViewModel, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult data) {
                // A null result is ignored silently. When isSuccess is true, the dine-in and
                // kitchen tickets returned by the server are printed before the order view is
                // refreshed.
                if (null != data) {
                    Boolean isSuccess = data.isSuccess();
                    if (isSuccess) {
                        new PrintTicket(getContext());
                        PrintTicket.printTangFoodTickets(data.getTicketList());
                        PrintTicket.printKitchenTickets(data.getKitchenPrintTicketList());
                        // Only the order is refreshed; the desk is left as it was, since adding a
                        // dish does not change it.
                        loadDataCompleted(false, true);
                    }else{
                        ToastUtils.toast("添加失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.toast(msg);
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.toast(msg);
            }
        });
    }

    /**
     * Editing the desk can change both the desk details and the order, so both are refreshed when
     * the dialog reports completion.
     */
    private void openChangeDeskDialog() {
        DeskOrderModifyDialog dialog = DeskOrderModifyDialog.newInstance(this.deskId);
        dialog.setOnModifyDeskOrderCompleted(new DeskOrderModifyDialog.OnModifyDeskOrderCompleted() {
            @Override
            public void onModifyDeskOrderComplete(String toastString) {
                // isRefreshDesk:刷新桌位；isRefreshOrder:刷新订单
                loadDataCompleted(true, true);
            }
        });
        // Each dialog here is shown in its own fade transaction from the parent fragment manager,
        // and all of them use the tag "df".
        FragmentTransaction mFragTransaction = getParentFragmentManager().beginTransaction();
        mFragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(mFragTransaction, "df");
    }

    /**
     * Unlike the edit dialog, a swap refreshes only the desk view, passing false for the order
     * refresh.
     */
    private void showOrderSwapDesk() {
        DeskOrderSwapDialog dialog = DeskOrderSwapDialog.newInstance(this.deskId);
        dialog.setOnOrderSwapDeskCompleted(new DeskOrderSwapDialog.OnOrderSwapDeskCompleted() {
            @Override
            public void onOrderSwapDeskComplete(String toastString) {
                // isRefreshDesk:刷新桌位；isRefreshOrder:刷新订单
                loadDataCompleted(true, false);
            }
        });
        FragmentTransaction mFragTransaction = getParentFragmentManager().beginTransaction();
        mFragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(mFragTransaction, "df");
    }

    /**
     * Asks for confirmation before clearing the desk; the text warns that every ordered dish will
     * be returned. Only the positive button sends the request.
     */
    private void showOrderRemoveDesk() {
        AlertDialogView.showAlertDialog(getActivity(), "你确定要撤台吗？撤台成功后，所点菜品将被全部进行退菜操作。",
                0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        loadOrderRemoveDesk();
                    }
                    @Override
                    public void clickNegative() { }
                });
    }

    /**
     * The desk id is read from orderInfo and the staff id from the application, not from the
     * deskId or staffInfo fields; setOrderData fills both desk sources from the same order.
     */
    private void loadOrderRemoveDesk(){
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("storeId", this.storeId);
        requestData.put("orderNo", this.orderNo);
        requestData.put("deskId", this.orderInfo.getDeskId());
        requestData.put("staffId", BaseApplication.instance.getStaffId());
        requestData.put("optRegistrationId", this.optRegistrationId);

        new DeskDataManager(getContext()).deskRemove(requestData, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Boolean.TRUE.equals treats both false and a null body as failure, which avoids
                // unboxing a null value.
                if (Boolean.TRUE.equals(data)) {
                    showRemoveDeskSuccessAlert();
                }else{
                    ToastUtils.toast("操作失败，请重试");
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.toast(msg);
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.toast(msg);
            }
        });
    }

    /**
     * After a successful clear, the positive button opens the payment detail screen and the
     * negative button goes to the attendant login screen.
     */
    private void showRemoveDeskSuccessAlert(){
        AlertDialogView.showAlertDialog(getActivity(), "撤台成功", R.drawable.order_user_ic_check_circle_green_24dp,
                "查看账单", "返回首页", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        loadPaymentDetailActivity();
                    }
                    @Override
                    public void clickNegative() {
                        loadDeskActivity();
                    }
                });
    }

    /**
     * The host activity reloads this order; the two flags choose whether its desk data, its order
     * data or both are refreshed.
     */
    private void loadDataCompleted(boolean isRefreshDesk, boolean isRefreshOrder){
        ((UserOrderDetailAttendantActivity) getActivity()).initOrderDetailData(this.orderNo,
                isRefreshDesk, isRefreshOrder);
    }

    private void loadPaymentDetailActivity(){
        ((UserOrderDetailAttendantActivity) getActivity()).startPaymentDetailActivity();
    }

    private void loadAgainDishActivity(){
        ((UserOrderDetailAttendantActivity) getActivity()).startUserAgainDishActivity();
    }

    private void loadDeskActivity(){
        ((UserOrderDetailAttendantActivity) getActivity()).startUserAttendantLoginActivity();
    }

    /**
     * Prints the dine-in dish ticket for the current store, logged-in staff and order; the value 6
     * is passed through unchanged.
     */
    private void printTicket(){
        new TicketPrint(getContext()).printLoadTangFoodDish(storeId, BaseApplication.instance.getStaffId(), orderNo, 6);
    }

    /**
     * Each method receives the order number of the order this fragment currently shows.
     */
    public interface OnClickToolsItemCompleted{
        void onWaitCallCompleted(String orderNo);
        void onModifyOrderPriceCompleted(String orderNo);
        void onModifyOrderNumCompleted(String orderNo);
        void onWaitCallALLCompleted(String orderNo);
    }

    public void setOnClickToolsItemCompleted(OnClickToolsItemCompleted onClickToolsItemCompleted){
        this.mOnClickToolsItemCompleted = onClickToolsItemCompleted;
    }
}
