/*
 * Runs the cart panel of quick ordering: a list of order lines for one order number, held in
 * memory, mirrored in OrderCartDetailLocalData and shown through DishQuickCartAdapter. Button
 * clicks and row callbacks open dialogs. Each completed dialog edits the in-memory line, saves the
 * same change locally by order number and UUID, refreshes the adapter and recomputes the totals;
 * gift splits and deletes instead reload the list from local data. Most line actions work on rows
 * whose check flag is set, which a row tap toggles. Placing the order rebuilds the payload from
 * local data, sends it to the server, prints the returned tickets and hands control back to
 * QuickDishActivity.
 */
package cn.raldaro.foodpad.activity.quick;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.dinner.DishAddTemporaryDialog;
import cn.raldaro.foodpad.activity.dinner.DishModifyNumberDialog;
import cn.raldaro.foodpad.activity.dinner.DishModifyPriceDialog;
import cn.raldaro.foodpad.activity.dinner.DishSendNumberDialog;
import cn.raldaro.foodpad.activity.dinner.DishTasteDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.dish.DishQuickCartAdapter;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.dish.DishTempViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderCartDetailViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderCartResultInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.model.bean.ticket.TicketInfo;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;
import cn.raldaro.lib.model.cache.OrderCartLocalData;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.utils.SnowFlake;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by a QuickDishActivity, because saveOrderSuccess casts the host activity to that
 * type; setCartData must come after onCreateView, which creates the adapter it refreshes.
 */
public class QuickDishCartFragment extends Fragment implements View.OnClickListener{

    private TextView tv_total_price, btn_dj, btn_delete, tv_order_all_remarks, btn_delete_all;
    private TextView tv_total_num, btn_lin_shi, btn_send, btn_remarks, btn_modify_price;
    private Button btn_enter_order;

    private LinearLayoutManager cartLinearLayoutManager;
    private RecyclerView cartListRecyclerView;
    private DishQuickCartAdapter cartOrderedAdapter;

    /**
     * In-memory lines for orderNo, in the same order as the adapter's rows, so list indexes double
     * as adapter positions. Field edits change its entries in place and temporary dishes are
     * appended, while gift splits and deletes replace it with a fresh list read from local data.
     */
    private List<OrderCartDetailInfo> dishesCartOrderList = new ArrayList<>();

    private String orderNo;
    /**
     * Set by setCartData; the value 1 sends the order through orderAdd, any other value through
     * orderAddAgain.
     */
    private int isNewOrder;
    /**
     * storeId is cached in onCreateView; mergeId comes from setCartData and is sent only when a
     * new order is created.
     */
    private long storeId, mergeId;
    private long staffId;

    /**
     * Loads the lines saved locally for orderNo and shows them with fresh totals. The adapter
     * exists only after onCreateView, so this must be called once the view has been created.
     */
    public void setCartData(String orderNo, int isNewOrder, long mergeId){

        this.orderNo = orderNo;
        this.isNewOrder = isNewOrder;
        this.mergeId = mergeId;

        List<OrderCartDetailInfo> list = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        dishesCartOrderList = list;
        cartOrderedAdapter.refresh(list);

        getCartOrderTotalPrice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.quick_dish_cart_fragment, container, false);

        // Cached once here and used later by saveOrder and by ticket printing after a successful
        // order.
        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();


        initCartView(v);
        initCartDataRecyclerView();
        initCartEvent();

