/*
 * Shows the hot-pot base entries stored locally for one order in a two-column grid dialog, where
 * staff can delete entries or edit their taste and remarks, then submit them as an order.
 * Arguments from newInstance are read in onCreate, while store, staff and device ids are read in
 * onCreateView before the views and list are built. After a confirmation prompt, isNewOrder picks
 * either a new-order or an added-order request; both share one success path that clears the local
 * entries, prints the ticket, may start the kitchen print service and reports the user's next
 * choice through OnDeleteNumberCompleted.
 */
package cn.raldaro.foodpad.activity.pot;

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

import androidx.annotation.NonNull;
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
 * 询价锅底
 */
public class PotDishCartDialog extends DialogFragment implements View.OnClickListener {
    private ImageView btn_dialog_close;
    private Button btn_enter_order;
    private RecyclerView rv_dishes_pot_item;

    private GridLayoutManager cartGridLayoutManager;
    private DishPotCartAdapter cartOrderedAdapter;
    /**
     * Starts empty and is replaced by each InitPotCartList call; the adapter receives the same
     * list reference.
     */
    private List<PotOrderCartDetailInfo> dishesCartOrderList = new ArrayList<>();

    /**
     * Store and staff ids are filled in onCreateView from BaseApplication; storeId is also passed
     * to the ticket printer on success.
     */
    private long storeId;
    private long staffId;
    private long deskId;
    /**
     * Sent only by saveOrder; the added-order request does not carry it.
     */
    private long mergeId;
    private String orderNo, optRegistrationId;
    private String selectClassName;
    /**
     * A value of 1 selects the orderAdd path; any other value, including the default 0, selects
     * orderAddAgain.
     */
    private int isNewOrder;

    /**
     * Held only in memory, so the host must set it again if the fragment is recreated; the
     * arguments bundle does not restore it.
     */
    private OnDeleteNumberCompleted mDeleteNumberCompleted;

    public void setOnDeleteNumberCompleted(OnDeleteNumberCompleted completed) {
        mDeleteNumberCompleted = completed;
    }

    /**
     * Host callbacks: one after a local deletion, and one for each button of the success prompt
     * shown after an order is placed.
     */
    public interface OnDeleteNumberCompleted {
        /** 删除锅底完成 */
        void onDeleteNumberComplete();

        /** 锅底询单下单动作完成 */
        void onPotSuccessComplete();

        /** 锅底继续点锅 */
        void onPotAgainSuccessComplete();
    }

