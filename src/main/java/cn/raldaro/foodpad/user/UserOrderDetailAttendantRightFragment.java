/*
 * Shows one order's totals and its dish rows in the right pane of the attendant's order-detail
 * screen, and turns each button press into a server request on the selected row. The host calls
 * setOrderDetailData after onCreateView has bound the views; that call stores the order, store and
 * device ids and fills both the totals and the list. Every change goes through OrderDataManager,
 * and on success initOrderDetailData reloads the order by orderNo and redraws everything. A tap on
 * a row marks it checked through selectedItem, and each action reads that mark back through
 * getCheckNum and getCheckPosition before it checks meal and retreat flags and asks for
 * confirmation or numbers in a dialog. Rush and return results may start KitchenPrintService,
 * wait-call results print kitchen tickets directly, and most authorization errors offer a way back
 * to the attendant login through the host activity.
 */
package cn.raldaro.foodpad.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.dinner.DishModifyNumberDialog;
import cn.raldaro.foodpad.activity.dinner.DishModifyPriceDialog;
import cn.raldaro.foodpad.activity.dinner.DishSendNumberDialog;
import cn.raldaro.foodpad.activity.order.OrderDetailRetreatReasonDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.services.KitchenPrintService;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.order.OrderDetailAdapter;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.bean.order.OrderDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.view.AlertDialogView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//门店店员点单详情右侧界面
public class UserOrderDetailAttendantRightFragment extends Fragment implements View.OnClickListener {

    /**
     * The five action buttons. They are bound in initOrderDetailView, and this fragment's onClick
     * routes them by view id.
     */
    private Button btn_order_cashier,btn_rush, btn_confirm_serving, btn_giving_dish, btn_back_dish;
    private RecyclerView rv_order_detail_item;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_order_totalPrice, tv_order_no_pay_price, tv_order_pay_price, tv_order_totalScore, tv_no_pay_txt, tv_pay_txt;
    /**
     * Both are set only by setOrderDetailData. orderNo names the order that every request and
     * reload targets, and optRegistrationId is this device's id, sent with each change. Before
     * that call both are null.
     */
    private String optRegistrationId, orderNo;
    /**
     * storeId is read from BaseApplication in setOrderDetailData and stays 0 until then. It is the
     * first key of every request map.
     */
    private long storeId, attendantStaffId;//attendantStaffId是指当前选择的员工ID
    private LinearLayoutManager orderDetailLinearLayoutManager;
    /**
     * Created once in onCreateView. initDetailListData hands it the whole detailList after every
     * load and every selection change.
     */
    private OrderDetailAdapter orderDetailAdapter;
    /**
     * Rows of the current order, in the order the adapter shows them, so a RecyclerView position
     * is also an index into this list. setOrderDetailData and every successful reload replace the
     * whole list, and the check flags that mark the selection live on these row objects.
     */
    private List<OrderDetailInfo> detailList = new ArrayList<>();
    /**
     * Starts as an empty OrderInfo and is replaced by setOrderDetailData and by each successful
     * reload. initViewData reads the total, the payment state, the paid amount and the score from
     * it.
     */
    private OrderInfo orderInfo = new OrderInfo();
    /**
     * Index of the row that selectedItem checked last. It starts at 0 and is not reset when a
     * reload swaps detailList, so afterwards it refers to the same index in the new list.
     */
    private int mSelectPosition;

    /**
     * The host's entry point. The views must already exist, because initViewData writes to them at
     * once. The list passed in becomes the list the adapter shows. The store id and device id are
     * read here and reused by every later request until this method is called again.
     */
    public void setOrderDetailData(OrderInfo order, List<OrderDetailInfo> orderDetailList, long staffId) {
        orderNo = order.getOrderNo();
        attendantStaffId = staffId;
        orderInfo = order;
        detailList = orderDetailList;
        storeId = BaseApplication.instance.getStoreId();
        optRegistrationId = ShopDeviceLocalData.getDeviceId();
        // Totals first, then rows; both read the fields assigned just above.
        initViewData();
        initDetailListData();
    }

