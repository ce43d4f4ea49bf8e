/*
 * Shows the re-order cart for one existing order inside a right-hand drawer and lets staff edit it
 * before submitting. setCartData loads the order's cart rows from local storage into
 * dishesCartOrderList, which the adapter displays. Each edit (quantity, remarks, wait-call,
 * delete) changes that list, refreshes the adapter and writes the same change to
 * OrderCartDetailLocalData, and the totals are recalculated after most of them. On submit, the
 * rows are read back from local storage, sent to the server as an add-again order, and on success
 * the local cart is cleared, tickets are printed and the host activity is notified.
 */
package cn.raldaro.foodpad.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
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
 * Must be hosted by UserAgainDishActivity, because deleteSelected, deleteAll and saveOrderSuccess
 * cast getActivity() to that class and would throw ClassCastException under any other host.
 */
public class UserAgainDishCartFragment extends Fragment implements View.OnClickListener {

    /**
     * Supplied by the host through setDrawerLayout; it stays null until then, so the close button
     * and a successful save need it to have been set first.
     */
    private DrawerLayout drawer_layout;
    private TextView btn_dialog_close;
    private TextView btn_dj;
    private TextView btn_dj_all;
    private TextView btn_delete;
    private TextView btn_remarks;
    private TextView btn_enter_order;
    private TextView btn_clearly_all;
    private TextView tv_order_all_remarks;
    private TextView tv_total_price;
    private TextView tv_total_num;
    private TextView tv_all_remarks;
    private LinearLayoutManager cartLinearLayoutManager;
    private RecyclerView cartListRecyclerView;
    private DishCartAdapter cartOrderedAdapter;
    /**
     * In-memory copy of the cart rows for orderNo; each edit changes this list and the local store
     * together so that saveAgainOrder, which re-reads the store, sends what the screen shows.
     */
    private List<OrderCartDetailInfo> dishesCartOrderList = new ArrayList<>();
    /**
     * Whole-order remark; it stays null until a non-empty remark is chosen, and it is sent as is
     * in saveAgainOrder.
     */
    private String all_remarks;
    private String orderNo;
    private long staffId;
    /**
     * staffId and storeId are set only by setCartData; storeId is later used for ticket printing.
     */
    private long storeId;

    public UserAgainDishCartFragment() {
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        drawer_layout = drawerLayout;
    }

    /**
     * Uses cartOrderedAdapter, which is created in onCreateView, so this must run after the view
     * exists or it throws a NullPointerException.
     */
    public void setCartData(String orderNo, long staffId) {
        this.orderNo = orderNo;
        this.staffId = staffId;
        this.storeId = BaseApplication.instance.getStoreId();

        // Replaces the list with the stored rows for this order number, discarding any previous
        // in-memory state.
        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view setup must stay in this order: views are looked up first, then the adapter is
        // built, and only then can listeners be attached to both.
        View view = inflater.inflate(R.layout.user_again_dish_cart_fragment,container,false);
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
        cartListRecyclerView = view.findViewById(R.id.rv_dishes_ordered_item);
    }

