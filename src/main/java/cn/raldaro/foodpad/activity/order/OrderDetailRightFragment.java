/*
 * Shows one order's header totals and its dish rows, and sends per-dish actions to the order
 * service through OrderDataManager. Those actions are rush, serve, give free, return, price,
 * quantity and wait-call release. The host hands over the order and its rows with
 * setOrderDetailData. Each action then reads the single checked row from detailList, confirms with
 * a dialog where needed, and posts a map keyed by storeId, orderNo and the row's orderId. On a
 * successful reply it reloads the whole order with initOrderDetailData. Selection lives in the
 * rows' check flags plus mSelectPosition, and every reload resets it; some replies also carry
 * kitchen tickets to print.
 */
package cn.raldaro.foodpad.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.activity.dinner.DishModifyNumberDialog;
import cn.raldaro.foodpad.activity.dinner.DishModifyPriceDialog;
import cn.raldaro.foodpad.activity.dinner.DishSendNumberDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.services.KitchenPrintService;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.order.OrderDetailAdapter;
import cn.raldaro.lib.base.ActivityCollector;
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

/**
 * Button clicks arrive in onClick because the fragment registers itself as the listener of all
 * five action buttons.
 */
public class OrderDetailRightFragment extends Fragment  implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv_order_detail_item;
    private LinearLayoutManager orderDetailLinearLayoutManager;
    private OrderDetailAdapter orderDetailAdapter;

    private Button btn_order_cashier;
    private Button btn_rush;
    private Button btn_confirm_serving;
    private Button btn_giving_dish;
    private Button btn_back_dish;

    private TextView tv_order_totalPrice;
    private TextView tv_order_no_pay_price;
    private TextView tv_order_pay_price;
    private TextView tv_order_totalScore;

    private TextView tv_no_pay_txt;
    private TextView tv_pay_txt;

    /**
     * Order number sent with every request and used by pull-to-refresh; only setOrderDetailData
     * sets it, and a reload leaves it unchanged.
     */
    private String orderNo;

    /**
     * Index of the row last checked through selectedItem. It starts at 0 and goes back to 0 when
     * a reload replaces detailList.
     */
    private int mSelectPosition;

    /**
     * Header of the shown order; it starts as an empty OrderInfo and is replaced by
     * setOrderDetailData or by a successful reload.
     */
    private OrderInfo orderInfo = new OrderInfo();
    /**
     * Rows behind the adapter. Indices into this list, such as mSelectPosition or a value from
     * getCheckPosition, hold only until the next reload replaces it.
     */
    private List<OrderDetailInfo> detailList = new ArrayList<>();
    /**
     * storeId and optRegistrationId are set only in setOrderDetailData, so a request made before
     * that call sends storeId 0 and a null device id.
     */
    private long storeId;
    private String optRegistrationId;

    /**
     * Entry point for the host. initViewData and initDetailListData write to views and the
     * adapter, so this must run after onCreateView. The fragment keeps the caller's list object
     * itself as detailList.
     */
    public void setOrderDetailData(OrderInfo orderInfo, List<OrderDetailInfo> detailList){
        this.orderNo = orderInfo.getOrderNo();
        this.orderInfo = orderInfo;
        this.detailList = detailList;

        // Store and device ids are read once here and reused by every later request in this
        // fragment.
        this.storeId = BaseApplication.instance.getStoreId();
        this.optRegistrationId = ShopDeviceLocalData.getDeviceId();

        initViewData();
        initDetailListData();

    }

    /**
     * Binding views comes first, then the adapter is attached, then listeners.
     * initOrderDetailEvent needs both the buttons and orderDetailAdapter to be non-null, so this
     * order is required.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.order_detail_right_fragment,container,false);

        initOrderDetailView(root);
        initOrderDetailRecyclerView();
        initOrderDetailEvent();

        return root;
    }

    private void initOrderDetailView(View root){
        btn_order_cashier = (Button) root.findViewById(R.id.btn_order_cashier);
        btn_rush = (Button) root.findViewById(R.id.btn_rush);
        btn_confirm_serving = (Button) root.findViewById(R.id.btn_confirm_serving);
        btn_giving_dish = (Button) root.findViewById(R.id.btn_giving_dish);
        btn_back_dish  = (Button) root.findViewById(R.id.btn_back_dish);
        tv_order_totalPrice = (TextView) root.findViewById(R.id.tv_order_totalPrice);
        tv_order_no_pay_price = (TextView) root.findViewById(R.id.tv_order_no_pay_price);
        tv_order_pay_price = (TextView) root.findViewById(R.id.tv_order_pay_price);
        tv_order_totalScore = (TextView) root.findViewById(R.id.tv_order_totalScore);
        tv_no_pay_txt = (TextView) root.findViewById(R.id.tv_no_pay_txt);
        tv_pay_txt = (TextView) root.findViewById(R.id.tv_pay_txt);
        rv_order_detail_item = (RecyclerView) root.findViewById(R.id.rv_order_detail_item);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_order_detail_list);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }

    /*
     * init RecyclerView
     * */
    private void initOrderDetailRecyclerView(){
        orderDetailLinearLayoutManager = new LinearLayoutManager(getContext());
        orderDetailLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_order_detail_item.setLayoutManager(orderDetailLinearLayoutManager);

        // The adapter starts empty; rows reach it only through refresh in initDetailListData or
        // selectedItem.
        orderDetailAdapter = new OrderDetailAdapter(getContext());
        rv_order_detail_item.setAdapter(orderDetailAdapter);
    }

    private void initOrderDetailEvent(){

        btn_order_cashier.setOnClickListener(this);
        btn_rush.setOnClickListener(this);
        btn_confirm_serving.setOnClickListener(this);
        btn_giving_dish.setOnClickListener(this);
        btn_back_dish.setOnClickListener(this);

        // A pull starts an asynchronous reload and hides the spinner at once, without waiting for
        // the reply; the list changes later inside the reload callback.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrderDetailData(orderNo);
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        // Tapping a row moves the single check mark onto it, and every action below works on that
        // mark.
        orderDetailAdapter.setOnItemClickListener(new OrderDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedItem(position);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the five action buttons come through here. showChangePriceDialog,
        // showWaitCallDialog, showWaitCallAllDialog and showChangeNumDialog are public and are
        // bound to no button in this fragment.
        switch (v.getId()){
            case R.id.btn_order_cashier:
                // The cashier screen gets only the order number and loads the rest itself.
                OrderCashierActivity.actionStart(getContext(),orderNo);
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


    private void initViewData(){
        String money = orderInfo.getOrderPrice() + " 元";

        tv_order_totalPrice.setText(money);
        // The score is cleared before the branch so a reload cannot leave an earlier score text
        // behind.
        tv_order_totalScore.setText("");
        // Paid, unpaid and score are filled only while isPay is 0. For any other value the paid and
        // unpaid views are hidden and the score is left empty.
        if (orderInfo.getIsPay() == 0){
            // BigDecimal.valueOf builds each operand from its decimal text, and toPlainString
            // keeps the result free of exponent notation. For example, a price of 100.5 with 30.2
            // paid shows 70.3 as unpaid.
            BigDecimal no_pay_price = BigDecimal.valueOf(orderInfo.getOrderPrice()).subtract(BigDecimal.valueOf(orderInfo.getOrderPricePayed()));
            tv_order_pay_price.setText(String.valueOf(orderInfo.getOrderPricePayed()));
            tv_order_no_pay_price.setText(no_pay_price.toPlainString());

            tv_no_pay_txt.setVisibility(View.VISIBLE);
            tv_pay_txt.setVisibility(View.VISIBLE);
            tv_order_pay_price.setVisibility(View.VISIBLE);
            tv_order_no_pay_price.setVisibility(View.VISIBLE);

            // A score of 0 or less leaves the score text empty.
            if(orderInfo.getOrderScore() > 0.0){
                // The score keeps Java's default number text with a points suffix appended.
                String score = orderInfo.getOrderScore() + " 积分";
                tv_order_totalScore.setText(score);
            }
        }else {
            tv_no_pay_txt.setVisibility(View.GONE);
            tv_pay_txt.setVisibility(View.GONE);
            tv_order_pay_price.setVisibility(View.GONE);
            tv_order_no_pay_price.setVisibility(View.GONE);
        }

    }

    /**
     * Every new list restarts the selection index at 0 so it stays inside the new bounds; check
     * flags come from the new rows themselves.
     */
    private void initDetailListData(){
        mSelectPosition = 0;
        orderDetailAdapter.refresh(detailList);
    }

    /*
     * 获取订单详情数据
     * */
    private void initOrderDetailData(String orderNo){
        // isHaveDetail 1 asks for the dish rows along with the header; the success path needs
        // both, because it replaces orderInfo and detailList together.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("storeId",storeId);
        dataMap.put("orderNo",orderNo);
        dataMap.put("isHaveDetail",1);

        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderFindDetail(dataMap, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult orderResult) {
                // A null reply leaves the current data on screen. Otherwise the header and rows
                // are swapped, and the totals and list are redrawn with the selection reset.
                if(orderResult != null){
                    orderInfo = orderResult.getOrderInfo();
                    detailList =  orderResult.getDetailInfo();
                    initViewData();
                    initDetailListData();
                }
            }

            @Override
            public void onFailure(String tip) {
                // Empty or null messages are dropped silently; the same rule holds in every
                // failure and authorization callback below that uses a toast.
                if(!TextUtils.isEmpty(tip)){
                    ToastUtils.toast(tip);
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

    /*
     * 改价
     * */
    public void showChangePriceDialog() {

        // checkNum must be exactly 1; both zero marks and several marks reach the else-branch
        // toast.
        int checkNum = getCheckNum();
        if (checkNum == 1){
            int position = getCheckPosition();
            if(position < 0){
                ToastUtils.toast("请选择需要改价的菜品");
            }else {
                OrderDetailInfo itemDetailInfo = detailList.get(position);
                // The row's own isAllowedChangPrice flag decides whether the dialog opens; the
                // dialog starts from the row's current price.
                boolean isAllowedChangPrice = itemDetailInfo.isAllowedChangPrice();
                if(isAllowedChangPrice){
                    DishModifyPriceDialog dishModifyPriceDialog =  DishModifyPriceDialog.newInstance(itemDetailInfo.getOrderPrice());
                    dishModifyPriceDialog.setOnModifyPriceCompleted(new DishModifyPriceDialog.OnModifyPriceCompleted() {
                        @Override
                        public void onModifyPriceComplete(double modifyPrice) {
                            // The new price goes into the row object before the request, and
                            // modifyPriceComplete reads it back from there; a true reply then
                            // reloads the list from the server.
                            itemDetailInfo.setOrderPrice(modifyPrice);
                            modifyPriceComplete(itemDetailInfo);
                        }
                    });

                    // Dialogs here are all shown through a fade transaction on the parent fragment
                    // manager under the tag "df".
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    dishModifyPriceDialog.show(transaction,"df");
                }else {
                    ToastUtils.toast("此菜品不允许改价");
                }
            }
        }else {
            ToastUtils.toast("不能同时对多个菜品进行改价操作");
        }
    }

    /**
     * Sends the row's orderId and new orderPrice with the staff and device ids. A true reply
     * reloads the order, false shows a retry toast, and a null reply does nothing.
     */
    private void modifyPriceComplete(OrderDetailInfo itemDetailInfo){
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("storeId", this.storeId);
        dataMap.put("orderNo", this.orderNo);
        dataMap.put("orderId", itemDetailInfo.getOrderId());
        dataMap.put("orderPrice",itemDetailInfo.getOrderPrice());//价格
        dataMap.put("staffId", BaseApplication.instance.getStaffId());
        dataMap.put("optRegistrationId", this.optRegistrationId);

        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderUpdatePrice(dataMap, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean != null) {
                    if (aBoolean == true) {
                       initOrderDetailData(orderNo);
                    } else {
                        ToastUtils.toast("叫起失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String tip) {
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtils.toast(tip);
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

    /*
     * 等待叫菜
     * */
    public void showWaitCallDialog(){
        int checkNum = getCheckNum();
        if (checkNum ==1){
            // The index is captured now and used on confirm against detailList as it stands at
            // that moment.
            final int posNum = getCheckPosition();
            if(posNum < 0){
                ToastUtils.toast("请选择需要叫起的菜品");
            }else {
                String tip = "你确定要所选菜品叫起吗?";
                // Cancel does nothing; only the positive button goes on to the request.
                AlertDialogView.showAlertDialog(getActivity(), tip, 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        updateCartItemWaitCall(posNum);
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
            }
        }else {
            ToastUtils.toast("请选择需要叫起的菜品");
        }
    }

    /**
     * Only rows already waiting are released: isWaitCall 0 is sent to return the row to normal. A
     * row that is not waiting gets a toast, and no request is made.
     */
    private void updateCartItemWaitCall(int position){
        OrderDetailInfo itemDetailInfo = detailList.get(position);
        int IsWaitCall = itemDetailInfo.isWaitCall()?1:0;
        if (IsWaitCall == 1){
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("storeId", this.storeId);
            dataMap.put("orderNo", this.orderNo);
            dataMap.put("orderId", itemDetailInfo.getOrderId());
            dataMap.put("isWaitCall", 0);//0正常，1待叫
            dataMap.put("staffId", BaseApplication.instance.getStaffId());
            dataMap.put("optRegistrationId", this.optRegistrationId);

            OrderDataManager orderDataManager = new OrderDataManager(getContext());
            orderDataManager.orderUpdateWaitCall(dataMap, new RetrofitDataCallback<OrderPrintTicketResult>() {
                @Override
                public void onSuccess(OrderPrintTicketResult orderPrintTicketResult) {
                    // On success the reload starts, and then the reply's kitchen tickets are
                    // printed directly by PrintTicket, not through KitchenPrintService.
                    if (orderPrintTicketResult != null) {
                        if(orderPrintTicketResult.isSuccess()){
                            initOrderDetailData(orderNo);//重新加载数据

                            PrintTicket printTicket = new PrintTicket(getContext());
                            printTicket.printKitchenTickets(orderPrintTicketResult.getKitchenPrintTicketList());
                        } else {
                            ToastUtils.toast("叫起失败，请重试");
                        }
                    }
                }

                @Override
                public void onFailure(String tip) {
                    if (!TextUtils.isEmpty(tip)) {
                        ToastUtils.toast(tip);
                    }
                }

                @Override
                public void onGrantAuthorization(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.toast(message);
                    }
                }
            });
        }else {
            ToastUtils.toast("您选择的菜品不是等叫菜品，请选择等叫菜品");
        }
    }

    /*
     * 整单等待叫菜
     * */
    public void showWaitCallAllDialog(){
        String tip = "你确定要整单叫起吗？";
        AlertDialogView.showAlertDialog(getActivity(), tip, 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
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
     * orderId 0 goes in place of a row id, with isWaitCall 0; this whole-order release needs no
     * checked row, unlike updateCartItemWaitCall.
     */
    private void updateCartItemWaitCallAll(){
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("storeId", this.storeId);
        dataMap.put("orderNo", this.orderNo);
        dataMap.put("orderId", 0);
        dataMap.put("isWaitCall", 0);//0正常，1待叫
        dataMap.put("staffId", BaseApplication.instance.getStaffId());
        dataMap.put("optRegistrationId", this.optRegistrationId);

        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderUpdateWaitCall(dataMap, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult orderPrintTicketResult) {
                if (orderPrintTicketResult != null) {
                    // The success handling matches the single-row release: reload the order, then
                    // print the returned kitchen ticket list.
                    if(orderPrintTicketResult.isSuccess()){
                        initOrderDetailData(orderNo);//重新加载数据

                        PrintTicket printTicket = new PrintTicket(getContext());
                        printTicket.printKitchenTickets(orderPrintTicketResult.getKitchenPrintTicketList());
                    } else {
                        ToastUtils.toast("叫起失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String tip) {
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtils.toast(tip);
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

    /*
     * 修改数量
     * */
    public void showChangeNumDialog(){
        int checkNum = getCheckNum();
        if (checkNum ==1){
            int position = getCheckPosition();
            if(position < 0){
                ToastUtils.toast("请选择需要操作的菜品");
            }else {
                OrderDetailInfo itemCartInfo = detailList.get(position);
                // Only stand-alone dishes can change quantity. parentDishId must be 0, which
                // refuses set-meal child rows with a toast, and mealsOrderNo must also be 0 for
                // the dialog to open.
                long parentDishId = itemCartInfo.getParentDishId();
                if (parentDishId == 0) {
                    long mealsOrderNo = itemCartInfo.getMealsOrderNo();
                    if (mealsOrderNo == 0) {
                        // The dialog starts from the row's current count as text and hands the new
                        // count back as a string.
                        DishModifyNumberDialog dishModifyNumberDialog =  DishModifyNumberDialog.newInstance(String.valueOf(itemCartInfo.getSelectNumber()));
                        dishModifyNumberDialog.setOnModifyNumberCompleted(new DishModifyNumberDialog.OnModifyNumberCompleted() {
                            @Override
                            public void onModifyNumberComplete(String number) {
                                // The orderId comes from the row captured when the dialog opened,
                                // so a reload while the dialog is open does not change which dish
                                // is updated.
                                modifyNumberComplete(number, itemCartInfo.getOrderId());
                            }
                        });

                        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        dishModifyNumberDialog.show(transaction,"df");
                    }

                }else {
                    ToastUtils.toast("套餐菜品不允许直接修改数量");
                }
            }
        }
    }

    private void modifyNumberComplete(String number, long orderId){
        // Double.valueOf throws NumberFormatException on text that is not a number. Negative
        // values send nothing, while 0 is accepted and sent as selNum 0.0.
        double selNum = Double.valueOf(number).doubleValue();
         if (selNum >= 0){
             Map<String, Object> dataMap = new HashMap<String, Object>();
             dataMap.put("storeId", this.storeId);
             dataMap.put("orderNo", this.orderNo);
             dataMap.put("orderId", orderId);
             dataMap.put("selNum",selNum);//数量
             dataMap.put("staffId", BaseApplication.instance.getStaffId());
             dataMap.put("optRegistrationId", this.optRegistrationId);

             OrderDataManager orderDataManager = new OrderDataManager(getContext());
             orderDataManager.orderUpdateQuantity(dataMap, new RetrofitDataCallback<Boolean>() {
                 @Override
                 public void onSuccess(Boolean aBoolean) {
                     // true reloads, false shows a retry toast, null is ignored.
                     if (aBoolean != null) {
                         if (aBoolean == true) {
                             initOrderDetailData(orderNo);//重新加载数据
                         } else {
                             ToastUtils.toast("操作失败，请重试");
                         }
                     }
                 }

                 @Override
                 public void onFailure(String tip) {
                     if (!TextUtils.isEmpty(tip)) {
                         ToastUtils.toast(tip);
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
    }
    /*
     * 催菜
     * */
    private void showRushDish(){
        int checkNum = getCheckNum();
        if (checkNum == 1){
            // This uses the same gate as the other actions: exactly one checked row, then a
            // confirm dialog that passes the captured index on.
            final int posNum = getCheckPosition();
            if(posNum < 0){
                ToastUtils.toast("请选择需要催菜的菜品");
            }else {
                String tip = "你确定要将所选菜品进行催菜吗？";
                AlertDialogView.showAlertDialog(getActivity(), tip, 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        CheckRushDish(posNum);
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
            }
        }else {
            ToastUtils.toast("请选择单个菜品进行催菜操作");
        }
    }

    /**
     * mealsOrderNo above 0 with parentDishId 0 marks the set-meal row itself, which is refused;
     * its child rows and any row with mealsOrderNo 0 are sent. For example, mealsOrderNo 3 with
     * parentDishId 0 shows the toast, while mealsOrderNo 3 with parentDishId 12 goes to
     * loadRushDish.
     */
    private void CheckRushDish(int position){
        OrderDetailInfo itemDetailInfo = detailList.get(position);
        long mealsOrderNo = itemDetailInfo.getMealsOrderNo();
        long parentDishId = itemDetailInfo.getParentDishId();
        long orderId = itemDetailInfo.getOrderId();

        if(mealsOrderNo > 0){
            if (parentDishId == 0){
                ToastUtils.toast("你选择的是套餐菜品，如要催菜请选择套餐的明细菜品进行催菜操作");
            }else {
                loadRushDish(orderId);
            }
        }else {
            loadRushDish(orderId);
        }
    }
    private void loadRushDish(long orderId){

        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("storeId", this.storeId);
        dataMap.put("orderNo", this.orderNo);
        dataMap.put("orderId", orderId);
        dataMap.put("staffId", BaseApplication.instance.getStaffId());
        dataMap.put("optRegistrationId", this.optRegistrationId);

        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderUpdateCui(dataMap, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult result) {
                // On success the order reloads, and printBackDishTicket starts the kitchen print
                // service only when the reply's receiveType asks for it.
                if (result != null) {
                    if(result.isSuccess()){
                        initOrderDetailData(orderNo);//重新加载数据
                        printBackDishTicket(result);
                    } else {
                        ToastUtils.toast("催菜菜品失败，请重试");
                    }
                }
            }

            // Rush and serve failures show a blocking alert rather than a toast, and its OK button
            // leaves for the desk screen.
            @Override
            public void onFailure(String tip) {
                if (!TextUtils.isEmpty(tip)) {
                    showAlertDish(tip);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    showAlertDish(message);
                }
            }
        });
    }

    /*
     * 确认上菜
     * */
    private void showConfirmServingDish(){
        int checkNum = getCheckNum();
        if (checkNum == 1){
            final int posNum = getCheckPosition();
            if(posNum < 0){
                ToastUtils.toast("请选择需要确认上菜的菜品");
            }else {
                String tip = "你确定要将所选菜品确认上菜吗？";
                AlertDialogView.showAlertDialog(getActivity(), tip, 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        CheckConfirmServingDish(posNum);
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
            }
        }else {
            ToastUtils.toast("请选择单个菜品进行确认上菜操作");
        }
    }

    private void CheckConfirmServingDish(int position){
        OrderDetailInfo itemDetailInfo = detailList.get(position);
        long mealsOrderNo = itemDetailInfo.getMealsOrderNo();
        long parentDishId = itemDetailInfo.getParentDishId();
        long orderId = itemDetailInfo.getOrderId();
        // Sends the opposite of the row's served state as a string, so the same button toggles it.
        // A served row sends "0" and an unserved row sends "1".
        String isSeric = itemDetailInfo.isServed()?"0":"1";
        // This applies the same set-meal rule as rush: the meal's own row is refused, and its
        // child rows and plain dishes are sent.
        if(mealsOrderNo > 0){
            if (parentDishId == 0){
                ToastUtils.toast("你选择的是套餐菜品，如要催菜请选择套餐的明细菜品进行确认上菜操作");
            }else {
                loadConfirmServingDish(orderId,isSeric);
            }
        }else {
            loadConfirmServingDish(orderId,isSeric);
        }
    }

    /**
     * The served flag travels as a string, unlike the integer flags sent by the other requests.
     */
    private void loadConfirmServingDish(long orderId, String isServed){
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("storeId", this.storeId);
        dataMap.put("orderNo", this.orderNo);
        dataMap.put("orderId", orderId);
        dataMap.put("isServed", isServed);//是否上菜 1上菜 0未上菜
        dataMap.put("staffId", BaseApplication.instance.getStaffId());
        dataMap.put("optRegistrationId", this.optRegistrationId);

        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderUpdateServed(dataMap, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean != null) {
                    if (aBoolean == true) {
                        initOrderDetailData(orderNo);//重新加载数据
                    } else {
                        ToastUtils.toast("确认上菜菜品失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String tip) {
                if (!TextUtils.isEmpty(tip)) {
                    showAlertDish(tip);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    showAlertDish(message);
                }
            }
        });
    }


    /*
     * 赠送菜品
     * */
    private void showSendDish(){

        // Returned rows are refused. A free row gets a cancel confirm that sends isFree 0 with
        // number 0 at once. A paid row gets a confirm and then a quantity dialog before isFree 1
        // is sent.
        int checkNum = getCheckNum();
        if (checkNum == 1){
            int posNum = getCheckPosition();
            if(posNum < 0){
                ToastUtils.toast("请选择需要赠送的菜品");
            }else {
                OrderDetailInfo itemCartInfo = detailList.get(posNum);
                boolean isRetreat = itemCartInfo.isRetreat();
                if (isRetreat){
                    ToastUtils.toast("你选择的菜品已经退菜，无需进行赠菜操作");
                }else {

                    // orderId and dishNum are read now and captured by the dialog callbacks, so a
                    // later reload does not change what is sent.
                    long orderId = itemCartInfo.getOrderId();
                    double dishNum = itemCartInfo.getSelectNumber();
                    boolean isFree = itemCartInfo.isFree();
                    if (isFree){
                        //提示是否确定取消赠菜
                        String tip = "你确定要取消赠送所选菜品吗？";
                        AlertDialogView.showAlertDialog(getActivity(), tip, 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                            @Override
                            public void clickPositive() {
                                loadSendDish(orderId,0f, 0);
                            }

                            @Override
                            public void clickNegative() {

                            }
                        });

                    }else {
                        //提示确定赠送
                        String tip = "你确定要赠送所选菜品吗？";

                        AlertDialogView.showAlertDialog(getActivity(), tip, 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                            @Override
                            public void clickPositive() {
                                openSendDishDialog(orderId, dishNum, 1);
                            }

                            @Override
                            public void clickNegative() {

                            }
                        });
                    }
                }
            }
        }else {
            ToastUtils.toast("请选择单个菜品进行赠菜操作");
        }
    }

    private void openSendDishDialog(long orderId, double dishNum, int isFree){
        // The dialog opens with the row's full count, and the number it returns is sent as
        // senNumber.
        DishSendNumberDialog dishSendNumberDialog =  DishSendNumberDialog.newInstance(dishNum);
        dishSendNumberDialog.setOnSendNumberCompleted(new DishSendNumberDialog.OnSendNumberCompleted() {
            @Override
            public void onSendNumberComplete(double number) {
                loadSendDish(orderId, number, isFree);
            }
        });

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dishSendNumberDialog.show(transaction,"df");
    }

    /**
     * One request serves both directions: isFree 1 with the chosen count gives the dish, and
     * isFree 0 with count 0 takes the gift back.
     */
    private void loadSendDish(long orderId,double number, int isFree){
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("storeId", this.storeId);
        dataMap.put("orderNo", this.orderNo);
        dataMap.put("orderId", orderId);
        dataMap.put("isFree", isFree);//是否赠送	0否 1是
        dataMap.put("senNumber", number);//赠送数量
        dataMap.put("staffId", BaseApplication.instance.getStaffId());
        dataMap.put("optRegistrationId", this.optRegistrationId);

        OrderDataManager orderDataManager = new OrderDataManager(getContext());
        orderDataManager.orderUpdateFree(dataMap, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // true reloads, false shows a retry toast, null does nothing.
                if (aBoolean != null) {
                    if (aBoolean == true) {
                        initOrderDetailData(orderNo);//重新加载数据
                    } else {
                        ToastUtils.toast("赠送菜品失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String tip) {
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtils.toast(tip);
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

    /*
     * 退菜
     * */
    private void showBackDish(){
        // Set-meal child rows (parentDishId above 0) and rows already returned are refused. A
        // set-meal row itself, where mealsOrderNo is not 0, first gets a warning that all its
        // dishes will be returned; a plain dish goes straight to the reason dialog.
        int checkNum = getCheckNum();
        if (checkNum == 1){
            int posNum = getCheckPosition();
            if(posNum < 0){
                ToastUtils.toast("请选择需要退菜的菜品");
            }else {
                OrderDetailInfo itemDetailInfo = detailList.get(posNum);
                double selNum = itemDetailInfo.getSelectNumber();
                long parentDishId = itemDetailInfo.getParentDishId();
                if(parentDishId > 0){
                    ToastUtils.toast("套餐的明细菜品不允许退菜");
                }else {
                    boolean isRetreat =  itemDetailInfo.isRetreat();

                    if(isRetreat){
                        ToastUtils.toast("选择的菜品已经退菜，请勿重复操作");
                    }else {

                        long mealsOrderNo = itemDetailInfo.getMealsOrderNo();
                        if(mealsOrderNo == 0){
                            openBackDishDialog(posNum,selNum);
                        }else {
                            String tip = "你选择的属于套菜菜品，如确定退菜操作，则套菜的所有菜品将进行退菜，确定退菜吗？";
                            AlertDialogView.showAlertDialog(getActivity(), tip, 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                                @Override
                                public void clickPositive() {
                                    openBackDishDialog(posNum,selNum);
                                }

                                @Override
                                public void clickNegative() {

                                }
                            });
                        }
                    }
                }
            }
        }else {
            ToastUtils.toast("不能同时对多个菜品进行退菜操作");
        }
    }

    private void openBackDishDialog(int posNum, double selNum){
        // The reason dialog starts from the row's count selNum and returns a reason together with
        // the count to return.
        final long orderId = detailList.get(posNum).getOrderId();
        OrderDetailRetreatReasonDialog orderDetailRetreatReasonDialog =  OrderDetailRetreatReasonDialog.newInstance(selNum);
        orderDetailRetreatReasonDialog.setOnSelectReasonCompleted(new OrderDetailRetreatReasonDialog.OnSelectReasonCompleted() {
            @Override
            public void onSelectReasonComplete(String reason, double backNum) {
                // If no row with the saved orderId remains after a reload, the loop finishes
                // without sending anything and asks the user to pick a dish again.
                for (int i = 0; i < detailList.size(); i++){
                    if (detailList.get(i).getOrderId() == orderId){
                        loadBackDish(i,reason,backNum);
                        return;
                    }
                }
                ToastUtils.toast("请选择需要退菜的菜品");
            }
        });

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderDetailRetreatReasonDialog.show(transaction,"df");
    }

    /**
     * posNum is the current index of the row chosen when the dialog opened, found again by its
     * orderId when the reason comes back. The isRetreat check is repeated because a reload in
     * between may have changed it.
     */
    private void loadBackDish(int posNum, String reason, double backNum){
        OrderDetailInfo itemCartInfo = detailList.get(posNum);
        long orderId = itemCartInfo.getOrderId();
        if(itemCartInfo.isRetreat()){
            ToastUtils.toast("选择的菜品已经退菜，请勿重复操作");
        }else {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("storeId", this.storeId);
            dataMap.put("orderNo", this.orderNo);
            dataMap.put("orderId", orderId);
            // isRetreat is sent as the string "1", and backNum carries the count chosen in the
            // reason dialog.
            dataMap.put("isRetreat",  "1");
            dataMap.put("retreatReason", reason);
            dataMap.put("backNum", backNum);
            dataMap.put("staffId", BaseApplication.instance.getStaffId());
            dataMap.put("optRegistrationId", this.optRegistrationId);

            OrderDataManager orderDataManager = new OrderDataManager(getContext());
            orderDataManager.orderUpdateRetreat(dataMap, new RetrofitDataCallback<OrderPrintTicketResult>() {
                @Override
                public void onSuccess(OrderPrintTicketResult orderPrintTicketResult) {
                    if (orderPrintTicketResult != null) {
                        // Success reloads and passes the reply to printBackDishTicket, the same
                        // print path that rush uses.
                        if(orderPrintTicketResult.isSuccess()){
                            initOrderDetailData(orderNo);//重新加载数据
                            printBackDishTicket(orderPrintTicketResult);
                        } else {
                            ToastUtils.toast("退菜失败，请重试");
                        }
                    }
                }

                @Override
                public void onFailure(String tip) {
                    if (!TextUtils.isEmpty(tip)) {
                        ToastUtils.toast(tip);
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
    }

    /**
     * Clears the mark on the previously selected row, sets it on the tapped row and redraws. This
     * keeps one marked row as long as no other code sets check flags. Tapping the same row clears
     * and re-marks it, so it stays checked. The list must be non-empty because index
     * mSelectPosition is read first.
     */
    private void selectedItem(int position){
        OrderDetailInfo unSelected = detailList.get(mSelectPosition);
        unSelected.setCheck(false);
        detailList.set(mSelectPosition,unSelected);

        OrderDetailInfo currentSelected = detailList.get(position);
        currentSelected.setCheck(true);
        detailList.set(position,currentSelected);

        mSelectPosition = position;
        orderDetailAdapter.refresh(detailList);
    }

    /**
     * Counts the marked rows; each action uses the count to require exactly one. An empty list
     * gives 0.
     */
    private int getCheckNum(){
        int num = 0;
        for (OrderDetailInfo itemDetailInfo:detailList){
            if(itemDetailInfo.isCheck() == true){
                num++;
            }
        }
        return num;
    }

    /**
     * Returns the index of the first marked row, or -1 when no row is marked or the list is empty.
     */
    private int getCheckPosition(){

        for(int i = 0; i < detailList.size(); i++){
            OrderDetailInfo orderDetailInfo = detailList.get(i);
            if (orderDetailInfo.isCheck() == true){
                return i;
            }
        }

        return -1;
    }

    /**
     * Only receiveType 1 starts KitchenPrintService, with the reply's order number, batch,
     * payment, ticket type and detail ids as extras; any other value prints nothing. ticketType is
     * passed as a String.
     */
    private void printBackDishTicket(OrderPrintTicketResult result){
        int receiveType = result.getReceiveType();
        if (receiveType == 1) {//打印小票
            Intent intent = new Intent(getContext(), KitchenPrintService.class);
            intent.putExtra("orderNo", result.getOrderNo());//订单编号
            intent.putExtra("orderBatchUId", result.getOrderBatchUId());//订单流水号
            intent.putExtra("payBatchUId", result.getPayBatchUId());//支付流水号
            intent.putExtra("ticketType", String.valueOf(result.getTicketType()));//小票的类型
            intent.putExtra("detailId", result.getDetailId());//菜品细节id
            getContext().startService(intent);
        }
    }

    /**
     * Single-button alert for rush and serve failures; pressing OK calls startDeskActivity, and
     * the empty negative label leaves only the positive choice.
     */
    private void showAlertDish(String message){
        AlertDialogView.showAlert(getContext(), message,  R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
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
     * This is reached only from the OK button in showAlertDish. ActivityCollector.finishAll is
     * called before DeskActivity is started from this fragment.
     */
    private void startDeskActivity(){
        ActivityCollector.finishAll();

        Intent intent = new Intent(getContext(),DeskActivity.class);
        startActivity(intent);
    }
}