    /**
     * Views are bound first, then the adapter is built, and only then are listeners attached,
     * because initOrderDetailEvent registers on both the buttons and orderDetailAdapter.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.user_order_detail_attendant_right_fragment,container,false);
        initOrderDetailView(view);
        initOrderDetailRecyclerView();
        initOrderDetailEvent();

        return view;
    }

    private void initOrderDetailView(View view) {

        btn_order_cashier = view.findViewById(R.id.btn_order_cashier);
        btn_rush = view.findViewById(R.id.btn_rush);
        btn_confirm_serving = view.findViewById(R.id.btn_confirm_serving);
        btn_giving_dish = view.findViewById(R.id.btn_giving_dish);
        btn_back_dish = view.findViewById(R.id.btn_back_dish);
        tv_order_totalPrice = view.findViewById(R.id.tv_order_totalPrice);
        tv_order_no_pay_price = view.findViewById(R.id.tv_order_no_pay_price);
        tv_order_pay_price = view.findViewById(R.id.tv_order_pay_price);
        tv_order_totalScore = view.findViewById(R.id.tv_order_totalScore);
        tv_no_pay_txt = view.findViewById(R.id.tv_no_pay_txt);
        tv_pay_txt = view.findViewById(R.id.tv_pay_txt);
        rv_order_detail_item = view.findViewById(R.id.rv_order_detail_item);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_order_detail_list);
        // The pull-to-refresh spinner uses the app's primary colour. getResources needs an
        // attached fragment, which holds while onCreateView runs.
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

    }

    /**
     * Vertical list. The adapter starts empty and gets rows only through initDetailListData.
     */
    private void initOrderDetailRecyclerView() {

        orderDetailLinearLayoutManager = new LinearLayoutManager(getContext());
        orderDetailLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_order_detail_item.setLayoutManager(orderDetailLinearLayoutManager);
        orderDetailAdapter = new OrderDetailAdapter(getContext());
        rv_order_detail_item.setAdapter(orderDetailAdapter);
    }