    /**
     * The arguments bundle survives fragment recreation; onCreate reads these same keys back.
     */
    public static PotDishCartDialog newInstance(String orderNo, long mergeId, int isNewOrder, String selectClassName) {
        PotDishCartDialog fragment = new PotDishCartDialog();
        Bundle args = new Bundle();
        args.putString("orderNo", orderNo);
        args.putString("selectClassName", selectClassName);
        args.putLong("mergeId", mergeId);
        args.putInt("isNewOrder", isNewOrder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the defaults stay: orderNo null, mergeId 0 and isNewOrder 0, which
        // routes confirmation to saveAgainOrder.
        if (bundle != null) {
            this.mergeId = bundle.getLong("mergeId", 0);
            this.orderNo = bundle.getString("orderNo");
            this.selectClassName = bundle.getString("selectClassName");
            this.isNewOrder = bundle.getInt("isNewOrder", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pot_cart_dialog, container, false);

        // Read on each view creation, so these ids follow the application's current store and
        // staff.
        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();
        optRegistrationId = ShopDeviceLocalData.getDeviceId();

        // Order matters: views must be found before the RecyclerView is configured, the adapter
        // must exist before its listener is bound, and the list is loaded into that adapter last.
        initPotCartView(view);
        initPotCartDataRecyclerView();
        initPotCartEvent();
        InitPotCartList();

        return view;
    }

    /**
     * 初始化菜品视图
     *
     * @param view 视图对象
     */
    private void initPotCartView(View view) {
        btn_dialog_close = view.findViewById(R.id.btn_dialog_close);
        btn_enter_order = view.findViewById(R.id.btn_enter_order);
        rv_dishes_pot_item = view.findViewById(R.id.rv_dishes_pot_item);
    }

    /**
     * 初始化菜品数据列表的视图
     */
    private void initPotCartDataRecyclerView() {
        // Two columns per row, scrolling vertically.
        cartGridLayoutManager = new GridLayoutManager(getContext(), 2);
        cartGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        rv_dishes_pot_item.setLayoutManager(cartGridLayoutManager);

        cartOrderedAdapter = new DishPotCartAdapter(getContext());
        rv_dishes_pot_item.setAdapter(cartOrderedAdapter);
    }

    /**
     * 绑定菜品视图事件
     */
    private void initPotCartEvent() {
        btn_dialog_close.setOnClickListener(this);
        btn_enter_order.setOnClickListener(this);

        // The adapter reports an entry by its long index, which is passed unchanged to the local
        // store together with orderNo.
        cartOrderedAdapter.setOnItemClickListener(new DishPotCartAdapter.OnItemClickListener() {
            @Override
            public void onItemRemoveCircleClick(View view, long index) {
                deletePot(index);
            }

            @Override
            public void onItemRemarksChanged(String remarks, long index) {
                updatePotDetailRemarks(index, remarks);
            }

            @Override
            public void onItemTasteChanged(String taste, long index) {
                updatePotDetailTaste(index, taste);
            }
        });
    }

    /**
     * 初始化询单锅底集合
     */
    private void InitPotCartList() {
        // Re-reads the whole list from local storage, so the grid always mirrors what is stored
        // for orderNo.
        dishesCartOrderList = PotOrderCartDetailLocalData.getPotListByOrderNo(orderNo);
        cartOrderedAdapter.setData(dishesCartOrderList);
    }

    /**
     * 删除锅底
     */
    private void deletePot(long index) {
        // 删除数据
        PotOrderCartDetailLocalData.deletePotDetail(orderNo, index);
        // Reloads after the delete so the grid drops the removed entry; taste and remarks edits
        // only write storage and do not reload.
        InitPotCartList();
        // The listener is skipped when it is not set, e.g. after the dialog was recreated. The
        // same holds for both success callbacks.
        if (mDeleteNumberCompleted != null) {
            mDeleteNumberCompleted.onDeleteNumberComplete();
        }
    }

    /**
     * 更新锅底明细口味
     */
    private void updatePotDetailTaste(long index, String taste) {
        // 更新数据
        PotOrderCartDetailLocalData.updatePotDetailTaste(orderNo, index, taste);
    }

    /**
     * 更新锅底明细口味备注
     */
    private void updatePotDetailRemarks(long index, String remarks) {
        // 更新数据
        PotOrderCartDetailLocalData.updatePotDetailRemarks(orderNo, index, remarks);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_dialog_close:
                potCartDialogClose();
                break;
            case R.id.btn_enter_order:
                showSaveOrderDialog();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if the fragment has no dialog when it starts.
        Window dialogWindow = Objects.requireNonNull(getDialog()).getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = Objects.requireNonNull(dialogWindow).getAttributes();

        SystemUIUtils.setStickFullScreen(dialogWindow.getDecorView());

        // w holds the screen height and h the screen width, so the window is 70% of each side: on
        // a 1920×1080 screen it gets width 1344 and height 756.
        int w = ScreenUtil.getScreenHeight(getContext());
        int h = ScreenUtil.getScreenWidth(getContext());
        params.gravity = Gravity.CENTER;
        params.width = (int) (h * 0.7);
        params.height = (int) (w * 0.7);
        dialogWindow.setAttributes(params);
    }

    /**
     * 关闭询问锅底窗口
     */
    private void potCartDialogClose() {
        dismiss();
    }
    /************************************************************** 确认订单数据 S *******************************************************/
    /**
     * 显示 提交订单确认滑框
     */
    private void showSaveOrderDialog() {
        // Confirmation prompt before submitting; its negative button does nothing and leaves the
        // cart dialog open.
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
                        // Both branches build the same detail list but call different endpoints.
                        if(isNewOrder == 1) saveOrder();
                        else saveAgainOrder();
                    }
                    @Override
                    public void clickNegative() { }
                }
        );
    }

    /**
     * 提交订单
     */
    private void saveOrder() {
        // Request built from the fields set in onCreate and onCreateView, with empty order
        // remarks.
        OrderCartResultInfo orderCartResultInfo = new OrderCartResultInfo();
        orderCartResultInfo.setStoreId(storeId);
        orderCartResultInfo.setStaffId(staffId);
        orderCartResultInfo.setOrderNo(orderNo);
        orderCartResultInfo.setRemarks("");
        orderCartResultInfo.setMergeId(mergeId);
        orderCartResultInfo.setOptRegistrationId(optRegistrationId);
        // 创建订单明细数据 S
        List<OrderCartDetailViewModel> orderCartDetailList = new ArrayList<>();
        // Reads storage again rather than using dishesCartOrderList, so the latest taste and
        // remarks edits are included; with a null or empty result an empty detail list is still
        // sent.
        List<PotOrderCartDetailInfo> potCartList = PotOrderCartDetailLocalData.getPotListByOrderNo(orderNo);
        if (potCartList != null && potCartList.size() > 0) {
            for (PotOrderCartDetailInfo item : potCartList) {
                OrderCartDetailViewModel orderCartDetailItem = new OrderCartDetailViewModel();
                // Appends the selected class name in full-width brackets, e.g. dish "A" with class
                // "B" becomes "A（B）".
                String dishName = item.getDishName() + "（" + selectClassName + "）";
                orderCartDetailItem.setClassId(item.getClassId());
                orderCartDetailItem.setDishId(item.getDishId());
                orderCartDetailItem.setDishName(dishName);
                orderCartDetailItem.setNormsName(item.getNormsName());
                orderCartDetailItem.setOrderNo(item.getOrderNo());
                orderCartDetailItem.setOrderPrice(item.getOrderPrice());
                orderCartDetailItem.setPrice(item.getPrice());
                orderCartDetailItem.setRemarks(item.getRemarks());
                // The entry's taste name string is passed as the taste list.
                orderCartDetailItem.setTasteList(item.getTasteName());
                orderCartDetailItem.setSelectNumber(item.getSelectNumber());
                orderCartDetailItem.setUnit(item.getUnit());
                orderCartDetailItem.setAllowDiscount(item.isAllowDiscount());
                orderCartDetailList.add(orderCartDetailItem);
            }
        }
        // 创建订单明细数据 E
        orderCartResultInfo.setOrderCartDetailList(orderCartDetailList);

        saveOrderToServer(orderCartResultInfo);
    }

    /**
     * 提交订单到服务器
     */
    private void saveOrderToServer(OrderCartResultInfo orderCartResultInfo) {
        // A new data manager is created per submission; the callback below decides between success
        // handling and a toast.
        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderAdd(orderCartResultInfo, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult data) {
                // A successful response without a body is treated as an invalid request and shows
                // the request_invalid string.
                if (data != null)
                    saveOrderSuccess(data);
                else
                    ToastUtils.toast(getString(R.string.request_invalid));
            }

            @Override
            public void onFailure(String throwable) {
                // Error and authorization messages are shown only when non-empty; the dialog stays
                // open in both cases.
                if (!TextUtils.isEmpty(throwable))
                    ToastUtils.toast(throwable);
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message))
                    ToastUtils.toast(message);
            }
        });
    }

    /**
     * 再点锅提交订单
     */
    private void saveAgainOrder() {
        OrderCartResultInfo orderCartResultInfo = new OrderCartResultInfo();
        // Store and staff ids come straight from BaseApplication here, and neither order remarks
        // nor mergeId is set.
        orderCartResultInfo.setStoreId(BaseApplication.instance.getStoreId());
        orderCartResultInfo.setStaffId(BaseApplication.instance.getStaffId());
        orderCartResultInfo.setOrderNo(orderNo);
        orderCartResultInfo.setOptRegistrationId(optRegistrationId);

        // 创建订单明细数据 S
        List<OrderCartDetailViewModel> orderCartDetailList = new ArrayList<>();
        // Same entry-to-detail mapping as in saveOrder, including the class-name suffix.
        List<PotOrderCartDetailInfo> potCartList = PotOrderCartDetailLocalData.getPotListByOrderNo(orderNo);
        if (potCartList != null && potCartList.size() > 0) {
            for (PotOrderCartDetailInfo item : potCartList) {
                OrderCartDetailViewModel orderCartDetailItem = new OrderCartDetailViewModel();
                String dishName = item.getDishName() + "（" + selectClassName + "）";
                orderCartDetailItem.setClassId(item.getClassId());
                orderCartDetailItem.setDishId(item.getDishId());
                orderCartDetailItem.setDishName(dishName);
                orderCartDetailItem.setNormsName(item.getNormsName());
                orderCartDetailItem.setOrderNo(item.getOrderNo());
                orderCartDetailItem.setOrderPrice(item.getOrderPrice());
                orderCartDetailItem.setPrice(item.getPrice());
                orderCartDetailItem.setRemarks(item.getRemarks());
                orderCartDetailItem.setTasteList(item.getTasteName());
                orderCartDetailItem.setSelectNumber(item.getSelectNumber());
                orderCartDetailItem.setUnit(item.getUnit());
                orderCartDetailItem.setAllowDiscount(item.isAllowDiscount());
                orderCartDetailList.add(orderCartDetailItem);
            }
        }
        // 创建订单明细数据 E
        orderCartResultInfo.setOrderCartDetailList(orderCartDetailList);
        saveAgainOrderToServer(orderCartResultInfo);
    }

    /**
     * 再点锅提交订单到服务器
     */
    private void saveAgainOrderToServer(OrderCartResultInfo orderCartResultInfo) {
        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        // Uses orderAddAgain but handles the response exactly as saveOrderToServer does, reaching
        // the same saveOrderSuccess.
        orderDataManager.orderAddAgain(orderCartResultInfo, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult data) {
                if (data != null)
                    saveOrderSuccess(data);
                else
                    ToastUtils.toast(getString(R.string.request_invalid));
            }

            @Override
            public void onFailure(String throwable) {
                if (!TextUtils.isEmpty(throwable))
                    ToastUtils.toast(throwable);
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message))
                    ToastUtils.toast(message);
            }
        });
    }

    /**
     * 询单下单成功
     */
    private void saveOrderSuccess(OrderPrintTicketResult ticketResult) {
        // The dialog is dismissed before printing and starting the service, which take the
        // application's context, as the user may have closed the dialog before the answer came.
        dismiss();
        // 删除数据
        PotOrderCartDetailLocalData.deleteAllPotDetail(ticketResult.getOrderNo());
        // 打印订单
        new PrintTicket(BaseApplication.instance).printTangFoodTicket(storeId, ticketResult.getTicketListContent());
        // The kitchen print service is started only when the result's receive type is 1; for other
        // values only the ticket above is printed.
        if (ticketResult.getReceiveType() == 1) {
            Intent intent = new Intent(BaseApplication.instance, KitchenPrintService.class);
            intent.putExtra("orderNo", ticketResult.getOrderNo());
            intent.putExtra("orderBatchUId", ticketResult.getOrderBatchUId());
            intent.putExtra("payBatchUId", ticketResult.getPayBatchUId());
            // The ticket type is sent as a string extra, while the other ids keep their own types.
            intent.putExtra("ticketType", String.valueOf(ticketResult.getTicketType()));
            intent.putExtra("detailId", ticketResult.getDetailId());
            BaseApplication.instance.startService(intent);
        }

        // The success prompt needs an activity, so it is skipped when the fragment no longer has
        // one.
        if (getActivity() != null) showSaveOrderSuccessAlertDialog();
    }

    /**
     * 显示提交订单成功信息提示框
     */
    private void showSaveOrderSuccessAlertDialog() {
        // Success prompt: the positive button continues to the side dishes and the negative button
        // orders another pot, each through the host listener.
        AlertDialogView.showAlertDialog(
                getActivity(),
                "锅底已下单",
                R.drawable.ic_check_circle_green_24dp,
                "去点配菜",
                "再点一锅",
                false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        // Reports through onPotSuccessComplete; nothing happens if no listener was
                        // set.
                        saveOrderSuccessComplete();
                    }

                    @Override
                    public void clickNegative() {
                        // Reports through onPotAgainSuccessComplete.
                        potAgain();
                    }
                }
        );
    }

    /**
     * 询单完成之后，去点配菜
     */
    private void saveOrderSuccessComplete() {
        if (mDeleteNumberCompleted != null) {
            mDeleteNumberCompleted.onPotSuccessComplete();
        }
    }

    /**
     * 询单完成之后，再点一锅
     */
    private void potAgain() {
         if (mDeleteNumberCompleted != null) {
             mDeleteNumberCompleted.onPotAgainSuccessComplete();
         }
    }
    /************************************************************** 确认订单数据 E *******************************************************/

}
