/*
 * Shows the local cart for an extra round of dishes on an existing order inside a right-hand
 * drawer, lets staff edit the rows, and sends them to the server. The host injects the drawer and
 * then calls setCartData, which loads rows from OrderCartDetailLocalData into dishesCartOrderList.
 * That list, the adapter and the local store are kept in step: each edit changes the row in
 * memory, rebinds it, recomputes totals and writes the change back by order number and row UUID.
 * Deletes and gift splits instead reread the whole list from local data. Confirming the order
 * builds a request from local data and posts it through orderAddAgain. On success the local cart
 * is deleted, tickets are printed and the host activity is notified.
 */
package cn.raldaro.foodpad.activity.again;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.activity.dinner.DishAddTemporaryDialog;
import cn.raldaro.foodpad.activity.dinner.DishModifyNumberDialog;
import cn.raldaro.foodpad.activity.dinner.DishModifyPriceDialog;
import cn.raldaro.foodpad.activity.dinner.DishSendNumberDialog;
import cn.raldaro.foodpad.activity.dinner.DishTasteDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.services.KitchenPrintService;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.dish.DishCartAdapter;
import cn.raldaro.lib.base.ActivityCollector;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.dish.DishTempViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderCartDetailViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderCartResultInfo;
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;
import cn.raldaro.lib.model.cache.OrderCartLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.utils.SnowFlake;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.food.DeskOrderLinearLayout;
import cn.raldaro.lib.view.food.OrderDeskViewModel;
import cn.raldaro.lib.view.food.OrderUserInfo;
import cn.raldaro.lib.view.food.OrderUserLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so that every toolbar button wired in initCartEvent goes through
 * one onClick that dispatches on the view id.
 */
public class AgainDishCartFragment extends Fragment implements View.OnClickListener {

    /**
     * Injected by the host through setDrawerLayout. It is used to close the END drawer on the
     * close button and after a successful order, so it must be set before either of those can
     * happen.
     */
    private DrawerLayout drawer_layout;
    private RecyclerView cartListRecyclerView;

    private DishCartAdapter cartOrderedAdapter;
    private LinearLayoutManager cartLinearLayoutManager;

    /**
     * In-memory copy of the cart rows for orderNo, in adapter order, so adapter positions index
     * straight into it. Selection lives in each row's check flag. Some actions edit rows in place
     * and write them back; others replace the whole list by rereading local data.
     */
    private List<OrderCartDetailInfo> dishesCartOrderList = new ArrayList<>();

    /**
     * Action buttons; each one is routed through onClick by its resource id.
     */
    private TextView btn_dialog_close,btn_remarks, btn_lin_shi, btn_delete, btn_dj,
            btn_dj_all, btn_send, btn_enter_order, btn_modify_price,btn_clearly_all;
    private TextView tv_order_all_remarks, tv_total_score, tv_total_num, tv_total_price;

    private DeskOrderLinearLayout order_desk_linear_layout;
    private OrderUserLinearLayout order_desk_user_linear_layout;