        return v;
    }

    private void initCartView(View v){

        btn_dj = v.findViewById(R.id.btn_dj);
        btn_delete = v.findViewById(R.id.btn_delete);
        btn_lin_shi = v.findViewById(R.id.btn_lin_shi);
        btn_send = v.findViewById(R.id.btn_send);
        btn_remarks = v.findViewById(R.id.btn_remarks);
        btn_modify_price = v.findViewById(R.id.btn_modify_price);
        btn_enter_order = v.findViewById(R.id.btn_enter_order);
        btn_delete_all = v.findViewById(R.id.btn_delete_all);
        tv_order_all_remarks = v.findViewById(R.id.tv_order_all_remarks);
        tv_total_price = v.findViewById(R.id.tv_total_price);
        tv_total_num = v.findViewById(R.id.tv_total_num);
        cartListRecyclerView = v.findViewById(R.id.rv_dishes_ordered_item);
    }

    private void initCartDataRecyclerView() {

        cartLinearLayoutManager = new LinearLayoutManager(getContext());
        cartLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        cartListRecyclerView.setLayoutManager(cartLinearLayoutManager);
        cartOrderedAdapter = new DishQuickCartAdapter(getContext());
        cartListRecyclerView.setAdapter(cartOrderedAdapter);
        cartListRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

    }


    /**
     * Routes every button click to onClick, and the adapter's row callbacks to selection, the plus
     * and minus steps and the quantity dialog; the row position the adapter passes indexes
     * dishesCartOrderList.
     */
    private void initCartEvent(){
        btn_send.setOnClickListener(this);
        btn_lin_shi.setOnClickListener(this);
        btn_remarks.setOnClickListener(this);
        btn_dj.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_modify_price.setOnClickListener(this);
        btn_enter_order.setOnClickListener(this);
        tv_order_all_remarks.setOnClickListener(this);
        btn_delete_all.setOnClickListener(this);

        cartOrderedAdapter.setOnItemClickListener(new DishQuickCartAdapter.OnItemClickListener() {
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
    public void onClick(View v) {

        // Each case only checks the selection or opens a dialog; no line changes until that dialog
        // reports back.
        switch (v.getId()){

            case R.id.btn_send:
                showSendDialog();
                break;
            case R.id.btn_lin_shi:
                showAddDishTempDialog();
                break;
            case R.id.btn_remarks:
                showTasteDialog();
                break;
            case R.id.tv_order_all_remarks:
                showAllTasteDialog();
                break;
            case R.id.btn_dj:
                showWaitCallDialog();
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            case R.id.btn_delete_all:
                showDeleteAllDialog();
                break;
            case R.id.btn_modify_price:
                showChangePriceDialog();
                break;
            case R.id.btn_enter_order:
                showSaveOrderDialog();
                break;
        }

    }

    // type 1 adds one, type 2 removes one (never below 1)
    private void updateDishesCartOrderDataList(int position, int type){

        OrderCartDetailInfo info = dishesCartOrderList.get(position);
        double num = info.getSelectNumber();

        if(type == 1){

            num++;
            info.setSelectNumber(num);

            updateCartDetailAdapter(info, position, num);

        }else if(type == 2){

            // Example: at 2 a minus step stores 1; at 1 the line stays and a toast is shown, so
            // removing a line needs the delete action.
            if(num > 1){
                num--;
                info.setSelectNumber(num);
                updateCartDetailAdapter(info, position, num);
            }else{
                ToastUtils.toast("选择菜品的数量不能小于1");
            }
        }
    }

    private void showChangeNumDialog(int position){

        // The dialog starts from the current quantity as text, e.g. "2.0" for a quantity of 2, and
        // hands back the edited text.
        DishModifyNumberDialog dialog = DishModifyNumberDialog.newInstance(String.valueOf(dishesCartOrderList.get(position).getSelectNumber()));
        dialog.setOnModifyNumberCompleted(new DishModifyNumberDialog.OnModifyNumberCompleted() {
            @Override
            public void onModifyNumberComplete(String modifyNumber) {
                modifyCartNumberComplete(modifyNumber, position);
            }
        });

        // Every dialog in this class is shown on the parent fragment manager under the same tag
        // "df".
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "df");
    }

    /**
     * The text must parse as a number. Zero is accepted and stored as the new quantity.
     * Negative values are ignored.
     */
    private void modifyCartNumberComplete(String modifyNumber, int position){

        double numState = Double.valueOf(modifyNumber);

        if(numState >= 0){
            OrderCartDetailInfo info = dishesCartOrderList.get(position);
            info.setSelectNumber(Double.valueOf(numState));
            updateCartDetailAdapter(info, position, Double.valueOf(numState));
        }
    }

    /**
     * Shared finish for quantity changes: keeps the list entry, redraws only this row with the new
     * quantity as payload, recomputes the totals, then writes the quantity to local data keyed by
     * order number and UUID.
     */
    private void updateCartDetailAdapter(OrderCartDetailInfo info, int position, double selectNum){

        dishesCartOrderList.set(position, info);
        cartOrderedAdapter.notifyItemChanged(position, selectNum);
        getCartOrderTotalPrice();

        OrderCartDetailLocalData.updateOrderCartDetailSelNum(info.getOrderNo(), info.getUUID(), info.getSelectNumber());
    }

    private void showAddDishTempDialog(){

        DishAddTemporaryDialog dialog = new DishAddTemporaryDialog();
        dialog.setOnAddTemporaryCompleted(new DishAddTemporaryDialog.OnAddTemporaryCompleted() {
            @Override
            public void onAddTemporaryComplete(DishTempViewModel dishTempViewModel) {
                addDishCartComplete(dishTempViewModel);
            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "df");
    }

    private void addDishCartComplete(DishTempViewModel dishTempViewModel){

        // A new SnowFlake id becomes the temporary line's UUID; later local updates and deletes
        // find the line by order number and this UUID.
        long uuid = new SnowFlake(0, 0).nextId();
        OrderCartDetailInfo info = new OrderCartDetailInfo();
        info.setUUID(uuid);
        info.setOrderNo(orderNo);
        info.setRemarks(dishTempViewModel.getRemarks());
        // Price and order price both take the dialog's price; the totals read the order price.
        info.setPrice(dishTempViewModel.getOrderPrice());
        info.setOrderPrice(dishTempViewModel.getOrderPrice());
        info.setSelectNumber(dishTempViewModel.getSelectNumber());
        info.setDishName(dishTempViewModel.getDishName());

        // Appended at the end, so position equals the old size; the adapter is told about that one
        // index and the list scrolls to it.
        int position = dishesCartOrderList.size();
        dishesCartOrderList.add(position, info);
        cartOrderedAdapter.updateItemData(dishesCartOrderList, position);

        OrderCartDetailLocalData.addTempDishToOrderCartDetail(info);

        cartListRecyclerView.scrollToPosition(position);
        getCartOrderTotalPrice();
    }

    private void showAllTasteDialog(){

        // The callback ignores the position the dialog returns and applies the taste to every
        // line; an empty taste changes nothing.
        DishTasteDialog dialog = DishTasteDialog.newInstance(0);
        dialog.onSetSelectTasteListener(new DishTasteDialog.onSelectTasteListener() {
            @Override
            public void onSelectTasteComplete(String taste, int position) {
                if(!TextUtils.isEmpty(taste)){
                    updateAllRemarks(taste);
                }
            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "df");
    }

    /**
     * Overwrites the remarks of every line, set-meal child lines included, saving each one
     * locally, then redraws the whole list. Totals are not recomputed, as remarks do not enter
     * them.
     */
    private void updateAllRemarks(String taste){

        for(int i=0; i<dishesCartOrderList.size(); i++){
            OrderCartDetailInfo info = dishesCartOrderList.get(i);
            info.setRemarks(taste);
            dishesCartOrderList.set(i, info);

            OrderCartDetailLocalData.updateOrderCartDetailRemarks(info.getOrderNo(), info.getUUID(), taste);
        }

        cartOrderedAdapter.refresh(dishesCartOrderList);
    }

    /**
     * Needs exactly one checked line: none shows one toast, more than one shows another that
     * points to the whole-order remark. The checked index goes to the dialog and comes back in its
     * callback.
     */
    private void showTasteDialog(){

        int checkNum = getCheckNum();

        if(checkNum <= 0){
            ToastUtils.toast("请选择需要添加做法备注的菜品");
        }else if(checkNum == 1){

            int position = getCheckPosition();

            if(position < 0){
                ToastUtils.toast("请选择需要备注做法的菜品");
            }else{

                DishTasteDialog dialog = DishTasteDialog.newInstance(position);
                dialog.onSetSelectTasteListener(new DishTasteDialog.onSelectTasteListener() {
                    @Override
                    public void onSelectTasteComplete(String taste, int position) {
                        selectTasteComplete(taste, position);
                    }
                });

                FragmentManager fm = getParentFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                dialog.show(ft, "df");
            }
        }else{
            ToastUtils.toast("不能同时对多个菜品进行做法操作，如需要多个操作请使用整单备注");
        }
    }

    /**
     * An empty taste leaves the line unchanged; otherwise only this row is redrawn, with the taste
     * as payload, and the remark is saved locally.
     */
    private void selectTasteComplete(String taste, int position){

        if(!TextUtils.isEmpty(taste)){
            OrderCartDetailInfo info = dishesCartOrderList.get(position);
            info.setRemarks(taste);
            dishesCartOrderList.set(position, info);

            cartOrderedAdapter.notifyItemChanged(position, taste);

            OrderCartDetailLocalData.updateOrderCartDetailRemarks(info.getOrderNo(), info.getUUID(), taste);
        }

    }

    /**
     * A price edit needs exactly one checked line whose isAllowedChangPrice is true; every other
     * case ends in a toast. The dialog starts from the current order price.
     */
    private void showChangePriceDialog(){

        int checkNum = getCheckNum();

        if(checkNum == 1){

            int posNum = getCheckPosition();

            if(posNum < 0){
                ToastUtils.toast("请选择需要改价的菜品");
            }else{

                OrderCartDetailInfo itemCartInfo = dishesCartOrderList.get(posNum);

                if(itemCartInfo.isAllowedChangPrice()){

                    DishModifyPriceDialog dialog = DishModifyPriceDialog.newInstance(itemCartInfo.getOrderPrice());
                    dialog.setOnModifyPriceCompleted(new DishModifyPriceDialog.OnModifyPriceCompleted() {
                        @Override
                        public void onModifyPriceComplete(double modifyPrice) {
                            // The captured line object gets its new order price before
                            // modifyPriceComplete stores it at posNum; the list price stays as it
                            // was.
                            itemCartInfo.setOrderPrice(modifyPrice);
                            modifyPriceComplete(itemCartInfo, posNum);
                        }
                    });

                    FragmentManager fm = getParentFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    dialog.show(ft, "df");
                }else{
                    ToastUtils.toast("请选择时令菜进行改价");
                }
            }

        }else{
            ToastUtils.toast("不能同时对多个菜品进行改价操作");
        }
    }

    /**
     * Saves the order price locally and recomputes the totals; e.g. a line of 2 moved from 18 to
     * 20 raises the total by 4.
     */
    private void modifyPriceComplete(OrderCartDetailInfo info, int position){
        dishesCartOrderList.set(position, info);
        cartOrderedAdapter.updateItemData(dishesCartOrderList, position);

        OrderCartDetailLocalData.updateOrderCartDetailPrice(info.getOrderNo(), info.getUUID(), info.getOrderPrice());

        getCartOrderTotalPrice();
    }


    /**
     * Giving also needs exactly one checked line. A line that is already free gets a confirmation
     * to cancel the gift, which flips it back to charged; otherwise confirmation opens the
     * quantity dialog with the line's current quantity.
     */
    private void showSendDialog(){

        int checkNum = getCheckNum();

        if(checkNum == 1){

            int posNum = getCheckPosition();

            if(posNum < 0){
                ToastUtils.toast("请选择需要赠送的菜品");
            }else{

                OrderCartDetailInfo info = dishesCartOrderList.get(posNum);
                long uuid = info.getUUID();
                double selNum = info.getSelectNumber();

                if(info.isFree()){

                    AlertDialogView.showAlert(getContext(), "你确定要取消赠送所选菜品吗？", 0,
                            "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                                @Override
                                public void clickPositive() {
                                    updateCartItemFree(posNum);
                                }

                                @Override
                                public void clickNegative() {

                                }
                            });
                }else{

                    AlertDialogView.showAlert(getContext(), "你确定要赠送所选菜品吗？", 0,
                            "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                                @Override
                                public void clickPositive() {
                                    openSendDishDialog(posNum, uuid, selNum);
                                }

                                @Override
                                public void clickNegative() {

                                }
                            });
                }
            }
        }else{
            ToastUtils.toast("不能同时对多个菜品进行赠送操作");
        }

    }

    // giving away the whole quantity marks the item free, otherwise the given part is split off
    private void openSendDishDialog(int posNum, long uuid, double selNum){

        DishSendNumberDialog dialog = DishSendNumberDialog.newInstance(selNum);
        dialog.setOnSendNumberCompleted(new DishSendNumberDialog.OnSendNumberCompleted() {
            @Override
            public void onSendNumberComplete(double number) {

                // Exact double comparison: with 3 selected, entering 3 flags the whole line free,
                // while entering 1 splits off a free line of 1.
                if(selNum == number){
                    updateCartItemFree(posNum);
                }else{
                    addSendDish(posNum, uuid, number);
                }

            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "df");
    }

    /**
     * Example: a line of 3 with 1 given is saved locally as 2, and a new free line of 1 copies its
     * dish, class, unit, norms, taste, prices and remarks. The new line is unchecked, top-level,
     * and gets its own SnowFlake UUID.
     */
    private void addSendDish(int position, long oldUUID, double number){

        OrderCartDetailInfo info = dishesCartOrderList.get(position);
        double surplus = info.getSelectNumber() - number;

        // Only local data gets the reduced quantity; the in-memory list is replaced by the reload
        // at the end, so no in-place edit is needed.
        OrderCartDetailLocalData.updateOrderCartDetailSelNum(orderNo, info.getUUID(), surplus);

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
        sendInfo.setSelectNumber(number);
        sendInfo.setCheck(false);
        sendInfo.setFree(true);
        sendInfo.setRemarks(info.getRemarks());
        sendInfo.setParentDishId(0);
        sendInfo.setMealsOrderNo(0);

        SnowFlake snowFlake=new SnowFlake(0, 0);
        sendInfo.setUUID(snowFlake.nextId());

        OrderCartDetailLocalData.addSendDish(sendInfo);

        // The reload takes the line order from local data, and adapter positions follow that order
        // from here on.
        List<OrderCartDetailInfo> list = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        dishesCartOrderList = list;
        cartOrderedAdapter.refresh(list);
        getCartOrderTotalPrice();
    }

    /**
     * Flips the free flag, so the same call gives away a whole line or cancels a gift, and clears
     * the check. Example: a charged line of 2 × 10 turning free lowers the total by 20 while the
     * item count stays the same.
     */
    private void updateCartItemFree(int posNum){

        OrderCartDetailInfo info = dishesCartOrderList.get(posNum);
        info.setFree(!info.isFree());
        info.setCheck(false);
        dishesCartOrderList.set(posNum, info);
        cartOrderedAdapter.refresh(dishesCartOrderList);

        OrderCartDetailLocalData.updateOrderCartDetailFree(info.getOrderNo(), info.getUUID(), info.isFree());

        getCartOrderTotalPrice();
    }

    /**
     * Any number of checked lines may be set to wait for call, but at least one is required.
     */
    private void showWaitCallDialog(){

        int posNum = getCheckNum();

        if(posNum <= 0){
            ToastUtils.toast("请选择需要等叫的菜品");
        }else{

            AlertDialogView.showAlertDialog(getActivity(), "你确定要所选菜品设置等叫吗", 0,
                    "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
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
     * Toggles the wait-call flag of every checked line and unchecks it, so a line already waiting
     * goes back to normal. Each change is saved locally before the whole list is redrawn.
     */
    private void updateCartItemWaitCall(){

        for(int i=0; i<dishesCartOrderList.size(); i++){
            OrderCartDetailInfo info = dishesCartOrderList.get(i);

            if(info.isCheck()){
                boolean b = !info.isWaitCall();
                info.setWaitCall(b);
                info.setCheck(false);
                dishesCartOrderList.set(i, info);

                OrderCartDetailLocalData.updateOrderCartDetailWaitCall(info.getOrderNo(), info.getUUID(), b);
            }
        }

        cartOrderedAdapter.refresh(dishesCartOrderList);

        getCartOrderTotalPrice();
    }

    /**
     * Deletion takes any number of checked lines, after a confirmation.
     */
    private void showDeleteDialog(){

        int posNum = getCheckNum();

        if(posNum <= 0){
            ToastUtils.toast("请选择需要删除的菜品");
        }else{

            AlertDialogView.showAlertDialog(getActivity(), "你确定要删除所选菜品吗", 0,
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

    private void showDeleteAllDialog(){

        AlertDialogView.showAlertDialog(getActivity(), "你确定要清空所有菜品吗？", 0,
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

    // only top-level dishes (not set-meal children) can be selected
    private void selectedItem(int position){
        OrderCartDetailInfo info = dishesCartOrderList.get(position);

        if(info.getParentDishId() == 0){
            if(info.isCheck()){
                info.setCheck(false);
            }else{
                info.setCheck(true);
            }

            dishesCartOrderList.set(position, info);
            // The whole adapter is refreshed so the row's checked look follows the flag.
            cartOrderedAdapter.refresh(dishesCartOrderList);
        }
    }

    /**
     * Deletes each checked line from local data while leaving the in-memory list untouched until
     * the reload, then replaces the list and the totals with what local data still holds.
     */
    private void deleteSelected(){

        for(OrderCartDetailInfo info : dishesCartOrderList){
            if(info.isCheck()){
                OrderCartDetailLocalData.deleteOrderCartDetail(info.getOrderNo(), info.getUUID());
            }
        }

        List<OrderCartDetailInfo> list = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        dishesCartOrderList = list;
        cartOrderedAdapter.refresh(list);
        getCartOrderTotalPrice();
    }

    /**
     * Clears every local line for orderNo, then shows whatever local data returns for the order,
     * with the totals recomputed.
     */
    private void deleteAll(){

        OrderCartDetailLocalData.deleteAllOrderCartDetail(orderNo);

        List<OrderCartDetailInfo> list = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        dishesCartOrderList = list;
        cartOrderedAdapter.refresh(list);
        getCartOrderTotalPrice();
    }

    /**
     * Refuses an empty cart, judged by the in-memory list; after confirmation isNewOrder picks
     * between creating the order and adding to an existing one.
     */
    private void showSaveOrderDialog(){

        if(dishesCartOrderList.isEmpty()){
            ToastUtils.toast("请先点餐，再下单");
        }else{

            AlertDialogView.showAlertDialog(getActivity(), "你确定要下单吗", 0,
                    "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {

                            if(isNewOrder == 1){
                                saveOrder();
                            }else{
                                saveAgainOrder();
                            }
                        }

                        @Override
                        public void clickNegative() {

                        }
                    });
        }
    }

    /**
     * Counts checked lines; the actions above need exactly 1 or at least 1.
     */
    private int getCheckNum(){

        int num = 0;
        for(OrderCartDetailInfo info : dishesCartOrderList){
            if(info.isCheck()){
                num++;
            }
        }

        return num;
    }

    /**
     * Returns the index of the first checked line, or -1 when none is checked; callers first make
     * sure exactly one is checked.
     */
    private int getCheckPosition(){

        int position = -1;
        for(int i=0; i<dishesCartOrderList.size(); i++){
            OrderCartDetailInfo info = dishesCartOrderList.get(i);

            if(info.isCheck()){
                position = i;
                break;
            }
        }

        return position;
    }


    /**
     * Total price sums order price × quantity and skips free lines. It uses getOrderPrice.
     * Total quantity also counts free lines. Example: 2 × 18.5 plus a free line of 1 shows "37.0
     * 元" and "3.0".
     */
    private void getCartOrderTotalPrice(){

        double totalPrice = 0;
        double totalNum = 0;

        for(int i=0; i<dishesCartOrderList.size(); i++){
            OrderCartDetailInfo info = dishesCartOrderList.get(i);

            double selectNum = info.getSelectNumber();

            if(!info.isFree()){
                totalPrice = totalPrice + (info.getOrderPrice() * Double.valueOf(selectNum));
            }

            totalNum = totalNum + selectNum;
        }

        // The price is shown as the plain double string plus the currency suffix, with no
        // rounding.
        TextUtil.showText(tv_total_price, totalPrice+" 元");
        TextUtil.showText(tv_total_num, String.valueOf(totalNum));
    }

    /**
     * Builds the create-order payload from the local copy of the cart rather than
     * dishesCartOrderList, copying each line field by field, including the free and wait-call
     * flags, parent dish and meal number. Remarks are sent empty, and the mergeId from setCartData
     * is included.
     */
    private void saveOrder(){

        OrderCartResultInfo info = new OrderCartResultInfo();
        info.setOrderNo(orderNo);
        info.setRemarks("");
        info.setStaffId(staffId);
        info.setStoreId(storeId);
        info.setMergeId(mergeId);

        List<OrderCartDetailViewModel> list = new ArrayList<>();

        List<OrderCartDetailInfo> orderCartList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);

        // A null or empty local list still sends a payload, with an empty detail list.
        if(orderCartList != null && orderCartList.size() > 0){
            for(OrderCartDetailInfo detailInfo : orderCartList){
                OrderCartDetailViewModel orderCookDetail = new OrderCartDetailViewModel();
                orderCookDetail.setAllowedChangPrice(detailInfo.isAllowedChangPrice());
                orderCookDetail.setDishId(detailInfo.getDishId());
                orderCookDetail.setDishName(detailInfo.getDishName());
                orderCookDetail.setFree(detailInfo.isFree());
                orderCookDetail.setNormsName(detailInfo.getNormsName());
                orderCookDetail.setOrderNo(detailInfo.getOrderNo());
                orderCookDetail.setOrderPrice(detailInfo.getOrderPrice());
                orderCookDetail.setPrice(detailInfo.getPrice());
                orderCookDetail.setRemarks(detailInfo.getRemarks());
                orderCookDetail.setSelectNumber(detailInfo.getSelectNumber());
                orderCookDetail.setTasteList(detailInfo.getTasteName());
                orderCookDetail.setUnit(detailInfo.getUnit());
                orderCookDetail.setWaitCall(detailInfo.isWaitCall());
                orderCookDetail.setAllowDiscount(detailInfo.isAllowDiscount());
                orderCookDetail.setMealsOrderNo(detailInfo.getMealsOrderNo());
                orderCookDetail.setParentDishId(detailInfo.getParentDishId());
                list.add(orderCookDetail);
            }
        }

        info.setOrderCartDetailList(list);

        saveOrderToServer(info);
    }

    /**
     * Builds the same per-line payload for adding to an existing order. Unlike saveOrder, it reads
     * store and staff ids from BaseApplication at call time and sets neither remarks nor mergeId.
     */
    private void saveAgainOrder(){

        OrderCartResultInfo info = new OrderCartResultInfo();
        info.setStoreId(BaseApplication.instance.getStoreId());
        info.setStaffId(BaseApplication.instance.getStaffId());
        info.setOrderNo(orderNo);

        List<OrderCartDetailViewModel> list = new ArrayList<>();

        List<OrderCartDetailInfo> orderCartList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);

        if(orderCartList != null && orderCartList.size() > 0){
            for(OrderCartDetailInfo detailInfo : orderCartList){
                OrderCartDetailViewModel orderCookDetail = new OrderCartDetailViewModel();
                orderCookDetail.setDishId(detailInfo.getDishId());
                orderCookDetail.setDishName(detailInfo.getDishName());
                orderCookDetail.setNormsName(detailInfo.getNormsName());
                orderCookDetail.setOrderNo(detailInfo.getOrderNo());
                orderCookDetail.setOrderPrice(detailInfo.getOrderPrice());
                orderCookDetail.setPrice(detailInfo.getPrice());
                orderCookDetail.setRemarks(detailInfo.getRemarks());
                orderCookDetail.setSelectNumber(detailInfo.getSelectNumber());
                orderCookDetail.setTasteList(detailInfo.getTasteName());
                orderCookDetail.setUnit(detailInfo.getUnit());
                orderCookDetail.setWaitCall(detailInfo.isWaitCall());
                orderCookDetail.setFree(detailInfo.isFree());
                orderCookDetail.setAllowedChangPrice(detailInfo.isAllowedChangPrice());
                orderCookDetail.setAllowDiscount(detailInfo.isAllowDiscount());
                orderCookDetail.setMealsOrderNo(detailInfo.getMealsOrderNo());
                orderCookDetail.setParentDishId(detailInfo.getParentDishId());
                list.add(orderCookDetail);
            }
        }

        info.setOrderCartDetailList(list);

        saveAgainOrderToServer(info);
    }

    /**
     * Sends the new order. A non-null result goes on to saveOrderSuccess and a null one shows the
     * invalid-request string; failure and authorization messages are toasted only when not empty.
     */
    private void saveOrderToServer(OrderCartResultInfo info){

        OrderDataManager orderApiData = new OrderDataManager(getContext());

        orderApiData.orderAdd(info, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult result) {

                if(result != null){
                    saveOrderSuccess(result);
                }else{
                    ToastUtils.toast(getString(R.string.request_invalid));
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
     * Same callback handling as saveOrderToServer, but the request goes to orderAddAgain.
     */
    private void saveAgainOrderToServer(OrderCartResultInfo info){

        OrderDataManager orderApiData = new OrderDataManager(getContext());
        orderApiData.orderAddAgain(info, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult result) {
                if(result != null){
                    saveOrderSuccess(result);
                }else{
                    ToastUtils.toast(getString(R.string.request_invalid));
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
     * Clears the local cart for orderNo, prints the ticket list the server returned for the cached
     * store, then tells the host QuickDishActivity that the order is done; the cast needs that
     * host.
     */
    private void saveOrderSuccess(OrderPrintTicketResult result){

        OrderCartLocalData.deleteOrderCartAll(orderNo);

        List<TicketInfo> json = result.getTicketListContent();
        PrintTicket printTangFoodTicket = new PrintTicket(getContext());
        printTangFoodTicket.printTangFoodTicket(storeId, json);

        QuickDishActivity quickDishActivity = (QuickDishActivity)getActivity();
        quickDishActivity.saveQuickOrderSuccessComplete();
    }

}
