/*
 * Runs the cashier screen for one order. It loads the cashier detail from the server and shows it
 * in a stacked RecyclerView: member, title, order lines, paid payments and pending payments. A
 * grid lists the payment methods. Tapping a method builds an OrderPayInfo pre-filled with the
 * remaining amount, routes it by payType to a dialog, and posts the dialog's result through addPay
 * as a pending payment. The confirm button, or a camera scan, then settles the order through
 * saveOrderPay. The shared field total_pay_price is recomputed by initViewData after every load,
 * add and delete. selPayId and selPayType remember the method last added. A local broadcast
 * receiver reacts to push messages about the same mainOrderNo, and onDestroy starts a service that
 * releases the device's hold on that order.
 */
package cn.raldaro.foodpad.activity.order;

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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.activity.member.SearchMemberDialog;
import cn.raldaro.foodpad.activity.order.credit.OrderCashierCreditPersonDialog;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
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

public class OrderCashierActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Starts this screen for one order; the number travels as the "orderNo" extra and is read back
     * in onCreate, where an empty value later stops the detail request with an alert.
     */
    public static void actionStart(Context context,String orderNo) {
        Intent intent = new Intent(context, OrderCashierActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    /**
     * Order number from the launching intent, used for the detail request, member binding, device
     * unbinding and ticket printing.
     */
    private String orderNo;
    /**
     * Main order number returned by the detail request; it stays null until that request succeeds,
     * so payment calls, receiver matching and the unbind service all depend on a successful load.
     */
    private String mainOrderNo;
    private long storeId;
    /**
     * Bound member id, 0 until a member is known; the score dialog and addPay read it, so it must
     * be set before paying with member-only methods.
     */
    private long memberId;
    /**
     * Device id sent with every server request so the server can tell which device is working on
     * the order.
     */
    private String optRegistrationId;

    private RecyclerView mRecyclerView;
    private TextView tv_order_total_pay_price;
    private Button btn_first_pay;
    private Button btn_confirm_pay;
    private TextView btn_pay_delete;
    /**
     * Starts as an empty object but is replaced by the server's cashier detail, whose order price
     * and paid price feed initViewData.
     */
    private OrderCashierInfo orderCashierInfo=new OrderCashierInfo();
    /**
     * Amount still to pay, rounded to cents: order price minus paid minus pending. It pre-fills
     * each new payment and caps the amounts returned by most dialogs.
     */
    private double total_pay_price;
    private double total_order_price;

    /**
     * Store setting read once in onCreate; the value 1 sends payTypes 1 and 2 to the barcode
     * dialog, and any other value sends them to the online dialog followed by a camera scan.
     */
    private int barcodePayType;

    private OrderCashierAdapter orderCashierListAdapter;
    private OrderCashierPayAdapter payOrderListAdapter;
    private OrderCashierPayedAdapter orderPayedListAdapter;
    private OrderCashierMemberAdapter memberInfoAdapter;


    /**
     * Member shown in the header. initMemberDataView can set it to null when the order has no
     * member, which is why the member-balance path checks it for null first.
     */
    private MemberDetailInfo memberDetailInfo=new MemberDetailInfo();

    /**
     * The three lists below are replaced as whole objects by server responses rather than edited
     * in place.
     */
    private List<OrderCashierInfo> orderCashierList=new ArrayList<>();
    private List<OrderPayInfo> orderPayedList=new ArrayList<>();
    private List<OrderPayInfo> orderNoPayList=new ArrayList<>();

    private RecyclerView rv_shop_payment_item;
    private StorePaymentAdapter shopPaymentListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.order_cashier_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order on purpose: views are bound first, adapters are created
        // next, and only then is data requested, because the request callback writes into those
        // adapters.
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText("收银台");

        orderNo = getIntent().getStringExtra("orderNo");

        storeId = BaseApplication.instance.getStoreId();
        // The barcode mode is cached per store, so a change in the store setting takes effect only
        // when the screen is reopened.
        barcodePayType = CanteenConfigLocalData.getBarcodePayType(storeId);

        optRegistrationId = ShopDeviceLocalData.getDeviceId();

        //初始化明细页面视图
        initDetailView();

        initPaymentListAdapter();

        //初始化明细事件
        initDetailEvent();

        initVLayout();

        initData();

        registerOrderCashierMessageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Public static flag, readable without an activity instance; it is true only between
        // onResume and onPause.
        isOrderCashierForeground = true;
    }

    @Override
    protected void onPause() {
        isOrderCashierForeground = false;

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Releases the order before the receiver is removed; UnbindCashierDevice does nothing if
        // the detail never loaded.
        UnbindCashierDevice();

        // Pairs with registerOrderCashierMessageReceiver from onCreate, using the same receiver
        // instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mOrderCashierMessageReceiver);
        super.onDestroy();
    }

    //region ==============================================解绑定====================================================
    protected void UnbindCashierDevice(){
        // mainOrderNo is set only by a successful detail load, so without it there is no order to
        // release.
        if (!TextUtils.isEmpty(mainOrderNo)) {
            Intent intent = new Intent(this, UnbindCashierDeviceService.class);
            intent.putExtra("orderNo", mainOrderNo);
            intent.putExtra("optRegistrationId", optRegistrationId);
            // Passes both the main order number and this device's id to the background service.
            startService(intent);
        }
    }
    //endregion

    //初始化明细的试图
    private void initDetailView() {
        //绑定视图
        mRecyclerView = findViewById(R.id.mRecyclerView);
        rv_shop_payment_item=findViewById(R.id.rv_shop_payment_item);
        tv_order_total_pay_price = findViewById(R.id.tv_order_total_pay_price);
        btn_first_pay = findViewById(R.id.btn_first_pay);
        btn_confirm_pay = findViewById(R.id.btn_confirm_pay);
        btn_pay_delete = findViewById(R.id.btn_pay_delete);


        // Both buttons stay disabled until the detail request succeeds, so nothing can be paid
        // before mainOrderNo and the totals exist.
        btn_confirm_pay.setEnabled(false);
        btn_first_pay.setEnabled(false);
    }


    private void initPaymentListAdapter(){

        // Payment methods are laid out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rv_shop_payment_item.setLayoutManager(gridLayoutManager);

        shopPaymentListAdapter = new StorePaymentAdapter(this);
        rv_shop_payment_item.setAdapter(shopPaymentListAdapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型1占满一行，类型2占一格，其余不占位
                return shopPaymentListAdapter.getItemViewType(position) == 1 ? 4:(shopPaymentListAdapter.getItemViewType(position) == 2 ? 1:0);
            }
        });

    }

    //region =========================================初始化adapter========================================
    private void initVLayout() {
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);

        //设置VirtualLayoutManager到RecyclerView
        mRecyclerView.setLayoutManager(layoutManager);


        // A dedicated pool is set, and up to 10 views of view type 0 are kept for reuse.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);

        // Sections show in the order they are added below: member, title, order lines, paid,
        // pending.
        final DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);

        //会员部分
        LinearLayoutHelper helperMember = new LinearLayoutHelper();
         // The search and swap actions on the member row both open the same search dialog, so
         // binding and replacing a member follow one path.
         memberInfoAdapter = new OrderCashierMemberAdapter(this, helperMember, true, true);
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


        // A one-item section whose only job is to show the "订单信息" title.
        BaseDelegateAdapter titleOrderAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.common_module_title_item, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title,"订单信息");
            }
        };
        delegateAdapter.addAdapter(titleOrderAdapter);

        LinearLayoutHelper linearHelper = new LinearLayoutHelper();
        orderCashierListAdapter = new OrderCashierAdapter(this, linearHelper);
        delegateAdapter.addAdapter(orderCashierListAdapter);

        //已付的列表
        LinearLayoutHelper linearHelper2 = new LinearLayoutHelper();
        orderPayedListAdapter = new OrderCashierPayedAdapter(this, linearHelper2);
        // Tapping a paid row opens the payment history for mainOrderNo instead of editing that
        // payment.
        orderPayedListAdapter.setOnItemClickListener(new OrderCashierPayedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                openPayHistoryDialog();
            }
        });
        delegateAdapter.addAdapter(orderPayedListAdapter);

        //待支付的列表
        LinearLayoutHelper linearHelper3 = new LinearLayoutHelper();
        // Pending payments added through addPay; this list also feeds the pending total in
        // initViewData.
        payOrderListAdapter = new OrderCashierPayAdapter(this, linearHelper3, true);
        delegateAdapter.addAdapter(payOrderListAdapter);

        //把总适配器添加到RecyclerView中
        mRecyclerView.setAdapter(delegateAdapter);

    }
    //endregion

    //region =========================================初始化事件========================================
    //初始化明细事件
    private void initDetailEvent() {

        btn_first_pay.setOnClickListener(this);
        btn_confirm_pay.setOnClickListener(this);
        btn_pay_delete.setOnClickListener(this);

        shopPaymentListAdapter.setOnItemClickListener(new StorePaymentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StorePaymentInfo storePaymentInfo,int position) {
                // Highlights the tapped method, then builds a fresh OrderPayInfo whose price
                // defaults to the whole remaining amount; the dialog chosen in selectPayComplete
                // may lower it.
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
    //endregion

    private void initData() {

        // Loading is started only from here at creation, and later again after a successful device
        // unbind.
        initOrderDetailData();
    }

    /**
     * Public so the screen can reload itself. Each success resets the lists, the totals and the
     * member from the server's copy.
     */
    public void initOrderDetailData(){

        // Without an order number no request is sent; the alert's confirm button returns to the
        // desk screen.
        if (TextUtils.isEmpty(orderNo)) {
            showAlert("订单参数错误！");
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("storeId", storeId);
        paramMap.put("orderNo", orderNo);
        paramMap.put("optRegistrationId", optRegistrationId);
        // The request is sent with storeId, orderNo and optRegistrationId. Three outcomes follow:
        // data, an error message, or an authorization message meaning another device holds the
        // order.
        new OrderDataManager(this).orderFindDetailCashier(paramMap, new RetrofitDataCallback<OrderCashierResult>() {
            @Override
            public void onSuccess(OrderCashierResult data) {

                // A null response changes nothing, so the buttons stay disabled.
                if (data != null) {
                    orderCashierInfo = data.getCashierDetail();
                    // Later payment calls use this main order number rather than the order number
                    // the screen was opened with.
                    mainOrderNo = orderCashierInfo.getMainOrderNo();

                    orderCashierList = data.getCashierDetailList();
                    orderPayedList = data.getPayList();
                    orderNoPayList = data.getNoPayList();

                    btn_confirm_pay.setEnabled(true);
                    btn_first_pay.setEnabled(true);

                    //初始化支付方式列表
                    initPaymentData();

                    initViewData();

                    initMemberDataView(data.getMemberInfo());

                    //初始化已支付的列表
                    initPayedData();

                    //初始化详细列表
                    initCashierDetail();
                }

            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAlert(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showGrantAuthorization(msg);
                }
            }
        });
    }


    //region ==================================初始化支付方式===================================
    private void initPaymentData(){

        // The method grid is filled from PaymentJson, not from the detail response; the list mixes
        // header and item objects whose view types drive the span lookup.
        List<Object> listsList = PaymentJson.getPaymentListDataAdapter();
        shopPaymentListAdapter.setData(listsList);
    }
    //endregion

    //region ==================================初始化已付===================================
    private void initPayedData(){

        orderPayedListAdapter.setData(orderPayedList);
    }
    //endregion

    //region ==================================初始化详细列表===================================
    private void initCashierDetail(){

        orderCashierListAdapter.setData(orderCashierList);
        payOrderListAdapter.setData(orderNoPayList);
    }
    //endregion

    //region ==================================初始化视图数据===================================
    private void initViewData() {

        // Sums the pending payments. A null or empty list counts as 0.
        double total_no_pay = 0;

        if (orderNoPayList != null && orderNoPayList.size() > 0)
            for (OrderPayInfo _order : orderNoPayList) {
                total_no_pay += _order.getPayPrice();
            }


        // Rounds to cents to remove floating-point error. For example, 128.6 − 50 − 30.3 may come
        // out as 48.2999…, ×100 gives 4829.99…, round gives 4830, and /100 gives 48.3. The result
        // is negative if more has been entered than is owed.
        total_pay_price = Math.round((orderCashierInfo.getOrderPrice() - orderCashierInfo.getOrderPricePayed() - total_no_pay) * 100) / 100d;


        // String.valueOf prints the shortest form, so 48.3 shows as "48.3", not "48.30".
        tv_order_total_pay_price.setText(String.valueOf(total_pay_price));
    }
    //endregion

    //region ==================================初始化会员信息===================================
    private void initMemberDataView(MemberDetailInfo _mdata){
        // The field takes the argument as is, including null, which blocks member-balance payment
        // later.
        memberDetailInfo=_mdata;
        List<MemberDetailInfo> memberDetailInfoList=new ArrayList<>();
        if(_mdata!=null){
            memberId=_mdata.getMemberId();
            // memberId is updated only when a member is present; with null input it keeps its
            // earlier value.
            memberDetailInfoList.add(_mdata);
        }else
        {
            // The placeholder is a local variable with memberId 0, so the member section still has
            // one row while the field above stays null.
            MemberDetailInfo memberDetailInfo=new MemberDetailInfo();
            memberDetailInfo.setMemberId(0);
            memberDetailInfoList.add(memberDetailInfo);
        }

        memberInfoAdapter.setData(memberDetailInfoList);
    }
    //endregion

    private void updateTotalPayPrice(){
        tv_order_total_pay_price.setText(String.valueOf(total_pay_price));
    }

    //region ==============================点击事件====================================================
    @Override
    public void onClick(View v) {
        // Routes the three bottom buttons: the first bill ticket, confirming the payment, and
        // voiding payments.
        switch (v.getId()){
            case R.id.btn_first_pay://第一次结账单
                firstPayTicket();
                break;
            case R.id.btn_confirm_pay://确认支付
                selectCompleted();
                break;
            case R.id.btn_pay_delete://作废
                deletePay();
                break;
        }
    }
    //endregion


    //region ==============================绑定会员====================================================
    private void openSearchMemberDialog() {
        SearchMemberDialog searchMemberDialog = new SearchMemberDialog();
        searchMemberDialog.setOnSearchMemberCompleted(new SearchMemberDialog.OnSearchMemberCompleted() {
            @Override
            public void onSearchMemberComplete(MemberInfo memberInfo) {

                addMemberCompleted(memberInfo);
            }
        });

        // Every dialog on this screen is shown with a fade transition under the tag "df".
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        searchMemberDialog.show(transaction, "df");
    }

    private void addMemberCompleted(MemberInfo memberInfo) {
        // Only a positive id is sent to the server; any other value from the search dialog is
        // ignored.
        if (memberInfo.getMemberId() > 0) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("storeId", storeId);
            paramMap.put("memberId", memberInfo.getMemberId());
            paramMap.put("orderNo", orderNo);
            paramMap.put("optRegistrationId", optRegistrationId);
            new OrderDataManager(this).orderUpdateMember(paramMap, new RetrofitDataCallback<MemberOrderUserInfo>() {
                @Override
                public void onSuccess(MemberOrderUserInfo data) {
                    if (data != null) {
                        // The member id comes from the server's reply rather than the search
                        // result, so both the header and later payments use what the server bound.
                        memberId = data.getMemberId();
                        initCashierMemberData(data);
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

    }

    private void initCashierMemberData(MemberOrderUserInfo data) {

        if (data != null) {
            // Amount and score are stored as strings here; showMemberBalanceDialog later parses
            // the amount back to a double.
            MemberDetailInfo memberDetailInfo = new MemberDetailInfo();
            memberDetailInfo.setAmount(String.valueOf(data.getAmount()));
            memberDetailInfo.setMemberId(data.getMemberId());
            memberDetailInfo.setFullName(data.getFullName());
            memberDetailInfo.setMobile(data.getMobile());
            memberDetailInfo.setScore(String.valueOf(data.getScore()));

            initMemberDataView(memberDetailInfo);
        }

    }
    //endregion

    //region ==============================选中支付方式====================================================
    private long selPayId;
    private int selPayType;
    private String selPayName;

    private void selectPayComplete(OrderPayInfo _opdata) {

        // Chooses a dialog by the method's numeric payType. Any type not listed falls through to
        // the plain amount dialog.
        switch (_opdata.getPayType()) {
            case 4:
                showCashDialog(_opdata);
                break;
            case 1:
            case 2:
                // With barcode mode 1, the barcode dialog handles the charge itself; otherwise the
                // amount is confirmed and the camera is opened.
                if (barcodePayType == 1) {
                    showBarCodeDialog((_opdata)); //付款码支付
                } else {
                    showOnLineDialog(_opdata);
                }
                break;
            case 6:
                showDiscountDialog(_opdata);
                break;
            case 8:
                showZeroDialog(_opdata);
                break;
            case 7:
                showCreditPersonDialog(_opdata);
                break;
            case 5:
                showMemberBalanceDialog(_opdata);
                break;
            case 13:
                showScoreDialog(_opdata);
                break;
            case 9:
                showCouponDialog(_opdata);
                break;
            case 12:
                showCashCouponDialog(_opdata);
                break;
            default:
                showPayPriceDialog(_opdata);
                break;
        }
    }

    //点击式现金支付，被选中的支付方式的详细内容
    private void showCashDialog(OrderPayInfo _opdata) {
        String pay_name=_opdata.getPayName();
        OrderCashierCashDialog orderCashDialog = OrderCashierCashDialog.newInstance(_opdata.getPayPrice(),pay_name);
        orderCashDialog.setOnCashCompleted(new OrderCashierCashDialog.OnCashCompleted() {
            @Override
            public void onCashComplete(double cash_price, double exnot_price, double overflow_price) {

                // The cash entered may not exceed the remaining amount. For example, with 48.3
                // remaining, 48.3 is accepted and 50 is refused with a toast. The other two values
                // are stored as receipt and zero price and are sent with addPay.
                if (total_pay_price >= cash_price) {
                    //实际支付金额、应支付金额、溢出金额
                    _opdata.setPayPrice(cash_price);
                    _opdata.setReceiptPrice(exnot_price);
                    _opdata.setZeroPrice(overflow_price);
                    payPriceCompleted(_opdata);
                } else {
                    ToastUtils.toast("应付金额不能大于未付金额");
                }

            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderCashDialog.show(transaction, "df");
    }

    private void showMemberBalanceDialog(OrderPayInfo _opdata) {

        // Balance payment needs a member, a present and valid mobile number, and a numeric
        // positive balance, checked in that order; each failure shows its own alert and opens no
        // dialog.
        if (memberDetailInfo == null) {
            showAddPayAlert("此订单是非会员订单，不支持使用会员卡余额支付");
            return;
        }
        String amount = memberDetailInfo.getAmount();
        String memberMobile = memberDetailInfo.getMobile();
        if (TextUtils.isEmpty(memberMobile)) {
            showAddPayAlert("此会员的手机号缺少，请完善会员的手机号再结账");
            return;
        }
        if (!TextUtil.isPhoneNumber(memberMobile)) {
            showAddPayAlert("此会员的手机号不正确，请完善会员的手机号再结账");
            return;
        }
        // The balance arrives as a string. A non-numeric value means it could not be read, and the
        // alert asks for a retry.
        if (TextUtil.isDoubleOrFloat(amount)) {

            double memberAmout = Double.valueOf(amount);
            // A balance of "0" parses to 0 and is refused with the recharge message.
            if (memberAmout <= 0) {
                showAddPayAlert("会员卡余额不足，请充值");
                return;
            }
            openMemberBalanceDialog(_opdata,memberAmout, memberMobile);
        } else {
            showAddPayAlert("会员卡余额数据读取失败，请重试");
        }

    }

    private void openMemberBalanceDialog(OrderPayInfo _opdata,double memberAmout, String memberMobile) {
        String payName=_opdata.getPayName();
        OrderCashierMemberBalanceDialog memberBalanceDialog = OrderCashierMemberBalanceDialog.newInstance(_opdata.getPayPrice(),payName, memberAmout, memberMobile);
        memberBalanceDialog.setOnMemberBalanceCompleted(new OrderCashierMemberBalanceDialog.OnMemberBalanceCompleted() {
            @Override
            public void onMemberBalanceComplete(double memberAmount) {

                // The amount chosen from the balance is capped by the remaining amount, just as in
                // the cash path.
                if (total_pay_price >= memberAmount) {
                    _opdata.setPayPrice(memberAmount);
                    payPriceCompleted(_opdata);
                } else {
                    ToastUtils.toast("设置的付款金额大于应付金额，请重新设置");
                }
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        memberBalanceDialog.show(transaction, "df");

    }


    private void showDiscountDialog(OrderPayInfo _opdata) {
        // The dialog gets both possible bases: the amount the order allows to be discounted, and
        // this payment's pre-filled remaining amount.
        OrderCashierDiscountDialog disCountDialog = OrderCashierDiscountDialog.newInstance(orderCashierInfo.getAllowedDiscountPrice(),_opdata.   getPayPrice());
        disCountDialog.setOnDiscountCompleted(new OrderCashierDiscountDialog.OnDiscountCompleted() {
            @Override
            public void onDiscountComplete(int discount, int discountType) {
                double discountFullPrice = 0;
                // Computes the amount taken off, not the amount paid. Type 0 uses the allowed
                // discount price and type 1 uses the remaining amount; any other type leaves 0.
                // For example, a base of 80 with discount 85 gives 80 × 15 / 100 = 12.0.
                if (discountType == 0) {
                    //根据减免后的金额算折扣
                    discountFullPrice = orderCashierInfo.getAllowedDiscountPrice() * (100 - discount) / 100;
                } else if (discountType == 1) {
                    //根据未付金额算折扣
                    discountFullPrice =_opdata.getPayPrice() * (100 - discount) / 100;
                }
                // Rounds to cents; for example, 3.9996 becomes 4.0.
                discountFullPrice = (double) Math.round(discountFullPrice * 100) / 100;
                _opdata.setPayPrice(discountFullPrice);
                // Discount and type travel with the payment so the server receives them in addPay.
                _opdata.setDiscount(discount);
                _opdata.setDiscountType(discountType);
                payPriceCompleted(_opdata);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        disCountDialog.show(transaction, "df");
    }

    //现金券
    private void showCashCouponDialog(OrderPayInfo _opdata) {
        // The coupon dialog works from the main order number instead of a pre-filled price. It
        // returns the price, the overflow sent as cashCouponOverflowPrice, and the chosen coupon
        // id.
        OrderCashierCashCouponDialog orderCashCouponDialog = OrderCashierCashCouponDialog.newInstance(mainOrderNo);
        orderCashCouponDialog.setOnCashCouponCompleted(new OrderCashierCashCouponDialog.OnCashCouponCompleted() {
            @Override
            public void onCashCouponComplete(double cashCouponPrice, double cashCouponOverflowPrice, long couponId) {
                _opdata.setPayPrice(cashCouponPrice);
                _opdata.setOverflowPrice(cashCouponOverflowPrice);
                _opdata.setCouponId(couponId);
                payPriceCompleted(_opdata);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderCashCouponDialog.show(transaction, "df");
    }

    //积分抵现
    private void showScoreDialog(OrderPayInfo _opdata) {
        // Score redemption needs a bound member, because the dialog looks up that member's score.
        if (memberId > 0) {
            OrderCashierScoreDialog scoreDialog = OrderCashierScoreDialog.newInstance(_opdata.getPayPrice(),memberId);
            scoreDialog.setOnScoreCompleted(new OrderCashierScoreDialog.OnScoreCompleted() {
                @Override
                public void onScoreComplete(double scorePrice) {
                    // The redeemed amount is capped by the remaining amount; anything larger is
                    // refused with a toast.
                    if (total_pay_price >= scorePrice) {
                        _opdata.setPayPrice(scorePrice);
                        payPriceCompleted(_opdata);
                    } else {
                        ToastUtils.toast("设置的积分抵现金额大于应付金额，请重新设置");
                    }
                }
            });

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            scoreDialog.show(transaction, "df");
        } else {
            ToastUtils.toast("此订单是非会员订单，不能使用积分抵现付款");
        }


    }

    private void showCreditPersonDialog(OrderPayInfo _opdata) {

        // Credit payment keeps the pre-filled price, the whole remaining amount; the dialog only
        // attaches the chosen credit person.
        OrderCashierCreditPersonDialog orderCashierCreditPersonDialog = OrderCashierCreditPersonDialog.newInstance(_opdata.getPayPrice());
        orderCashierCreditPersonDialog.setOnSelectCreditPersonCompleted(new OrderCashierCreditPersonDialog.OnSelectCreditPersonCompleted() {
            @Override
            public void onSelectCreditPersonComplete(long creditPersonId) {

                _opdata.setCreditPersonId(creditPersonId);

                payPriceCompleted(_opdata);

            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderCashierCreditPersonDialog.show(transaction, "df");
    }

    private void showZeroDialog(OrderPayInfo _opdata) {
        OrderCashierZeroDialog orderZeroDialog = OrderCashierZeroDialog.newInstance(_opdata.getPayPrice());
        orderZeroDialog.setOnZeroCompleted(new OrderCashierZeroDialog.OnZeroCompleted() {
            @Override
            public void onZeroComplete(double zeroPrice) {
                // The zeroing amount is capped by the remaining amount like the other entered
                // amounts.
                if (total_pay_price >= zeroPrice) {
                    _opdata.setPayPrice(zeroPrice);
                    payPriceCompleted(_opdata);
                } else {
                    ToastUtils.toast("设置的抹零金额大于应付金额，请重新设置");
                }
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderZeroDialog.show(transaction, "df");
    }

    private void openPayHistoryDialog() {

        // History is looked up by main order number and the current staff id.
        OrderCashierPayHistoryDialog orderPayHistoryDialog = OrderCashierPayHistoryDialog.newInstance(mainOrderNo, BaseApplication.instance.getStaffId());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderPayHistoryDialog.show(transaction, "df");
    }

    private void showPayPriceDialog(OrderPayInfo _opdata) {
        OrderCashierPayPriceDialog orderPayPriceDialog = OrderCashierPayPriceDialog.newInstance(_opdata.getPayPrice(),_opdata.getPayName());
        orderPayPriceDialog.setOnPayPriceCompleted(new OrderCashierPayPriceDialog.OnPayPriceCompleted() {
            @Override
            public void onPayPriceComplete(double payPrice) {
                // The generic dialog is used for payTypes not routed above; its amount is capped
                // by the remaining amount.
                if (total_pay_price >= payPrice) {
                    _opdata.setPayPrice(payPrice);
                    payPriceCompleted(_opdata);
                } else {
                    ToastUtils.toast("设置的付款金额大于应付金额，请重新设置");
                }
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderPayPriceDialog.show(transaction, "df");

    }

    private void showOnLineDialog(OrderPayInfo _opdata) {
        double price= _opdata.getPayPrice();
        String paymentName=_opdata.getPayName();
        // Set before the dialog opens, so saveOrderPay has a method id when the scan returns, even
        // though no pending payment is added on this path.
        selPayId = _opdata.getPayId();
        OrderCashierOnLineDialog orderOnLineDialog = OrderCashierOnLineDialog.newInstance(price,paymentName);
        orderOnLineDialog.setOnOnLineCompleted(new OrderCashierOnLineDialog.OnOnLineCompleted() {
            @Override
            public void onOnLineComplete(double onlinePrice) {
                // The confirmed amount is only checked against the remaining amount and is not
                // stored. The charge later sent with the scanned code is total_pay_price.
                if (total_pay_price >= onlinePrice) {
                    openScan();
                } else {
                    ToastUtils.toast("设置的付款金额大于应付金额，请重新设置");
                }


            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderOnLineDialog.show(transaction, "df");
    }

    private void showBarCodeDialog(OrderPayInfo _opdata) {
        // Confirm stays disabled while the barcode dialog runs, so the order cannot be settled
        // twice; only the cancel path turns it back on.
        btn_confirm_pay.setEnabled(false);
        double price = _opdata.getPayPrice();
        String paymentName = _opdata.getPayName();
        // The barcode dialog receives everything needed to charge on its own: order, amount,
        // method, member and staff.
        OrderCashierBarCodeDialog barCodeDialog = OrderCashierBarCodeDialog.newInstance(mainOrderNo,price, paymentName,_opdata.getPayType(),_opdata.getPayId(),memberId,BaseApplication.instance.getStaffId());
        barCodeDialog.setOnBarCodeCompleted(new OrderCashierBarCodeDialog.OnBarCodeCompleted() {
            @Override
            public void onBarCodeComplete(OrderPrintTicketResult result) {
                // The dialog reports a finished payment, so the screen goes straight to printing
                // and the success alert without calling saveOrderPay.
                showSuccessAlert(result);
            }

            @Override
            public void onCancelBarCodeComplete() {
                btn_confirm_pay.setEnabled(true);
                // Cancelling also asks the server to void pending payments, so no half-finished
                // barcode entry remains.
                deletePay();
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        barCodeDialog.show(transaction, "df");
    }


    private void showCouponDialog(OrderPayInfo _opdata) {
        String paymentName=_opdata.getPayName();
        OrderCashierCouponDialog orderCouponDialog = OrderCashierCouponDialog.newInstance(_opdata.getPayPrice(),paymentName);
        orderCouponDialog.setOnCouponCompleted(new OrderCashierCouponDialog.OnCouponCompleted() {
            @Override
            public void onCouponComplete(double couponPrice) {
                if (total_pay_price >= couponPrice) {
                    _opdata.setPayPrice(couponPrice);
                    // Receipt and zero price are cleared so no cash values are sent with a coupon
                    // payment.
                    _opdata.setReceiptPrice(0);
                    _opdata.setZeroPrice(0);

                    payPriceCompleted(_opdata);
                } else {
                    ToastUtils.toast("抵扣金额不能大于未付金额");
                }
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderCouponDialog.show(transaction, "df");
    }

    private void payPriceCompleted(OrderPayInfo orderPayInfo) {
        // Every dialog funnels through here, so any extra step before sending a payment belongs in
        // this one place.
        addPay(orderPayInfo);
    }

    //region ==============================添加支付====================================================
    private void addPay(OrderPayInfo model) {
        Map<String, Object> paramMap = new HashMap<>();

        paramMap.put("storeId", BaseApplication.instance.getStoreId());
        paramMap.put("staffId", BaseApplication.instance.getStaffId());
        // Payments are recorded on the main order; memberId comes from the screen's field, and
        // fields a dialog did not set are sent with OrderPayInfo's defaults.
        paramMap.put("orderNo", mainOrderNo);
        paramMap.put("payId", model.getPayId());
        paramMap.put("payPrice", model.getPayPrice());
        paramMap.put("discountType", model.getDiscountType());
        paramMap.put("discount", model.getDiscount());
        paramMap.put("receiptPrice", model.getReceiptPrice());
        paramMap.put("zeroPrice", model.getZeroPrice());
        paramMap.put("creditPersonId", model.getCreditPersonId());
        paramMap.put("memberId", memberId);
        paramMap.put("cashCouponOverflowPrice", model.getOverflowPrice());
        paramMap.put("couponId", model.getCouponId());
        paramMap.put("optRegistrationId", optRegistrationId);

        new OrderDataManager(this).orderPayAdd(paramMap, new RetrofitDataCallback<OrderPayResult>() {
            @Override
            public void onSuccess(OrderPayResult data) {
                if (data != null) {
                    if (data.isSuccess()) {
                        // The server returns the whole pending list, which replaces the local one,
                        // and the remaining total is recomputed from it.
                        orderNoPayList = data.getPayList();
                        payOrderListAdapter.setData(data.getPayList());

                        // Only a payment the server accepted becomes the selected method that
                        // selectCompleted and saveOrderPay check.
                        selPayType = model.getPayType();
                        selPayId=model.getPayId();
                        selPayName=model.getPayName();

                        initViewData();
                    } else {
                        // A reply with success false and a null reply get different messages, so
                        // the two cases can be told apart.
                        showAddPayAlert("添加付款失败，请重试");
                    }
                } else {
                    showAddPayAlert("结算订单查询异常");
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAddPayAlert(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showGrantAuthorization(msg);
                }
            }
        });
    }
    //endregion

    //region ==============================删除支付====================================================
    private void deletePay() {
        // Voids pending payments on the main order through the server and reloads the pending list
        // from the reply. The selected-method fields are left as they were.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("storeId", BaseApplication.instance.getStoreId());
        paramMap.put("orderNo", mainOrderNo);
        paramMap.put("optRegistrationId", optRegistrationId);

        new OrderDataManager(this).orderPayDeleteNoAuto(paramMap, new RetrofitDataCallback<OrderPayResult>() {
            @Override
            public void onSuccess(OrderPayResult data) {
                if (data != null) {
                    // A failed or null reply changes nothing on screen.
                    if (data.isSuccess()) {
                        orderNoPayList = data.getPayList();
                        payOrderListAdapter.setData(data.getPayList());

                        initViewData();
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
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }
        });
    }
    //endregion


    private void selectCompleted() {

        // If the last added method has payType 1 or 2, confirm is refused; that path has to go
        // through the scan or the barcode dialog instead.
        if (selPayType == 1 || selPayType == 2) {
            ToastUtils.toast("请选择微信或支付宝进行付款");
        } else {
            // An empty auth code tells saveOrderPay that no scan took place.
            saveOrderPay("");
        }
    }


    private void openScan() {
        // The scanner needs the camera. Without the permission it is requested with code 1, and
        // the result callback opens the scanner.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            goScan();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only request code 1 is handled. A denial shows a toast and leaves the payment unscanned.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {

                goScan();
            } else {
                // User refused to grant permission.
                ToastUtils.toast("你拒绝了权限申请，可能无法打开相机扫码哟！");
            }
        }
    }

    /**
     * Extra key under which the scan screen returns the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Request code 0, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 0;

    private void goScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                // A cancelled scan or missing data does nothing, so the pending payment stays as
                // it is.
                if (resultCode == RESULT_OK) {

                    if (data != null) {
                        String codeString = data.getStringExtra(DECODED_CONTENT_KEY);

                        // The decoded text is sent as the payment auth code.
                        saveOrderPay(codeString);
                    }
                }

                break;
        }
    }

    private void saveOrderPay(String auth_code) {
        boolean isOk = true;

        // Checks the case for each path. With a positive remaining amount, a method must be
        // selected and a scanned code must be present. For example, confirming with 10.0 remaining
        // and an empty code is refused. With a remaining amount of 0 or less, a code is refused
        // and confirming without one goes ahead.
        if (total_pay_price > 0) {
            if (selPayId <=0) {
                isOk = false;
                ToastUtils.toast("请选择付款方式");
            } else {
                if (TextUtils.isEmpty(auth_code)) {
                    isOk = false;
                    ToastUtils.toast("应付金额大于0,请选择付款方式");
                }
            }
        } else {
            if (!TextUtils.isEmpty(auth_code)) {
                isOk = false;
                ToastUtils.toast("你选择了扫码支付，但应付金额等于或小于0。");
            }
        }

        if (isOk) {
            // The settle request carries the remaining amount as it stands, the selected method
            // and the auth code, which may be empty.
            OrderPayViewModel viewModel = new OrderPayViewModel();
            viewModel.setStoreId(storeId);
            viewModel.setStaffId(BaseApplication.instance.getStaffId());
            viewModel.setMainOrderNo(mainOrderNo);
            viewModel.setPayId(selPayId);
            viewModel.setPayAuthCode(auth_code);
            viewModel.setTotalPayPrice(total_pay_price);
            viewModel.setMemberId(memberId);
            viewModel.setOptRegistrationId(optRegistrationId);
            saveOrderPayRequest(viewModel);
        }
    }

    private void saveOrderPayRequest(OrderPayViewModel viewModel) {

        new OrderDataManager(this).orderPay(viewModel, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult data) {
                if (data != null) {
                    // On success the ticket is printed and the next step is offered; a null reply
                    // does nothing.
                    if (data.isSuccess()) {
                        showSuccessAlert(data);
                    } else {
                        ToastUtils.toast("付款失败");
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
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }
        });
    }
    //endregion


    //region =============================显示消息======================================
    private void showSuccessAlert(final OrderPrintTicketResult cashierOrderResult) {
        // The cashier ticket is printed from the content the server returned, before the alert
        // appears.
        PrintTicket printTicket=new PrintTicket(this);
        printTicket.printCashierTicket(storeId,cashierOrderResult.getTicketListContent(),0);
        // The positive button opens the bill and the negative one returns to the desk; both leave
        // this screen.
        AlertDialogView.showAlertDialog(this, "付款成功", R.drawable.order_user_ic_check_circle_green_24dp, "查看账单", "返回桌台", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startPaymentDetailActivity();
            }

            @Override
            public void clickNegative() {
                startDeskActivity();
            }
        });

    }

    private void showAddPayAlert(String msg) {
        // Shows the error only. Unlike showAlert, confirming keeps the cashier screen open so the
        // cashier can try again.
        AlertDialogView.showAlert(this, msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }

    private void showAlert(String msg) {

        // Confirming goes back to the desk screen, which is why this alert is used when the order
        // cannot load.
        AlertDialogView.showAlert(this, msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startDeskActivity();
            }

            @Override
            public void clickNegative() {

            }
        });
    }


    private void showGrantAuthorization(String msg) {

        // The two choices are to return to the desk, or to take the order from the other device
        // and reload.
        OrderCashierUnbindDialog dialog = OrderCashierUnbindDialog.newInstance(msg);
        dialog.setOnUnbindCompleted(new OrderCashierUnbindDialog.OnUnbindCompleted() {
            @Override
            public void onDeskComplete() {
                startDeskActivity();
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

    //endregion

    private void unbindPayDevice() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("storeId", BaseApplication.instance.getStoreId());
        // Sends the order number from the intent, not mainOrderNo, because this can run before any
        // detail has loaded.
        paramMap.put("orderNo", orderNo);
        paramMap.put("optRegistrationId", optRegistrationId);
        paramMap.put("isAutomatic", 2);

        new OrderDataManager(this).OrderPayDeviceDelete(paramMap, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {

                // Only an explicit TRUE reloads the detail; a false or null reply leaves the
                // screen as it is.
                if (Boolean.TRUE.equals(data)) {

                    initOrderDetailData();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAlert(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAlert(msg);
                }
            }
        });

    }

    private void startPaymentDetailActivity() {

        // Tracked activities are finished before the next screen starts. If this activity is among
        // them, its onDestroy starts the unbind service.
        ActivityCollector.finishAll();
        // Opens the bill for the order number, passing mode 1.
        OrderDetailPaymentActivity.actionStart(OrderCashierActivity.this, orderNo,1);
    }

    private void startDeskActivity() {

        ActivityCollector.finishAll();

        Intent intent = new Intent(this, DeskActivity.class);
        startActivity(intent);
    }

    private void firstPayTicket() {
        TicketPrint ticketPrint = new TicketPrint(this);
        // Prints a ticket for the current order with mode 3, using the store and staff ids; no
        // server state on this screen changes.
        ticketPrint.printLoadTangFoodDish(this.storeId, BaseApplication.instance.getStaffId(), this.orderNo, 3);
    }

    //region ================注册广播====================================
    public static boolean isOrderCashierForeground = false;
    /**
     * Action name the receiver below listens for.
     */
    public static final String CASHIER_MESSAGE_RECEIVED_ACTION = "cn.raldaro.foodpad.CASHIER.MESSAGE_RECEIVED_ACTION";
    public static final String CASHIER_KEY_TITLE = "title";
    public static final String CASHIER_KEY_MESSAGE = "message";
    public static final String CASHIER_KEY_EXTRAS = "extras";
    /**
     * Value of the "deskName" extra that marks an unbind message rather than an order-change
     * message.
     */
    public static final String CASHIER_KEY_UNBIND = "unbindcashierdevice";
    private OrderCashierMessageReceiver mOrderCashierMessageReceiver;

    public void registerOrderCashierMessageReceiver() {
        // The receiver is created fresh here and kept in a field so onDestroy can unregister this
        // same instance.
        mOrderCashierMessageReceiver = new OrderCashierMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(CASHIER_MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mOrderCashierMessageReceiver, filter);
    }

    /**
     * Inner class rather than static, so it can show dialogs through this activity and read
     * mainOrderNo.
     */
    public class OrderCashierMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String action = intent.getAction();
                String messageString;
                if (CASHIER_MESSAGE_RECEIVED_ACTION.equals(action)) {
                    messageString = intent.getStringExtra(CASHIER_KEY_MESSAGE);
                    String extras = intent.getStringExtra(CASHIER_KEY_EXTRAS);
                    // Only the JSON extras are used: "mainOrderNo" picks the order and "deskName"
                    // picks the kind of alert.
                    if (!ExampleUtil.isEmpty(extras)) {
                        try {
                            JSONObject xtraJson = new JSONObject(extras);
                            if (xtraJson.length() > 0) {
                                String orderNo = xtraJson.optString("mainOrderNo");
                                String cacheKey = xtraJson.optString("deskName");

                                // A missing deskName and any value other than the unbind key both
                                // lead to the order-changed alert; only the exact unbind key leads
                                // to the unbind alert.
                                if (TextUtils.isEmpty(cacheKey)) {
                                    showAlertDesk(orderNo);
                                } else {
                                    if (cacheKey.equals(CASHIER_KEY_UNBIND)) {
                                        showAlertUnbindCashierDevice(orderNo);
                                    } else {
                                        showAlertDesk(orderNo);
                                    }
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

    private void showAlertUnbindCashierDevice(String _orderNo) {

        // Ignores messages about other orders. Before the detail loads, mainOrderNo is null, so no
        // message can match.
        if (!TextUtils.isEmpty(_orderNo) && _orderNo.equals(mainOrderNo)) {
            AlertDialogView.showAlertDialog(this, "此订单已经在其他设备进行结账", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    startDeskActivity();
                }

                @Override
                public void clickNegative() {

                }
            });
        }
    }

    private void showAlertDesk(String _orderNo) {
        // Same matching rule as the unbind alert; confirming leaves for the desk because the shown
        // amounts may be out of date.
        if (!TextUtils.isEmpty(_orderNo) && _orderNo.equals(mainOrderNo)) {
            AlertDialogView.showAlertDialog(this, "此订单信息已经发生变化", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    startDeskActivity();
                }

                @Override
                public void clickNegative() {

                }
            });
        }
    }


    //endregion


}
