/*
 * Runs the self-service checkout screen for one order. It loads the cashier detail for the order
 * number in the intent and shows the member, the order lines, the paid records and the pending
 * payment records in one stacked list. The user adds or removes pending payments through dialogs
 * chosen by pay type, and submits the final payment once the amount due reaches zero. The amount
 * due (total_pay_price) is recomputed by initViewData after every load, add and delete, and it
 * caps every dialog amount and gates the submit. A local broadcast receiver raises alerts for push
 * messages about the same main order, and onDestroy asks a service to release the payment device
 * bound to that order.
 */
package cn.raldaro.foodpad.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.order.OrderCashierBarCodeDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierMemberBalanceDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierPayHistoryDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierPayPriceDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierScoreDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierUnbindDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.base.BaseUserAppCompatActivity;
import cn.raldaro.foodpad.jpush.ExampleUtil;
import cn.raldaro.foodpad.jpush.LocalBroadcastManager;
import cn.raldaro.foodpad.services.UnbindCashierDeviceService;
import cn.raldaro.foodpad.ticket.TicketPrint;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.BaseDelegateAdapter;
import cn.raldaro.lib.adapter.BaseViewHolder;
import cn.raldaro.lib.adapter.order.OrderCashierAdapter;
import cn.raldaro.lib.adapter.order.OrderCashierMemberAdapter;
import cn.raldaro.lib.adapter.order.OrderCashierPayAdapter;
import cn.raldaro.lib.adapter.order.OrderCashierPayedAdapter;
import cn.raldaro.lib.adapter.store.StorePaymentAdapter;
import cn.raldaro.lib.base.ActivityCollector;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCashierResult;
import cn.raldaro.lib.model.ViewModel.order.OrderPayResult;
import cn.raldaro.lib.model.ViewModel.order.OrderPayViewModel;
import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderCashierInfo;
import cn.raldaro.lib.model.bean.order.OrderPayInfo;
import cn.raldaro.lib.model.bean.store.StorePaymentInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.model.gson.PaymentJson;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.view.AlertDialogView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：结账-详情
 */
public class UserOrderCashierActivity extends BaseUserAppCompatActivity implements View.OnClickListener {

    /**
     * Value matched against the deskName field of a pushed checkout message in
     * UserOrderCashierMessageReceiver; it leads to the "order already checked out" alert.
     */
    public final static String USER_CASHIER_KEY = "paycashier";
    /**
     * deskName value that leads to the "checked out on another device" alert; it is tested before
     * USER_CASHIER_KEY.
     */
    public final static String USER_CASHIER_KEY_UNBIND = "unbindcashierdevice";
    /**
     * Intent extra keys for the pushed message; the receiver parses the extras value as a JSON
     * object and takes mainOrderNo and deskName from it.
     */
    public final static String USER_CASHIER_KEY_TITLE = "title";
    public final static String USER_CASHIER_KEY_MESSAGE = "message";
    public final static String USER_CASHIER_KEY_EXTRAS = "extras";
    private RecyclerView mRecyclerView;
    private UserOrderCashierMessageReceiver mUserOrderCashierMessageReceiver;
    /**
     * Compared with 1 in showSuccess: 1 sends the user to the comment dialog after payment, and
     * any other value goes straight to the success alert.
     */
    private int isOpenComment;//是否打开评论开关
    /**
     * Action registered with the app's LocalBroadcastManager in
     * registerUserOrderCashierMessageReceiver and checked again inside onReceive.
     */
    public static final String USER_CASHIER_MESSAGE_RECEIVED_ACTION = "cn.raldaro.foodpad.user.CASHIER.MESSAGE_RECEIVED_ACTION";//接收结账推送消息
    /**
     * Public static flag set true in onResume and false in onPause, so it reflects whichever
     * instance was last resumed or paused.
     */
    public static boolean isOrderCashierForeground = false;

    /**
     * Device id read once in onCreate and sent with the add, delete, pay, release and unbind
     * requests.
     */
    private String optRegistrationId;

