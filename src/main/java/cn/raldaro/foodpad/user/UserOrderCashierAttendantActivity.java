/*
 * Runs the cashier screen for one order opened by an attendant. It loads the order's cashier
 * detail from the server and shows the member, the order lines, the settled payments and the
 * pending payments in one virtual-layout list, plus a grid of payment methods. Picking a method
 * opens a dialog for that method; its result is posted as a pending payment, and the remaining
 * amount total_pay_price is recomputed from the server's new pending list. Confirming sends the
 * final pay request, which may carry a scanned code, then prints a ticket and offers navigation.
 * mainOrderNo comes only from a successful detail load and is needed by the payment, delete and
 * unbind calls. A local broadcast receiver, registered in onCreate and removed in onDestroy,
 * reacts to messages about the same main order.
 */
package cn.raldaro.foodpad.user;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.member.SearchMemberDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierBarCodeDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierCashCouponDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierCashDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierCouponDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierDiscountDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierMemberBalanceDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierOnLineDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierPayHistoryDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierPayPriceDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierScoreDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierUnbindDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierZeroDialog;
import cn.raldaro.foodpad.activity.order.credit.OrderCashierCreditPersonDialog;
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
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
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
import cn.raldaro.lib.zxing.android.CaptureActivity;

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
 * 餐饮商家版 - 收银台功能
 */
public class UserOrderCashierAttendantActivity extends BaseUserAppCompatActivity implements View.OnClickListener {
    /**
     * A broadcast must carry this action to reach the receiver registered in
     * registerUserOrderCashierAttendantMessageReceiver; the next keys name the intent extras that
     * the receiver reads.
     */
    public static final String USER_CASHIER_ATTENDANT_MESSAGE_RECEIVED_ACTION = "cn.raldaro.foodpad.CASHIER.ATTENDANT.MESSAGE_RECEIVED_ACTION";
    public static final String USER_CASHIER_ATTENDANT_KEY_MESSAGE = "message";
    public static final String USER_CASHIER_ATTENDANT_KEY_EXTRAS = "extras";
    public static final String USER_CASHIER_ATTENDANT_KEY_TITLE = "title";
    /**
     * When the deskName field in the broadcast's extras JSON equals this value, the receiver shows
     * the "settled on another device" alert instead of the "order changed" alert.
     */
    public static final String USER_CASHIER_ATTENDANT_KEY_UNBIND = "unbindcashierdevice";
    /**
     * This is static, so it is shared by all instances of the screen. It is true only between
     * onResume and onPause.
     */
    public static boolean isUserOrderCashierAttendantForeground = false;
    /**
     * Replaced by each successful detail load. initViewData reads the order price and paid price
     * from it, and showDiscountDialog reads the allowed discount price from it.
     */
    private OrderCashierInfo orderCashierInfo = new OrderCashierInfo();
    /**
     * Can become null when the detail or member update carries no member, because
     * initMemberDataView stores its argument as is; showMemberBalanceDialog checks for that null.
     */
    private MemberDetailInfo memberDetailInfo = new MemberDetailInfo();
    private UserOrderCashierAttendantMessageReceiver mUserOrderCashierAttendantMessageReceiver;
    /**
     * Each of these lists is replaced wholesale by server responses and never edited in place.
     * orderNoPayList holds the pending payments: initViewData subtracts it from the amount due,
     * and addPay and deletePay overwrite it.
     */
    private List<OrderCashierInfo> orderCashierList = new ArrayList<>();
    private List<OrderPayInfo> orderPayedList = new ArrayList<>();
    private List<OrderPayInfo> orderNoPayList = new ArrayList<>();
    /**
     * The remaining amount due, equal to order price minus paid price minus pending payments,
     * rounded to cents. Most amount dialogs reject a result larger than this value, and it
     * prefills every new payment.
     */
    private double total_pay_price;
    private RecyclerView rv_shop_payment_item;
    private RecyclerView mRecyclerView;
    private TextView tv_order_total_pay_price;
    private Button btn_first_pay;
    private Button btn_confirm_pay;
    private TextView btn_pay_delete;
    private StorePaymentAdapter shopPaymentListAdapter;
    private OrderCashierAdapter orderCashierListAdapter;
    private OrderCashierPayedAdapter orderPayedListAdapter;
    private OrderCashierPayAdapter payOrderListAdapter;
    private OrderCashierMemberAdapter memberInfoAdapter;
    /**
     * These record the last method that addPay accepted. selectCompleted checks selPayType, and
     * saveOrderPay requires selPayId > 0; showOnLineDialog also sets selPayId before scanning.
     */
    private int selPayType;
    private String selPayName;
    private long selPayId;
    /**
     * Store config read in onCreate. A value of 1 routes pay types 1 and 2 to the barcode dialog;
     * any other value routes them to the online dialog and the camera scan.
     */
    private int barcodePayType;
    /**
     * Stays 0 until a member is loaded or attached. showScoreDialog requires it to be > 0, and it
     * is sent with addPay, the barcode dialog and the final pay request.
     */
    private long memberId;
    private long storeId;
    private long attendantStaffId;
    /**
     * Device identifier read once in onCreate. It is sent with every server request and with the
     * unbind service intent, so the server can tell which device holds the order.
     */
    private String optRegistrationId;
    /**
     * Request code for the scan activity; onActivityResult handles only results carrying this
     * code.
     */
    private final static int REQUEST_CODE_SCAN = 0;
    /**
     * Name of the result extra that holds the scanned text, which is used as the pay auth code.
     */
    private final static String DECODED_CONTENT_KEY = "codedContent";
    /**
     * orderNo comes from the launching intent and is used for the detail load, member update,
     * unbind, first ticket and bill page. mainOrderNo comes from the server and keys all payment
     * calls and broadcast matching.
     */
    private String orderNo;
    private String mainOrderNo;

