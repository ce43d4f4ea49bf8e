/*
 * Shows the cart of one order in a drawer, where staff select rows, change quantities, add dish or
 * whole-order remarks, mark dishes as wait-call, delete rows and submit the order. Rows are kept
 * in a local store keyed by order number, and dishesCartOrderList is the in-memory copy the
 * adapter displays. Each edit updates that list and the store, then recalculates the totals.
 * setCartData needs the adapter built in onCreateView, and setDrawerLayout must come before
 * closing or submitting. On success, submitting prints tickets, may start the kitchen print
 * service, closes the drawer and informs the hosting UserDishActivity.
 */
package cn.raldaro.foodpad.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.dinner.DishTasteDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.services.KitchenPrintService;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.dish.DishCartAdapter;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCartDetailViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderCartResultInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;
import cn.raldaro.lib.model.cache.OrderCartLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener, so the single onClick switch below handles every button
 * that initCartEvent registers.
 */
public class UserDishCartFragment extends Fragment implements View.OnClickListener {

    /**
     * Supplied from outside through setDrawerLayout and null until then; the close button and a
     * successful submit both call closeDrawer on it.
     */
    private DrawerLayout drawer_layout;

    private TextView btn_dialog_close, btn_dj, btn_dj_all, btn_delete, btn_remarks, btn_enter_order, btn_clearly_all, tv_order_all_remarks, tv_total_price, tv_total_num, tv_all_remarks, tv_total_score;

    /**
     * Rows shown by the adapter, in the same order, so adapter positions index straight into this
     * list. It is replaced wholesale after loading, deleting or clearing. The check flag is only
     * set on these objects; no call shown writes it to the store.
     */
    private List<OrderCartDetailInfo> dishesCartOrderList = new ArrayList<>(); //账单列表
    private RecyclerView cartListRecyclerView;
    private LinearLayoutManager cartLinearLayoutManager;
    private DishCartAdapter cartOrderedAdapter;
    /**
     * Whole-order remark chosen in showAllTasteDialog; it stays null until one is picked and is
     * sent unchanged in saveOrder.
     */
    private String all_remarks;
    private String orderNo;
    private long storeId;
    private long deskId;
    private long staffId;

    public void setDrawerLayout(DrawerLayout drawer_layout) {
        this.drawer_layout = drawer_layout;
    }