    /**
     * The order number passed here becomes orderNo, which is used for the detail query, the first
     * ticket, the device release and the payment detail screen.
     */
    public static void actionStart(Context context, String orderNo) {
        Intent intent = new Intent(context, UserOrderCashierActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    /**
     * Replaced by the cashier detail on each successful load; its order price and already-paid
     * price are the two fixed terms of the amount-due formula.
     */
    private OrderCashierInfo orderCashierInfo = new OrderCashierInfo();
    /**
     * Set from the loaded member info and may become null for a non-member order;
     * showMemberBalanceDialog treats null as non-member and refuses balance payment.
     */
    private MemberDetailInfo memberDetailInfo = new MemberDetailInfo();//会员详情model
    /**
     * orderCashierList and orderPayedList are only replaced on a full detail load; add and delete
     * never touch them.
     */
    private List<OrderCashierInfo> orderCashierList = new ArrayList<>();
    private List<OrderPayInfo> orderPayedList = new ArrayList<>();
    /**
     * Pending payment records; replaced by the server's list after every successful add or delete,
     * and their sum is subtracted from the amount due.
     */
    private List<OrderPayInfo> orderNoPayList = new ArrayList<>();

    private RecyclerView rv_shop_payment_item;
    private StorePaymentAdapter shopPaymentListAdapter;
    private TextView tv_order_total_pay_price;//应付金额
    private Button btn_first_pay;//第一张小票
    private Button btn_confirm_pay;//确定支付
    private TextView btn_pay_delete;//删除付款记录
    private OrderCashierMemberAdapter memberInfoAdapter;
    private OrderCashierAdapter orderCashierListAdapter;
    private OrderCashierPayedAdapter orderPayedListAdapter;
    private OrderCashierPayAdapter payOrderListAdapter;

    /**
     * Store id from the application, read in onCreate; it is sent with the detail query, the final
     * payment and ticket printing.
     */
    private long storeId;
    /**
     * Member id of the loaded member; it stays 0 when no member has been loaded, and
     * showScoreDialog uses that to refuse points payment.
     */
    private long memberId;
    /**
     * mainOrderNo is set only from the loaded cashier detail and keys payments, deletes, history,
     * comments, the unbind service and push matching. orderNo is the number the screen was opened
     * with.
     */
    private String mainOrderNo;
    private String orderNo;
    /**
     * Staff id from the loaded detail; it is sent with payments, the scan dialog, the history
     * dialog, the comment dialog and the first ticket.
     */
    private long staffId;
    /**
     * Amount still due, rounded to cents by initViewData. Each amount dialog rejects values above
     * it, and saveOrderPay refuses to submit while it is above zero.
     */
    private double total_pay_price;
    /**
     * Pay id of the last payment record added successfully through addPay; it is sent as the
     * method of the final payment and stays 0 if none was added.
     */
    private long selPayId;

    @Override
    protected int getLayoutId() {
        return R.layout.user_order_cashier_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("收银台");
        getToolbarUserRegBtn().setVisibility(View.GONE);
        getToolbarUserLoginBtn().setVisibility(View.GONE);
        // Read before initData because the detail query sends it.
        orderNo = getIntent().getStringExtra("orderNo");
        storeId = BaseApplication.instance.getStoreId();
        // The comment switch and device id are cached here because the success path and every
        // payment request read them later.
        isOpenComment = CanteenConfigLocalData.getOpenComment(storeId);
        optRegistrationId = ShopDeviceLocalData.getDeviceId();
        // Views must be found before the adapters use them, and initPaymentListAdapter must create
        // shopPaymentListAdapter before initDetailEvent attaches its click listener.
        initDetailView();
        initPaymentListAdapter();
        initDetailEvent();
        //VLayout布局
        initVLayout();
        //初始化数据
        initData();
        //结账提醒
        registerUserOrderCashierMessageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the static flag is true only while this screen is in the
        // foreground.
        isOrderCashierForeground = true;
    }

    @Override
    protected void onPause() {
        isOrderCashierForeground = false;
        super.onPause();
    }

    /**
     * Releases the device binding before unregistering the receiver; the release runs in a started
     * service, whose lifetime is not tied to this activity.
     */
    @Override
    protected void onDestroy() {
        //解绑支付设备
        this.UnbindCashierDevice();
        //注销接收结账推送消息
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserOrderCashierMessageReceiver);
        super.onDestroy();
    }

    /**
     * 解绑
     */
    protected void UnbindCashierDevice() {
        // Nothing is sent if the detail never loaded, because mainOrderNo is only set from a
        // successful detail response.
        if (!TextUtils.isEmpty(mainOrderNo)) {
            Intent intent = new Intent(UserOrderCashierActivity.this, UnbindCashierDeviceService.class);
            intent.putExtra("orderNo", mainOrderNo);
            intent.putExtra("optRegistrationId", optRegistrationId);
            startService(intent);
        }
    }

    @Override
    protected void swapAttendant() {
    }

    /**
     * 根据id注册控件
     */
    private void initDetailView() {
        //VLayout控件(订单信息)
        mRecyclerView = findViewById(R.id.mRecyclerView);
        //支付方式列表
        rv_shop_payment_item = findViewById(R.id.rv_shop_payment_item);

        tv_order_total_pay_price = findViewById(R.id.tv_order_total_pay_price);//详情页面-应付金额
        btn_first_pay = findViewById(R.id.btn_first_pay);//第一张小票
        btn_confirm_pay = findViewById(R.id.btn_confirm_pay);//确认提交
        btn_pay_delete = findViewById(R.id.btn_pay_delete);//删除付款记录

    }

    /**
     * 选择支付方式的adapter（方法）
     */
    private void initPaymentListAdapter() {
        // Four-column grid. With the span lookup below, view type 1 rows fill all four columns and
        // type 2 items take one column each, so type 2 methods sit four to a row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rv_shop_payment_item.setLayoutManager(layoutManager);
        shopPaymentListAdapter = new StorePaymentAdapter(this);
        rv_shop_payment_item.setAdapter(shopPaymentListAdapter);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //类型1占满一行，类型2占一列，其他不占位
                int spanCount = 0;
                if (shopPaymentListAdapter.getItemViewType(position) == 1) {
                    spanCount = 4;
                } else if (shopPaymentListAdapter.getItemViewType(position) == 2) {
                    spanCount = 1;
                }
                return spanCount;
            }
        });
    }

    /**
     * 聚合VLayout布局(订单信息布局)
     */
    private void initVLayout() {
        final VirtualLayoutManager mVLayoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(mVLayoutManager);

        // A dedicated pool caps recycled views of view type 0 at 10; other view types keep the
        // pool's default limit.
        RecyclerView.RecycledViewPool mPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(mPool);
        mPool.setMaxRecycledViews(0, 10);

        DelegateAdapter delegateAdapter = new DelegateAdapter(mVLayoutManager, true);

        //会员信息
        memberInfoAdapter = new OrderCashierMemberAdapter(this, new LinearLayoutHelper(), false, false);
        // Sections are stacked in the order they are added: member card, "order info" title, order
        // lines, paid records, pending payment records.
        delegateAdapter.addAdapter(memberInfoAdapter);

        //订单信息
        delegateAdapter.addAdapter(new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.common_module_title_item, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "订单信息");
            }
        });
        //订单详情
        orderCashierListAdapter = new OrderCashierAdapter(UserOrderCashierActivity.this, new LinearLayoutHelper());
        delegateAdapter.addAdapter(orderCashierListAdapter);

        //已付记录
        orderPayedListAdapter = new OrderCashierPayedAdapter(this, new LinearLayoutHelper());
        orderPayedListAdapter.setOnItemClickListener(new OrderCashierPayedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // Tapping the paid-records section opens the history dialog for the main order.
                openPayHistoryDialog();
            }
        });
        delegateAdapter.addAdapter(orderPayedListAdapter);

        //付款记录
        payOrderListAdapter = new OrderCashierPayAdapter(this, new LinearLayoutHelper(), true);
        // Pending payments are a separate section, so addPay and deletePay refresh only this
        // adapter and leave the others as loaded.
        delegateAdapter.addAdapter(payOrderListAdapter);

        mRecyclerView.setAdapter(delegateAdapter);
    }

    /**
     * 详情事件
     */
    private void initDetailEvent() {
        btn_first_pay.setOnClickListener(this);
        btn_confirm_pay.setOnClickListener(this);
        btn_pay_delete.setOnClickListener(this);

        shopPaymentListAdapter.setOnItemClickListener(new StorePaymentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StorePaymentInfo model, int position) {
                //处理选择后的状态和更新adapter
                shopPaymentListAdapter.setSelectedPosition(position);
                // A fresh record is built on every tap, so a dismissed dialog leaves nothing
                // behind. Its amount starts at the full amount due, and each dialog may lower it.
                OrderPayInfo payInfo = new OrderPayInfo();
                payInfo.setPayId(model.getPayId());
                payInfo.setPayName(model.getPayName());
                payInfo.setPayType(model.getPayType());
                //默认支付全额
                payInfo.setPayPrice(total_pay_price);
                selectPayComplete(payInfo);
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //初始化支付方式数据
        initPaymentData();
        //查询订单详情数据
        initOrderDetailData();
    }

    /**
     * 初始化支付方式数据
     */
    private void initPaymentData() {
        // The list is typed Object and can mix the row types that the grid's span lookup sizes
        // differently.
        List<Object> list = PaymentJson.getUserSelfPaymentListDataAdapter();
        shopPaymentListAdapter.setData(list);
    }

    /**
     * 查询订单详情数据
     */
    public void initOrderDetailData() {
        // The device id is read again from ShopDeviceLocalData here instead of the cached
        // optRegistrationId; both come from the same getter.
        Map<String, Object> map = new HashMap();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        map.put("optRegistrationId", ShopDeviceLocalData.getDeviceId());
        new OrderDataManager(UserOrderCashierActivity.this).orderFindDetailCashier(map, new RetrofitDataCallback<OrderCashierResult>() {
            @Override
            public void onSuccess(OrderCashierResult data) {
                // A null result is ignored, leaving the screen as it was.
                if (data != null) {
                    orderCashierInfo = data.getCashierDetail();

                    // staffId and mainOrderNo are taken first because every later action (add,
                    // delete, pay, scan, history, comment, unbind) sends them. initViewData then
                    // runs before the adapters refresh, so the amount due matches the freshly
                    // loaded pending list.
                    staffId = orderCashierInfo.getStaffId();
                    mainOrderNo = orderCashierInfo.getMainOrderNo();

                    //收银台订单明细
                    orderCashierList = data.getCashierDetailList();
                    //已付款
                    orderPayedList = data.getPayList();
                    //未付款
                    orderNoPayList = data.getNoPayList();

                    //应付金额
                    initViewData();
                    //第一个item的会员数据
                    initMemberDataView(data.getMemberInfo());
                    //已付款的数据
                    initPayedData();
                    //订单明细和未付款的数据
                    initCashierDetail();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // Load errors go to showAlert, whose confirm button leaves for the attendant login
                // screen.
                if (!TextUtils.isEmpty(errorMessage)) {
                    showAlert(errorMessage);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                // An authorization message opens the unbind dialog, which can release the payment
                // device binding and then reload this detail.
                if (!TextUtils.isEmpty(message)) {
                    showGrantAuthorization(message);
                }
            }
        });
    }

    /**
     * 初始化收银台已付款数据
     */
    private void initPayedData() {
        orderPayedListAdapter.setData(orderPayedList);
    }

    /**
     * 初始化收银台订单详情数据
     */
    private void initCashierDetail() {
        // Order lines and pending records are set together; the paid records were already set by
        // initPayedData.
        orderCashierListAdapter.setData(orderCashierList);
        payOrderListAdapter.setData(orderNoPayList);
    }

    /**
     * 计算并显示应付金额
     */
    private void initViewData() {
        // Sums the pending records; a null or empty list counts as 0.
        double orderNoPayTotal = 0;
        if (orderNoPayList != null && orderNoPayList.size() > 0) {
            for (OrderPayInfo model : orderNoPayList) {
                //未付款 未折现金额
                orderNoPayTotal = orderNoPayTotal + model.getPayPrice();
            }
        }
        //原总金额-已付总金额-未付款金额
        total_pay_price = Math.round((orderCashierInfo.getOrderPrice() - orderCashierInfo.getOrderPricePayed() - orderNoPayTotal) * 100) / 100d;
        // Example: order price 100.00, already paid 30.00, pending 20.00 and 15.50 give 100 - 30 -
        // 35.5 = 34.5. Rounding times 100 then dividing by 100d turns float noise such as
        // 34.499999 into 34.5, and String.valueOf shows "34.5". Zero shows "0.0", and a negative
        // value means the pending records exceed what was due.
        tv_order_total_pay_price.setText(String.valueOf(total_pay_price));
    }

    /**
     * 初始化会员信息
     */
    private void initMemberDataView(MemberDetailInfo memberDetailModel) {
        // Keeps the raw value, possibly null. The adapter always gets exactly one row: a
        // placeholder with member id 0 when there is no member.
        memberDetailInfo = memberDetailModel;
        List<MemberDetailInfo> memberInfoList = new ArrayList<>();
        if (memberDetailModel != null) {
            // memberId is only updated when a member is present, so a reload without one keeps the
            // earlier value.
            memberId = memberDetailModel.getMemberId();
            memberInfoList.add(memberDetailModel);
        } else {
            MemberDetailInfo memberDetailInfo = new MemberDetailInfo();
            memberDetailInfo.setMemberId((long) 0);
            memberInfoList.add(memberDetailInfo);
        }
        memberInfoAdapter.setData(memberInfoList);
    }


    /**
     * 更新总金额显示
     */
    private void updateTotalPayPrice() {
        tv_order_total_pay_price.setText(String.valueOf(total_pay_price));
    }


    @Override
    public void onClick(View view) {
        // Only the three detail buttons are registered with this listener in initDetailEvent.
        switch (view.getId()) {
            case R.id.btn_first_pay:
                firstPayTicket();
                break;
            case R.id.btn_confirm_pay:
                selectCompleted();
                break;
            case R.id.btn_pay_delete:
                deletePay();
                break;
        }
    }


    /**
     * 各种方式的处理(按照不同场景进行处理)
     * 微信、支付宝、会员余额、积分抵现、其他自定义的
     */
    private void selectPayComplete(OrderPayInfo payModel) {
        // Pay types 1 and 2 open the scan dialog, 5 the member balance dialog and 13 the points
        // dialog, and every other type gets the manual amount dialog. The scan path completes the
        // charge inside its dialog; the other three return an amount that goes through addPay.
        int payType = payModel.getPayType();
        switch (payType) {
            case 1:
            case 2: {
                //微信、支付宝、二维码收款
                showBarCodeDialog(payModel);
            }
            break;
            case 5: {
                //会员余额
                showMemberBalanceDialog(payModel);
            }
            break;
            case 13: {
                //积分抵现
                showScoreDialog(payModel);
            }
            break;
            default: {
                //自定义
                showPayPriceDialog(payModel);
            }
        }
    }

    /**
     * 会员卡余额支付（方法）
     */
    private void showMemberBalanceDialog(OrderPayInfo payModel) {
        // Checks run in order: member present, mobile present, mobile valid, balance numeric,
        // balance above zero. The first check that fails shows a blocking alert, and no dialog
        // opens.
        if (memberDetailInfo == null) {
            showAddPayAlert("此订单是非会员订单，不支持使用会员卡余额支付");
        } else {
            String member_amount = memberDetailInfo.getAmount();
            String member_mobile = memberDetailInfo.getMobile();
            if (TextUtils.isEmpty(member_mobile)) {
                showAddPayAlert("此会员的手机号缺少，请完善会员的手机号再结账");
            } else {
                if (!TextUtil.isPhoneNumber(member_mobile)) {
                    showAddPayAlert("此会员的手机号不正确，请完善会员的手机号再结账");
                } else {
                    if (!TextUtil.isDoubleOrFloat(member_amount)) {
                        showAddPayAlert("会员卡余额数据读取失败，请重试");
                    } else {
                        double bal = Double.valueOf(member_amount);
                        // A balance string such as "0.00" parses to 0 and is rejected here.
                        if (bal <= 0) {
                            showAddPayAlert("会员卡余额不足，请充值");
                        } else {
                            openMemberBalanceDialog(payModel, bal, member_mobile);
                        }
                    }
                }
            }
        }
    }

    /**
     * 会员卡余额支付对话框
     */
    private void openMemberBalanceDialog(final OrderPayInfo payModel, double mem_bal, String mobile) {
        String payName = payModel.getPayName();
        OrderCashierMemberBalanceDialog dialog = OrderCashierMemberBalanceDialog.newInstance(payModel.getPayPrice(), payName, mem_bal, mobile);
        // The dialog starts at the amount due and also gets the balance and mobile. Its returned
        // amount is checked against total_pay_price: with 34.5 due, 40 is refused by a toast and
        // 20 is posted as a pending record.
        dialog.setOnMemberBalanceCompleted(new OrderCashierMemberBalanceDialog.OnMemberBalanceCompleted() {
            @Override
            public void onMemberBalanceComplete(double payPrice) {
                //余额支付
                if (total_pay_price >= payPrice) {
                    payModel.setPayPrice(payPrice);
                    payPriceCompleted(payModel);
                } else {
                    ToastUtils.toast("设置的付款金额大于应付金额，请重新设置");
                }
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Every dialog on this screen is shown with the same fragment tag and a fade transition.
        dialog.show(transaction, "df");
    }


    /**
     * 自定义支付（方法）
     */
    private void showPayPriceDialog(final OrderPayInfo payModel) {
        // Manual amount entry for any method without its own branch, with the same cap against the
        // amount due as the balance dialog.
        OrderCashierPayPriceDialog dialog = OrderCashierPayPriceDialog.newInstance(payModel.getPayPrice(), payModel.getPayName());
        dialog.setOnPayPriceCompleted(new OrderCashierPayPriceDialog.OnPayPriceCompleted() {
            @Override
            public void onPayPriceComplete(double payPrice) {
                if (total_pay_price >= payPrice) {
                    payModel.setPayPrice(payPrice);
                    payPriceCompleted(payModel);
                } else {
                    ToastUtils.toast("设置的付款金额大于应付金额，请重新设置");
                }
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    /**
     * 扫码支付（方法）
     */
    private void showBarCodeDialog(final OrderPayInfo payModel) {
        double payPrice = payModel.getPayPrice();
        String payName = payModel.getPayName();
        // The scan dialog gets the main order, pay type and id, member and staff ids. Success goes
        // straight to showSuccess without addPay or saveOrderPay, and cancel calls deletePay,
        // which refreshes the pending list from the server.
        OrderCashierBarCodeDialog dialog = OrderCashierBarCodeDialog.newInstance(mainOrderNo, payPrice, payName, payModel.getPayType(), payModel.getPayId(), memberId, staffId);
        dialog.setOnBarCodeCompleted(new OrderCashierBarCodeDialog.OnBarCodeCompleted() {
            @Override
            public void onBarCodeComplete(OrderPrintTicketResult model) {
                showSuccess(model);
            }

            @Override
            public void onCancelBarCodeComplete() {
                deletePay();
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    /**
     * 积分抵现支付（方法）
     */
    private void showScoreDialog(final OrderPayInfo payModel) {
        // memberId above 0 means a member was loaded; 0 covers both a non-member order and a
        // detail that has not loaded.
        if (memberId > 0) {
            OrderCashierScoreDialog dialog = OrderCashierScoreDialog.newInstance(payModel.getPayPrice(), memberId);
            dialog.setOnScoreCompleted(new OrderCashierScoreDialog.OnScoreCompleted() {
                @Override
                public void onScoreComplete(double payPrice) {
                    // Same cap as the other amount dialogs: a points value above the amount due is
                    // refused and nothing is posted.
                    if (total_pay_price >= payPrice) {
                        payModel.setPayPrice(payPrice);
                        payPriceCompleted(payModel);
                    } else {
                        ToastUtils.toast("设置的积分抵现金额大于应付金额，请重新设置");
                    }
                }
            });
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            dialog.show(transaction, "df");
        } else {
            ToastUtils.toast("此订单是非会员订单，不能使用积分抵现付款");
        }
    }

    /**
     * 已付款记录
     */
    private void openPayHistoryDialog() {
        // No listener is attached, so this screen does not refresh when the history dialog closes.
        OrderCashierPayHistoryDialog dialog = OrderCashierPayHistoryDialog.newInstance(mainOrderNo, staffId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    /**
     * 各种支付方式的支付完成，添加付款记录
     */
    private void payPriceCompleted(OrderPayInfo payModel) {
        // The one path from every amount-returning dialog to the server add; the scan path does
        // not pass through here.
        addPay(payModel);
    }


    /**
     * 收银台添加付款记录
     * 需要会员模型子数据，付款方式
     */
    private void addPay(final OrderPayInfo orderPayViewModel) {
        // The discount, receipt, zero, credit and overflow fields are sent as the record holds
        // them. Records built from a method tap set only pay id, name, type and amount, so those
        // fields carry whatever OrderPayInfo defaults to.
        Map<String, Object> map = new HashMap();
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("staffId", staffId);
        map.put("orderNo", mainOrderNo);
        map.put("payId", orderPayViewModel.getPayId());
        map.put("payPrice", orderPayViewModel.getPayPrice());
        map.put("discountType", orderPayViewModel.getDiscountType());
        map.put("discount", orderPayViewModel.getDiscount());
        map.put("receiptPrice", orderPayViewModel.getReceiptPrice());
        map.put("zeroPrice", orderPayViewModel.getZeroPrice());
        map.put("creditPersonId", orderPayViewModel.getCreditPersonId());
        map.put("memberId", memberId);
        map.put("cashCouponOverflowPrice", orderPayViewModel.getOverflowPrice());
        map.put("optRegistrationId", optRegistrationId);
        new OrderDataManager(UserOrderCashierActivity.this).orderPayAdd(map, new RetrofitDataCallback<OrderPayResult>() {
            @Override
            public void onSuccess(OrderPayResult data) {
                // On success the server's pending list replaces the local one and the amount due
                // is recomputed from it, so it follows the server's records. selPayId becomes the
                // method used by the final submit.
                if (data != null && data.isSuccess()) {
                    //付款记录
                    orderNoPayList = data.getPayList();
                    payOrderListAdapter.setData(data.getPayList());
                    //付款方式
                    selPayId = orderPayViewModel.getPayId();
                    //应付金额
                    initViewData();
                } else if (data != null) {
                    // A null result is ignored; a non-null unsuccessful result gets a blocking
                    // alert instead of a toast.
                    showAddPayAlert("添加付款失败，请重试");
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // Request errors only toast; the pending list and the amount due stay as they
                // were.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.toast(errorMessage);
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
     * 收银台删除付款记录
     */
    private void deletePay() {
        // No payment id is sent, only the main order and device. The returned pending list
        // replaces the local one and the amount due is recomputed; an unsuccessful or null result
        // changes nothing.
        Map<String, Object> map = new HashMap();
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("orderNo", mainOrderNo);
        map.put("optRegistrationId", optRegistrationId);
        new OrderDataManager(UserOrderCashierActivity.this).orderPayDeleteNoAuto(map, new RetrofitDataCallback<OrderPayResult>() {
            @Override
            public void onSuccess(OrderPayResult data) {
                if (data != null && data.isSuccess()) {
                    orderNoPayList = data.getPayList();
                    payOrderListAdapter.setData(data.getPayList());
                    initViewData();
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
     * 完成确认支付
     */
    private void selectCompleted() {
        // The confirm button submits with an empty authorization code.
        saveOrderPay("");
    }

    /**
     * 结账
     */
    private void saveOrderPay(String authCode) {
        // Submission goes ahead only when the amount due is 0 or below: 34.5 due shows a toast,
        // while 0 proceeds. The totalPayPrice sent is therefore never positive.
        if (total_pay_price > 0) {
            ToastUtils.toast("应付金额大于0,请选择付款方式");
        } else {
            //封装到OrderPayViewModel中，进行支付请求
            OrderPayViewModel viewModel = new OrderPayViewModel();
            viewModel.setStoreId(storeId);
            viewModel.setStaffId(staffId);
            //订单主单号
            viewModel.setMainOrderNo(mainOrderNo);
            //付款方式
            viewModel.setPayId(selPayId);
            //付款授权码
            viewModel.setPayAuthCode(authCode);
            //应付金额
            viewModel.setTotalPayPrice(total_pay_price);
            //关联会员主键
            viewModel.setMemberId(memberId);
            viewModel.setOptRegistrationId(optRegistrationId);
            //进行支付请求保存
            saveOrderPayRequest(viewModel);
        }
    }

    /**
     * 重新保存更新订单数据（请求）
     */
    private void saveOrderPayRequest(OrderPayViewModel viewModel) {
        // A successful result goes to showSuccess, an unsuccessful one toasts, and a null result
        // does nothing.
        new OrderDataManager(this).orderPay(viewModel, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult data) {
                if (data != null) {
                    if (data.isSuccess()) {
                        showSuccess(data);
                    } else {
                        ToastUtils.toast("付款失败");
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.toast(errorMessage);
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
     * 支付成功
     */
    private void showSuccess(OrderPrintTicketResult data) {
        //打印小票
        new PrintTicket(this).printCashierTicket(storeId, data.getTicketListContent(), 0);
        // The ticket is printed before either follow-up dialog, so it prints whether or not the
        // user comments.
        if (isOpenComment == 1) {
            showUserOrderCommentDialog();
        } else {
            showSuccessPayAlert();
        }
    }

    /**
     * 评论对话框
     */
    private void showUserOrderCommentDialog() {
        // A submitted comment leads to the thank-you alert and a cancel leads to the plain success
        // alert; both offer the same two exits.
        UserOrderCommentDialog dialog = UserOrderCommentDialog.newInstance(mainOrderNo, memberId, staffId);
        dialog.setOnCommentCompleted(new UserOrderCommentDialog.OnCommentCompleted() {
            @Override
            public void onCommentComplete() {
                showSuccessCommentAlert();
            }

            @Override
            public void onCancelComplete() {
                showSuccessPayAlert();
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    /**
     * 支付成功提示
     */
    private void showSuccessPayAlert() {
        // Both buttons leave through methods that call ActivityCollector.finishAll before starting
        // the next screen.
        AlertDialogView.showAlertDialog(this, "付款成功", R.drawable.order_user_ic_check_circle_green_24dp, "查看账单", "安全退出", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startPaymentDetailActivity();
            }

            @Override
            public void clickNegative() {
                startUserLoginActivity();
            }
        });
    }

    /**
     * 评论成功提示
     */
    private void showSuccessCommentAlert() {
        AlertDialogView.showAlertDialog(this, "您的评价已经提交，欢迎下次光临！", R.drawable.order_user_ic_check_circle_green_24dp, "查看账单", "安全退出", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startPaymentDetailActivity();
            }

            @Override
            public void clickNegative() {
                startUserLoginActivity();
            }
        });
    }

    /**
     * 收银提示
     */
    private void showAddPayAlert(String title) {
        // Informational only: both handlers are empty, so closing the alert leaves the checkout
        // state untouched.
        AlertDialogView.showAlert(this, title, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }


    /**
     * 跳转至付款详情页面
     */
    private void startPaymentDetailActivity() {
        //关闭所有activity 重新启动付款详情页面
        ActivityCollector.finishAll();
        // Passes the original orderNo, not mainOrderNo, to the payment detail screen.
        UserOrderDetailPaymentActivity.actionStart(this, orderNo, 1);
    }

    /**
     * 跳转至服务员登录界面
     */
    private void startUserLoginActivity() {
        //关闭所有activity 重新启动服务员登录页面
        ActivityCollector.finishAll();
        // Started from this activity's context right after finishAll.
        Intent intent = new Intent(this, UserLoginAttendantActivity.class);
        startActivity(intent);
    }

    /**
     * 点击第一张小票
     */
    private void firstPayTicket() {
        // Prints directly and changes no payment state; it uses orderNo, not mainOrderNo.
        new TicketPrint(this).printLoadTangFoodDish(storeId, staffId, orderNo, 3);
    }

    /**
     * 请求错误异常提示
     */
    private void showAlert(String errorMessage) {
        // Used for detail-load and device-release failures; confirm leaves for the attendant login
        // screen, and the negative handler does nothing.
        AlertDialogView.showAlert(this, errorMessage, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startUserLoginActivity();
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * 结账设备授权异常提示
     */
    private void showGrantAuthorization(String message) {
        // Offers two ways out: back to the login screen, or release the payment device binding and
        // retry the detail load.
        OrderCashierUnbindDialog dialog = OrderCashierUnbindDialog.newInstance(message);
        dialog.setOnUnbindCompleted(new OrderCashierUnbindDialog.OnUnbindCompleted() {
            @Override
            public void onDeskComplete() {
                startUserLoginActivity();
            }

            @Override
            public void onContinueUnbindComplete() {
                unbindPayDevice();
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    /**
     * 解绑支付设备
     */
    private void unbindPayDevice() {
        // Uses orderNo because, when this follows a failed detail load, mainOrderNo has not been
        // set yet.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("orderNo", orderNo);
        map.put("optRegistrationId", optRegistrationId);
        map.put("isAutomatic", 2);
        new OrderDataManager(this).OrderPayDeviceDelete(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Only an explicit true reloads the detail; false or null leaves the screen as it
                // is.
                if (Boolean.TRUE.equals(data)) {
                    initOrderDetailData();
                }
            }

            @Override
            public void onFailure(String message) {
                if (!TextUtils.isEmpty(message)) {
                    showAlert(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    showAlert(message);
                }
            }
        });
    }

    /**
     * 注册接收结账提醒推送消息
     */
    public void registerUserOrderCashierMessageReceiver() {
        // Registered once from onCreate and unregistered in onDestroy. The receiver is an inner
        // class, so its alerts are shown on this activity.
        mUserOrderCashierMessageReceiver = new UserOrderCashierMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(USER_CASHIER_MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mUserOrderCashierMessageReceiver, filter);
    }

    /**
     * Handles only the checkout push action. Each path ends in one of three alerts, and each alert
     * shows only when the pushed main order number equals this screen's mainOrderNo, so pushes
     * about other orders are dropped.
     */
    public class UserOrderCashierMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (USER_CASHIER_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    intent.getStringExtra(USER_CASHIER_KEY_MESSAGE);
                    String extras = intent.getStringExtra(USER_CASHIER_KEY_EXTRAS);
                    if (!ExampleUtil.isEmpty(extras)) {
                        try {
                            JSONObject extrasJson = new JSONObject(extras);
                            // A non-empty JSON object is required. deskName then picks the alert:
                            // the unbind marker, the checked-out marker, or anything else,
                            // including empty, as "order changed".
                            if (extrasJson.length() > 0) {
                                // optString gives an empty string for a missing key instead of
                                // throwing.
                                String orderNumber = extrasJson.optString("mainOrderNo");
                                String deskName = extrasJson.optString("deskName");
                                if (!TextUtils.isEmpty(deskName)) {
                                    //桌号不为空
                                    if (deskName.equals(USER_CASHIER_KEY_UNBIND)) {
                                        //其他设备进行结账
                                        showAlertUnbindCashierDevice(orderNumber);
                                    } else {
                                        if (deskName.equals(USER_CASHIER_KEY)) {
                                            //此订单已结账
                                            showAlertOrder(orderNumber);
                                        } else {
                                            //此订单信息已经发生变化
                                            showAlertDesk(orderNumber);
                                        }
                                    }
                                } else {
                                    //桌号为空
                                    showAlertDesk(orderNumber);
                                }
                            }
                        } catch (JSONException e) {
                            //推送内容格式错误时忽略
                        }
                    }
                }
            } catch (Exception e) {
                //忽略推送处理异常
            }
        }
    }

    /**
     * 通知此订单已结账
     */
    private void showAlertOrder(String orderNumber) {
        // Confirm goes to the login screen; there is no way back into this checkout from the
        // alert.
        if (orderNumber.equals(mainOrderNo)) {
            AlertDialogView.showAlertDialog(this, "此订单已结账", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    startUserLoginActivity();
                }

                @Override
                public void clickNegative() {

                }
            });
        }
    }

    /**
     * 通知此订单已经被其他设备进行结账
     */
    private void showAlertUnbindCashierDevice(String orderNumber) {
        // Empty or non-matching order numbers are ignored without any alert.
        if (!TextUtils.isEmpty(orderNumber)) {
            if (orderNumber.equals(mainOrderNo)) {
                AlertDialogView.showAlertDialog(this, "此订单已经在其他设备进行结账", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        startUserLoginActivity();
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
            }
        }
    }

    /**
     * 通知此订单信息已经发生变化
     */
    private void showAlertDesk(String orderNumber) {
        // Same guard as the unbind alert; confirm again leaves for the login screen.
        if (!TextUtils.isEmpty(orderNumber)) {
            if (orderNumber.equals(mainOrderNo)) {
                AlertDialogView.showAlertDialog(this, "此订单信息已经发生变化", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        startUserLoginActivity();
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
            }
        }
    }
}