    /**
     * Assigned only in setCartData. It keys both the local cart rows and the server order lookups.
     */
    private String orderNo;
    /**
     * storeId is read from the application when setCartData runs. mergeId is passed through
     * unchanged into the resubmit request.
     */
    private long storeId, mergeId;
    /**
     * Read from the canteen config for the store and only forwarded to the desk header view model.
     */
    private boolean isSaleMode;

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawer_layout = drawerLayout;
    }

    /**
     * Loads the cart for the given order and refreshes the list, totals and header. It
     * dereferences cartOrderedAdapter, which is created in onCreateView, so calling it before the
     * view exists throws a NullPointerException. storeId is assigned before initOrderDetailData
     * runs because that method puts storeId into its request map.
     */
    public void setCartData(String orderNo, long mergeId) {
        this.orderNo = orderNo;
        this.mergeId = mergeId;
        this.storeId = BaseApplication.instance.getStoreId();
        this.isSaleMode = CanteenConfigLocalData.getSaleMode(storeId);
        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
        initOrderDetailData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.again_dish_cart_fragment, container, false);
        // View lookup runs first because the RecyclerView setup and the event wiring both use the
        // found views. The adapter must exist before initCartEvent attaches its item listener to
        // it.
        initCartView(view);
        initCartDataRecyclerView();
        initCartEvent();
        return view;
    }

    private void initCartView(View view) {
        btn_dialog_close = view.findViewById(R.id.btn_dialog_close);
        btn_dj = view.findViewById(R.id.btn_dj);
        btn_dj_all = view.findViewById(R.id.btn_dj_all);

        btn_delete = view.findViewById(R.id.btn_delete);
        btn_lin_shi = view.findViewById(R.id.btn_lin_shi);
        btn_send = view.findViewById(R.id.btn_send);
        btn_remarks = view.findViewById(R.id.btn_remarks);

        btn_modify_price = view.findViewById(R.id.btn_modify_price);
        btn_enter_order = view.findViewById(R.id.btn_enter_order);
        btn_clearly_all = view.findViewById(R.id.btn_clearly_all);

        tv_order_all_remarks = view.findViewById(R.id.tv_order_all_remarks);
        tv_total_price = view.findViewById(R.id.tv_total_price);
        tv_total_num = view.findViewById(R.id.tv_total_num);
        tv_total_score = view.findViewById(R.id.tv_total_score);
        cartListRecyclerView = view.findViewById(R.id.rv_dishes_ordered_item);

        order_desk_linear_layout = view.findViewById(R.id.order_desk_linear_layout);
        order_desk_user_linear_layout = view.findViewById(R.id.order_desk_user_linear_layout);
    }

    private void initCartDataRecyclerView() {
        // Vertical list with a divider between rows; the adapter starts empty until setCartData
        // refreshes it.
        cartLinearLayoutManager = new LinearLayoutManager(getContext());
        cartLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cartListRecyclerView.setLayoutManager(cartLinearLayoutManager);

        cartOrderedAdapter = new DishCartAdapter(getContext());
        cartListRecyclerView.setAdapter(cartOrderedAdapter);

        cartListRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    private void initCartEvent() {
        btn_dialog_close.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_lin_shi.setOnClickListener(this);
        btn_remarks.setOnClickListener(this);
        btn_dj.setOnClickListener(this);
        btn_dj_all.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_modify_price.setOnClickListener(this);
        btn_enter_order.setOnClickListener(this);
        tv_order_all_remarks.setOnClickListener(this);
        btn_clearly_all.setOnClickListener(this);

        // Row callbacks. A tap toggles selection. The plus and minus circles change the quantity
        // by one, using flags 1 and 2. The number field opens a dialog to enter an exact quantity.
        cartOrderedAdapter.setOnItemClickListener(new DishCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedItem(position);
            }

            @Override
            public void onItemAddCircleClick(View view, int position) {
                updateDishesCartOrderDataList(position, 1);
            }

            @Override
            public void onItemRemoveCircleClick(View view, int position) {
                updateDishesCartOrderDataList(position, 2);
            }

            @Override
            public void onItemChangeNumClick(View view, int position) {
                showChangeNumDialog(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each id maps to one action. Most actions first check how many rows are selected through
        // getCheckNum before opening a dialog.
        switch (view.getId()) {
            case R.id.btn_dialog_close:
                drawer_layout.closeDrawer(Gravity.END);
                break;
            case R.id.btn_clearly_all:
                showDeleteAllDialog();
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            case R.id.btn_dj:
                showWaitCallDialog();
                break;
            case R.id.btn_dj_all:
                showWaitCallAllDialog();
                break;
            case R.id.btn_enter_order:
                showSaveOrderDialog();
                break;
            case R.id.btn_lin_shi:
                showAddDishTempDialog();
                break;
            case R.id.btn_modify_price:
                showChangePriceDialog();
                break;
            case R.id.btn_remarks:
                showTasteDialog();
                break;
            case R.id.btn_send:
                showSendDialog();
                break;
            case R.id.tv_order_all_remarks:
                showAllTasteDialog();
                break;
        }
    }

    /**
     * Flag 1 adds one and flag 2 removes one; any other flag changes nothing. Decreasing happens
     * only when the quantity is above 1, for example 3 becomes 2. At exactly 1 a toast says the
     * quantity cannot be below 1 and the row stays unchanged.
     */
    private void updateDishesCartOrderDataList(int position, int flag) {
        OrderCartDetailInfo info = dishesCartOrderList.get(position);
        double selectNumber = info.getSelectNumber();
        if (flag == 1) {
            selectNumber += 1;
            info.setSelectNumber(selectNumber);
            updateCartDetailAdapter(info, position, selectNumber);
        } else if (flag == 2) {
            if (selectNumber > 1) {
                selectNumber -= 1;
                info.setSelectNumber(selectNumber);
                updateCartDetailAdapter(info, position, selectNumber);
            } else {
                ToastUtils.toast("选择菜品的数量不能小于1");
            }
        }
    }

    private void showChangeNumDialog(int position) {
        // The dialog is seeded with the current quantity as text, so a quantity of 2 arrives as
        // "2.0".
        DishModifyNumberDialog modifyNumberDialog = DishModifyNumberDialog.newInstance(String.valueOf(dishesCartOrderList.get(position).getSelectNumber()));
        modifyNumberDialog.setOnModifyNumberCompleted(new DishModifyNumberDialog.OnModifyNumberCompleted() {
            @Override
            public void onModifyNumberComplete(String value) {
                modifyCartNumberComplete(value, position);
            }
        });
        // Each dialog in this class is shown through a transaction on the parent fragment manager
        // with a fade, and all of them use the tag "df".
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        modifyNumberDialog.show(transaction, "df");
    }

    /**
     * Parses the text returned by the dialog. Negative values are ignored, while zero is accepted
     * and stored. A string that is not a number makes Double.valueOf throw NumberFormatException.
     * The position is the one captured when the dialog was opened.
     */
    private void modifyCartNumberComplete(String value, int position) {
        double selectNumber = Double.valueOf(value);
        if (selectNumber >= 0) {
            OrderCartDetailInfo info = dishesCartOrderList.get(position);
            info.setSelectNumber(selectNumber);
            updateCartDetailAdapter(info, position, selectNumber);
        }
    }

    /**
     * Common write path for quantity changes. The new number is passed as the notifyItemChanged
     * payload so the adapter can do a partial bind. Totals are recomputed, and then the number is
     * persisted, keyed by the row's order number and UUID.
     */
    private void updateCartDetailAdapter(OrderCartDetailInfo info, int position, double selectNumber) {
        dishesCartOrderList.set(position, info);
        cartOrderedAdapter.notifyItemChanged(position, selectNumber);
        getCartOrderTotalPrice();
        OrderCartDetailLocalData.updateOrderCartDetailSelNum(info.getOrderNo(), info.getUUID(), selectNumber);
    }

    /**
     * Opens the temporary-dish form; the completed model is turned into a new cart row by
     * addDishCartComplete.
     */
    private void showAddDishTempDialog() {
        DishAddTemporaryDialog dialog = new DishAddTemporaryDialog();
        dialog.setOnAddTemporaryCompleted(new DishAddTemporaryDialog.OnAddTemporaryCompleted() {

            @Override
            public void onAddTemporaryComplete(DishTempViewModel model) {
                addDishCartComplete(model);
            }
        });
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    /**
     * Builds a cart row for a temporary dish from the dialog model. Both price and orderPrice take
     * the model's order price, so the row starts with list and charged prices equal. The row is
     * appended at the end, persisted, scrolled into view, and then the totals are recomputed.
     */
    private void addDishCartComplete(DishTempViewModel model) {
        // The id from nextId becomes the row UUID, which every later local-data update for this
        // row uses to find it.
        SnowFlake idGenerator = new SnowFlake(0, 0);
        long UUID = idGenerator.nextId();

        OrderCartDetailInfo info = new OrderCartDetailInfo();
        info.setUUID(UUID);
        info.setOrderNo(orderNo);
        info.setClassId(model.getClassId());
        info.setRemarks(model.getRemarks());
        info.setPrice(model.getOrderPrice());
        info.setOrderPrice(model.getOrderPrice());
        info.setSelectNumber(model.getSelectNumber());
        info.setDishName(model.getDishName());
        info.setUnit(model.getUnit());

        int position = dishesCartOrderList.size();
        dishesCartOrderList.add(position, info);
        // Appending at size() keeps the existing positions valid; the adapter is given the full
        // list and the new index.
        cartOrderedAdapter.updateItemData(dishesCartOrderList, position);
        OrderCartDetailLocalData.addTempDishToOrderCartDetail(info);
        cartListRecyclerView.scrollToPosition(position);
        getCartOrderTotalPrice();
    }

    /**
     * Applies one taste remark to every row. The dialog is created with position 0, and the
     * position it returns is ignored here.
     */
    private void showAllTasteDialog(){
        DishTasteDialog dishTasteDialog = DishTasteDialog.newInstance(0);
        dishTasteDialog.onSetSelectTasteListener(new DishTasteDialog.onSelectTasteListener() {
            @Override
            public void onSelectTasteComplete(String tasteValue, int position) {
                // An empty selection leaves every remark as it was.
                if (!TextUtils.isEmpty(tasteValue)) {
                    updateAllRemarks(tasteValue);
                }
            }
        });
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dishTasteDialog.show(transaction, "df");
    }

    /**
     * Replaces the remark on every row, child rows included, and persists each one by UUID. The
     * full list is then rebound once.
     */
    private void updateAllRemarks(String tasteValue) {
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo itemCartInfo = dishesCartOrderList.get(i);
            itemCartInfo.setRemarks(tasteValue);
            dishesCartOrderList.set(i,itemCartInfo);
            OrderCartDetailLocalData.updateOrderCartDetailRemarks(itemCartInfo.getOrderNo(), itemCartInfo.getUUID(), tasteValue);
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
    }

    /**
     * A per-row remark needs exactly one checked row. With none checked a toast asks the user to
     * pick a dish. With two or more, a toast points to the whole-order remark instead.
     */
    private void showTasteDialog() {
        int checkNum = getCheckNum();
        if (checkNum <= 0) {
            ToastUtils.toast("请选择需要添加做法备注的菜品");
        } else if (checkNum == 1) {
            int position = getCheckPosition();
            if (position < 0) {
                ToastUtils.toast("请选择需要备注做法的菜品");
            } else {
                // The selected position goes into the dialog and comes back in the callback;
                // selectTasteComplete uses it to find the row.
                DishTasteDialog dishTasteDialog = DishTasteDialog.newInstance(position);
                dishTasteDialog.onSetSelectTasteListener(new DishTasteDialog.onSelectTasteListener() {
                    @Override
                    public void onSelectTasteComplete(String tasteValue, int position) {
                        selectTasteComplete(tasteValue, position);
                    }
                });
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                dishTasteDialog.show(transaction, "df");
            }
        } else {
            ToastUtils.toast("不能同时对多个菜品进行做法操作，如需要多个操作请使用整单备注");
        }
    }

    /**
     * Empty taste values are ignored. Otherwise the remark replaces the old one, the row is
     * rebound with the remark as payload, and the change is persisted by UUID.
     */
    private void selectTasteComplete(String tasteValue, int position) {
        if (!TextUtils.isEmpty(tasteValue)) {
            OrderCartDetailInfo cartDetailInfo = dishesCartOrderList.get(position);
            cartDetailInfo.setRemarks(tasteValue);
            dishesCartOrderList.set(position, cartDetailInfo);
            cartOrderedAdapter.notifyItemChanged(position, tasteValue);
            OrderCartDetailLocalData.updateOrderCartDetailRemarks(cartDetailInfo.getOrderNo(), cartDetailInfo.getUUID(), tasteValue);
        }
    }

    /**
     * A price change needs exactly one checked row whose isAllowedChangPrice flag is set; other
     * rows get a toast asking for a seasonal dish. Zero checked rows and several checked rows both
     * fall into the else branch and show the same toast about changing several dishes.
     */
    private void showChangePriceDialog() {
        int checkNum = getCheckNum();
        if (checkNum == 1) {
            int position = getCheckPosition();
            if (position < 0) {
                ToastUtils.toast("请选择需要改价的菜品");
            } else {
                OrderCartDetailInfo itemCartInfo = dishesCartOrderList.get(position);
                if (itemCartInfo.isAllowedChangPrice()) {
                    // Only orderPrice is edited, so price keeps the list price. Both values are
                    // sent later in the save request.
                    DishModifyPriceDialog modifyPriceDialog = DishModifyPriceDialog.newInstance(itemCartInfo.getOrderPrice());
                    modifyPriceDialog.setOnModifyPriceCompleted(new DishModifyPriceDialog.OnModifyPriceCompleted() {
                        @Override
                        public void onModifyPriceComplete(double price) {
                            // The captured row object is changed directly, and modifyPriceComplete
                            // then puts it back at the same position.
                            itemCartInfo.setOrderPrice(price);
                            modifyPriceComplete(itemCartInfo, position);
                        }
                    });
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    modifyPriceDialog.show(transaction, "df");
                } else {
                    ToastUtils.toast("请选择时令菜进行改价");
                }
            }
        } else {
            ToastUtils.toast("不能同时对多个菜品进行改价操作");
        }
    }

    /**
     * Rebinds the row, persists the new order price by UUID, and recomputes totals, which multiply
     * that price by the row's quantity.
     */
    private void modifyPriceComplete(OrderCartDetailInfo itemCartInfo, int position) {
        dishesCartOrderList.set(position, itemCartInfo);
        cartOrderedAdapter.updateItemData(dishesCartOrderList,position);
        OrderCartDetailLocalData.updateOrderCartDetailPrice(itemCartInfo.getOrderNo(), itemCartInfo.getUUID(), itemCartInfo.getOrderPrice());
        getCartOrderTotalPrice();
    }

    /**
     * Gift toggle for exactly one checked row; zero or several checked rows both show the toast
     * about gifting several dishes. If the row is already free, confirming cancels the gift in
     * place. Otherwise the user confirms and then picks how many units to give.
     */
    private void showSendDialog() {
        int checkNumber = getCheckNum();
        if (checkNumber == 1) {
            int position = getCheckPosition();
            if (position < 0) {
                ToastUtils.toast("请选择需要赠送的菜品");
            } else {
                OrderCartDetailInfo itemCartInfo = dishesCartOrderList.get(position);
                // UUID and quantity are captured now, so the later dialog callbacks use the values
                // from the moment the alert opened.
                long itemCartUUID = itemCartInfo.getUUID();
                double selectNumber = itemCartInfo.getSelectNumber();
                if (itemCartInfo.isFree()) {
                    AlertDialogView.showAlert(getContext(), "你确定要取消赠送所选菜品吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            updateCartItemFree(position);
                        }

                        @Override
                        public void clickNegative() {
                        }
                    });
                } else {
                    AlertDialogView.showAlert(getContext(), "你确定要赠送所选菜品吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            openSendDishDialog(position, itemCartUUID, selectNumber);
                        }

                        @Override
                        public void clickNegative() {
                        }
                    });
                }
            }
        } else {
            ToastUtils.toast("不能同时对多个菜品进行赠送操作");
        }
    }

    /**
     * If the chosen amount equals the whole quantity, the row itself becomes free. Otherwise a
     * separate free row is split off. For example, a row of 3 with a choice of 1 leaves the
     * original at 2 and adds a free row of 1.
     */
    private void openSendDishDialog(int position, long itemCartUUID, double selectNumber) {
        DishSendNumberDialog dishSendNumberDialog = DishSendNumberDialog.newInstance(selectNumber);
        dishSendNumberDialog.setOnSendNumberCompleted(new DishSendNumberDialog.OnSendNumberCompleted() {
            @Override
            public void onSendNumberComplete(double sendNumber) {
                if (selectNumber == sendNumber) {
                    updateCartItemFree(position);
                } else {
                    addSendDish(position, itemCartUUID, sendNumber);
                }
            }
        });
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dishSendNumberDialog.show(transaction, "df");
    }

    /**
     * The remaining quantity is rounded to two decimals with Math.round(x*100)/100.0, so 3 − 1.25
     * gives 1.75 and a floating result like 1.7999999 becomes 1.8. The new row copies dish
     * identity, norms, taste, prices and remark from the source. It is marked free and unchecked,
     * with parentDishId and mealsOrderNo set to 0, so the totals and selection treat it as a
     * top-level row.
     */
    private void addSendDish(int position, long itemCartUUID, double sendNumber) {
        OrderCartDetailInfo info = dishesCartOrderList.get(position);
        double remainNumber = info.getSelectNumber() - sendNumber;
        double selectNumber = Math.round(remainNumber * 100) / 100.0;
        // The source row's quantity is changed only in local data. The in-memory list is reread
        // afterwards, so the display follows the contents and order held in the store.
        OrderCartDetailLocalData.updateOrderCartDetailSelNum(orderNo, info.getUUID(), selectNumber);
        OrderCartDetailInfo sendInfo = new OrderCartDetailInfo();
        sendInfo.setOrderNo(orderNo);
        sendInfo.setClassId(info.getClassId());
        sendInfo.setDishId(info.getDishId());
        sendInfo.setDishName(info.getDishName());
        sendInfo.setUnit(info.getUnit());
        sendInfo.setAllowedChangPrice(info.isAllowedChangPrice());
        sendInfo.setAllowDiscount(info.isAllowDiscount());
        sendInfo.setPrice(info.getPrice());
        sendInfo.setNormsId(info.getNormsId());
        sendInfo.setNormsName(info.getNormsName());
        sendInfo.setTasteName(info.getTasteName());
        sendInfo.setOrderPrice(info.getOrderPrice());
        sendInfo.setSelectNumber(sendNumber);
        sendInfo.setCheck(false);
        sendInfo.setFree(true);
        sendInfo.setRemarks(info.getRemarks());
        sendInfo.setParentDishId(0L);
        sendInfo.setMealsOrderNo(0);
        SnowFlake idGenerator = new SnowFlake(0, 0);
        sendInfo.setUUID(idGenerator.nextId());
        OrderCartDetailLocalData.addSendDish(sendInfo);
        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
        ((AgainDishActivity)getActivity()).updateBadgeNumber();
    }

    /**
     * Flips the free flag and clears the check, so the row leaves the selection.
     * getCartOrderTotalPrice skips free rows, so the price total changes at once.
     */
    private void updateCartItemFree(int position) {
        OrderCartDetailInfo itemCartInfo = dishesCartOrderList.get(position);
        itemCartInfo.setFree(!itemCartInfo.isFree());
        itemCartInfo.setCheck(false);
        dishesCartOrderList.set(position, itemCartInfo);
        cartOrderedAdapter.updateItemData(dishesCartOrderList, position);
        OrderCartDetailLocalData.updateOrderCartDetailFree(itemCartInfo.getOrderNo(), itemCartInfo.getUUID(), itemCartInfo.isFree());
        getCartOrderTotalPrice();
    }

    /**
     * Requires at least one checked row before the confirmation opens.
     */
    private void showWaitCallDialog() {
        int checkNum = getCheckNum();
        if (checkNum <= 0) {
            ToastUtils.toast("请选择需要等叫的菜品");
        } else {
            AlertDialogView.showAlertDialog(getActivity(), "你确定要所选菜品设置等叫吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    updateCartItemWaitCall();
                }

                @Override
                public void clickNegative() {
                }
            });
        }
    }

    /**
     * Each checked row has its waitCall flag inverted and its check cleared, and the new value is
     * persisted. Confirming on a row that is already waiting therefore clears its flag. Unchecked
     * rows are left as they are.
     */
    private void updateCartItemWaitCall() {
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo itemCartInfo = dishesCartOrderList.get(i);
            if(itemCartInfo.isCheck()){
                boolean waitCall = !itemCartInfo.isWaitCall();
                itemCartInfo.setWaitCall(waitCall);
                itemCartInfo.setCheck(false);
                dishesCartOrderList.set(i,itemCartInfo);
                OrderCartDetailLocalData.updateOrderCartDetailWaitCall(itemCartInfo.getOrderNo(), itemCartInfo.getUUID(), waitCall);
            }
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
    }

    /**
     * Asks whether to mark the whole order as waiting; the action then ignores which rows are
     * selected.
     */
    private void showWaitCallAllDialog() {
        int checkNumber = getCheckNum();
        if (checkNumber < 0) {
            ToastUtils.toast("请选择需要等叫的菜品");
        } else {
            AlertDialogView.showAlertDialog(getActivity(), "你确定整单等叫吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    updateCartItemWaitCallAll();
                }

                @Override
                public void clickNegative() {
                }
            });
        }
    }

    /**
     * Unlike the per-selection path, this sets waitCall to true on every row, child rows included,
     * and clears every check. Rows already waiting stay waiting.
     */
    private void updateCartItemWaitCallAll() {
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo itemCartInfo = dishesCartOrderList.get(i);
            itemCartInfo.setWaitCall(true);
            itemCartInfo.setCheck(false);
            dishesCartOrderList.set(i,itemCartInfo);
            OrderCartDetailLocalData.updateOrderCartDetailWaitCall(itemCartInfo.getOrderNo(), itemCartInfo.getUUID(), true);
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
    }

    /**
     * Requires at least one checked row before asking to delete.
     */
    private void showDeleteDialog() {
        int checkNum = getCheckNum();
        if (checkNum <= 0) {
            ToastUtils.toast("请选择需要删除的菜品");
        } else {
            AlertDialogView.showAlertDialog(getActivity(), "你确定要删除所选菜品吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    deleteSelected();
                }

                @Override
                public void clickNegative() {
                }
            });
        }
    }

    /**
     * Rows with a non-zero mealsOrderNo are deleted through the set-meal call, keyed by dish id
     * and meal number. Other rows are deleted by UUID. The loop only reads the in-memory list
     * while deleting from local data. The list is then replaced by a fresh read, so positions
     * match the store again.
     */
    private void deleteSelected() {
        for (OrderCartDetailInfo info : dishesCartOrderList) {
            if (info.isCheck()) {
                if (info.getMealsOrderNo() == 0) {
                    OrderCartDetailLocalData.deleteOrderCartDetail(info.getOrderNo(), info.getUUID());
                } else {
                    OrderCartDetailLocalData.deleteOrderCartMealsDetail(info.getOrderNo(), info.getDishId(), info.getMealsOrderNo());
                }
            }
        }
        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
        ((AgainDishActivity)getActivity()).updateBadgeNumber();
    }

    private void showDeleteAllDialog() {
        AlertDialogView.showAlertDialog(getActivity(), "你确定要清空所有商品吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                deleteAll();
            }

            @Override
            public void clickNegative() {
            }
        });
    }

    /**
     * Clears the local cart for this order and then rereads it, so the list, the totals and the
     * host's badge all follow the store.
     */
    private void deleteAll() {
        OrderCartDetailLocalData.deleteAllOrderCartDetail(orderNo);
        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
        ((AgainDishActivity)getActivity()).updateBadgeNumber();
    }

    /**
     * An empty in-memory list blocks submission with a toast asking the user to order dishes
     * first.
     */
    private void showSaveOrderDialog() {
        if (dishesCartOrderList.size() <= 0) {
            ToastUtils.toast("请先点餐，再下单");
        } else {
            AlertDialogView.showAlertDialog(getActivity(), "你确定要下单吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    saveAgainOrder();
                }

                @Override
                public void clickNegative() {
                }
            });
        }
    }

    /**
     * Counts the checked rows across the whole list, child rows included.
     */
    private int getCheckNum() {
        int number = 0;
        for (OrderCartDetailInfo info : dishesCartOrderList) {
            if (info.isCheck()) {
                number += 1;
            }
        }
        return number;
    }

    /**
     * Returns the index of the first checked row, or -1 when no row is checked.
     */
    private int getCheckPosition() {
        int position = -1;
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo cartDetailInfo = dishesCartOrderList.get(i);
            if (cartDetailInfo.isCheck()) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Sums price and score only for rows that are not free and have parentDishId 0, while the item
     * count includes every row. For example, a paid row of 2 at 12.5 plus a free row of 1 shows
     * 25.0 元 and a count of 3.0. Each total is rounded to two decimals before it is shown.
     */
    private void getCartOrderTotalPrice() {
        double totalPrice = 0;
        double totalScore = 0;
        double selectNumber;
        double totalNumber = 0;
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo info = dishesCartOrderList.get(i);
            selectNumber = info.getSelectNumber();
            if (!info.isFree()) {
                if (info.getParentDishId() == 0) {
                    double price = info.getOrderPrice();
                    double score = info.getSaleScore();
                    double newTotalPrice = price * Double.valueOf(selectNumber);
                    double newTotalScore = score * Double.valueOf(selectNumber);
                    totalPrice += newTotalPrice;
                    totalScore += newTotalScore;
                }
            }
            totalNumber += selectNumber;
        }
        double tPrice = Math.round(totalPrice * 100) / 100.0;
        double tNumber = Math.round(totalNumber * 100) / 100.0;
        double tScore = Math.round(totalScore * 100) / 100.0;
        // The price label uses the double's default text, so a whole amount like 25 shows as 25.0.
        TextUtil.showText(tv_total_price, tPrice + " 元");
        TextUtil.showText(tv_total_num, String.valueOf(tNumber));
        // The score label shows the rounded score when positive and is cleared otherwise.
        if (tScore > 0) {
            TextUtil.showText(tv_total_score, tScore + "积分");
        } else {
            tv_total_score.setText("");
        }
    }

    /**
     * Only top-level rows with parentDishId 0 can be toggled; tapping a child row does nothing.
     * The full list is rebound after each toggle.
     */
    private void selectedItem(int position) {
        OrderCartDetailInfo info = dishesCartOrderList.get(position);
        if (info.getParentDishId() == 0) {
            if (info.isCheck()) {
                info.setCheck(false);
            } else {
                info.setCheck(true);
            }
            dishesCartOrderList.set(position, info);
            cartOrderedAdapter.refresh(dishesCartOrderList);
        }
    }

    /**
     * Checks every top-level row and leaves the flags on child rows as they were, then rebinds the
     * list.
     */
    private void selectedAll() {
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo info = dishesCartOrderList.get(i);
            if (info.getParentDishId() == 0)
                info.setCheck(true);
            dishesCartOrderList.set(i, info);
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
    }

    /**
     * Clears the check on top-level rows only, then rebinds the list.
     */
    private void revertSelected() {
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo info = dishesCartOrderList.get(i);
            if (info.getParentDishId() == 0)
                info.setCheck(false);
            dishesCartOrderList.set(i, info);
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
    }

    /**
     * Builds the resubmit request from local data rather than from the in-memory list, so it
     * includes every row stored for this order. Store and staff ids come from the application, and
     * the device id from local device data. Check flags and row UUIDs are not among the copied
     * fields.
     */
    private void saveAgainOrder() {
        long storeId = BaseApplication.instance.getStoreId();
        long staffId = BaseApplication.instance.getStaffId();
        String deviceId = ShopDeviceLocalData.getDeviceId();
        OrderCartResultInfo resultInfo = new OrderCartResultInfo();
        resultInfo.setStoreId(storeId);
        resultInfo.setStaffId(staffId);
        resultInfo.setMergeId(mergeId);
        resultInfo.setOrderNo(orderNo);
        resultInfo.setOptRegistrationId(deviceId);


        List<OrderCartDetailViewModel> orderCartDetailList = new ArrayList<>();
        List<OrderCartDetailInfo> orderCartDetailInfos = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        // A null or empty read produces a request with an empty detail list.
        if (orderCartDetailInfos != null && orderCartDetailInfos.size() > 0) {
            for (OrderCartDetailInfo info : orderCartDetailInfos) {
                OrderCartDetailViewModel model = new OrderCartDetailViewModel();
                model.setClassId(info.getClassId());
                model.setDishId(info.getDishId());
                model.setDishName(info.getDishName());
                model.setNormsName(info.getNormsName());
                model.setOrderNo(info.getOrderNo());
                model.setOrderPrice(info.getOrderPrice());
                model.setPrice(info.getPrice());
                model.setRemarks(info.getRemarks());
                model.setSelectNumber(info.getSelectNumber());
                model.setTasteList(info.getTasteName());
                model.setUnit(info.getUnit());
                model.setWaitCall(info.isWaitCall());
                model.setFree(info.isFree());
                model.setAllowedChangPrice(info.isAllowedChangPrice());
                model.setAllowDiscount(info.isAllowDiscount());
                model.setMealsOrderNo(info.getMealsOrderNo());
                model.setParentDishId(info.getParentDishId());
                orderCartDetailList.add(model);
            }
        }
        resultInfo.setOrderCartDetailList(orderCartDetailList);
        saveOrderToServer(resultInfo);
    }

    /**
     * Posts the request. A null success body, a non-empty failure message or a non-empty
     * authorization message opens an alert whose OK button returns to the desk screen. Empty
     * messages close nothing and show nothing.
     */
    private void saveOrderToServer(OrderCartResultInfo request) {
        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderAddAgain(request, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult model) {
                if(model != null){
                    saveOrderSuccess(model);
                }else{
                    showAlertDish(getString(R.string.request_invalid));
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if(!TextUtils.isEmpty(errMsg)){
                    showAlertDish(errMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if(!TextUtils.isEmpty(errMsg)){
                    showAlertDish(errMsg);
                }
            }
        });
    }

    /**
     * On success the local cart for this order is deleted first, then the returned ticket content
     * is printed for the store. When receiveType is 1, the kitchen print service is started with
     * the order and batch identifiers, with ticketType passed as a string. Finally the drawer
     * closes and the host activity is told that the order was saved.
     */
    private void saveOrderSuccess(OrderPrintTicketResult model) {
        //删除点餐数据
        OrderCartLocalData.deleteOrderCartAll(orderNo);
        PrintTicket printTicket = new PrintTicket(getContext());
        printTicket.printTangFoodTicket(storeId, model.getTicketListContent());
        if (model.getReceiveType() == 1) {
            Intent intent = new Intent(getContext(), KitchenPrintService.class);
            intent.putExtra("orderNo", model.getOrderNo());
            intent.putExtra("orderBatchUId", model.getOrderBatchUId());
            intent.putExtra("payBatchUId", model.getPayBatchUId());
            intent.putExtra("ticketType", String.valueOf(model.getTicketType()));
            intent.putExtra("detailId", model.getDetailId());
            getContext().startService(intent);
        }
        //改变UI
        drawer_layout.closeDrawer(Gravity.END);
        ((AgainDishActivity)getActivity()).saveAgainOrderSuccessComplete();
    }

    /**
     * Fetches the order header by store and order number. On success it fills the desk header and
     * then the member panel. Non-empty failure messages are toasted, and a null body does nothing.
     */
    public void initOrderDetailData() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("storeId", storeId);
        requestMap.put("orderNo", orderNo);

        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderFindDetail(requestMap, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult model) {
                if (model != null) {
                    OrderInfo orderInfo = model.getOrderInfo();
                    loadDeskViewData(orderInfo);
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
     * Copies staff, desk, people count and salesman fields into the desk view model. Sale mode
     * comes from local config, not from the server response.
     */
    private void loadDeskViewData(OrderInfo orderInfo) {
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
        initDeskData(orderDeskViewModel);
        initMemberData(orderInfo.getMemberId());
    }

    private void initDeskData(OrderDeskViewModel orderDeskViewModel) {
        order_desk_linear_layout.setOrderDeskViewModel(orderDeskViewModel);
    }

    /**
     * A member id of zero or less means the order has no member: the user panel gets null and no
     * request is made. Otherwise the member details are fetched by store and member id and copied
     * field by field into the panel's model.
     */
    private void initMemberData(long memberId) {
        if (memberId <= 0) {
            loadOrderUser(null);
        } else {
            Map<String, Long> requestMap = new HashMap<>();
            requestMap.put("storeId", storeId);
            requestMap.put("memberId", memberId);
            MemberDataManager memberDataManager = new MemberDataManager(getContext());
            memberDataManager.userFindOrderInfo(requestMap, new RetrofitDataCallback<MemberOrderUserInfo>() {
                @Override
                public void onSuccess(MemberOrderUserInfo info) {

                    OrderUserInfo orderUserInfo = new OrderUserInfo();
                    orderUserInfo.setAgeGroup(info.getAgeGroup());
                    orderUserInfo.setAmount(info.getAmount());
                    orderUserInfo.setArrivalTimes(info.getArrivalTimes());
                    orderUserInfo.setBindingAttendant(info.getBindingAttendant());
                    orderUserInfo.setCardNo(info.getCardNo());
                    orderUserInfo.setScore(info.getScore());
                    orderUserInfo.setFavoriteDishes(info.getFavoriteDishes());
                    orderUserInfo.setFullName(info.getFullName());
                    orderUserInfo.setGender(info.getGender());
                    orderUserInfo.setLastTimeWaiter(info.getLastTimeWaiter());
                    orderUserInfo.setHomeStore(info.getHomeStore());
                    orderUserInfo.setLevelName(info.getLevelName());
                    orderUserInfo.setLeadAccount(info.getLeadAccount());
                    orderUserInfo.setPersonalityNeeds(info.getPersonalityNeeds());
                    orderUserInfo.setPhysicalFeatures(info.getPhysicalFeatures());
                    orderUserInfo.setMobile(info.getMobile());
                    orderUserInfo.setMemberId(info.getMemberId());
                    loadOrderUser(orderUserInfo);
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

    private void loadOrderUser(OrderUserInfo orderUserInfo) {
        // The three false flags are passed unchanged to the user panel together with the member
        // data or null.
        order_desk_user_linear_layout.setOrderUserViewModel(orderUserInfo, false, false, false);
    }

    /**
     * Alert with only an OK button and an error icon. Confirming it restarts the flow at the desk
     * screen.
     */
    private void showAlertDish(String msg) {
        AlertDialogView.showAlert(getContext(), msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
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
     * Finishes the activities tracked by ActivityCollector, the host included, before starting
     * DeskActivity from this fragment.
     */
    private void startDeskActivity() {
        ActivityCollector.finishAll();
        Intent intent = new Intent(getContext(), DeskActivity.class);
        startActivity(intent);
    }
}
