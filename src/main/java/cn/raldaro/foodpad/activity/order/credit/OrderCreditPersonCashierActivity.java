/*
 * Settles a credit customer's unpaid orders in one batch. On creation it fetches the customer,
 * their unsettled orders and any payments already recorded, and shows them in one stacked list.
 * Tapping an order toggles its check flag, and initViewData then recomputes the amount due.
 * Picking a payment method opens a dialog for that method, and the confirmed amount is posted to
 * the server under the batch id payUid; online methods first pass through a camera permission
 * check and a scan, and the decoded code is sent with the payment. Once nothing is left to pay,
 * confirming sends the ids of the checked orders, and on success the screen returns orderNo to its
 * caller and finishes.
 */
package cn.raldaro.foodpad.activity.order.credit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import cn.raldaro.foodpad.activity.member.SearchMemberDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierCashDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierCouponDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierDiscountDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierMemberBalanceDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierOnLineDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierPayPriceDialog;
import cn.raldaro.foodpad.activity.order.OrderCashierZeroDialog;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.BaseDelegateAdapter;
import cn.raldaro.lib.adapter.BaseViewHolder;
import cn.raldaro.lib.adapter.order.CreditPersonInfoAdapter;
import cn.raldaro.lib.adapter.order.CreditPersonOrderCashierSelectAdapter;
import cn.raldaro.lib.adapter.order.CreditPersonOrderListCashierAdapter;
import cn.raldaro.lib.adapter.order.OrderCashierPayAdapter;
import cn.raldaro.lib.adapter.store.StorePaymentAdapter;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCreditPersonCashierResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCreditPersonPayViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderPayResult;
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.model.bean.order.CreditPersonOrderCashierInfo;
import cn.raldaro.lib.model.bean.order.OrderPayInfo;
import cn.raldaro.lib.model.bean.store.StorePaymentInfo;
import cn.raldaro.lib.model.gson.PaymentJson;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.SnowFlake;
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

/**
 * 挂账统一结算
 */
public class OrderCreditPersonCashierActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Passes the order number under the "orderNo" key, which onCreate reads back and
     * initOrderCreditPersonDetailData sends as mainOrderNo. The launch uses startActivity, so the
     * result that startPaymentDetailActivity sets goes back to no caller from this path.
     */
    public static void actionStart(Context context, String orderNo) {
        Intent intent = new Intent(context, OrderCreditPersonCashierActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }


    private String orderNo;

    private RecyclerView mRecyclerView;
    private RecyclerView rv_shop_payment_item;
    private TextView tv_order_total_pay_price;
    private Button btn_confirm_pay;
    private TextView btn_pay_delete;

    private StorePaymentAdapter shopPaymentListAdapter;//支付方式列表
    private CreditPersonInfoAdapter creditPersonInfoAdapter;//挂账人信息
    private CreditPersonOrderListCashierAdapter creditPersonOrderListAdapter;//挂账人订单列表
    private CreditPersonOrderCashierSelectAdapter orderCashierSelectAdapter;//挂账结算合计
    private OrderCashierPayAdapter payOrderListAdapter;//结账的支付列表

    /**
     * Payments already recorded in this batch, as last returned by the server. initViewData
     * subtracts their sum from the selected total, and deletePay sets this to null.
     */
    private List<OrderPayInfo> orderNoPayList = new ArrayList<>();
    /**
     * Replaced by the server's list in initData. The check flag on each item marks whether that
     * order is part of this settlement.
     */
    private List<CreditPersonOrderCashierInfo> creditPersonOrderList = new ArrayList<>();//挂账订单列表
    /**
     * Created once in onCreate and sent with every add, online add, delete and confirm request, so
     * the server can group those calls into one batch.
     */
    private long payUid;//批次
    /**
     * Sum of the checked orders' credit amounts, rounded to cents. A value of 0 means no order is
     * selected, and payment taps are then refused.
     */
    private double total_price;//结算金额
    /**
     * Amount still owed. initViewData sets it, each successful payment lowers it, and a batch
     * delete resets it to total_price. Confirming needs it to be 0 or less.
     */
    private double total_pay_price;//应支付金额
    private long storeId;//门店id
    /**
     * Stays 0 until a member is picked for a balance payment. After that it keeps the picked id
     * and is sent with later online payments too.
     */
    private long memberId;//选择绑定的会员id
    private long creditPersonId;//挂账人id

    /**
     * Holds the amount from the online dialog while the camera scan runs, because the scan result
     * arrives later in onActivityResult.
     */
    private double wxPayPrice;//线上结算的支付金额
    /**
     * Request code for the scanner launch. onActivityResult only acts on results that carry this
     * code.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Set on every payment-method tap. addOnlinePay reads it because the scan result carries no
     * payment-method data.
     */
    private long selPayId;//支付方式id
    private int selPayType;//支付方式类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText("挂账结算");

        orderNo = getIntent().getStringExtra("orderNo");
        storeId = BaseApplication.instance.getStoreId();
        // Generated once per call of onCreate. Every payment request made on this screen reuses
        // this id.
        payUid = new SnowFlake(0, 0).nextId();//获取批次


        /**
         * 页面结构
         */
        initDetailView();//加载页面控件

        // Creates shopPaymentListAdapter. initDetailEvent attaches its click listener, so this
        // call has to come before it.
        initPaymentListAdapter();//加载支付方式

        initDetailEvent();

        // Creates the list adapters that the asynchronous callback from initData later fills.
        initVLayout();

        /**
         * 页面数据处理
         */
        initData();//数据
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_credit_person_cashier_activity;
    }


    /**
     * 功能：加载页面结构
     * */
    private void initDetailView() {

        mRecyclerView = findViewById(R.id.mRecyclerView);
        rv_shop_payment_item = findViewById(R.id.rv_shop_payment_item);
        tv_order_total_pay_price = findViewById(R.id.tv_order_total_pay_price);
        btn_confirm_pay = findViewById(R.id.btn_confirm_pay);
        btn_pay_delete = findViewById(R.id.btn_pay_delete);
    }

    /**
     * 功能：支付方式列表
     * */
    private void initPaymentListAdapter() {
        // Uses a four-column grid with the span rule below. For example, one type-1 header
        // followed by six type-2 methods gives a full-width row, then a row of four cells, then a
        // row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rv_shop_payment_item.setLayoutManager(gridLayoutManager);
        shopPaymentListAdapter = new StorePaymentAdapter(this);
        rv_shop_payment_item.setAdapter(shopPaymentListAdapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型1占满一行，类型2占一格，其他不占位
                return shopPaymentListAdapter.getItemViewType(position) == 1 ? 4 :
                        shopPaymentListAdapter.
                                getItemViewType(position) == 2 ? 1 : 0;
            }
        });
    }

    private void initVLayout() {
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(virtualLayoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Lets the shared pool keep up to 10 spare views for view type 0.
        viewPool.setMaxRecycledViews(0, 10);
        // The sections appear top to bottom in the order their adapters are added below: customer
        // title, customer info, order title, orders, settlement summary, payments.
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);

        //挂账信息标题
        BaseDelegateAdapter payTypeTitleAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.common_module_title_item, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "挂账信息");
            }
        };
        delegateAdapter.addAdapter(payTypeTitleAdapter);

        //挂账信息
        creditPersonInfoAdapter = new CreditPersonInfoAdapter(this, new LinearLayoutHelper(), 2);
        delegateAdapter.addAdapter(creditPersonInfoAdapter);

        //未结挂账订单标题
        BaseDelegateAdapter orderListTitleAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.common_module_title_item, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "未结挂账订单");
            }
        };
        delegateAdapter.addAdapter(orderListTitleAdapter);

        //挂账订单
        creditPersonOrderListAdapter = new CreditPersonOrderListCashierAdapter(this, new LinearLayoutHelper(), 3);
        // Each tap on an order row toggles that order's selection and recomputes the totals.
        creditPersonOrderListAdapter.setOnItemClickListener(new CreditPersonOrderListCashierAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CreditPersonOrderCashierInfo creditPersonOrderCashierInfo, int position) {
                initSelectOrder(creditPersonOrderCashierInfo, position);
            }
        });
        delegateAdapter.addAdapter(creditPersonOrderListAdapter);

        //结账
        orderCashierSelectAdapter = new CreditPersonOrderCashierSelectAdapter(this, new LinearLayoutHelper(), 4);
        delegateAdapter.addAdapter(orderCashierSelectAdapter);

        //支付信息
        payOrderListAdapter = new OrderCashierPayAdapter(this, new LinearLayoutHelper(), true);
        delegateAdapter.addAdapter(payOrderListAdapter);

        mRecyclerView.setAdapter(delegateAdapter);
    }


    private void initDetailEvent() {
        btn_confirm_pay.setOnClickListener(this);
        btn_pay_delete.setOnClickListener(this);

        shopPaymentListAdapter.setOnItemClickListener(new StorePaymentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StorePaymentInfo shopPaymentInfo, int position) {
                // No order selected is checked first, then nothing left to pay, so each case gets
                // its own alert. When both pass, the method is highlighted and a new OrderPayInfo
                // is pre-filled with the full amount due. For example, with 70.5 selected and 20
                // already paid, the dialog opens at 50.5.
                if (total_price > 0) {
                    if (total_pay_price > 0) {
                        shopPaymentListAdapter.setSelectedPosition(position);
                        selPayType = shopPaymentInfo.getPayType();
                        selPayId = shopPaymentInfo.getPayId();


                        OrderPayInfo orderPayInfo = new OrderPayInfo();
                        orderPayInfo.setPayId(shopPaymentInfo.getPayId());
                        orderPayInfo.setPayName(shopPaymentInfo.getPayName());
                        orderPayInfo.setPayType(shopPaymentInfo.getPayType());
                        orderPayInfo.setPayPrice(total_pay_price);


                        selectPayComplete(orderPayInfo);
                    } else {
                        showAddPayAlert("应付金额为0，请直接结账");
                    }
                } else {
                    showAddPayAlert("请选择需要结算的挂账订单");
                }
            }
        });


    }

    /**
     * 初始化数据
     * */
    private void initData() {
        // The payment-method list is built locally from PaymentJson, while the order data comes
        // from the network.
        initPaymentData();
        initOrderCreditPersonDetailData();
    }


    //支付列表
    private void initPaymentData() {
        List<Object> shopPaymentListAdapterList = PaymentJson.getRepeatPayPaymentListDataAdapter();
        shopPaymentListAdapter.setData(shopPaymentListAdapterList);
    }

    /**
     * 功能：网络请求，获取挂账统一结算页面数据
     * */
    public void initOrderCreditPersonDetailData() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("storeId", storeId);
        requestMap.put("mainOrderNo", orderNo);
        // A null model is ignored, so the lists stay empty. Failures show a toast only when the
        // message is not empty.
        new OrderDataManager(this).creditPersonCashier(requestMap, new RetrofitDataCallback<OrderCreditPersonCashierResult>() {
            @Override
            public void onSuccess(OrderCreditPersonCashierResult model) {
                if (model != null) {
                    initData(model);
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

    private void initData(OrderCreditPersonCashierResult model) {
        // Stores the customer id, which every later add, delete and confirm request sends.
        creditPersonId = model.getPersonDetail().getId();
        creditPersonOrderList = model.getOrderList();
        creditPersonInfoAdapter.setDataSingle(model.getPersonDetail());
        creditPersonOrderListAdapter.setData(creditPersonOrderList);
        payOrderListAdapter.setData(model.getNoPayList());
        // Must be assigned before initViewData runs, because that method subtracts these payments
        // from the selected total.
        orderNoPayList = model.getNoPayList();
        initViewData();
    }

    /**
     * 功能：选择需要结账的订单
     */
    private void initSelectOrder(CreditPersonOrderCashierInfo orderListCashierInfo, int position) {
        // Uses the flag on the clicked item to decide the direction of the toggle. It then flips
        // both the adapter highlight and the flag on the stored list entry, so initViewData sees
        // the new selection.
        CreditPersonOrderCashierInfo creditPersonOrder = creditPersonOrderList.get(position);
        if (orderListCashierInfo.isCheck()) {
            creditPersonOrderListAdapter.setCancelSelectedPosition(position);
            creditPersonOrder.setCheck(false);
        } else {
            creditPersonOrderListAdapter.setSelectedPosition(position);
            creditPersonOrder.setCheck(true);
        }
        creditPersonOrderList.set(position, creditPersonOrder);
        initViewData();
    }

    /**
     * 功能：结算订单，并刷新页面数据
     */
    private void initViewData() {
        // Recomputes the amount due from scratch: the sum of checked orders' credit amounts minus
        // whatever is in orderNoPayList. For example, checked orders of 30.5 and 20 with nothing
        // in that list give 50.5.
        double orderPayPrice = 0;
        if (orderNoPayList != null && orderNoPayList.size() > 0) {
            for (OrderPayInfo orderPayInfo : orderNoPayList) {
                orderPayPrice = orderPayPrice + orderPayInfo.getPayPrice();
            }
        }

        total_price = 0;
        if (creditPersonOrderList != null && creditPersonOrderList.size() > 0) {
            for (int i = 0; i < creditPersonOrderList.size(); i++) {
                CreditPersonOrderCashierInfo creditPersonOrder = creditPersonOrderList.get(i);
                if (creditPersonOrder.isCheck()) {
                    total_price = total_price + Double.parseDouble(creditPersonOrder.getCreditPersonPrice());
                }
            }
        }
        // Rounding to cents removes floating-point residue. For example, 0.1 + 0.2 =
        // 0.30000000000000004 becomes round(30.000000000000004) / 100.0 = 0.3.
        total_price = Math.round(total_price * 100) / 100.0;
        // The result can go negative when recorded payments exceed the new selection. For example,
        // unchecking an order so that 50 is selected while 60 is already paid gives -10.
        total_pay_price = Math.round((total_price - orderPayPrice) * 100) / 100.0;
        tv_order_total_pay_price.setText(String.valueOf(total_pay_price));

        // Also updates the settlement summary row in the list, which updateTotalPayPrice does not
        // touch.
        orderCashierSelectAdapter.setDataModel(String.valueOf(total_pay_price));
    }


    // 更新支付的金额
    private void updateTotalPayPrice() {
        // Refreshes only the total text view. The summary row keeps the value from the last
        // initViewData run.
        tv_order_total_pay_price.setText(String.valueOf(total_pay_price));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_pay://结算
                selectCompleted();
                break;
            case R.id.btn_pay_delete://删除支付方式
                deletePay();
                break;
        }
    }


    /**
     * 功能：选择支付方式结账
     * */
    private void selectPayComplete(OrderPayInfo orderCashierPayInfo) {
        // Types 1 and 2 go through the scanner, type 7 is refused without any request, and 3 or
        // any other unlisted type falls through to the custom amount dialog.
        switch (orderCashierPayInfo.getPayType()) {
            case 1:
            case 2://线上支付
                showOnLineDialog(orderCashierPayInfo);
                break;
            case 4://现金
                showCashDialog(orderCashierPayInfo);
                break;
            case 5://会员余额
                openSearchMemberDialog(orderCashierPayInfo);
                break;
            case 6://折扣
                showDiscountDialog(orderCashierPayInfo);
                break;
            case 7://挂账
                ToastUtils.toast("挂账订单不支持挂账结算，请选择其他的付款方式");
                break;
            case 8://抹零
                showZeroDialog(orderCashierPayInfo);
                break;
            case 9://代金券
                showCouponDialog(orderCashierPayInfo);
                break;
            default://指定金额
                showPayPriceDialog(orderCashierPayInfo);
                break;
        }
    }


    //切换到现金结算
    private void showCashDialog(OrderPayInfo orderPayInfo) {
        String cashStr = orderPayInfo.getPayName();
        OrderCashierCashDialog orderCashierCashDialog = OrderCashierCashDialog.newInstance(orderPayInfo.getPayPrice(), cashStr);
        orderCashierCashDialog.setOnCashCompleted(new OrderCashierCashDialog.OnCashCompleted() {
            @Override
            public void onCashComplete(double cash, double receiptCash, double zeroPrice) {
                // Accepts only an amount no larger than what is owed. The change and zeroing
                // values from the dialog are stored so that addPay sends them.
                if (total_pay_price >= cash) {
                    orderPayInfo.setPayPrice(cash);
                    orderPayInfo.setReceiptPrice(receiptCash);
                    orderPayInfo.setZeroPrice(zeroPrice);
                    payPriceCompleted(orderPayInfo);
                } else {
                    ToastUtils.toast("应付金额不能大于未付金额");
                }
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderCashierCashDialog.show(ft, "df");
    }

    // 选择会员余额
    private void openSearchMemberDialog(OrderPayInfo orderPayInfo) {
        SearchMemberDialog searchMemberDialog = new SearchMemberDialog();
        searchMemberDialog.setOnSearchMemberCompleted(new SearchMemberDialog.OnSearchMemberCompleted() {
            @Override
            public void onSearchMemberComplete(MemberInfo memberInfo) {
                // Saved before the balance checks, and showMemberBalanceDialog tests it first.
                memberId = memberInfo.getMemberId();
                //弹出会员支付的弹框
                showMemberBalanceDialog(orderPayInfo, memberInfo.getAmount(), memberInfo.getMobile());
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        searchMemberDialog.show(ft, "df");

    }

    /**
     * 功能：会员支付（用会员余额支付）
     *
     * @param balance: 会员账户余额
     * @param mobile   : 会员手机号
     */
    private void showMemberBalanceDialog(OrderPayInfo orderPayInfo, double balance, String mobile) {
        // The checks run in order and only the first failing one is shown. A balance only has to
        // be above 0 here; the dialog receives the balance together with the amount due.
        if (memberId <= 0) {
            showAddPayAlert("请选择绑定的会员");
        } else if (TextUtils.isEmpty(mobile)) {
            showAddPayAlert("此会员的手机号缺少，请完善会员的手机号再结账");
        } else if (!TextUtil.isPhoneNumber(mobile)) {
            showAddPayAlert("此会员的手机号不正确，请完善会员的手机号再结账");
        } else if (balance <= 0) {
            showAddPayAlert("会员卡余额不足，请充值");
        } else {
            openMemberBalanceDialog(orderPayInfo, balance, mobile);
        }
    }

    private void openMemberBalanceDialog(OrderPayInfo orderPayInfo, double balance, String mobile) {
        String cashStr = orderPayInfo.getPayName();

        OrderCashierMemberBalanceDialog orderCashierMemberBalanceDialog = OrderCashierMemberBalanceDialog.newInstance(
                orderPayInfo.getPayPrice(), cashStr, balance, mobile);
        orderCashierMemberBalanceDialog.setOnMemberBalanceCompleted(new OrderCashierMemberBalanceDialog.OnMemberBalanceCompleted() {
            @Override
            public void onMemberBalanceComplete(double payPrice) {
                // Rejects an amount above the current amount due. Otherwise the amount goes
                // through addPay like the other offline methods.
                if (total_pay_price >= payPrice) {
                    orderPayInfo.setPayPrice(payPrice);
                    payPriceCompleted(orderPayInfo);
                } else {
                    ToastUtils.toast("设置的付款金额大于应付金额，请重新设置");
                }
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderCashierMemberBalanceDialog.show(ft, "df");
    }


    /**
     * 功能：折扣
     */
    private void showDiscountDialog(OrderPayInfo orderPayInfo) {
        // Captures the amount due at the time of the tap, and the discount is applied to that
        // figure.
        double discountPrice = orderPayInfo.getPayPrice();

        OrderCashierDiscountDialog orderCashierDiscountDialog = OrderCashierDiscountDialog.newInstance(discountPrice, discountPrice);
        orderCashierDiscountDialog.setOnDiscountCompleted(new OrderCashierDiscountDialog.OnDiscountCompleted() {
            @Override
            public void onDiscountComplete(int discountVal, int discount) {
                // Takes discountVal percent off and rounds to cents. For example, 88.8 with
                // discountVal 15 gives 88.8 × 85 / 100 = 75.48. For discountVal between 0 and 100
                // the result never exceeds the captured amount, and this callback makes no
                // comparison with total_pay_price.
                double payPrice = Math.round(discountPrice * (100 - discountVal) / 100.0 * 100.0) / 100.0;
                orderPayInfo.setPayPrice(payPrice);
                orderPayInfo.setDiscount(discountVal);
                payPriceCompleted(orderPayInfo);
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderCashierDiscountDialog.show(ft, "df");
    }


    // 切换到抹零
    private void showZeroDialog(OrderPayInfo orderPayInfo) {
        OrderCashierZeroDialog orderCashierZeroDialog = OrderCashierZeroDialog.newInstance(orderPayInfo.getPayPrice());
        orderCashierZeroDialog.setOnZeroCompleted(new OrderCashierZeroDialog.OnZeroCompleted() {
            @Override
            public void onZeroComplete(double zeroPrice) {
                // The zeroing amount is recorded as a payment line, and it may not exceed what is
                // owed.
                if (total_pay_price >= zeroPrice) {
                    orderPayInfo.setPayPrice(zeroPrice);
                    payPriceCompleted(orderPayInfo);
                } else {
                    ToastUtils.toast("设置的抹零金额大于应付金额，请重新设置");
                }
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderCashierZeroDialog.show(ft, "df");
    }


    // 修改的支付金额
    private void showPayPriceDialog(OrderPayInfo orderPayInfo) {
        OrderCashierPayPriceDialog orderCashierPayPriceDialog = OrderCashierPayPriceDialog.newInstance(orderPayInfo.getPayPrice(),
                orderPayInfo.getPayName());
        orderCashierPayPriceDialog.setOnPayPriceCompleted(new OrderCashierPayPriceDialog.OnPayPriceCompleted() {
            @Override
            public void onPayPriceComplete(double payPrice) {
                // Used for type 3 and unlisted types. The amount is accepted only up to what is
                // owed.
                if (total_pay_price >= payPrice) {
                    orderPayInfo.setPayPrice(payPrice);
                    payPriceCompleted(orderPayInfo);
                } else {
                    ToastUtils.toast("设置的付款金额大于应付金额，请重新设置");
                }
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderCashierPayPriceDialog.show(ft, "df");
    }

    // 显示线上付款对话框
    private void showOnLineDialog(OrderPayInfo orderPayInfo) {
        OrderCashierOnLineDialog orderCashierOnLineDialog = OrderCashierOnLineDialog.newInstance(orderPayInfo.getPayPrice(), orderPayInfo.getPayName());
        orderCashierOnLineDialog.setOnOnLineCompleted(new OrderCashierOnLineDialog.OnOnLineCompleted() {
            @Override
            public void onOnLineComplete(double cash) {
                // Nothing is posted yet. The amount waits in wxPayPrice, and the payment is added
                // only once a scan result comes back.
                if (total_pay_price >= cash) {
                    wxPayPrice = cash;
                    openScan();
                } else {
                    ToastUtils.toast("设置的付款金额大于应付金额，请重新设置");
                }
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderCashierOnLineDialog.show(ft, "df");
    }

    /**
     * 功能：切换到代价券结算
     */
    private void showCouponDialog(OrderPayInfo orderPayInfo) {
        String payName = orderPayInfo.getPayName();
        OrderCashierCouponDialog orderCashierCouponDialog = OrderCashierCouponDialog.newInstance(orderPayInfo.getPayPrice(), payName);
        orderCashierCouponDialog.setOnCouponCompleted(new OrderCashierCouponDialog.OnCouponCompleted() {
            @Override
            public void onCouponComplete(double payPrice) {
                // The change and zeroing values are sent as explicit zeros for this method.
                if (total_pay_price >= payPrice) {
                    orderPayInfo.setPayPrice(payPrice);
                    orderPayInfo.setReceiptPrice(0.0);
                    orderPayInfo.setZeroPrice(0.0);
                    payPriceCompleted(orderPayInfo);
                } else {
                    ToastUtils.toast("抵扣金额不能大于未付金额");
                }
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderCashierCouponDialog.show(ft, "df");
    }

    /**
     * 付完款后回调
     */
    private void payPriceCompleted(OrderPayInfo order) {
        // Shared end point for every offline method's dialog. Online payments go through
        // addOnlinePay instead.
        addPay(order);
    }


    /**
     * 功能：新增支付（点击支付弹框确定后回调）
     */
    private void addPay(final OrderPayInfo model) {
        // Fields that a dialog did not set are sent with whatever value the OrderPayInfo holds by
        // default. creditPersonId and payUid tie the payment to this customer and batch.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("storeId", BaseApplication.instance.getStoreId());
        requestMap.put("staffId", BaseApplication.instance.getStaffId());
        requestMap.put("payId", model.getPayId());
        requestMap.put("payPrice", model.getPayPrice());
        requestMap.put("discount", model.getDiscount());
        requestMap.put("receiptPrice", model.getReceiptPrice());
        requestMap.put("zeroPrice", model.getZeroPrice());
        requestMap.put("creditPersonId", creditPersonId);
        requestMap.put("payBatchUid", payUid);

        new OrderDataManager(this).creditPersonPayAdd(requestMap, new RetrofitDataCallback<OrderPayResult>() {
            @Override
            public void onSuccess(OrderPayResult result) {
                if (result != null && result.isSuccess()) {
                    // The server's payment list replaces the local one, but the amount due is
                    // lowered by the amount just paid instead of being recomputed. For example,
                    // 50.5 owed minus a 20 payment gives 30.5. An unsuccessful result shows an
                    // alert, and a null result changes nothing.
                    payOrderListAdapter.setData(result.getPayList());
                    orderNoPayList = result.getPayList();
                    total_pay_price = Math.round((total_pay_price - model.getPayPrice()) * 100) / 100.0;
                    updateTotalPayPrice();
                } else if (result != null) {
                    showAddPayAlert("添加付款失败，请重试");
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
     * 功能：删除本批次的支付记录
     */
    private void deletePay() {
        // Removes every payment in this batch for this customer in one request. Only an explicit
        // TRUE clears the local list and restores the full selected amount, for example 70.5 owed
        // again when 70.5 is selected.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("storeId", BaseApplication.instance.getStoreId());
        requestMap.put("creditPersonId", creditPersonId);
        requestMap.put("payBatchUid", payUid);
        new OrderDataManager(this).creditPersonPayDelete(requestMap, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (Boolean.TRUE.equals(result)) {
                    payOrderListAdapter.setData(null);
                    orderNoPayList = null;
                    total_pay_price = total_price;
                    updateTotalPayPrice();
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
     * 功能: 结账
     */
    private void selectCompleted() {
        // Tied to the confirm button. The same check path also runs automatically after an online
        // payment that clears the balance.
        saveOrderPay();
    }

    /**
     * 功能: 打开相机扫描
     */
    private void openScan() {
        // Uses request code 1, which onRequestPermissionsResult matches. wxPayPrice keeps its
        // value while the permission prompt is shown.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 1);

        } else {
            //说明已经获取到摄像头权限了
            goScan();
        }
    }


    private void goScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // The result returns through onActivityResult with REQUEST_CODE_SCAN.
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //这里进行权限申请的结果回调
        if (requestCode == 1) {
            // The grant array is empty when the request is interrupted, so it is length-checked
            // before indexing.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //这里是说明权限申请通过了
                goScan();
            } else {
                ToastUtils.toast("你拒绝了权限申请，可能无法打开相机扫码哟！");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or any other request code records nothing, and the pending amount stays
        // unused.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // getStringExtra returns null when the scanner sets no such extra, and that value
                // is passed on unchanged as the auth code.
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                addOnlinePay(content);
            }
        }
    }

    /**
     * 功能：新增支付（点击在线支付）
     */
    private void addOnlinePay(String authCode) {
        // Sends the memberId from an earlier balance lookup, or 0 if none happened, together with
        // the method from the latest tap and the amount saved before scanning.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("storeId", BaseApplication.instance.getStoreId());
        requestMap.put("staffId", BaseApplication.instance.getStaffId());
        requestMap.put("memberId", memberId);
        requestMap.put("payBatchUid", payUid);
        requestMap.put("payId", selPayId);
        requestMap.put("payPrice", wxPayPrice);
        requestMap.put("creditPersonId", creditPersonId);
        requestMap.put("payAuthCode", authCode);

        new OrderDataManager(this).creditPersonPayAddOnline(requestMap, new RetrofitDataCallback<OrderPayResult>() {
            @Override
            public void onSuccess(OrderPayResult model) {
                if (model != null && model.isSuccess()) {
                    payOrderListAdapter.setData(model.getPayList());
                    orderNoPayList = model.getPayList();
                    // For example, owing 30.5 and scanning 30.5 leaves 0, which triggers
                    // confirmation at once. Offline methods instead wait for the confirm button.
                    total_pay_price = Math.round((total_pay_price - wxPayPrice) * 100) / 100.0;
                    updateTotalPayPrice();
                    if (total_pay_price <= 0) {
                        saveOrderPay();
                    }
                } else if (model != null) {
                    showAddPayAlert("添加付款失败，请重试");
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
     * 功能： 保存订单支付信息（确认结算请求）
     */
    private void saveOrderPay() {
        // Refuses while anything is still owed. The amount may be 0 or negative when confirmation
        // proceeds.
        if (total_pay_price > 0) {
            ToastUtils.toast("应付金额大于0,请选择付款方式");
        } else {
            List<Long> creditOrderIdList = new ArrayList<>();
            if (creditPersonOrderList != null && creditPersonOrderList.size() > 0) {
                for (int i = 0; i < creditPersonOrderList.size(); i++) {
                    CreditPersonOrderCashierInfo creditPersonOrder = creditPersonOrderList.get(i);
                    if (creditPersonOrder.isCheck()) {
                        creditOrderIdList.add(creditPersonOrder.getId());
                    }
                }
            }

            // Checked in case every order was unchecked after the payments were made.
            if (creditOrderIdList.isEmpty()) {
                showAddPayAlert("请选择需要结算的挂账订单");
                return;
            }

            OrderCreditPersonPayViewModel model = new OrderCreditPersonPayViewModel();
            model.setStoreId(storeId);
            model.setStaffId(BaseApplication.instance.getStaffId());
            model.setCreditPersonId(creditPersonId);
            model.setCreditOrderId(creditOrderIdList);
            model.setPayBatchUid(payUid);
            // Sends the remaining amount as it stands, which is 0 or below at this point.
            model.setTotalPayPrice(total_pay_price);

            saveOrderPayRequest(model);
        }
    }

    /**
     * 网络请求保存订单支付信息（确认结算请求）
     */
    private void saveOrderPayRequest(OrderCreditPersonPayViewModel model) {
        // Success shows the completion alert, a false result shows a toast, and a null result is
        // ignored.
        new OrderDataManager(this).creditPersonPayConfirm(model, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult result) {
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


    // 结账成功的提示
    private void showSuccessAlert(OrderPrintTicketResult result) {
        // Only the positive button leads anywhere: it returns to the caller and closes this
        // screen.
        AlertDialogView.showAlertDialog(this, "付款成功", R.drawable.order_user_ic_check_circle_green_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startPaymentDetailActivity();
            }

            @Override
            public void clickNegative() {
            }
        });
    }


    //添加支付，错误提示
    private void showAddPayAlert(String message) {
        // Shows an error alert with a single button that does nothing but dismiss.
        AlertDialogView.showAlert(this, message, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {
            }
        });
    }


    //返回列表页面
    private void startPaymentDetailActivity() {
        Intent intent = new Intent();
        // Sends the main order number back under "data_return", then closes the screen.
        intent.putExtra("data_return", orderNo);
        setResult(RESULT_OK, intent);
        finish();
    }
}