    private void initCartDataRecyclerView() {
        cartLinearLayoutManager = new LinearLayoutManager(getContext());
        // Vertical layout so that each cart row takes one line, separated by the divider added
        // below.
        cartLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//列表方向
        cartListRecyclerView.setLayoutManager(cartLinearLayoutManager);
        cartOrderedAdapter = new DishCartAdapter(getContext());
        cartListRecyclerView.setAdapter(cartOrderedAdapter);

        DividerItemDecoration dividerItemDecoration
                = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        cartListRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void initCartEvent() {
        btn_dialog_close.setOnClickListener(this);
        btn_remarks.setOnClickListener(this);
        btn_dj.setOnClickListener(this);
        btn_dj_all.setOnClickListener(this);
        btn_clearly_all.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_enter_order.setOnClickListener(this);
        tv_order_all_remarks.setOnClickListener(this);
        // Row clicks toggle selection, and the plus and minus controls call
        // updateDishesCartOrderDataList with code 1 or 2; the change-number callback is left
        // empty.
        cartOrderedAdapter.setOnItemClickListener(new DishCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedItem(position);
            }

            @Override
            public void onItemAddCircleClick(View view, int position) {
                updateDishesCartOrderDataList(position,1);
            }

            @Override
            public void onItemRemoveCircleClick(View view, int position) {
                updateDishesCartOrderDataList(position,2);
            }

            @Override
            public void onItemChangeNumClick(View view, int position) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; every button registered in initCartEvent has a case, and ids with
        // no case are ignored.
        switch (view.getId()) {
            case R.id.btn_dialog_close:
                drawer_layout.closeDrawer(GravityCompat.END);
                break;
            case R.id.btn_dj:
                showWaitCallDialog();
                break;
            case R.id.btn_dj_all:
                showWaitCallAllDialog();
                break;
            case R.id.btn_remarks:
                showTasteDialog();
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            case R.id.btn_clearly_all:
                showDeleteAllDialog();
                break;
            case R.id.btn_enter_order:
                showSaveOrderDialog();
                break;
            case R.id.tv_order_all_remarks:
                showAllTasteDialog();
                break;
        }
    }

    /**
     * 更新购物车中的菜品
     * @param position 点击菜品的位置
     * @param addOrReduce 1：加 2：减
     */
    private void updateDishesCartOrderDataList(int position, int addOrReduce) {
        // Other values of addOrReduce leave the row unchanged; a plus turns a quantity of 2.0 into
        // 3.0, and a fractional 2.5 becomes 3.5.
        OrderCartDetailInfo cartDetailInfo = dishesCartOrderList.get(position);
        double selectNumber = cartDetailInfo.getSelectNumber();
        if (addOrReduce == 1) {
            selectNumber = selectNumber + 1;
            cartDetailInfo.setSelectNumber(selectNumber);
            updateCartDetailAdapter(cartDetailInfo,position,selectNumber);
        } else if (addOrReduce == 2) {
            // The quantity never goes below 1: at 1.0 a minus only shows a toast, and deleting the
            // row is left to the delete action.
            if (selectNumber > 1) {
                selectNumber = selectNumber - 1;
                cartDetailInfo.setSelectNumber(selectNumber);
                updateCartDetailAdapter(cartDetailInfo,position,selectNumber);
            } else {
                ToastUtils.toast("选择菜品的数量不能小于1");
            }
        }
    }

    /**
     * 更新菜品适配器
     */
    private void updateCartDetailAdapter(OrderCartDetailInfo cartDetailInfo, int position, double selectNumber) {
        // Sets the row back into the list, then passes selectNumber as a payload so the adapter
        // can do a partial bind of that row, recalculates totals, and saves the new quantity keyed
        // by order number and row UUID.
        dishesCartOrderList.set(position,cartDetailInfo);
        cartOrderedAdapter.notifyItemChanged(position,selectNumber);
        getCartOrderTotalPrice();
        OrderCartDetailLocalData.updateOrderCartDetailSelNum(cartDetailInfo.getOrderNo(),cartDetailInfo.getUUID(),selectNumber);
    }

    /**
     * 显示整单备注对话框
     */
    private void showAllTasteDialog() {
        // Opens the taste dialog with position 0 and ignores the position it returns, because the
        // choice applies to the whole order rather than to a row.
        DishTasteDialog dialog = DishTasteDialog.newInstance(0);
        dialog.onSetSelectTasteListener(new DishTasteDialog.onSelectTasteListener() {
            @Override
            public void onSelectTasteComplete(String taste, int position) {
                // An empty choice keeps any earlier remark; a non-empty one is shown in
                // tv_all_remarks and stored in all_remarks for submission.
                if (!TextUtils.isEmpty(taste)) {
                    tv_all_remarks.setVisibility(View.VISIBLE);
                    tv_all_remarks.setText(taste);
                    all_remarks = taste;
                }
            }
        });
        FragmentTransaction mFragmentTransaction = getParentFragmentManager().beginTransaction();
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Shown through a transaction on the parent fragment manager with a fade; the same tag is
        // used for every taste dialog.
        dialog.show(mFragmentTransaction, "df");
    }

    /**
     * 显示做法的对话框
     */
    private void showTasteDialog() {
        // A row remark needs exactly one checked row: none gives one toast, more than one gives
        // another, and only a single checked row opens the dialog.
        int checkNum = getCheckNum();
        if (checkNum <= 0) {
            ToastUtils.toast("请选择需要添加做法备注的菜品");
        } else if (checkNum == 1) {
            int position = getCheckPosition();
            // Guards against getCheckPosition returning -1, which it does when no checked row is
            // found.
            if (position < 0) {
                ToastUtils.toast("请选择需要备注做法的菜品");
            } else {
                // The row index goes into the dialog and comes back in the callback, which then
                // knows which row to update.
                DishTasteDialog dialog = DishTasteDialog.newInstance(position);
                dialog.onSetSelectTasteListener(new DishTasteDialog.onSelectTasteListener() {
                    @Override
                    public void onSelectTasteComplete(String taste, int position) {
                        selectTasteComplete(taste,position);
                    }
                });
                FragmentTransaction mFragmentTransaction = getParentFragmentManager().beginTransaction();
                mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                dialog.show(mFragmentTransaction, "df");
            }

        } else {
            ToastUtils.toast("不能同时对多个菜品进行做法操作，如需要多个操作请使用整单备注");
        }

    }

    /**
     * 选择做法完成
     */
    private void selectTasteComplete(String taste, int position) {
        // An empty taste is ignored, so a dialog closed without a choice keeps the row's existing
        // remark.
        if (!TextUtils.isEmpty(taste)) {
            OrderCartDetailInfo cartDetailInfo = dishesCartOrderList.get(position);
            cartDetailInfo.setRemarks(taste);
            dishesCartOrderList.set(position,cartDetailInfo);
            // Passes the taste as a payload for a partial rebind, then stores the remark by order
            // number and UUID; totals are not recalculated because a remark does not change price.
            cartOrderedAdapter.notifyItemChanged(position,taste);
            OrderCartDetailLocalData.updateOrderCartDetailRemarks(cartDetailInfo.getOrderNo(),cartDetailInfo.getUUID(),taste);
        }

    }

    /**
     * 显示等叫对话框
     */
    private void showWaitCallDialog() {
        // Wait-call needs at least one checked row; the confirm dialog only calls
        // updateCartItemWaitCall on the positive button.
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
     * Flips wait-call on each checked row, so a checked row that is already waiting is switched
     * off; each row is also unchecked and the new flag is saved by UUID.
     */
    private void updateCartItemWaitCall() {
        for (int i=0;i<dishesCartOrderList.size();i++) {
            OrderCartDetailInfo cartDetailInfo = dishesCartOrderList.get(i);
            if (cartDetailInfo.isCheck()) {
                boolean isWaitCall = !cartDetailInfo.isWaitCall();
                cartDetailInfo.setWaitCall(isWaitCall);
                cartDetailInfo.setCheck(false);
                dishesCartOrderList.set(i,cartDetailInfo);

                OrderCartDetailLocalData.updateOrderCartDetailWaitCall(cartDetailInfo.getOrderNo(),cartDetailInfo.getUUID(),isWaitCall);
            }
        }
        // One full refresh after the loop redraws both the wait-call and selection changes; it
        // cannot be a single-row notify because any number of rows may have changed.
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
    }

    /**
     * 显示等叫整单对话框
     */
    private void showWaitCallAllDialog() {
        int checkNum = getCheckNum();
        if (checkNum < 0) {
            ToastUtils.toast("请选择需要等叫的菜品");
        } else {
            AlertDialogView.showAlertDialog(getActivity(), "你确定整单等叫吗？", 0,
                    "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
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
     * Unlike the per-row toggle, this sets wait-call to true on every row whether it is checked or
     * not, clears all checks, and saves each row.
     */
    private void updateCartItemWaitCallAll() {
        for (int i=0;i<dishesCartOrderList.size();i++) {
            OrderCartDetailInfo cartDetailInfo = dishesCartOrderList.get(i);
            boolean isWaitCall = true;
            cartDetailInfo.setWaitCall(isWaitCall);
            cartDetailInfo.setCheck(false);
            dishesCartOrderList.set(i,cartDetailInfo);

            OrderCartDetailLocalData.updateOrderCartDetailWaitCall(cartDetailInfo.getOrderNo(),cartDetailInfo.getUUID(),isWaitCall);
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        int checkNum = getCheckNum();
        if (checkNum <= 0) {
            ToastUtils.toast("请选择需要删除的菜品");
        } else {
            AlertDialogView.showAlertDialog(getActivity(), "你确定要删除所选菜品吗？", 0,
                    "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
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
     * 删除选择的菜品
     */
    private void deleteSelected() {
        // Only checked rows are deleted. A row with mealsOrderNo 0 is removed by its UUID; any
        // other row is removed through the meals call keyed by dish id and mealsOrderNo.
        for (OrderCartDetailInfo cartInfo : dishesCartOrderList) {
            if (cartInfo.isCheck()) {
                if (cartInfo.getMealsOrderNo() == 0) {
                    OrderCartDetailLocalData.deleteOrderCartDetail(cartInfo.getOrderNo(), cartInfo.getUUID());
                } else {
                    OrderCartDetailLocalData.deleteOrderCartMealsDetail(cartInfo.getOrderNo(), cartInfo.getDishId(), cartInfo.getMealsOrderNo());
                }
            }
        }
        // The list is reloaded from storage instead of trimmed in memory, so rows removed by the
        // meals delete also disappear from the screen; the host then updates its badge count.
        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
        ((UserAgainDishActivity)getActivity()).updateBadgeNumber();
    }

    /**
     * 显示删除所有对话框
     */
    private void showDeleteAllDialog() {
        AlertDialogView.showAlertDialog(getActivity(), "你确定要清空所有商品吗？", 0,
                "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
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
     * Deletes every detail row for this order, reloads the list from storage, recalculates totals
     * and updates the host's badge count.
     */
    private void deleteAll() {
        OrderCartDetailLocalData.deleteAllOrderCartDetail(orderNo);
        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        getCartOrderTotalPrice();
        ((UserAgainDishActivity)getActivity()).updateBadgeNumber();
    }

    /**
     * 显示保存订单对话框
     */
    private void showSaveOrderDialog() {
        // An empty cart cannot be submitted; otherwise the order is saved only after the user
        // confirms.
        if (dishesCartOrderList.size() <= 0) {
            ToastUtils.toast("请先点餐，再下单");
        } else {
            AlertDialogView.showAlertDialog(getActivity(), "你确定要下单吗？", 0,
                    "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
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
     * Counts the checked rows in the in-memory list; the result is 0 for an empty list and never
     * negative.
     */
    private int getCheckNum() {
        int checkNum = 0;
        for (OrderCartDetailInfo cartDetailInfo : dishesCartOrderList) {
            if (cartDetailInfo.isCheck()) {
                checkNum++;
            }
        }
        return checkNum;
    }

    /**
     * Returns the index of the first checked row, or -1 when none is checked; callers use it once
     * getCheckNum has confirmed there is exactly one.
     */
    private int getCheckPosition() {
        int position = -1;
        for (int i=0;i<dishesCartOrderList.size();i++) {
            OrderCartDetailInfo cartDetailInfo = dishesCartOrderList.get(i);
            if (cartDetailInfo.isCheck()) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 获取订单的总价和总份数
     */
    private void getCartOrderTotalPrice() {
        // The price counts only rows that are not free and whose parentDishId is 0, while the
        // count adds every row's quantity; for example, rows at 12.5 x 2 and 3.3 x 1 give a price
        // of 28.3 and a count of 3.0.
        double totalPrice = 0;
        double totalNum = 0;
        for (int i=0;i<dishesCartOrderList.size();i++) {
            OrderCartDetailInfo cartDetailInfo = dishesCartOrderList.get(i);
            double selectedNum = cartDetailInfo.getSelectNumber();
            if (!cartDetailInfo.isFree() && cartDetailInfo.getParentDishId() == 0) {
                totalPrice+= cartDetailInfo.getPrice() * selectedNum;
            }
            totalNum+=selectedNum;
        }
        //双精度小数四舍五入
        totalPrice = (double) Math.round(totalPrice *100) / 100;
        // Rounding to two places hides floating-point noise: 0.1 + 0.2 gives 0.30000000000000004,
        // Math.round(30.000000000000004) is 30, and 30 / 100 shows 0.3.
        totalNum = (double) Math.round(totalNum *100) / 100;
        TextUtil.showText(tv_total_price,totalPrice+" 元");
        TextUtil.showText(tv_total_num,String.valueOf(totalNum));
    }

    /**
     * 选中某个条目
     */
    private void selectedItem(int position) {
        // Only rows whose parentDishId is 0 can be checked; clicks on other rows do nothing, so
        // they never enter the wait-call, remark or delete selections.
        OrderCartDetailInfo cartDetailInfo = dishesCartOrderList.get(position);
        if (cartDetailInfo.getParentDishId() == 0) {
            if (cartDetailInfo.isCheck()) {
                cartDetailInfo.setCheck(false);
            } else {
                cartDetailInfo.setCheck(true);
            }
            dishesCartOrderList.set(position,cartDetailInfo);
            // A full refresh is used here, although only one row's check state changed.
            cartOrderedAdapter.refresh(dishesCartOrderList);
        }

    }

    /**
     * 重新下单保存订单
     */
    private void saveAgainOrder() {
        // The registration id of this device is sent as the operating device, and mergeId is
        // always 0 for a re-order.
        String registrationId = ShopDeviceLocalData.getDeviceId();
        OrderCartResultInfo orderCartResultInfo = new OrderCartResultInfo();
        orderCartResultInfo.setStoreId(BaseApplication.instance.getStoreId());
        orderCartResultInfo.setStaffId(staffId);
        orderCartResultInfo.setMergeId(0);
        orderCartResultInfo.setOrderNo(orderNo);
        orderCartResultInfo.setOptRegistrationId(registrationId);
        orderCartResultInfo.setRemarks(all_remarks);

        List<OrderCartDetailViewModel> cartDetailViewModelList = new ArrayList<>();
        // Rows are read from local storage, not from dishesCartOrderList; this works because every
        // edit is also saved to storage, and a null or empty result sends an empty detail list.
        List<OrderCartDetailInfo> cartDetailInfoList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        if (cartDetailInfoList != null && cartDetailInfoList.size() > 0) {
            for (OrderCartDetailInfo cartDetailInfo : cartDetailInfoList) {
                OrderCartDetailViewModel cartDetailViewModel = new OrderCartDetailViewModel();
                cartDetailViewModel.setClassId(cartDetailInfo.getClassId());
                cartDetailViewModel.setDishId(cartDetailInfo.getDishId());
                cartDetailViewModel.setDishName(cartDetailInfo.getDishName());
                cartDetailViewModel.setNormsName(cartDetailInfo.getNormsName());
                cartDetailViewModel.setOrderNo(cartDetailInfo.getOrderNo());
                cartDetailViewModel.setOrderPrice(cartDetailInfo.getOrderPrice());
                cartDetailViewModel.setPrice(cartDetailInfo.getPrice());
                cartDetailViewModel.setRemarks(cartDetailInfo.getRemarks());
                cartDetailViewModel.setSelectNumber(cartDetailInfo.getSelectNumber());
                // The row's taste name is sent as the taste list, and the check flag is not
                // copied, so selection never reaches the server.
                cartDetailViewModel.setTasteList(cartDetailInfo.getTasteName());
                cartDetailViewModel.setUnit(cartDetailInfo.getUnit());
                cartDetailViewModel.setWaitCall(cartDetailInfo.isWaitCall());
                cartDetailViewModel.setFree(cartDetailInfo.isFree());
                cartDetailViewModel.setAllowedChangPrice(cartDetailInfo.isAllowedChangPrice());
                cartDetailViewModel.setAllowDiscount(cartDetailInfo.isAllowDiscount());
                cartDetailViewModel.setMealsOrderNo(cartDetailInfo.getMealsOrderNo());
                cartDetailViewModel.setParentDishId(cartDetailInfo.getParentDishId());

                cartDetailViewModelList.add(cartDetailViewModel);
            }
        }

        orderCartResultInfo.setOrderCartDetailList(cartDetailViewModelList);

        // The request goes out only after the whole detail list is built, so the server gets every
        // row in one call.
        saveOrderToServer(orderCartResultInfo);
    }

    /**
     * 保存订单到服务器
     */
    private void saveOrderToServer(OrderCartResultInfo orderCartResultInfo) {
        // Server errors and authorization messages are shown as toasts only when non-empty; a null
        // success payload shows the invalid-request string and leaves the cart untouched.
        OrderDataManager manager = new OrderDataManager(getContext());
        manager.orderAddAgain(orderCartResultInfo, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult data) {
                if (data != null) {
                    saveOrderSuccess(data);
                } else {
                    ToastUtils.toast(getString(R.string.request_invalid));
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

    /**
     * 下单成功
     */
    private void saveOrderSuccess(OrderPrintTicketResult result) {
        //删除已下单的购物车
        OrderCartLocalData.deleteOrderCartAll(orderNo);

        //打印小票
        PrintTicket ticket = new PrintTicket(getContext());
        // The returned ticket content is printed with the storeId saved in setCartData.
        ticket.printTangFoodTicket(storeId,result.getTicketListContent());
        // Kitchen printing is passed to KitchenPrintService only when receiveType is 1; the ticket
        // type is sent as a string while the other ids are sent as they are.
        if (result.getReceiveType() == 1) {
            Intent intent = new Intent(getContext(), KitchenPrintService.class);
            intent.putExtra("orderNo",result.getOrderNo());
            intent.putExtra("orderBatchUId",result.getOrderBatchUId());
            intent.putExtra("payBatchUId",result.getPayBatchUId());
            intent.putExtra("ticketType",String.valueOf(result.getTicketType()));
            intent.putExtra("detailId",result.getDetailId());
            getContext().startService(intent);
        }

        // The drawer is closed before the host is told the re-order finished, so drawer_layout
        // must have been set by then.
        drawer_layout.closeDrawer(GravityCompat.END);
        ((UserAgainDishActivity)getActivity()).saveAgainOrderSuccessComplete();
    }
}