    /**
     * Loads the stored rows for orderNo, takes the store id from the application, shows the rows
     * and fills in the totals. It must run after onCreateView, because cartOrderedAdapter is only
     * created in initCartDataRecyclerView.
     */
    public void setCartData(String orderNo, long staffId) {
        this.orderNo = orderNo;
        this.storeId = BaseApplication.instance.getStoreId();
        this.staffId = staffId;
        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.user_dish_cart_fragment, container, false);
        // The order matters: the views must be found before the adapter is attached to the
        // RecyclerView, and the adapter must exist before initCartEvent sets its item listener.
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
        btn_remarks = view.findViewById(R.id.btn_remarks);
        btn_enter_order = view.findViewById(R.id.btn_enter_order);
        btn_clearly_all = view.findViewById(R.id.btn_clearly_all);
        tv_order_all_remarks = view.findViewById(R.id.tv_order_all_remarks);
        tv_total_price = view.findViewById(R.id.tv_total_price);
        tv_total_num = view.findViewById(R.id.tv_total_num);
        tv_all_remarks = view.findViewById(R.id.tv_all_remarks);
        tv_total_score = view.findViewById(R.id.tv_total_score);
        cartListRecyclerView = view.findViewById(R.id.rv_dishes_ordered_item);
    }

    private void initCartDataRecyclerView() {
        cartLinearLayoutManager = new LinearLayoutManager(getContext());
        cartLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        cartListRecyclerView.setLayoutManager(cartLinearLayoutManager);
        cartOrderedAdapter = new DishCartAdapter(getContext());
        cartListRecyclerView.setAdapter(cartOrderedAdapter);
        cartListRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    private void initCartEvent() {
        btn_dialog_close.setOnClickListener(this);
        btn_remarks.setOnClickListener(this);
        btn_dj.setOnClickListener(this);
        btn_dj_all.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_enter_order.setOnClickListener(this);
        tv_order_all_remarks.setOnClickListener(this);
        btn_clearly_all.setOnClickListener(this);
        // Item callbacks pass adapter positions, which are used directly as indexes into
        // dishesCartOrderList.
        cartOrderedAdapter.setOnItemClickListener(new DishCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedItem(position);
            }

            @Override
            public void onItemChangeNumClick(View view, int position) {

            }

            @Override
            public void onItemAddCircleClick(View view, int position) {
                // Type 1 adds one to the row's quantity and type 2 removes one; see
                // updateDishesCartOrderDataList.
                updateDishesCartOrderDataList(position, 1);
            }

            @Override
            public void onItemRemoveCircleClick(View view, int position) {
                updateDishesCartOrderDataList(position, 2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_close:
                drawer_layout.closeDrawer(GravityCompat.END);
                break;
            case R.id.btn_remarks:
                showTasteDialog();
                break;
            case R.id.btn_dj:
                showWaitCallDialog();
                break;
            case R.id.btn_dj_all:
                showWaitCallAllDialog();
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            case R.id.btn_clearly_all:
                showDeleteAllDialog();
                break;
            case R.id.tv_order_all_remarks:
                showAllTasteDialog();
                break;
            case R.id.btn_enter_order:
                showSaveOrderDialog();
                break;
        }
    }

    /**
     * Type 1 always adds one, while type 2 removes one only while the quantity is above 1. For
     * example, 3 becomes 2, but 1 stays 1 and a toast explains that the count cannot go below one.
     * Any other type value changes nothing. Quantities are doubles, so fractional counts pass
     * through unchanged apart from the ±1 step.
     */
    private void updateDishesCartOrderDataList(int position, int type) {
        OrderCartDetailInfo orderCartDetailInfo = dishesCartOrderList.get(position);
        double selectNumber = orderCartDetailInfo.getSelectNumber();
        if (type == 1) {
            selectNumber = selectNumber + 1;
            orderCartDetailInfo.setSelectNumber(selectNumber);
            updateCartDetailAdapter(orderCartDetailInfo, position, selectNumber);
        } else if (type == 2) {
            if (selectNumber > 1) {
                selectNumber = selectNumber - 1;
                orderCartDetailInfo.setSelectNumber(selectNumber);
                updateCartDetailAdapter(orderCartDetailInfo, position, selectNumber);
            } else {
                ToastUtils.toast("选择菜品的数量不能小于1");
            }
        }
    }

    /**
     * Passing the new quantity as the payload lets the adapter rebind just that row. The totals
     * are recalculated and the quantity is written back to the store, matched by order number and
     * UUID.
     */
    private void updateCartDetailAdapter(OrderCartDetailInfo orderCartDetailInfo, int position, double selectNumber) {
        dishesCartOrderList.set(position, orderCartDetailInfo);
        cartOrderedAdapter.notifyItemChanged(position, selectNumber);
        getCartOrderTotalPrice();
        OrderCartDetailLocalData.updateOrderCartDetailSelNum(orderCartDetailInfo.getOrderNo(), orderCartDetailInfo.getUUID(), orderCartDetailInfo.getSelectNumber());
    }

    /**
     * 设置整单备注
     */
    private void showAllTasteDialog() {
        // Position 0 is only a placeholder for the dialog: the listener ignores the position it
        // returns and stores the text as the whole-order remark. An empty result keeps the
        // previous remark and label.
        DishTasteDialog dialog = DishTasteDialog.newInstance(0);
        dialog.onSetSelectTasteListener(new DishTasteDialog.onSelectTasteListener() {
            @Override
            public void onSelectTasteComplete(String remarks, int position) {
                if (!TextUtils.isEmpty(remarks)) {
                    tv_all_remarks.setText(remarks);
                    all_remarks = remarks;
                }
            }
        });
        // The dialog is shown through the parent fragment manager with a fade transition and the
        // tag "df", the same as the per-dish dialog.
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(fragmentTransaction, "df");
    }

    /**
     * 显示选择菜品-做法
     */
    private void showTasteDialog() {
        // Per-dish remarks need exactly one checked row. With none, a toast asks for a selection;
        // with more than one, a toast points the user to the whole-order remark.
        int checkNum = getCheckNum();
        if (checkNum <= 0) {
            ToastUtils.toast("请选择需要添加做法备注的菜品");
        } else if (checkNum == 1) {
            int checkPosition = getCheckPosition();
            if (checkPosition < 0) {
                ToastUtils.toast("请选择需要备注做法的菜品");
            } else {
                // The checked index goes into the dialog and comes back in the callback, where
                // selectTasteComplete uses it to index the list. The list order must therefore
                // stay the same while the dialog is open.
                DishTasteDialog dialog = DishTasteDialog.newInstance(checkPosition);
                dialog.onSetSelectTasteListener(new DishTasteDialog.onSelectTasteListener() {
                    @Override
                    public void onSelectTasteComplete(String remarks, int position) {
                        selectTasteComplete(remarks, position);
                    }
                });
                FragmentManager fragmentManager = getParentFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                dialog.show(fragmentTransaction, "df");
            }
        } else {
            ToastUtils.toast("不能同时对多个菜品进行做法操作，如需要多个操作请使用整单备注");
        }
    }

    /**
     * 选择备注
     *
     * @param remarks  备注
     * @param position 下标
     */
    private void selectTasteComplete(String remarks, int position) {
        // An empty remark is ignored. Otherwise the row's remark is replaced, the row is rebound
        // with the remark as payload, and the store is updated by order number and UUID.
        if (!TextUtils.isEmpty(remarks)) {
            OrderCartDetailInfo viewModel = dishesCartOrderList.get(position);
            viewModel.setRemarks(remarks);
            dishesCartOrderList.set(position, viewModel);
            cartOrderedAdapter.notifyItemChanged(position, remarks);
            OrderCartDetailLocalData.updateOrderCartDetailRemarks(viewModel.getOrderNo(), viewModel.getUUID(), remarks);
        }
    }

    /**
     * 显示等叫选择的菜品提示
     */
    private void showWaitCallDialog() {
        // At least one row must be checked before the confirmation dialog opens. Confirming runs
        // updateCartItemWaitCall.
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
     * Flips the wait-call flag on each checked row, so a row that is already wait-call is switched
     * back off. Its check is cleared and the new flag is stored. Unchecked rows are left as they
     * are. A full refresh and a totals update follow the loop.
     */
    private void updateCartItemWaitCall() {
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo orderCartDetailInfo = dishesCartOrderList.get(i);
            if (orderCartDetailInfo.isCheck()) {
                boolean waitCall = !orderCartDetailInfo.isWaitCall();
                orderCartDetailInfo.setWaitCall(waitCall);
                orderCartDetailInfo.setCheck(false);
                dishesCartOrderList.set(i, orderCartDetailInfo);
                OrderCartDetailLocalData.updateOrderCartDetailWaitCall(orderCartDetailInfo.getOrderNo(), orderCartDetailInfo.getUUID(), waitCall);
            }
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
    }


    private void showWaitCallAllDialog() {
        int checkNum = getCheckNum();
        if (checkNum < 0) {
            ToastUtils.toast("请选择需要等叫的菜品");
        } else {
            // After confirmation, every row is marked wait-call whatever its selection.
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
     * Sets wait-call to true on all rows, child rows included (those with a non-zero
     * parentDishId), clears every check and stores each flag.
     */
    private void updateCartItemWaitCallAll() {
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo orderCartDetailInfo = dishesCartOrderList.get(i);
            boolean waitCall = true;
            orderCartDetailInfo.setWaitCall(waitCall);
            orderCartDetailInfo.setCheck(false);
            dishesCartOrderList.set(i, orderCartDetailInfo);
            OrderCartDetailLocalData.updateOrderCartDetailWaitCall(orderCartDetailInfo.getOrderNo(), orderCartDetailInfo.getUUID(), waitCall);
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
    }

    /**
     * Requires at least one checked row before asking for confirmation; confirming runs
     * deleteSelected.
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
     * A checked row with mealsOrderNo 0 is deleted alone by its UUID. Any other checked row is
     * deleted by order number, dish id and mealsOrderNo, so the store decides which rows share
     * that key. The loop only deletes from the store and never removes from the list it is
     * iterating, which avoids a concurrent-modification failure. The list is then reloaded from
     * the store.
     */
    private void deleteSelected() {
        for (OrderCartDetailInfo orderCartDetailInfo : dishesCartOrderList) {
            if (orderCartDetailInfo.isCheck()) {
                if (orderCartDetailInfo.getMealsOrderNo() == 0) {
                    OrderCartDetailLocalData.deleteOrderCartDetail(orderCartDetailInfo.getOrderNo(), orderCartDetailInfo.getUUID());

                } else {
                    OrderCartDetailLocalData.deleteOrderCartMealsDetail(orderCartDetailInfo.getOrderNo(), orderCartDetailInfo.getDishId(), orderCartDetailInfo.getMealsOrderNo());

                }
            }
        }
        // Reloading from the store, rather than editing the list, keeps the display in line with
        // whatever the store actually removed. The activity cast that follows requires the host to
        // be UserDishActivity.
        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
        ((UserDishActivity) getActivity()).updateBadgeNumber();

    }

    /**
     * All top-level rows are checked first so the list shows what will be cleared. Cancelling
     * unchecks every top-level row, including rows that were already checked before this dialog
     * opened.
     */
    private void showDeleteAllDialog() {
        selectedAll();
        AlertDialogView.showAlertDialog(getActivity(), "你确定要清空所有商品吗？", R.drawable.ic_warning_orange_24dp, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                deleteAll();
            }

            @Override
            public void clickNegative() {
                revertSelected();
            }
        });
    }

    /**
     * Removes every detail row of the order from the store, then reloads the now-empty list so the
     * totals reset to zero.
     */
    private void deleteAll() {
        OrderCartDetailLocalData.deleteAllOrderCartDetail(orderNo);

        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();

        ((UserDishActivity) getActivity()).updateBadgeNumber();
    }

    private void showSaveOrderDialog() {
        // The check counts rows in the store, not in the in-memory list, so an empty stored cart
        // blocks submission.
        if (OrderCartDetailLocalData.getOrderCartDetailNumByOrderNo(orderNo) <= 0) {
            ToastUtils.toast("请先点餐，再下单");
        } else {
            AlertDialogView.showAlertDialog(getActivity(), "你确定要下单吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {

                    saveOrder();

                }

                @Override
                public void clickNegative() {
                }
            });
        }
    }

    /**
     * Counts the rows whose check flag is set. It returns 0 for an empty list, which every caller
     * treats as "nothing selected".
     */
    private int getCheckNum() {
        int checkNum = 0;
        for (OrderCartDetailInfo orderCartDetailInfo : dishesCartOrderList) {
            if (orderCartDetailInfo.isCheck()) {
                checkNum++;
            }
        }
        return checkNum;
    }

    /**
     * Returns the index of the first checked row, or -1 when no row is checked.
     */
    private int getCheckPosition() {
        int checkPosition = -1;
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            if (dishesCartOrderList.get(i).isCheck()) {
                checkPosition = i;
                break;
            }
        }
        return checkPosition;
    }

    /**
     * Price and points add up only rows that are not free and are top-level (parentDishId 0),
     * while the item count adds every row's quantity. For example, a 12.5 dish ×2 plus a free row
     * ×1 gives price 25.0 and count 3.0. Each total is rounded to two decimals with
     * Math.round(x*100)/100.0: 25.004 becomes 2500.4, then 2500, then 25.0.
     */
    private void getCartOrderTotalPrice() {
        double totalPrice = 0;
        double totalNum = 0;
        double totalScore = 0;
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo orderCartDetailInfo = dishesCartOrderList.get(i);
            double selectNumber = orderCartDetailInfo.getSelectNumber();
            if (!orderCartDetailInfo.isFree() && orderCartDetailInfo.getParentDishId() == 0) {
                double orderPrice = orderCartDetailInfo.getOrderPrice();
                double saleScore = orderCartDetailInfo.getSaleScore();
                double itemTotalPrice = orderPrice * Double.valueOf(selectNumber);
                double itemTotalScore = saleScore * Double.valueOf(selectNumber);
                totalPrice = totalPrice + itemTotalPrice;
                totalScore = totalScore + itemTotalScore;
            }
            totalNum = totalNum + selectNumber;
        }
        totalPrice = Math.round(totalPrice * 100) / 100.0;
        totalNum = Math.round(totalNum * 100) / 100.0;
        totalScore = Math.round(totalScore * 100) / 100.0;
        // Double concatenation prints at least one decimal place, so a whole total shows as "25.0
        // 元".
        TextUtil.showText(tv_total_price, totalPrice + " 元");
        TextUtil.showText(tv_total_num, String.valueOf(totalNum));
        // The score text is written only when the total is positive. Otherwise the score text is
        // cleared.
        if (totalScore > 0) {
            TextUtil.showText(tv_total_score, totalScore + "积分");
        } else {
            tv_total_score.setText("");
        }
    }

    /**
     * 选择某项
     *
     * @param position
     */
    private void selectedItem(int position) {
        // Only top-level rows (parentDishId 0) toggle their check on a tap; taps on child rows do
        // nothing. The whole adapter is refreshed rather than a single row.
        OrderCartDetailInfo orderCartDetailInfo = dishesCartOrderList.get(position);
        if (orderCartDetailInfo.getParentDishId() == 0) {
            if (orderCartDetailInfo.isCheck()) {
                orderCartDetailInfo.setCheck(false);
            } else {
                orderCartDetailInfo.setCheck(true);
            }
            dishesCartOrderList.set(position, orderCartDetailInfo);
            cartOrderedAdapter.refresh(dishesCartOrderList);

        }

    }

    /**
     * Checks every top-level row and leaves child rows unchanged; used to highlight the rows
     * before clearing the cart.
     */
    private void selectedAll() {
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo orderCartDetailInfo = dishesCartOrderList.get(i);
            if (orderCartDetailInfo.getParentDishId() == 0) {
                orderCartDetailInfo.setCheck(true);
            }
            dishesCartOrderList.set(i, orderCartDetailInfo);
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
    }

    /**
     * Unchecks every top-level row and is the cancel path of showDeleteAllDialog. It does not
     * restore any earlier selection.
     */
    private void revertSelected() {
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo orderCartDetailInfo = dishesCartOrderList.get(i);
            if (orderCartDetailInfo.getParentDishId() == 0) {
                orderCartDetailInfo.setCheck(false);
            }
            dishesCartOrderList.set(i, orderCartDetailInfo);
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
    }

    /**
     * Builds the submit request from the store's rows rather than the displayed list. mergeId is
     * fixed at 0, and the device id is sent as the registration id. A null or empty store list
     * gives an empty detail list. The check flag is not copied.
     */
    private void saveOrder() {
        String deviceId = ShopDeviceLocalData.getDeviceId();
        OrderCartResultInfo orderCartResultInfo = new OrderCartResultInfo();
        orderCartResultInfo.setStoreId(storeId);
        orderCartResultInfo.setStaffId(staffId);
        orderCartResultInfo.setOrderNo(orderNo);
        orderCartResultInfo.setRemarks(all_remarks);
        orderCartResultInfo.setMergeId(0L);
        orderCartResultInfo.setOptRegistrationId(deviceId);
        List<OrderCartDetailViewModel> orderCartDetailViewModels = new ArrayList<>();
        List<OrderCartDetailInfo> orderCartDetailInfoList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        if (orderCartDetailInfoList != null && orderCartDetailInfoList.size() > 0) {
            for (OrderCartDetailInfo orderCartDetailInfo : orderCartDetailInfoList) {
                OrderCartDetailViewModel orderCartDetailViewModel = new OrderCartDetailViewModel();
                orderCartDetailViewModel.setClassId(orderCartDetailInfo.getClassId());
                orderCartDetailViewModel.setDishId(orderCartDetailInfo.getDishId());
                orderCartDetailViewModel.setDishName(orderCartDetailInfo.getDishName());
                orderCartDetailViewModel.setNormsName(orderCartDetailInfo.getNormsName());
                orderCartDetailViewModel.setOrderNo(orderCartDetailInfo.getOrderNo());
                orderCartDetailViewModel.setOrderPrice(orderCartDetailInfo.getOrderPrice());
                orderCartDetailViewModel.setPrice(orderCartDetailInfo.getPrice());
                orderCartDetailViewModel.setRemarks(orderCartDetailInfo.getRemarks());
                orderCartDetailViewModel.setSelectNumber(orderCartDetailInfo.getSelectNumber());
                // The row's taste name is what fills the view model's taste list.
                orderCartDetailViewModel.setTasteList(orderCartDetailInfo.getTasteName());
                orderCartDetailViewModel.setUnit(orderCartDetailInfo.getUnit());
                orderCartDetailViewModel.setWaitCall(orderCartDetailInfo.isWaitCall());
                orderCartDetailViewModel.setFree(orderCartDetailInfo.isFree());
                orderCartDetailViewModel.setAllowedChangPrice(orderCartDetailInfo.isAllowedChangPrice());
                orderCartDetailViewModel.setAllowDiscount(orderCartDetailInfo.isAllowDiscount());
                orderCartDetailViewModel.setMealsOrderNo(orderCartDetailInfo.getMealsOrderNo());
                orderCartDetailViewModel.setParentDishId(orderCartDetailInfo.getParentDishId());
                orderCartDetailViewModels.add(orderCartDetailViewModel);
            }
        }
        orderCartResultInfo.setOrderCartDetailList(orderCartDetailViewModels);
        saveOrderToServer(orderCartResultInfo);
    }

    /**
     * A successful call with null data shows the request_invalid toast. Failure and authorization
     * messages are shown only when they are non-empty, and nothing is retried.
     */
    private void saveOrderToServer(OrderCartResultInfo orderCartResultInfo) {
        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderAdd(orderCartResultInfo, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult data) {
                if (data != null) {
                    saveOrderSuccess(data);
                } else {
                    ToastUtils.toast(getString(R.string.request_invalid));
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

    /**
     * Clears the local cart for the order number returned by the server and prints the ticket
     * content for this store. The drawer closes and the activity is notified only after these
     * steps.
     */
    private void saveOrderSuccess(OrderPrintTicketResult data) {
        OrderCartLocalData.deleteOrderCartAll(data.getOrderNo());
        PrintTicket printTicket = new PrintTicket(getContext());
        printTicket.printTangFoodTicket(storeId, data.getTicketListContent());

        // Only a receiveType of 1 starts KitchenPrintService, which gets the order, batch, pay
        // batch and detail ids, with the ticket type as a string. Other values skip kitchen
        // printing.
        if (data.getReceiveType() == 1) {
            Intent intent = new Intent(getContext(), KitchenPrintService.class);
            intent.putExtra("orderNo", data.getOrderNo());
            intent.putExtra("orderBatchUId", data.getOrderBatchUId());
            intent.putExtra("payBatchUId", data.getPayBatchUId());
            intent.putExtra("ticketType", String.valueOf(data.getTicketType()));
            intent.putExtra("detailId", data.getDetailId());
            getContext().startService(intent);
        }
        // Closing the drawer requires setDrawerLayout to have been called; the activity cast on
        // the next line requires a UserDishActivity host.
        drawer_layout.closeDrawer(GravityCompat.END);
        ((UserDishActivity) getActivity()).saveOrderSuccessComplete();

    }

}