    /**
     * 启动本类
     *
     * @param context
     * @param orderNo
     * @param attendantStaffId
     */
    public static void actionStart(Context context, String orderNo, long attendantStaffId) {
        // The extra names must match the ones onCreate reads; a missing staff id falls back to 0
        // there.
        Intent intent = new Intent(context, UserOrderCashierAttendantActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("attendantStaffId", attendantStaffId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_order_cashier_attendant_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init order matters. Views are bound before adapters are attached, and the payment
        // adapter exists before initDetailEvent sets its listener. The list adapters exist before
        // initData, whose async callback fills them.
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText("收银台");
        getToolbarUserRegBtn().setVisibility(View.GONE);
        getToolbarUserLoginBtn().setVisibility(View.GONE);

        orderNo = getIntent().getStringExtra("orderNo");
        attendantStaffId = getIntent().getLongExtra("attendantStaffId", 0);

        // storeId must be read before the barcode pay type lookup that is keyed by it.
        storeId = BaseApplication.instance.getStoreId();
        barcodePayType = CanteenConfigLocalData.getBarcodePayType(storeId);
        optRegistrationId = ShopDeviceLocalData.getDeviceId();

        initDetailView();
        initPaymentListAdapter();
        initDetailEvent();
        initVLayout();
        initData();

        // The receiver is registered last, and onDestroy unregisters the same instance.
        registerUserOrderCashierAttendantMessageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isUserOrderCashierAttendantForeground = true;
    }

    @Override
    protected void onPause() {
        // The flag is cleared before the superclass pauses, mirroring onResume, which sets it
        // after the superclass resumes.
        isUserOrderCashierAttendantForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The unbind service starts before the receiver is removed. UnbindCashierDevice does
        // nothing if no detail was ever loaded.
        UnbindCashierDevice();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserOrderCashierAttendantMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void swapAttendant() {

    }

    /**
     * 离开当前页面，解绑设备
     */
    protected void UnbindCashierDevice() {
        // With no loaded main order there is no device binding to release, so no service is
        // started.
        if (!TextUtils.isEmpty(mainOrderNo)) {
            Intent intent = new Intent(this, UnbindCashierDeviceService.class);
            intent.putExtra("orderNo", mainOrderNo);
            intent.putExtra("optRegistrationId", optRegistrationId);
            startService(intent);
        }
    }

    /**
     * 绑定订单详情界面ID
     */
    private void initDetailView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        rv_shop_payment_item = (RecyclerView) findViewById(R.id.rv_shop_payment_item);

        tv_order_total_pay_price = (TextView) findViewById(R.id.tv_order_total_pay_price);
        btn_first_pay = (Button) findViewById(R.id.btn_first_pay);
        btn_confirm_pay = (Button) findViewById(R.id.btn_confirm_pay);
        btn_pay_delete = (TextView) findViewById(R.id.btn_pay_delete);

        // Both action buttons stay disabled until initOrderDetailData's success callback enables
        // them, so the operator cannot pay or print before mainOrderNo and the amounts exist.
        btn_confirm_pay.setEnabled(false);
        btn_first_pay.setEnabled(false);
    }

    /**
     * 初始化支付方式列表
     */
    private void initPaymentListAdapter() {
        // Four-column grid. The span lookup gives view type 1 a whole row (4) and view type 2 one
        // column (1), so a type-1 item is followed by rows of up to four type-2 items; any other
        // type gets 0.
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        rv_shop_payment_item.setLayoutManager(manager);
        shopPaymentListAdapter = new StorePaymentAdapter(this);
        rv_shop_payment_item.setAdapter(shopPaymentListAdapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int res = 0;
                if (shopPaymentListAdapter.getItemViewType(position) == 1) {
                    res = 4;
                } else if (shopPaymentListAdapter.getItemViewType(position) == 2) {
                    res = 1;
                }
                return res;
            }
        });
    }

    /**
     * 初始化收银台列表
     */
    private void initVLayout() {
        final VirtualLayoutManager manager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Allows up to 10 recycled views of view type 0 in the pool shared by this list.
        viewPool.setMaxRecycledViews(0, 10);
        // The order of the addAdapter calls below fixes the vertical order on screen: member row,
        // "订单信息" title, order lines, settled payments, pending payments.
        DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);

        memberInfoAdapter = new OrderCashierMemberAdapter(this, new LinearLayoutHelper(), true, true);
        // Both the add and the swap action open the same member search, and its result goes
        // through addMemberCompleted.
        memberInfoAdapter.setOnAddSearchItemClickListener(new OrderCashierMemberAdapter.OnAddSearchItemClickListener() {
            @Override
            public void onAddSearchItemClick() {
                openSearchMemberDialog();
            }

            @Override
            public void onAddSwapItemClick() {
                openSearchMemberDialog();
            }
        });
        delegateAdapter.addAdapter(memberInfoAdapter);