    private void initOrderDetailEvent() {

        btn_order_cashier.setOnClickListener(this);
        btn_rush.setOnClickListener(this);
        btn_confirm_serving.setOnClickListener(this);
        btn_giving_dish.setOnClickListener(this);
        btn_back_dish.setOnClickListener(this);

        // Pull-to-refresh reloads the same order from the server by its orderNo.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                initOrderDetailData(orderNo);
                // The spinner stops right after the request is sent, not when the answer arrives;
                // the list redraws later in onSuccess.
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        // A tap only moves the selection. The action buttons read it back through getCheckNum and
        // getCheckPosition.
        orderDetailAdapter.setOnItemClickListener(new OrderDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                selectedItem(position);

            }
        });

    }

    /**
     * Dispatches the five buttons. The cashier button opens the cashier screen straight away; each
     * of the other four first checks the selected row before it asks for confirmation.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_order_cashier:

                // attendantStaffId is passed only to the cashier screen. The requests in this
                // class send BaseApplication's staffId, which the attendant's login set to it.
                UserOrderCashierAttendantActivity.actionStart(getContext(), orderNo, attendantStaffId);

                break;
            case R.id.btn_rush:

                showRushDish();

                break;
            case R.id.btn_confirm_serving:

                showConfirmServingDish();

                break;
            case R.id.btn_giving_dish:

                showSendDish();

                break;
            case R.id.btn_back_dish:

                showBackDish();

                break;

        }

    }

    private void initViewData() {

        // The total is the order price appended to the ￥ sign, and it is shown whether or not the
        // order is paid.
        String str1 = "￥" + orderInfo.getOrderPrice();
        tv_order_totalPrice.setText(str1);
        // Cleared first so that a reload into an order with no score, or into a paid order, does
        // not keep the previous score text.
        tv_order_totalScore.setText("");
        // The paid and unpaid figures and their labels are shown only while isPay is 0. The unpaid
        // figure is the order price minus the amount paid; for example 120.0 − 50.0 gives 70.0.
        // The score text is written only when it is above 0, otherwise the label is left empty.
        if (orderInfo.getIsPay() == 0) {
            // The subtraction goes through BigDecimal.valueOf. With double amounts such as a price
            // of 0.3 and 0.1 paid, the label reads 0.2 instead of the 0.19999999999999998 that
            // plain double subtraction gives.
            double noPayment = BigDecimal.valueOf(orderInfo.getOrderPrice()).subtract(BigDecimal.valueOf(orderInfo.getOrderPricePayed())).doubleValue();
            tv_order_pay_price.setText(String.valueOf(orderInfo.getOrderPricePayed()));
            tv_order_no_pay_price.setText(String.valueOf(noPayment));
            tv_no_pay_txt.setVisibility(View.VISIBLE);
            tv_pay_txt.setVisibility(View.VISIBLE);
            tv_order_pay_price.setVisibility(View.VISIBLE);
            tv_order_no_pay_price.setVisibility(View.VISIBLE);
            if (orderInfo.getOrderScore() > 0) {
                String str = orderInfo.getOrderScore() + " 积分";
                tv_order_totalScore.setText(str);
            }
        } else {
            // When isPay is anything other than 0, the four payment views are hidden and only the
            // total stays.
            tv_no_pay_txt.setVisibility(View.GONE);
            tv_pay_txt.setVisibility(View.GONE);
            tv_order_pay_price.setVisibility(View.GONE);
            tv_order_no_pay_price.setVisibility(View.GONE);
        }

    }

    /**
     * Pushes the whole current detailList to the adapter. It runs after every load and after every
     * selection change.
     */
    private void initDetailListData() {
        orderDetailAdapter.refresh(detailList);
    }

    /**
     * Asks for the order with its detail rows (isHaveDetail 1). On success it replaces orderInfo
     * and detailList together and then redraws the totals and the list. A null result leaves the
     * screen as it was, and a failure message only shows a toast.
     */
    private void initOrderDetailData(String orderNo) {

        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        map.put("isHaveDetail", 1);

        OrderDataManager manager = new OrderDataManager(getContext());
        manager.orderFindDetail(map, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {
                if (result != null) {
                    orderInfo = result.getOrderInfo();
                    detailList = result.getDetailInfo();
                    initViewData();
                    initDetailListData();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    showAlertGrantAuthorization(errMsg);
                }
            }
        });

    }

    //调价
    public void showChangePriceDialog() {

        // Exactly one checked row is needed. With no row checked the count is 0, not 1, so this
        // same message appears.
        if (getCheckNum() != 1) {
            ToastUtils.toast("不能同时对多个菜品进行改价操作");
        } else {
            int num = getCheckPosition();
            if (num < 0) {
                ToastUtils.toast("请选择需要改价的菜品");
            } else {

                // The row must allow price changes. The dialog opens seeded with the row's current
                // price.
                OrderDetailInfo itemDetailInfo = detailList.get(num);
                if (!itemDetailInfo.isAllowedChangPrice()) {
                    ToastUtils.toast("此菜品不允许改价");
                } else {

                    DishModifyPriceDialog dialog = DishModifyPriceDialog.newInstance(itemDetailInfo.getOrderPrice());
                    dialog.setOnModifyPriceCompleted(new DishModifyPriceDialog.OnModifyPriceCompleted() {
                        @Override
                        public void onModifyPriceComplete(double price) {

                            // The new price is written to the row before the request, because
                            // modifyPriceComplete reads orderPrice from the row, and the old price
                            // is put back once the request is built. The row is replaced by fresh
                            // server data only when the request succeeds.
                            double oldPrice = itemDetailInfo.getOrderPrice();
                            itemDetailInfo.setOrderPrice(price);
                            modifyPriceComplete(itemDetailInfo);
                            itemDetailInfo.setOrderPrice(oldPrice);

                        }
                    });

                    // DialogFragment.show with a transaction adds the dialog under the tag df,
                    // with a fade transition, and commits the transaction itself.
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    dialog.show(transaction, "df");

                }

            }
        }

    }

    /**
     * Sends the row's current orderPrice as the new price, so the caller must put the new price on
     * the row first. staffId comes from BaseApplication. A true answer reloads the order, false
     * shows a retry toast, and a null answer does nothing.
     */
    private void modifyPriceComplete(OrderDetailInfo itemDetailInfo) {

        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        map.put("orderId", itemDetailInfo.getOrderId());
        map.put("orderPrice", itemDetailInfo.getOrderPrice());
        map.put("staffId", BaseApplication.instance.getStaffId());
        map.put("optRegistrationId", optRegistrationId);

        OrderDataManager manager = new OrderDataManager(getContext());
        manager.orderUpdatePrice(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success != null) {
                    if (success) {
                        initOrderDetailData(orderNo);
                    } else {
                        ToastUtils.toast("叫起失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    showAlertGrantAuthorization(errMsg);
                }
            }
        });

    }

    //设置叫起
    public void showWaitCallDialog() {

        // As with the price change, exactly one checked row is needed. The confirmation captures
        // only the position; the row itself is read from detailList when the user confirms.
        if (getCheckNum() != 1) {
            ToastUtils.toast("请选择需要叫起的菜品");
        } else {
            final int posNum = getCheckPosition();
            if (posNum < 0) {
                ToastUtils.toast("请选择需要叫起的菜品");
            } else {
                AlertDialogView.showAlertDialog(getActivity(), "你确定要所选菜品设置叫起吗", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {

                        updateCartItemWaitCall(posNum);

                    }

                    @Override
                    public void clickNegative() {

                    }
                });
            }
        }

    }

    /**
     * Sends one row, by its orderId, with isWaitCall 0. On success the order is reloaded, and the
     * kitchen tickets returned in the result are printed here through PrintTicket rather than
     * through KitchenPrintService.
     */
    private void updateCartItemWaitCall(int posNum) {

        // posNum was fixed when the dialog opened. If a reload replaced detailList in the
        // meantime, the row at that index in the new list is the one sent.
        OrderDetailInfo itemInfo = detailList.get(posNum);
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        map.put("orderId", itemInfo.getOrderId());
        map.put("isWaitCall", 0);
        map.put("staffId", BaseApplication.instance.getStaffId());
        map.put("optRegistrationId", optRegistrationId);

        OrderDataManager manager = new OrderDataManager(getContext());
        manager.orderUpdateWaitCall(map, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult printTicketResult) {
                if (printTicketResult != null) {

                    if (printTicketResult.isSuccess()) {

                        initOrderDetailData(orderNo);
                        PrintTicket printTicket = new PrintTicket(getContext());
                        printTicket.printKitchenTickets(printTicketResult.getKitchenPrintTicketList());

                    } else {
                        ToastUtils.toast("叫起失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    showAlertGrantAuthorization(errMsg);
                }
            }
        });

    }

    /**
     * Asks for confirmation for the whole order; no row needs to be selected.
     */
    public void showWaitCallAllDialog() {

        AlertDialogView.showAlertDialog(getActivity(), "你确定要整单叫起吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

                updateCartItemWaitCallAll();

            }

            @Override
            public void clickNegative() {

            }
        });

    }

    /**
     * Same request and success handling as updateCartItemWaitCall, but with orderId 0 where that
     * method sends a row's id.
     */
    private void updateCartItemWaitCallAll() {

        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        map.put("orderId", 0);
        map.put("isWaitCall", 0);
        map.put("staffId", BaseApplication.instance.getStaffId());
        map.put("optRegistrationId", optRegistrationId);

        OrderDataManager manager = new OrderDataManager(getContext());
        manager.orderUpdateWaitCall(map, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult printTicketResult) {
                if (printTicketResult != null) {

                    if (printTicketResult.isSuccess()) {

                        initOrderDetailData(orderNo);
                        PrintTicket printTicket = new PrintTicket(getContext());
                        printTicket.printKitchenTickets(printTicketResult.getKitchenPrintTicketList());

                    } else {
                        ToastUtils.toast("叫起失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            // Unlike the other requests here, an authorization error only shows a toast and offers
            // no way to the attendant login.
            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }
        });

    }

    //修改数量
    public void showChangeNumDialog() {

        // With anything other than exactly one checked row, this returns without a toast.
        if (getCheckNum() != 1) {
            return;
        } else {

            int num = getCheckPosition();
            if (num < 0) {
                ToastUtils.toast("请选择需要操作的菜品");
            } else {

                OrderDetailInfo itemCartInfo = detailList.get(num);
                // Only a row with parentDishId 0 and mealsOrderNo 0 opens the number dialog. A row
                // with a non-zero parentDishId gets a toast. A row with parentDishId 0 but a
                // non-zero mealsOrderNo gets neither.
                if (itemCartInfo.getParentDishId() == 0) {//不是套餐明细菜品

                    if (itemCartInfo.getMealsOrderNo() == 0) {

                        // The dialog is seeded with the row's current quantity as text, and the
                        // text it returns is parsed in modifyNumberComplete.
                        DishModifyNumberDialog dialog = DishModifyNumberDialog.newInstance(String.valueOf(itemCartInfo.getSelectNumber()));
                        dialog.setOnModifyNumberCompleted(new DishModifyNumberDialog.OnModifyNumberCompleted() {
                            @Override
                            public void onModifyNumberComplete(String number) {

                                // itemCartInfo is captured by the callback, so the orderId sent
                                // belongs to the row selected when the dialog opened, even if a
                                // reload has happened since.
                                modifyNumberComplete(number, itemCartInfo.getOrderId());

                            }
                        });

                        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        dialog.show(transaction, "df");

                    }

                } else {
                    ToastUtils.toast("套餐菜品不允许直接修改数量");
                }

            }
        }

    }

    /**
     * number must be whole-number text. "3" gives 3, while "1.5" or too many digits only shows a
     * toast. Zero is sent to the server; a negative value sends nothing.
     */
    private void modifyNumberComplete(String number, long orderId) {

        int paNum;
        try {
            paNum = Integer.valueOf(number);
        } catch (NumberFormatException e) {
            ToastUtils.toast("请输入正确的数量");
            return;
        }
        if (paNum >= 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("storeId", storeId);
            map.put("orderNo", orderNo);
            map.put("orderId", orderId);
            // The parsed count goes out as selNum. On a true answer the order is reloaded, so the
            // list shows the quantity the server now holds.
            map.put("selNum", paNum);
            map.put("staffId", BaseApplication.instance.getStaffId());
            map.put("optRegistrationId", optRegistrationId);

            OrderDataManager manager = new OrderDataManager(getContext());
            manager.orderUpdateQuantity(map, new RetrofitDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {
                    if (success != null) {
                        if (success) {
                            initOrderDetailData(orderNo);
                        } else {
                            ToastUtils.toast("操作失败，请重试");
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.toast(msg);
                    }
                }

                @Override
                public void onGrantAuthorization(String errMsg) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        showAlertGrantAuthorization(errMsg);
                    }
                }
            });

        }

    }

    //催菜
    private void showRushDish() {

        // Rush needs exactly one checked row. The position is fixed when the confirmation opens,
        // and the row is read again on confirm.
        if (getCheckNum() != 1) {
            ToastUtils.toast("请选择单个菜品进行催菜操作");
        } else {

            final int posNum = getCheckPosition();
            if (posNum < 0) {
                ToastUtils.toast("请选择需要催菜的菜品");
            } else {
                AlertDialogView.showAlertDialog(getActivity(), "你确定要将所选菜品进行催菜吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {

                        CheckRushDish(posNum);

                    }

                    @Override
                    public void clickNegative() {

                    }
                });
            }

        }

    }

    /**
     * Decides from the row's meal fields whether a rush is sent. A row with mealsOrderNo 12 and
     * parentDishId 0 is refused with a toast. A row with mealsOrderNo 12 and parentDishId 40 is
     * sent, and so is any row with mealsOrderNo 0.
     */
    private void CheckRushDish(int posNum) {

        OrderDetailInfo itemInfo = detailList.get(posNum);
        long mealsOrderNo = itemInfo.getMealsOrderNo();
        long parentDishId = itemInfo.getParentDishId();
        long orderId = itemInfo.getOrderId();
        if (mealsOrderNo > 0) {//套餐对应的菜品
            if (parentDishId == 0) {//是套餐主菜
                ToastUtils.toast("你选择的是套餐菜品，如要催菜请选择套餐的明细菜品进行催菜操作");
            } else {//是套餐对应的明细菜品
                loadRushDish(orderId);
            }
        } else {
            loadRushDish(orderId);
        }

    }

    /**
     * On success the order is reloaded, and printBackDishTicket may start kitchen printing for the
     * returned ticket. Unlike most requests here, a failure message appears in an alert instead of
     * a toast.
     */
    private void loadRushDish(long orderId) {

        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        map.put("orderId", orderId);
        map.put("staffId", BaseApplication.instance.getStaffId());
        map.put("optRegistrationId", optRegistrationId);

        OrderDataManager manager = new OrderDataManager(getContext());
        manager.orderUpdateCui(map, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult printTicketResult) {
                if (printTicketResult != null) {

                    if (printTicketResult.isSuccess()) {

                        initOrderDetailData(orderNo);
                        printBackDishTicket(printTicketResult);

                    } else {
                        ToastUtils.toast("催菜菜品失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAlertDish(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    showAlertGrantAuthorization(errMsg);
                }
            }
        });

    }

    //确认上菜
    private void showConfirmServingDish() {

        // Same single-row rule and confirmation flow as rush.
        if (getCheckNum() != 1) {
            ToastUtils.toast("请选择单个菜品进行确认上菜操作");
        } else {

            final int posNum = getCheckPosition();
            if (posNum < 0) {
                ToastUtils.toast("请选择需要确认上菜的菜品");
            } else {
                AlertDialogView.showAlertDialog(getActivity(), "你确定要将所选菜品确认上菜吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {

                        CheckConfirmServingDish(posNum);

                    }

                    @Override
                    public void clickNegative() {

                    }
                });
            }

        }

    }

    /**
     * The served flag is toggled: a served row sends isServed "0" and an unserved row sends "1",
     * so the same button both confirms and undoes serving. Meal rows follow the rush rule: a row
     * with mealsOrderNo above 0 and parentDishId 0 is refused, while its detail rows and plain
     * rows are sent.
     */
    private void CheckConfirmServingDish(int posNum) {

        OrderDetailInfo itemInfo = detailList.get(posNum);
        long mealsOrderNo = itemInfo.getMealsOrderNo();
        long parentDishId = itemInfo.getParentDishId();
        long orderId = itemInfo.getOrderId();
        String isServed;
        if (itemInfo.isServed()) {
            isServed = "0";
        } else {
            isServed = "1";
        }
        if (mealsOrderNo > 0) {//套餐对应的菜品
            if (parentDishId == 0) {//是套餐主菜
                ToastUtils.toast("你选择的是套餐菜品，如要催菜请选择套餐的明细菜品进行确认上菜操作");
            } else {//是套餐对应的明细菜品
                loadConfirmServingDish(orderId, isServed);
            }
        } else {
            loadConfirmServingDish(orderId, isServed);
        }

    }

    /**
     * isServed is sent as a string. A true answer reloads the order, false shows a retry toast,
     * and a failure message appears in an alert.
     */
    private void loadConfirmServingDish(long orderId, String isServed) {

        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        map.put("orderId", orderId);
        map.put("isServed", isServed);
        map.put("staffId", BaseApplication.instance.getStaffId());
        map.put("optRegistrationId", optRegistrationId);

        OrderDataManager manager = new OrderDataManager(getContext());
        manager.orderUpdateServed(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success != null) {
                    if (success) {
                        initOrderDetailData(orderNo);
                    } else {
                        ToastUtils.toast("确认上菜菜品失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAlertDish(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    showAlertGrantAuthorization(errMsg);
                }
            }
        });

    }

    //赠送
    private void showSendDish() {

        // Gifting works on one row only. Zero checked rows and more than one checked row get
        // different messages.
        int checkNum = getCheckNum();
        if (checkNum <= 0) {
            ToastUtils.toast("请选择需要赠送的菜品");
        } else if (checkNum == 1) {
            int posNum = getCheckPosition();
            if (posNum < 0) {
                ToastUtils.toast("请选择需要赠送的菜品");
            } else {

                OrderDetailInfo itemInfo = detailList.get(posNum);
                // A returned row cannot be gifted. Otherwise the row's isFree flag picks the path:
                // a gifted row is un-gifted directly, while a normal row goes on to the quantity
                // dialog.
                if (itemInfo.isRetreat()) {
                    ToastUtils.toast("你选择的菜品已经退菜，无需进行赠菜操作");
                } else {
                    long orderId = itemInfo.getOrderId();
                    double dishNum = itemInfo.getSelectNumber();
                    if (itemInfo.isFree()) {
                        AlertDialogView.showAlertDialog(getActivity(), "你确定要取消赠送所选菜品吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                            @Override
                            public void clickPositive() {

                                // Cancelling a gift sends isFree 0 with a quantity of 0, and no
                                // number dialog opens.
                                loadSendDish(orderId, 0, 0);

                            }

                            @Override
                            public void clickNegative() {

                            }
                        });
                    } else {
                        AlertDialogView.showAlertDialog(getActivity(), "你确定要赠送所选菜品吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                            @Override
                            public void clickPositive() {

                                // Gifting asks for a quantity first, seeded with the row's
                                // selected number, and the request then sends isFree 1.
                                openSendDishDialog(orderId, dishNum, 1);

                            }

                            @Override
                            public void clickNegative() {

                            }
                        });
                    }
                }

            }
        } else {
            ToastUtils.toast("请选择单个菜品进行赠菜操作");
        }

    }

    /**
     * Opens the quantity dialog and passes the chosen number unchanged, together with the given
     * isFree flag, to loadSendDish.
     */
    private void openSendDishDialog(long orderId, double dishNum, int isFree) {

        DishSendNumberDialog dialog = DishSendNumberDialog.newInstance(dishNum);
        dialog.setOnSendNumberCompleted(new DishSendNumberDialog.OnSendNumberCompleted() {
            @Override
            public void onSendNumberComplete(double sendNumber) {

                loadSendDish(orderId, sendNumber, isFree);

            }
        });
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");

    }

    /**
     * Sends the gift flag and the quantity, under the key senNumber, for one row by its orderId. A
     * true answer reloads the order; false shows a retry toast.
     */
    private void loadSendDish(long orderId, double sendNumber, int isFree) {

        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        map.put("orderId", orderId);
        map.put("isFree", isFree);
        map.put("senNumber", sendNumber);
        map.put("staffId", BaseApplication.instance.getStaffId());
        map.put("optRegistrationId", optRegistrationId);

        OrderDataManager manager = new OrderDataManager(getContext());
        manager.orderUpdateFree(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success != null) {
                    if (success) {
                        initOrderDetailData(orderNo);
                    } else {
                        ToastUtils.toast("赠送菜品失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    showAlertGrantAuthorization(errMsg);
                }
            }
        });

    }

    //退菜
    private void showBackDish() {

        // Return is allowed for one row only. Meal detail rows (parentDishId above 0) and rows
        // already returned are refused. A row with a non-zero mealsOrderNo first gets a warning
        // that every dish of the meal will be returned; a plain row goes straight to the reason
        // dialog.
        int checkNum = getCheckNum();
        if (checkNum <= 0) {
            ToastUtils.toast("请选择需要退菜的菜品");
        } else if (checkNum == 1) {

            final int posNum = getCheckPosition();
            if (posNum < 0) {
                ToastUtils.toast("请选择需要退菜的菜品");
            } else {
                OrderDetailInfo itemInfo = detailList.get(posNum);
                final double selNum = itemInfo.getSelectNumber();
                if (itemInfo.getParentDishId() > 0) {
                    ToastUtils.toast("套餐的明细菜品不允许退菜");
                } else {
                    if (itemInfo.isRetreat()) {
                        ToastUtils.toast("选择的菜品已经退菜，请勿重复操作");
                    } else {
                        if (itemInfo.getMealsOrderNo() == 0) {

                            openBackDishDialog(posNum, selNum);

                        } else {

                            AlertDialogView.showAlertDialog(getActivity(), "你选择的属于套菜菜品，如确定退菜操作，则套菜的所有菜品将进行退菜，确定退菜吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                                @Override
                                public void clickPositive() {

                                    openBackDishDialog(posNum, selNum);

                                }

                                @Override
                                public void clickNegative() {

                                }
                            });

                        }
                    }
                }
            }
        } else {
            ToastUtils.toast("不能同时对多个菜品进行退菜操作");
        }

    }

    /**
     * The dialog is seeded with the row's selected number and gives back a reason text and a
     * count. Both go to loadBackDish together with the position captured earlier.
     */
    private void openBackDishDialog(int posNum, double selNum) {

        //弹框选择退菜原因和数量
        OrderDetailRetreatReasonDialog dialog = OrderDetailRetreatReasonDialog.newInstance(selNum);
        dialog.setOnSelectReasonCompleted(new OrderDetailRetreatReasonDialog.OnSelectReasonCompleted() {
            @Override
            public void onSelectReasonComplete(String reason, double number) {

                loadBackDish(posNum, reason, number);

            }
        });
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");

    }

    /**
     * Reads the row at posNum again, because a reload may have replaced detailList while the
     * dialog was open, and checks isRetreat on that row again so a returned row is not sent twice.
     * The request carries isRetreat "1", the reason, and the count as backNum. On success the
     * order is reloaded and printBackDishTicket may start kitchen printing.
     */
    private void loadBackDish(int posNum, String reason, double number) {

        OrderDetailInfo itemInfo = detailList.get(posNum);
        long orderId = itemInfo.getOrderId();
        if (itemInfo.isRetreat()) {
            ToastUtils.toast("选择的菜品已经退菜，请勿重复操作");
        } else {

            Map<String, Object> map = new HashMap<>();
            map.put("storeId", storeId);
            map.put("orderNo", orderNo);
            map.put("orderId", orderId);
            map.put("isRetreat", "1");
            map.put("retreatReason", reason);
            map.put("backNum", number);
            map.put("staffId", BaseApplication.instance.getStaffId());
            map.put("optRegistrationId", optRegistrationId);

            OrderDataManager manager = new OrderDataManager(getContext());
            manager.orderUpdateRetreat(map, new RetrofitDataCallback<OrderPrintTicketResult>() {
                @Override
                public void onSuccess(OrderPrintTicketResult printTicketResult) {
                    if (printTicketResult != null) {

                        if (printTicketResult.isSuccess()) {

                            initOrderDetailData(orderNo);
                            printBackDishTicket(printTicketResult);

                        } else {
                            ToastUtils.toast("退菜失败，请重试");
                        }

                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.toast(msg);
                    }
                }

                @Override
                public void onGrantAuthorization(String errMsg) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        showAlertGrantAuthorization(errMsg);
                    }
                }
            });

        }

    }

    /**
     * Moves the single check mark: the row at mSelectPosition is cleared, the tapped row is set,
     * and the whole list is redrawn. For example, with row 2 checked, a tap on row 4 clears row 2,
     * checks row 4 and stores 4. The current detailList must have a row at mSelectPosition.
     */
    private void selectedItem(int position) {

        OrderDetailInfo prevDetail = detailList.get(mSelectPosition);
        prevDetail.setCheck(false);
        detailList.set(mSelectPosition, prevDetail);

        OrderDetailInfo currentDetail = detailList.get(position);
        currentDetail.setCheck(true);
        detailList.set(position, currentDetail);

        mSelectPosition = position;
        orderDetailAdapter.refresh(detailList);

    }

    /**
     * Counts the rows whose check flag is set by scanning the whole list; an empty list gives 0.
     * The actions use the count to tell no selection apart from several.
     */
    private int getCheckNum() {

        int isCheckNum = 0;
        for (OrderDetailInfo detailInfo : detailList) {
            if (detailInfo.isCheck()) {
                isCheckNum++;
            }
        }
        return isCheckNum;

    }

    /**
     * Returns the index of the first checked row, or -1 when no row is checked or the list is
     * empty.
     */
    private int getCheckPosition() {

        int num = -1;
        for (int i = 0; i < detailList.size(); i++) {
            OrderDetailInfo detailInfo = detailList.get(i);
            if (detailInfo.isCheck()) {
                num = i;
                break;
            }
        }
        return num;

    }

    /**
     * Printing happens only for a result with receiveType 1. The order number, the batch ids, the
     * ticket type as a string and the detail id are passed to KitchenPrintService as extras. Any
     * other receive type prints nothing here.
     */
    private void printBackDishTicket(OrderPrintTicketResult printTicketResult) {

        if (printTicketResult.getReceiveType() == 1) {
            Intent intent = new Intent(getContext(), KitchenPrintService.class);
            intent.putExtra("orderNo", printTicketResult.getOrderNo());
            intent.putExtra("orderBatchUId", printTicketResult.getOrderBatchUId());
            intent.putExtra("payBatchUId", printTicketResult.getPayBatchUId());
            intent.putExtra("ticketType", String.valueOf(printTicketResult.getTicketType()));
            intent.putExtra("detailId", printTicketResult.getDetailId());
            getContext().startService(intent);
        }

    }

    /**
     * Shows the server's message with a red cancel icon and a single confirm button. Both
     * callbacks are empty, so the alert only informs.
     */
    private void showAlertDish(String msg) {

        AlertDialogView.showAlert(getContext(), msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });

    }

    /**
     * Same alert layout as showAlertDish, but confirming opens the attendant login through the
     * host activity.
     */
    private void showAlertGrantAuthorization(String errMsg) {

        AlertDialogView.showAlert(getContext(), errMsg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

                startAttendantLoginActivity();

            }

            @Override
            public void clickNegative() {

            }
        });

    }

    /**
     * Casts the host to UserOrderDetailAttendantActivity, so this fragment must be hosted by that
     * activity or the cast throws ClassCastException.
     */
    private void startAttendantLoginActivity() {
        ((UserOrderDetailAttendantActivity) getActivity()).startUserAttendantLoginActivity();
    }

}
