/*
 * Shows the pot-base cart for one order number in a dialog and turns it into a server order. The
 * order number, new-order flag, staff id and class name arrive as fragment arguments from
 * newInstance and are read in onCreate. onCreateView binds the views, sets up a two-column grid
 * and its listeners, then loads the order's entries from the local PotOrderCartDetailLocalData
 * cache. Deleting an entry or editing its taste or remarks writes straight to that cache. Placing
 * the order asks for confirmation, builds the request from the cache, posts it to the new-order or
 * add-again endpoint, and on success clears the cache, prints, and reports the guest's next choice
 * through the OnDeleteNumberCompleted listener.
 */
package cn.raldaro.foodpad.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.services.KitchenPrintService;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.dish.DishPotCartAdapter;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCartDetailViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderCartResultInfo;
import cn.raldaro.lib.model.bean.order.PotOrderCartDetailInfo;
import cn.raldaro.lib.model.cache.PotOrderCartDetailLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 用户-菜品购物车Dialog
 *
 */
public class UserPotDishCartDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Taken from the application in onCreateView rather than from the arguments; saveOrder and the
     * ticket printing use it.
     */
    private long storeId;
    private long staffId;
    private String orderNo;
    /**
     * A value of 1 sends the order through orderAdd and any other value through orderAddAgain; it
     * is 0 when the argument is missing.
     */
    private int isNewOrder;
    /**
     * Appended in full-width parentheses to every dish name sent to the server.
     */
    private String selectClassName;

    private ImageView btn_dialog_close;
    private Button btn_enter_order;
    private RecyclerView rv_dishes_pot_item;
    private DishPotCartAdapter cartOrderedAdapter;
    private GridLayoutManager cartGridLayoutManager;

    /**
     * Replaced on every reload by the list read from the cache, and that same list is handed to
     * the adapter.
     */
    private List<PotOrderCartDetailInfo> dishesCartOrderList = new ArrayList<>();

    /**
     * Only plain values go into the arguments bundle, which the fragment manager restores on
     * recreation; the listener is not stored there and must be set again with
     * setOnDeleteNumberCompleted.
     */
    public static UserPotDishCartDialog newInstance(String orderNo, int isNewOrder, long staffId, String selectClassName ) {
        UserPotDishCartDialog dialog = new UserPotDishCartDialog();
        Bundle args = new Bundle();
        args.putString("orderNo", orderNo);
        args.putString("selectClassName", selectClassName);
        args.putInt("isNewOrder", isNewOrder);
        args.putLong("staffId", staffId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Without an arguments bundle, orderNo and selectClassName stay null and isNewOrder and
     * staffId stay 0, so the cache lookups run with a null order number.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mArgs = getArguments();
        if (mArgs != null) {
            orderNo = mArgs.getString("orderNo");
            selectClassName = mArgs.getString("selectClassName");
            isNewOrder = mArgs.getInt("isNewOrder", 0);
            staffId = mArgs.getLong("staffId", 0);
        }
    }

    /**
     * The order of the init calls matters: the adapter must exist before initPotCartEvent attaches
     * its listener and before InitPotCartList hands it data.
     */
    public View onCreateView(LayoutInflater _inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View cartDialogView = _inflater.inflate(R.layout.user_pot_cart_dialog, container, false);

        this.storeId = BaseApplication.instance.getStoreId();

        initPotCartView(cartDialogView);
        initPotCartDataRecyclerView();
        initPotCartEvent();
        InitPotCartList();

        return cartDialogView;
    }

    private void initPotCartView(View _cartDialogView){

        btn_dialog_close    = (ImageView) _cartDialogView.findViewById(R.id.btn_dialog_close);
        btn_enter_order     = (Button) _cartDialogView.findViewById(R.id.btn_enter_order);

        rv_dishes_pot_item  = (RecyclerView) _cartDialogView.findViewById(R.id.rv_dishes_pot_item);
    }

    /**
     * 设置菜品-RecycleView
     */
    private void initPotCartDataRecyclerView(){
        // Two cards per row, scrolling vertically.
        cartGridLayoutManager = new GridLayoutManager(getContext(), 2);
        cartGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_dishes_pot_item.setLayoutManager(cartGridLayoutManager);
        cartOrderedAdapter = new DishPotCartAdapter(getContext());
        rv_dishes_pot_item.setAdapter(cartOrderedAdapter);
    }

    private void initPotCartEvent(){
        btn_dialog_close.setOnClickListener(this);
        btn_enter_order.setOnClickListener(this);

        // Each adapter callback passes the cart detail id, which the cache uses together with
        // orderNo to find the entry.
        cartOrderedAdapter.setOnItemClickListener(new DishPotCartAdapter.OnItemClickListener() {
            @Override
            public void onItemRemoveCircleClick(View view, long _detailId) {
                deletePot(_detailId);
            }
            @Override
            public void onItemRemarksChanged(String _remarkName, long _detailId) {
                updatePotDetailRemarks(_detailId, _remarkName);
            }
            @Override
            public void onItemTasteChanged(String _tasteName, long _detailId) {
                updatePotDetailTaste(_detailId, _tasteName);
            }
        });
    }

    /**
     * Rereads the whole list for this order number from the cache and replaces the adapter's data,
     * so the screen matches the cache after each change.
     */
    private void InitPotCartList(){
        dishesCartOrderList = PotOrderCartDetailLocalData.getPotListByOrderNo(this.orderNo);
        cartOrderedAdapter.setData(dishesCartOrderList);
    }

    /**
     * Removes the entry from the cache first, so the reload that follows no longer contains it.
     */
    private void deletePot(long _detailId){
        PotOrderCartDetailLocalData.deletePotDetail(this.orderNo, _detailId);
        InitPotCartList();
        // The listener is skipped when none is set, e.g. after the dialog was recreated. It runs
        // after the reload so the caller sees the updated cache.
        if (mDeleteNumberCompleted != null) {
            mDeleteNumberCompleted.onDeleteNumberComplete();
        }
    }

    /**
     * Writes only to the cache; the list is not reloaded.
     */
    private void updatePotDetailTaste(long _detailId, String _tasteName){
        PotOrderCartDetailLocalData.updatePotDetailTaste(this.orderNo, _detailId, _tasteName);
    }

    /**
     * Writes only to the cache; the list is not reloaded.
     */
    private void updatePotDetailRemarks(long _detailId, String _remarkName){
        PotOrderCartDetailLocalData.updatePotDetailRemarks(this.orderNo, _detailId, _remarkName);
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()){
            case R.id.btn_dialog_close:
                this.dismiss();
                break;
            case R.id.btn_enter_order:
                showSaveOrderDialog();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throws NullPointerException if the fragment has no dialog, e.g. when it is added as a
        // plain fragment instead of being shown.
        Window dialogWindow = Objects.requireNonNull(this.getDialog()).getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = Objects.requireNonNull(dialogWindow).getAttributes();

        SystemUIUtils.setStickFullScreen(dialogWindow.getDecorView());
        int screenHeight = ScreenUtil.getScreenHeight(getContext());
        int screenWidth = ScreenUtil.getScreenWidth(getContext());

        lp.gravity = Gravity.CENTER;
        // Window size is 70% of the screen in each direction, e.g. a 1920×1080 screen gives a
        // window of 1344×756.
        lp.width = (int)(screenWidth * 0.7);
        lp.height = (int)(screenHeight * 0.7);
        dialogWindow.setAttributes(lp);
    }

    /**
     * 显示提示是否下单
     */
    private void showSaveOrderDialog(){
        // The server is only called when the cache holds at least one pot for this order; at zero
        // or below, a toast asks the guest to order a pot base first.
        long potNum = PotOrderCartDetailLocalData.getPotNumByOrderNo(this.orderNo);
        if(potNum <= 0){
            ToastUtils.toast("请先点锅底，再下单");
            return;
        }
        // Confirmation dialog asking whether to place the order, with no icon; the cancel handler
        // does nothing.
        AlertDialogView.showAlertDialog(
                getActivity(),
                "你确定要下单吗？",
                0,
                "确定",
                "取消",
                false,
                new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                // The flag is read when the guest confirms, not when the dialog was opened.
                if(isNewOrder == 1){
                    saveOrder();
                } else {
                    saveAgainOrder();
                }
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * Builds a new-order request: store and staff ids, the order number, mergeId fixed to 0 and
     * the device id as optRegistrationId, plus one detail per cached pot.
     */
    private void saveOrder(){
        String deviceId = ShopDeviceLocalData.getDeviceId();
        OrderCartResultInfo cartResultInfo = new OrderCartResultInfo();

        cartResultInfo.setStoreId(this.storeId);
        cartResultInfo.setStaffId(this.staffId);
        cartResultInfo.setOrderNo(this.orderNo);
        cartResultInfo.setMergeId(0L);
        cartResultInfo.setOptRegistrationId(deviceId);

        List<OrderCartDetailViewModel> viewModelList = new ArrayList<>();
        List<PotOrderCartDetailInfo> potDetailList = PotOrderCartDetailLocalData.getPotListByOrderNo(this.orderNo);
        // A null or empty cache list still produces a request, with an empty detail list.
        if(potDetailList != null && potDetailList.size() > 0){
            for (PotOrderCartDetailInfo dishItem: potDetailList) {
                OrderCartDetailViewModel itemViewModel = new OrderCartDetailViewModel();

                // E.g. a dish named "Mala" with selectClassName "Big" is sent as "Mala（Big）"; the
                // taste name is sent in the tasteList field.
                String itemDishName = dishItem.getDishName() + "（" + this.selectClassName + "）";
                itemViewModel.setClassId(dishItem.getClassId());
                itemViewModel.setDishId(dishItem.getDishId());
                itemViewModel.setDishName(itemDishName);
                itemViewModel.setNormsName(dishItem.getNormsName());
                itemViewModel.setOrderNo(dishItem.getOrderNo());
                itemViewModel.setOrderPrice(dishItem.getOrderPrice());
                itemViewModel.setPrice(dishItem.getPrice());
                itemViewModel.setRemarks(dishItem.getRemarks());
                itemViewModel.setTasteList(dishItem.getTasteName());
                itemViewModel.setSelectNumber(dishItem.getSelectNumber());
                itemViewModel.setUnit(dishItem.getUnit());
                itemViewModel.setAllowDiscount(dishItem.isAllowDiscount());
                viewModelList.add(itemViewModel);
            }
        }
        cartResultInfo.setOrderCartDetailList(viewModelList);
        saveOrderToServer(cartResultInfo);
    }

    /**
     * A null success result shows the request_invalid string; failures and authorization errors
     * show their message only when it is non-empty, otherwise nothing is shown.
     */
    private void saveOrderToServer(OrderCartResultInfo cartResultInfo){
        OrderDataManager dataManager = new OrderDataManager(getContext());
        dataManager.orderAdd(cartResultInfo, new RetrofitDataCallback<OrderPrintTicketResult>() {

            @Override
            public void onSuccess(OrderPrintTicketResult result) {
                if(result != null){
                    saveOrderSuccess(result);
                } else {
                    ToastUtils.toast(getString(R.string.request_invalid));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errorMsg) {
                if(!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.toast(errorMsg);
                }
            }
        });
    }


    /**
     * Builds the add-again request with the same per-pot mapping as saveOrder, but with no mergeId
     * and with the store id read from the application.
     */
    private void saveAgainOrder(){
        String deviceId = ShopDeviceLocalData.getDeviceId();
        OrderCartResultInfo cartResultInfo = new OrderCartResultInfo();

        cartResultInfo.setStoreId(BaseApplication.instance.getStoreId());
        cartResultInfo.setStaffId(this.staffId);
        cartResultInfo.setOrderNo(this.orderNo);
        cartResultInfo.setOptRegistrationId(deviceId);

        List<OrderCartDetailViewModel> viewModelList = new ArrayList<>();
        List<PotOrderCartDetailInfo> potDetailList =
                PotOrderCartDetailLocalData.getPotListByOrderNo(this.orderNo);
        if(potDetailList != null && potDetailList.size() > 0){
            for (PotOrderCartDetailInfo dishItem: potDetailList) {

                OrderCartDetailViewModel itemViewModel = new OrderCartDetailViewModel();

                String itemDishName = dishItem.getDishName() + "（" + this.selectClassName + "）";
                itemViewModel.setClassId(dishItem.getClassId());
                itemViewModel.setDishId(dishItem.getDishId());
                itemViewModel.setDishName(itemDishName);
                itemViewModel.setNormsName(dishItem.getNormsName());
                itemViewModel.setOrderNo(dishItem.getOrderNo());
                itemViewModel.setOrderPrice(dishItem.getOrderPrice());
                itemViewModel.setPrice(dishItem.getPrice());
                itemViewModel.setRemarks(dishItem.getRemarks());
                itemViewModel.setTasteList(dishItem.getTasteName());
                itemViewModel.setSelectNumber(dishItem.getSelectNumber());
                itemViewModel.setUnit(dishItem.getUnit());
                itemViewModel.setAllowDiscount(dishItem.isAllowDiscount());
                viewModelList.add(itemViewModel);
            }
        }
        cartResultInfo.setOrderCartDetailList(viewModelList);
        saveAgainOrderToServer(cartResultInfo);
    }

    /**
     * 下单操作
     * @param cartResultInfo
     */
    private void saveAgainOrderToServer(OrderCartResultInfo cartResultInfo){
        OrderDataManager dataManager = new OrderDataManager(getContext());
        // Result handling is the same as for a new order; both paths end in saveOrderSuccess.
        dataManager.orderAddAgain(cartResultInfo, new RetrofitDataCallback<OrderPrintTicketResult>() {

            @Override
            public void onSuccess(OrderPrintTicketResult result) {
                if(result != null){
                    saveOrderSuccess(result);
                } else {
                    ToastUtils.toast(getString(R.string.request_invalid));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errorMsg) {
                if(!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.toast(errorMsg);
                }
            }
        });
    }

    private void saveOrderSuccess(OrderPrintTicketResult _orderPrintTicketResult){
        // Steps run in this order: close this dialog, clear the pot cart for the order number
        // the server returned, print the ticket, start kitchen printing if required, then show the
        // follow-up choice while the screen is still there. Printing takes the application's
        // context, as the guest may have closed the dialog before the answer came.
        this.dismiss();
        PotOrderCartDetailLocalData.deleteAllPotDetail(_orderPrintTicketResult.getOrderNo());

        PrintTicket printTicket = new PrintTicket(BaseApplication.instance);
        printTicket.printTangFoodTicket(this.storeId, _orderPrintTicketResult.getTicketListContent());

        // A receive type of 1 starts KitchenPrintService with the order number, both batch ids,
        // the detail id and the ticket type as a string; other values skip kitchen printing.
        if(_orderPrintTicketResult.getReceiveType() == 1){
            Intent intentStartServer = new Intent(BaseApplication.instance, KitchenPrintService.class);
            intentStartServer.putExtra("orderNo", _orderPrintTicketResult.getOrderNo());
            intentStartServer.putExtra("orderBatchUId", _orderPrintTicketResult.getOrderBatchUId());
            intentStartServer.putExtra("payBatchUId", _orderPrintTicketResult.getPayBatchUId());
            intentStartServer.putExtra("ticketType", String.valueOf(_orderPrintTicketResult.getTicketType()));
            intentStartServer.putExtra("detailId", _orderPrintTicketResult.getDetailId());
            BaseApplication.instance.startService(intentStartServer);
        }
        if(getActivity() != null){
            showSaveOrderSuccessAlertDialog();
        }
    }

    /**
     * 显示保存订单信息
     */
    private void showSaveOrderSuccessAlertDialog(){
        // The confirm button ("go order side dishes") leads to onPotSuccessComplete and the cancel
        // button ("order another pot") to onPotAgainSuccessComplete.
        AlertDialogView.showAlertDialog(
                getActivity(),
                "锅底已下单",
                R.drawable.ic_check_circle_green_24dp,
                "去点配菜",
                "再点一锅",
                false,
                new AlertDialogView.AlertDialogBtnClickListener(){
                    @Override
                    public void clickPositive() {
                        saveOrderSuccessComplete();
                    }

                    @Override
                    public void clickNegative() {
                        potAgain();
                    }
                });
    }

    /**
     * Runs only if a listener was set; otherwise the choice has no effect.
     */
    private void saveOrderSuccessComplete(){
        if (mDeleteNumberCompleted != null) {
            mDeleteNumberCompleted.onPotSuccessComplete();
        }
    }

    /**
     * Runs only if a listener was set; otherwise the choice has no effect.
     */
    private void potAgain(){
        if (mDeleteNumberCompleted != null) {
            mDeleteNumberCompleted.onPotAgainSuccessComplete();
        }
    }

    /**
     * 操作成功回调
     */
    public interface OnDeleteNumberCompleted{
        /**
         * 操作成功后回调
         */
        void onPotSuccessComplete();

        /**
         * 重新开锅
         */
        void onPotAgainSuccessComplete();

        /**
         * 删除成功回调
         */
        void onDeleteNumberComplete();
    }

    /**
     * 定义接口变量
     */
    private OnDeleteNumberCompleted mDeleteNumberCompleted;

    /**
     * Deleting a pot and both success choices call it; they skip it when none is set, e.g. after
     * the dialog was recreated.
     */
    public void setOnDeleteNumberCompleted(OnDeleteNumberCompleted _onDeleteNumberCompleted){
        this.mDeleteNumberCompleted = _onDeleteNumberCompleted;
    }

}