        // A one-item adapter that only renders the section title.
        delegateAdapter.addAdapter(new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.common_module_title_item, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "订单信息");
            }
        });

        orderCashierListAdapter = new OrderCashierAdapter(this, new LinearLayoutHelper());
        delegateAdapter.addAdapter(orderCashierListAdapter);
        orderPayedListAdapter = new OrderCashierPayedAdapter(this, new LinearLayoutHelper());
        // Tapping the settled-payments section opens the pay history for mainOrderNo.
        orderPayedListAdapter.setOnItemClickListener(new OrderCashierPayedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                openPayHistoryDialog();
            }
        });
        delegateAdapter.addAdapter(orderPayedListAdapter);
        // The pending-payments adapter, refilled by the detail load, addPay and deletePay.
        payOrderListAdapter = new OrderCashierPayAdapter(this, new LinearLayoutHelper(), true);
        delegateAdapter.addAdapter(payOrderListAdapter);

        mRecyclerView.setAdapter(delegateAdapter);
    }

    /**
     * 点击事件
     */
    private void initDetailEvent() {
        btn_first_pay.setOnClickListener(this);
        btn_confirm_pay.setOnClickListener(this);
        btn_pay_delete.setOnClickListener(this);
        // Tapping a method highlights it and builds a new OrderPayInfo prefilled with the full
        // remaining amount; selectPayComplete then picks the dialog by pay type. For example, with
        // 49.5 left, a cash tap opens the cash dialog with 49.5.
        shopPaymentListAdapter.setOnItemClickListener(new StorePaymentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StorePaymentInfo storePaymentInfo, int position) {
                shopPaymentListAdapter.setSelectedPosition(position);
                OrderPayInfo orderPayInfo = new OrderPayInfo();
                orderPayInfo.setPayId(storePaymentInfo.getPayId());
                orderPayInfo.setPayName(storePaymentInfo.getPayName());
                orderPayInfo.setPayType(storePaymentInfo.getPayType());
                orderPayInfo.setPayPrice(total_pay_price);
                selectPayComplete(orderPayInfo);
            }
        });
    }

    /**
     * 请求收银台详情数据
     */
    private void initData() {
        initOrderDetailData();
    }

    /**
     * Public because it is also called again after a successful unbind to reload the screen. Each
     * call replaces the header, all three lists, the member and the remaining amount.
     */
    public void initOrderDetailData() {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        map.put("optRegistrationId", optRegistrationId);
        OrderDataManager orderDataManager = new OrderDataManager(this);
        orderDataManager.orderFindDetailCashier(map, new RetrofitDataCallback<OrderCashierResult>() {
            @Override
            public void onSuccess(OrderCashierResult orderCashierResult) {
                // A null result changes nothing, so the buttons stay disabled.
                if (orderCashierResult != null) {
                    orderCashierInfo = orderCashierResult.getCashierDetail();
                    // Every later payment, delete and history call depends on mainOrderNo, which
                    // is set only here.
                    mainOrderNo = orderCashierInfo.getMainOrderNo();
                    orderCashierList = orderCashierResult.getCashierDetailList();
                    orderPayedList = orderCashierResult.getPayList();
                    orderNoPayList = orderCashierResult.getNoPayList();
                    btn_confirm_pay.setEnabled(true);
                    btn_first_pay.setEnabled(true);
                    // initViewData reads orderCashierInfo and orderNoPayList, so both must be
                    // assigned above before it runs.
                    initPaymentData();
                    initViewData();
                    initMemberDataView(orderCashierResult.getMemberInfo());
                    initPayedData();
                    initCashierDetail();
                }
            }

            @Override
            public void onFailure(String message) {
                // Empty messages are ignored. Otherwise showAlert's confirm button leads back to
                // the attendant login.
                if (!TextUtils.isEmpty(message)) {
                    showAlert(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                // An authorization response opens the unbind dialog, which can force-unbind the
                // device and reload.
                if (!TextUtils.isEmpty(message)) {
                    showGrantAuthorization(message);
                }
            }
        });
    }

    /**
     * 初始化商家支付方式数据
     */
    private void initPaymentData() {
        // The method list comes from PaymentJson, not from the detail response; the item types in
        // this list drive the grid spans.
        List<Object> paymentList = PaymentJson.getPaymentListDataAdapter();
        shopPaymentListAdapter.setData(paymentList);
    }

    /**
     * 初始化已结算支付方式数据
     */
    private void initPayedData() {
        orderPayedListAdapter.setData(orderPayedList);
    }

    /**
     * 初始化订单详情
     */
    private void initCashierDetail() {
        orderCashierListAdapter.setData(orderCashierList);
        payOrderListAdapter.setData(orderNoPayList);
    }

    /**
     * 初始化视图数据
     */
    private void initViewData() {
        // Example: order price 100.00, paid 30.00, pending 20.50 gives 49.5. The rounding turns
        // 49.4999999 into Math.round(4949.99999)=4950, then 4950/100.0=49.5, and the label shows
        // "49.5". The result is negative if the pending and paid amounts exceed the order price.
        double noPayPrice = 0;
        // A null or empty pending list counts as 0.
        if (orderNoPayList != null && orderNoPayList.size() > 0) {
            for (OrderPayInfo info : orderNoPayList) {
                noPayPrice += info.getPayPrice();
            }
        }
        total_pay_price = orderCashierInfo.getOrderPrice() - orderCashierInfo.getOrderPricePayed() - noPayPrice;
        total_pay_price = Math.round(total_pay_price * 100) / 100.0;
        tv_order_total_pay_price.setText(String.valueOf(total_pay_price));
    }

    /**
     * 初始化会员信息详情
     *
     * @param memberInfo
     */
    private void initMemberDataView(MemberDetailInfo memberInfo) {
        // When memberInfo is null the adapter still gets one row, a placeholder with memberId 0,
        // and memberDetailInfo is left null. memberId is not reset in that case.
        memberDetailInfo = memberInfo;
        List<MemberDetailInfo> memberDetailList = new ArrayList<>();
        if (memberInfo != null) {
            memberId = memberInfo.getMemberId();
            memberDetailList.add(memberInfo);
        } else {
            MemberDetailInfo info = new MemberDetailInfo();
            info.setMemberId(0);
            memberDetailList.add(info);
        }
        memberInfoAdapter.setData(memberDetailList);
    }

    /**
     * 更新全部订单支付金额
     */
    private void updateTotalPayPrice() {
        tv_order_total_pay_price.setText(String.valueOf(total_pay_price));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; clicks on views other than the three buttons fall through the
        // switch without effect.
        int vId = v.getId();
        switch (vId) {
            case R.id.btn_confirm_pay: {
                selectCompleted();
                break;
            }
            case R.id.btn_first_pay: {
                firstPayTicket();
                break;
            }
            case R.id.btn_pay_delete: {
                deletePay();
                break;
            }
        }
    }

    /**
     * 打开搜索会员信息窗口
     */
    private void openSearchMemberDialog() {
        // The dialog's result goes to addMemberCompleted, which attaches the member on the server.
        SearchMemberDialog oDialog = new SearchMemberDialog();
        oDialog.setOnSearchMemberCompleted(new SearchMemberDialog.OnSearchMemberCompleted() {
            @Override
            public void onSearchMemberComplete(MemberInfo memberInfo) {
                addMemberCompleted(memberInfo);
            }
        });
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        oDialog.show(transaction, "df");
    }

    /**
     * 选择会员完成
     *
     * @param memberInfo
     */
    private void addMemberCompleted(MemberInfo memberInfo) {
        // A picked member with an id of 0 or less sends no request.
        if (memberInfo.getMemberId() > 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("storeId", storeId);
            map.put("memberId", memberInfo.getMemberId());
            map.put("orderNo", orderNo);
            map.put("optRegistrationId", optRegistrationId);
            OrderDataManager orderDataManager = new OrderDataManager(this);
            orderDataManager.orderUpdateMember(map, new RetrofitDataCallback<MemberOrderUserInfo>() {
                @Override
                public void onSuccess(MemberOrderUserInfo memberOrderUserInfo) {
                    if (memberOrderUserInfo != null) {
                        // memberId is taken from the server's response, not from the picked
                        // member, and the member row is rebuilt from that response.
                        memberId = memberOrderUserInfo.getMemberId();
                        initCashierMemberData(memberOrderUserInfo);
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
    }

    /**
     * 刷新会员信息
     *
     * @param memberOrderUserInfo
     */
    private void initCashierMemberData(MemberOrderUserInfo memberOrderUserInfo) {
        // Amount and score are stored as strings in MemberDetailInfo. showMemberBalanceDialog
        // parses the amount back, so the value must stay a decimal string.
        if (memberOrderUserInfo != null) {
            MemberDetailInfo memberInfo = new MemberDetailInfo();
            memberInfo.setAmount(String.valueOf(memberOrderUserInfo.getAmount()));
            memberInfo.setMemberId(memberOrderUserInfo.getMemberId());
            memberInfo.setFullName(memberOrderUserInfo.getFullName());
            memberInfo.setMobile(memberOrderUserInfo.getMobile());
            memberInfo.setScore(String.valueOf(memberOrderUserInfo.getScore()));

            initMemberDataView(memberInfo);
        }
    }

    /**
     * 选择支付方式
     *
     * @param orderPayInfo
     */
    private void selectPayComplete(OrderPayInfo orderPayInfo) {
        // Pay types 1 and 2 go to the barcode or online flow according to barcodePayType. Types 4
        // (cash), 5 (member balance), 6 (discount), 9 (coupon), 7 (credit person), 8 (zero), 12
        // (cash coupon) and 13 (score) each get their own dialog. Any other type uses the generic
        // amount dialog.
        int payType = orderPayInfo.getPayType();
        switch (payType) {
            case 2:
            case 1: {
                if (barcodePayType == 1) {
                    showBarCodeDialog(orderPayInfo);
                } else {
                    showOnLineDialog(orderPayInfo);
                }
                break;
            }
            case 4: {
                showCashDialog(orderPayInfo);
                break;
            }
            case 5: {
                showMemberBalanceDialog(orderPayInfo);
                break;
            }
            case 6: {
                showDiscountDialog(orderPayInfo);
                break;
            }
            case 9: {
                showCouponDialog(orderPayInfo);
                break;
            }
            case 7: {
                showCreditPersonDialog(orderPayInfo);
                break;
            }
            case 8: {
                showZeroDialog(orderPayInfo);
                break;
            }
            case 12: {
                showCashCouponDialog(orderPayInfo);
                break;
            }
            case 13: {
                showScoreDialog(orderPayInfo);
                break;
            }
            default: {
                showPayPriceDialog(orderPayInfo);
                break;
            }
        }
    }

    /**
     * 打开现金支付窗口
     *
     * @param orderPayInfo
     */
    private void showCashDialog(final OrderPayInfo orderPayInfo) {
        // The payment name is passed in the dialog's second argument, which is held in a variable
        // called mobile.
        String mobile = orderPayInfo.getPayName();
        OrderCashierCashDialog oDialog = OrderCashierCashDialog.newInstance(orderPayInfo.getPayPrice(), mobile);
        oDialog.setOnCashCompleted(new OrderCashierCashDialog.OnCashCompleted() {
            @Override
            public void onCashComplete(double amount, double receiptPrice, double zeroPrice) {
                // The entered amount must not exceed the remaining amount. For example, with 49.5
                // left, 50 is rejected with a toast and no payment is added. An accepted amount
                // also records the received cash and the change computed by the dialog.
                if (total_pay_price >= amount) {
                    orderPayInfo.setPayPrice(amount);
                    orderPayInfo.setReceiptPrice(receiptPrice);
                    orderPayInfo.setZeroPrice(zeroPrice);
                    payPriceCompleted(orderPayInfo);
                } else {
                    ToastUtils.toast("应付金额不能大于未付金额");
                }
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        oDialog.show(transaction, "df");
    }

    /**
     * 打开会员钱包支付窗口
     *
     * @param orderPayInfo
     */
    private void showMemberBalanceDialog(final OrderPayInfo orderPayInfo) {
        // Checks run in order: member present, mobile present, mobile valid, amount numeric,
        // balance above 0. The dialog opens only when all pass; each failure shows its own alert.
        if (memberDetailInfo == null) {
            showAddPayAlert("此订单是非会员订单，不支持使用会员卡余额支付");
        } else {
            String amount = memberDetailInfo.getAmount();
            String memberMobile = memberDetailInfo.getMobile();
            if (TextUtils.isEmpty(memberMobile)) {
                showAddPayAlert("此会员的手机号缺少，请完善会员的手机号再结账");
            } else if (!TextUtil.isPhoneNumber(memberMobile)) {
                showAddPayAlert("此会员的手机号不正确，请完善会员的手机号再结账");
            } else {
                if (TextUtil.isDoubleOrFloat(amount)) {
                    // Safe to parse because isDoubleOrFloat accepted the string above. A zero or
                    // negative balance blocks payment.
                    double balance = Double.valueOf(amount);
                    if (balance <= 0) {
                        showAddPayAlert("会员卡余额不足，请充值");
                    } else {
                        openMemberBalanceDialog(orderPayInfo, balance, memberMobile);
                    }
                } else {
                    showAddPayAlert("会员卡余额数据读取失败，请重试");
                }
            }
        }
    }

    /**
     * 打开会员钱包窗口
     *
     * @param orderPayInfo
     * @param memberBalance 会员余额
     * @param memberMobile  会员手机号码
     */
    private void openMemberBalanceDialog(final OrderPayInfo orderPayInfo, double memberBalance, final String memberMobile) {
        String mobile = orderPayInfo.getPayName();
        // The dialog receives the prefilled amount, the method name, the member's balance and the
        // member's mobile.
        OrderCashierMemberBalanceDialog oDialog = OrderCashierMemberBalanceDialog.newInstance(orderPayInfo.getPayPrice(), mobile, memberBalance, memberMobile);
        oDialog.setOnMemberBalanceCompleted(new OrderCashierMemberBalanceDialog.OnMemberBalanceCompleted() {
            @Override
            public void onMemberBalanceComplete(double amount) {
                if (total_pay_price >= amount) {
                    orderPayInfo.setPayPrice(amount);
                    payPriceCompleted(orderPayInfo);
                } else {
                    ToastUtils.toast("设置的付款金额大于应付金额，请重新设置");
                }
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        oDialog.show(transaction, "df");
    }

    /**
     * 打开折扣支付窗口
     *
     * @param orderPayInfo
     */
    private void showDiscountDialog(final OrderPayInfo orderPayInfo) {
        // The dialog receives the order's allowed discount price and the prefilled remaining
        // amount.
        OrderCashierDiscountDialog oDialog = OrderCashierDiscountDialog.newInstance(orderCashierInfo.getAllowedDiscountPrice(),
                orderPayInfo.getPayPrice());
        oDialog.setOnDiscountCompleted(new OrderCashierDiscountDialog.OnDiscountCompleted() {
            @Override
            public void onDiscountComplete(int discount, int discountType) {
                // Type 0 takes (100 − discount)% of the allowed discount price, and type 1 takes
                // it of the remaining amount; any other type leaves 0. For example, allowed price
                // 80.00 with discount 90 gives 80×10/100 = 8.0, which becomes the payment's price.
                double calculatePrice = 0.00;
                if (discountType == 0) {
                    calculatePrice = orderCashierInfo.getAllowedDiscountPrice() * (100 - discount) / 100.00;
                } else if (discountType == 1) {
                    calculatePrice = orderPayInfo.getPayPrice() * (100 - discount) / 100.00;
                }
                // Rounds to cents the same way initViewData does, before the price is posted.
                calculatePrice = Math.round(calculatePrice * 100) / 100.0;
                orderPayInfo.setPayPrice(calculatePrice);
                orderPayInfo.setDiscount(discount);
                orderPayInfo.setDiscountType(discountType);
                payPriceCompleted(orderPayInfo);
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        oDialog.show(transaction, "df");
    }

    /**
     * 打开现金券支付窗口
     *
     * @param orderPayInfo
     */
    private void showCashCouponDialog(final OrderPayInfo orderPayInfo) {
        // This dialog is keyed by the main order only. Its discount becomes the pay price, and the
        // overflow and coupon id are sent along with it.
        OrderCashierCashCouponDialog oDialog = OrderCashierCashCouponDialog.newInstance(mainOrderNo);
        oDialog.setOnCashCouponCompleted(new OrderCashierCashCouponDialog.OnCashCouponCompleted() {
            @Override
            public void onCashCouponComplete(double discount, double overflowPrice, long couponId) {
                orderPayInfo.setPayPrice(discount);
                orderPayInfo.setOverflowPrice(overflowPrice);
                orderPayInfo.setCouponId(couponId);
                payPriceCompleted(orderPayInfo);
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        oDialog.show(transaction, "df");
    }

    /**
     * 打开积分支付窗口
     *
     * @param orderPayInfo
     */
    private void showScoreDialog(final OrderPayInfo orderPayInfo) {
        // Score payment needs an attached member, meaning memberId > 0; otherwise only a toast is
        // shown.
        if (memberId > 0) {
            final OrderCashierScoreDialog oDialog = OrderCashierScoreDialog.newInstance(orderPayInfo.getPayPrice(), memberId);
            oDialog.setOnScoreCompleted(new OrderCashierScoreDialog.OnScoreCompleted() {
                @Override
                public void onScoreComplete(double amount) {
                    if (total_pay_price >= amount) {
                        orderPayInfo.setPayPrice(amount);
                        payPriceCompleted(orderPayInfo);
                    } else {
                        ToastUtils.toast("设置的积分抵现金额大于应付金额，请重新设置");
                    }
                }
            });

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            oDialog.show(transaction, "df");
        } else {
            ToastUtils.toast("此订单是非会员订单，不能使用积分抵现付款");
        }
    }

    /**
     * 打开挂账人员信息窗口
     *
     * @param orderPayInfo
     */
    private void showCreditPersonDialog(final OrderPayInfo orderPayInfo) {
        // The pay price stays at the prefilled remaining amount; the dialog only adds the credit
        // person id.
        OrderCashierCreditPersonDialog oDialog = OrderCashierCreditPersonDialog.newInstance(orderPayInfo.getPayPrice());
        oDialog.setOnSelectCreditPersonCompleted(new OrderCashierCreditPersonDialog.OnSelectCreditPersonCompleted() {
            @Override
            public void onSelectCreditPersonComplete(long creditPersonId) {
                orderPayInfo.setCreditPersonId(creditPersonId);
                payPriceCompleted(orderPayInfo);
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        oDialog.show(transaction, "df");
    }

    /**
     * 打开抹零支付窗口
     *
     * @param orderPayInfo
     */
    private void showZeroDialog(final OrderPayInfo orderPayInfo) {
        // The chosen zero-off amount is capped by the remaining amount like the other amount
        // dialogs.
        final OrderCashierZeroDialog oDialog = OrderCashierZeroDialog.newInstance(orderPayInfo.getPayPrice());
        oDialog.setOnZeroCompleted(new OrderCashierZeroDialog.OnZeroCompleted() {
            @Override
            public void onZeroComplete(double amount) {
                if (total_pay_price >= amount) {
                    orderPayInfo.setPayPrice(amount);
                    payPriceCompleted(orderPayInfo);
                } else {
                    ToastUtils.toast("设置的抹零金额大于应付金额，请重新设置");
                }
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        oDialog.show(transaction, "df");
    }

    /**
     * 打开收银台支付记录窗口
     */
    private void openPayHistoryDialog() {
        // History uses the app's logged-in staff id, not attendantStaffId.
        OrderCashierPayHistoryDialog oDialog = OrderCashierPayHistoryDialog.newInstance(mainOrderNo, BaseApplication.instance.getStaffId());
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        oDialog.show(transaction, "df");
    }

    /**
     * 打开输入支付金额窗口
     *
     * @param orderPayInfo
     */
    private void showPayPriceDialog(final OrderPayInfo orderPayInfo) {
        // Fallback dialog for pay types without a dedicated dialog; it takes the prefilled amount
        // and the method name.
        OrderCashierPayPriceDialog oDialog = OrderCashierPayPriceDialog.newInstance(orderPayInfo.getPayPrice(), orderPayInfo.getPayName());
        oDialog.setOnPayPriceCompleted(new OrderCashierPayPriceDialog.OnPayPriceCompleted() {
            @Override
            public void onPayPriceComplete(double amount) {
                if (total_pay_price >= amount) {
                    orderPayInfo.setPayPrice(amount);
                    payPriceCompleted(orderPayInfo);
                } else {
                    ToastUtils.toast("设置的付款金额大于应付金额，请重新设置");
                }
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        oDialog.show(transaction, "df");
    }

    /**
     * 打开线上支付窗口
     *
     * @param orderPayInfo
     */
    private void showOnLineDialog(final OrderPayInfo orderPayInfo) {
        // selPayId is set before the dialog, so a scan can be paid even though no pending payment
        // was added. The entered amount is only checked against the remaining amount; saveOrderPay
        // later sends total_pay_price.
        double payPrice = orderPayInfo.getPayPrice();
        String mobile = orderPayInfo.getPayName();
        selPayId = orderPayInfo.getPayId();
        OrderCashierOnLineDialog oDialog = OrderCashierOnLineDialog.newInstance(payPrice, mobile);
        oDialog.setOnOnLineCompleted(new OrderCashierOnLineDialog.OnOnLineCompleted() {
            @Override
            public void onOnLineComplete(double amount) {
                if (total_pay_price >= amount) {
                    openScan();
                } else {
                    ToastUtils.toast("设置的付款金额大于应付金额，请重新设置");
                }
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        oDialog.show(transaction, "df");
    }

    /**
     * 打开输入条形码窗口
     *
     * @param orderPayInfo
     */
    private void showBarCodeDialog(final OrderPayInfo orderPayInfo) {
        // Confirm stays disabled while the barcode flow runs. Cancel re-enables it and deletes the
        // order's pending payments through deletePay; success goes straight to the print and
        // success dialog.
        final Button confirm_pay = btn_confirm_pay;
        confirm_pay.setEnabled(false);

        double barPayPrice = orderPayInfo.getPayPrice();
        String mobile = orderPayInfo.getPayName();
        // The barcode dialog receives the main order, the prefilled amount, the method name, type
        // and id, the member and the app staff id.
        OrderCashierBarCodeDialog oDialog = OrderCashierBarCodeDialog.newInstance(mainOrderNo, barPayPrice, mobile,
                orderPayInfo.getPayType(), orderPayInfo.getPayId(), memberId, BaseApplication.instance.getStaffId());
        oDialog.setOnBarCodeCompleted(new OrderCashierBarCodeDialog.OnBarCodeCompleted() {
            @Override
            public void onBarCodeComplete(OrderPrintTicketResult orderPrintTicketResult) {
                showSuccessAlert(orderPrintTicketResult);
            }

            @Override
            public void onCancelBarCodeComplete() {
                confirm_pay.setEnabled(true);
                deletePay();
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        oDialog.show(transaction, "df");
    }

    /**
     * 打开优惠券支付窗口
     *
     * @param orderPayInfo
     */
    private void showCouponDialog(final OrderPayInfo orderPayInfo) {
        // Coupon payments send zero received cash and zero change, so values set elsewhere are not
        // carried over.
        String mobile = orderPayInfo.getPayName();
        OrderCashierCouponDialog oDialog = OrderCashierCouponDialog.newInstance(orderPayInfo.getPayPrice(), mobile);
        oDialog.setOnCouponCompleted(new OrderCashierCouponDialog.OnCouponCompleted() {
            @Override
            public void onCouponComplete(double amount) {

                if (total_pay_price >= amount) {
                    orderPayInfo.setPayPrice(amount);
                    orderPayInfo.setReceiptPrice(0);
                    orderPayInfo.setZeroPrice(0);
                    payPriceCompleted(orderPayInfo);
                } else {
                    ToastUtils.toast("抵扣金额不能大于未付金额");
                }
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        oDialog.show(transaction, "df");
    }

    /**
     * 输入支付金额结果
     *
     * @param orderPayInfo
     */
    private void payPriceCompleted(OrderPayInfo orderPayInfo) {
        // Every dialog result passes through here, so it is the single entry point to posting a
        // pending payment.
        addPay(orderPayInfo);
    }

    /**
     * 添加支付
     */
    private void addPay(final OrderPayInfo oPayInfo) {
        // Posts one pending payment for the main order under attendantStaffId. Fields that a
        // dialog did not set are sent with the OrderPayInfo defaults.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("staffId", attendantStaffId);
        map.put("orderNo", mainOrderNo);
        map.put("payId", oPayInfo.getPayId());
        map.put("payPrice", oPayInfo.getPayPrice());
        map.put("discountType", oPayInfo.getDiscountType());
        map.put("discount", oPayInfo.getDiscount());
        map.put("receiptPrice", oPayInfo.getReceiptPrice());
        map.put("zeroPrice", oPayInfo.getZeroPrice());
        map.put("creditPersonId", oPayInfo.getCreditPersonId());
        map.put("memberId", memberId);
        map.put("cashCouponOverflowPrice", oPayInfo.getOverflowPrice());
        map.put("couponId", oPayInfo.getCouponId());
        map.put("optRegistrationId", optRegistrationId);
        OrderDataManager orderDataManager = new OrderDataManager(this);
        orderDataManager.orderPayAdd(map, new RetrofitDataCallback<OrderPayResult>() {
            @Override
            public void onSuccess(OrderPayResult orderPayResult) {
                // A successful response carries the whole pending list, which replaces the local
                // one. The selection fields are updated only here, and then the remaining amount
                // is recomputed.
                if (orderPayResult != null) {
                    if (orderPayResult.isSuccess()) {
                        orderNoPayList = orderPayResult.getPayList();
                        payOrderListAdapter.setData(orderPayResult.getPayList());
                        selPayType = oPayInfo.getPayType();
                        selPayId = oPayInfo.getPayId();
                        selPayName = oPayInfo.getPayName();
                        initViewData();
                    } else {
                        // A null or unsuccessful response leaves the pending list and remaining
                        // amount unchanged.
                        showAddPayAlert("添加付款失败，请重试");
                    }
                } else {
                    showAddPayAlert("结算订单查询异常");
                }
            }

            @Override
            public void onFailure(String message) {
                if (!TextUtils.isEmpty(message)) {
                    showAddPayAlert(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    showGrantAuthorization(message);
                }
            }
        });
    }

    /**
     * 删除支付
     */
    private void deletePay() {
        // Deletes the main order's pending payments through orderPayDeleteNoAuto. Only a
        // successful response replaces the list and recomputes the remaining amount.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("orderNo", mainOrderNo);
        map.put("optRegistrationId", optRegistrationId);
        OrderDataManager orderDataManager = new OrderDataManager(this);
        orderDataManager.orderPayDeleteNoAuto(map, new RetrofitDataCallback<OrderPayResult>() {
            @Override
            public void onSuccess(OrderPayResult orderPayResult) {
                if (orderPayResult != null && orderPayResult.isSuccess()) {
                    orderNoPayList = orderPayResult.getPayList();
                    payOrderListAdapter.setData(orderPayResult.getPayList());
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
     * 点击确认付款按钮
     */
    private void selectCompleted() {
        // If the last added method is type 1 or 2, the operator must pay through the scan or
        // barcode flow instead. Otherwise the pay request is sent with no auth code.
        if (selPayType == 1 || selPayType == 2) {
            ToastUtils.toast("请选择微信或支付宝进行付款");
        } else {
            saveOrderPay("");
        }
    }

    /**
     * =============相机扫码代码======================================================
     */
    private void openScan() {
        // Request code 1 must match the check in onRequestPermissionsResult. Without camera
        // permission the scan waits for the permission result; with it the scan opens at once.
        int hasCameraPermission = ContextCompat.checkSelfPermission(UserOrderCashierAttendantActivity.this,
                Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(UserOrderCashierAttendantActivity.this,
                    new String[]{Manifest.permission.CAMERA}, 1);
            return;
        } else {
            goScan();
        }
    }

    private void goScan() {
        Intent intent = new Intent(UserOrderCashierAttendantActivity.this,
                CaptureActivity.class);
        // The scanned code comes back through onActivityResult under REQUEST_CODE_SCAN.
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty grant array, as when the request is cancelled, is treated as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goScan();
            } else {
                ToastUtils.toast("你拒绝了权限申请，可能无法打开相机扫码哟！");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The scanned text becomes the auth code for saveOrderPay.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == -1) {
            if (data != null) {
                String payAuthCode = data.getStringExtra(DECODED_CONTENT_KEY);
                saveOrderPay(payAuthCode);
            }
        }
    }
    /**
     * =============相机扫码代码======================================================
     */

    /**
     * 保存支付结果
     *
     * @param payAuthCode 微信或支付宝付款码
     */
    private void saveOrderPay(String payAuthCode) {
        // A method must have been chosen, meaning selPayId > 0. A positive remaining amount needs
        // an auth code, which only the scan supplies; a remaining amount of 0 or less must have
        // none. For example, 0 left with "" proceeds, and 12.3 left with "" shows a toast.
        if (selPayId <= 0) {
            ToastUtils.toast("请选择付款方式");
        } else {
            boolean canDo = true;
            if (total_pay_price > 0) {
                if (TextUtils.isEmpty(payAuthCode)) {
                    ToastUtils.toast("应付金额大于0,请选择付款方式");
                    canDo = false;
                }
            } else {
                if (!TextUtils.isEmpty(payAuthCode)) {
                    ToastUtils.toast("你选择了扫码支付，但应付金额等于或小于0。");
                    canDo = false;
                }
            }

            if (canDo) {
                // The request carries the store, the attendant, the main order, the method, the
                // code, the remaining amount, the member and the device.
                OrderPayViewModel orderPayViewModel = new OrderPayViewModel();
                orderPayViewModel.setStoreId(storeId);
                orderPayViewModel.setStaffId(attendantStaffId);
                orderPayViewModel.setMainOrderNo(mainOrderNo);
                orderPayViewModel.setPayId(selPayId);
                orderPayViewModel.setPayAuthCode(payAuthCode);
                orderPayViewModel.setTotalPayPrice(total_pay_price);
                orderPayViewModel.setMemberId(memberId);
                orderPayViewModel.setOptRegistrationId(optRegistrationId);
                saveOrderPayRequest(orderPayViewModel);
            }
        }
    }

    /**
     * 请求保存支付结果
     *
     * @param orderPayViewModel
     */
    private void saveOrderPayRequest(OrderPayViewModel orderPayViewModel) {
        OrderDataManager orderDataManager = new OrderDataManager(this);
        orderDataManager.orderPay(orderPayViewModel, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult result) {
                // A null result is ignored silently; an unsuccessful one shows a toast.
                if (result != null) {
                    if (result.isSuccess()) {
                        showSuccessAlert(result);
                    } else {
                        ToastUtils.toast("付款失败");
                    }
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
     * 显示付款成功对话框
     *
     * @param orderPrintTicketResult
     */
    private void showSuccessAlert(OrderPrintTicketResult orderPrintTicketResult) {
        // The ticket is printed from the result's content before the success dialog. The positive
        // button opens the bill, and the negative button returns to the login page.
        PrintTicket printTicket = new PrintTicket(this);
        printTicket.printCashierTicket(storeId, orderPrintTicketResult.getTicketListContent(), 0);

        AlertDialogView.showAlertDialog(this, "付款成功", R.drawable.order_user_ic_check_circle_green_24dp, "查看账单", "返回首页", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startPaymentDetailActivity();
            }

            @Override
            public void clickNegative() {
                startAttendantLoginActivity();
            }
        });
    }

    /**
     * 显示提示对话框
     *
     * @param message
     */
    private void showAddPayAlert(String message) {
        // Informational alert: neither button starts any action or navigation.
        AlertDialogView.showAlert(this, message, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * 显示提示对话框
     *
     * @param message
     */
    private void showAlert(String message) {
        // Unlike showAddPayAlert, confirming here sends the operator back to the attendant login.
        AlertDialogView.showAlert(this, message, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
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
     * 显示授权解绑窗口
     *
     * @param message
     */
    private void showGrantAuthorization(String message) {
        // The desk choice returns to login; continuing asks the server to release the device and
        // then reloads the detail.
        OrderCashierUnbindDialog oDialog = OrderCashierUnbindDialog.newInstance(message);
        oDialog.setOnUnbindCompleted(new OrderCashierUnbindDialog.OnUnbindCompleted() {
            @Override
            public void onDeskComplete() {
                startAttendantLoginActivity();
            }

            @Override
            public void onContinueUnbindComplete() {
                unbindPayDevice();
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        oDialog.show(transaction, "df");
    }

    /**
     * 请求授权解绑
     */
    private void unbindPayDevice() {
        // Unbinding is keyed by orderNo, not mainOrderNo, and sends isAutomatic 2. Only a TRUE
        // result triggers initOrderDetailData again.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("orderNo", orderNo);
        map.put("optRegistrationId", optRegistrationId);
        map.put("isAutomatic", 2);
        OrderDataManager orderDataManager = new OrderDataManager(this);
        orderDataManager.OrderPayDeviceDelete(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                // Boolean.TRUE.equals treats a null body like false, so neither reloads.
                if (Boolean.TRUE.equals(isSuccess)) {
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
     * 支付成功，跳转到账单详情页面
     */
    private void startPaymentDetailActivity() {
        // The tracked activities are finished before the bill page starts, so going back does not
        // return to this screen; 1 is passed through to that page.
        ActivityCollector.finishAll();
        UserOrderDetailPaymentActivity.actionStart(this, orderNo, 1);
    }

    /**
     * 跳转到餐饮员工登录页面
     */
    private void startAttendantLoginActivity() {
        // Same reset as the bill path, but it lands on the attendant login.
        ActivityCollector.finishAll();
        Intent intent = new Intent(this, UserLoginAttendantActivity.class);
        startActivity(intent);
    }

    /**
     * 首次打印小票
     */
    private void firstPayTicket() {
        TicketPrint ticketPrint = new TicketPrint(this);
        // Prints using orderNo and the app staff id with mode 3; it does not touch payments or
        // amounts.
        ticketPrint.printLoadTangFoodDish(storeId, BaseApplication.instance.getStaffId(), orderNo, 3);
    }

    /**
     * 注册自定义广播接收消息方法==================================================================
     */
    public void registerUserOrderCashierAttendantMessageReceiver() {
        // The receiver is created here and kept in the field so onDestroy can unregister the same
        // instance. The filter matches only the cashier action.
        mUserOrderCashierAttendantMessageReceiver = new UserOrderCashierAttendantMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(USER_CASHIER_ATTENDANT_MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mUserOrderCashierAttendantMessageReceiver, filter);
    }

    /**
     * 广播内接收消息包含在自定义消息中
     */
    public class UserOrderCashierAttendantMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only this action is handled. The extras JSON must be non-empty, and its
                // mainOrderNo is passed on to the alert methods, which compare it with the field.
                if (UserOrderCashierAttendantActivity.USER_CASHIER_ATTENDANT_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(UserOrderCashierAttendantActivity.USER_CASHIER_ATTENDANT_KEY_MESSAGE);
                    String extras = intent.getStringExtra(UserOrderCashierAttendantActivity.USER_CASHIER_ATTENDANT_KEY_EXTRAS);

                    if (!ExampleUtil.isEmpty(extras)) {
                        // Malformed JSON, and any other exception in this method, is caught and
                        // ignored, so a bad message causes no alert and no crash.
                        try {
                            JSONObject extraJson = new JSONObject(extras);
                            if (extraJson.length() > 0) {
                                // This local variable shadows the field; the alert methods compare
                                // it with the loaded mainOrderNo.
                                String mainOrderNo = extraJson.optString("mainOrderNo");
                                String deskName = extraJson.optString("deskName");
                                // An empty deskName, or any value other than the unbind key, shows
                                // the "order changed" alert.
                                if (TextUtils.isEmpty(deskName)) {
                                    showAlertDesk(mainOrderNo);
                                } else if (deskName.equals(USER_CASHIER_ATTENDANT_KEY_UNBIND)) {
                                    showAlertUnbindCashierDevice(mainOrderNo);
                                } else {
                                    showAlertDesk(mainOrderNo);
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 显示解绑提示对话框
     *
     * @param orderNo
     */
    private void showAlertUnbindCashierDevice(String orderNo) {
        // The alert appears only for a message about this screen's loaded main order. Before any
        // load, mainOrderNo is null and the equals check fails. Confirming returns to login.
        if (!TextUtils.isEmpty(orderNo)) {
            if (orderNo.equals(mainOrderNo)) {
                AlertDialogView.showAlertDialog(this, "此订单已经在其他设备进行结账", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        startAttendantLoginActivity();
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
            }
        }
    }

    /**
     * 显示桌台发生变化提示对话框
     *
     * @param orderNo
     */
    private void showAlertDesk(String orderNo) {
        // Same match rule as the unbind alert: only this screen's loaded main order triggers it,
        // and confirming returns to login.
        if (!TextUtils.isEmpty(orderNo)) {
            if (orderNo.equals(mainOrderNo)) {
                AlertDialogView.showAlertDialog(this, "此订单信息已经发生变化", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        startAttendantLoginActivity();
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
            }
        }
    }
}
