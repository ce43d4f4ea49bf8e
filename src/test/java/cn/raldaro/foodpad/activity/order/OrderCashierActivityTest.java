package cn.raldaro.foodpad.activity.order;

import static cn.raldaro.foodpad.TestApp.alertMessage;
import static cn.raldaro.foodpad.TestApp.await;
import static cn.raldaro.foodpad.TestApp.click;
import static cn.raldaro.foodpad.TestApp.clickRow;
import static cn.raldaro.foodpad.TestApp.dialogFragment;
import static cn.raldaro.foodpad.TestApp.layout;
import static cn.raldaro.foodpad.TestApp.settle;
import static cn.raldaro.foodpad.TestApp.shows;
import static cn.raldaro.foodpad.TestApp.text;
import static cn.raldaro.foodpad.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.services.UnbindCashierDeviceService;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.zxing.android.CaptureActivity;
import cn.raldaro.stubs.printer.PrinterStandIn;
import cn.raldaro.stubs.server.State;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Checking an order out at the cashier with each payment type, and the rules the amount due follows. */
@RunWith(RobolectricTestRunner.class)
public class OrderCashierActivityTest {

    /**
     * Signed-in home screen; further orders are opened through it and the barcode pay mode is
     * switched on it.
     */
    private MainActivity main;
    /**
     * Number of the 76.0 order opened in setUp; some tests open a second order instead, four at 22
     * on desk 102 for 88.0.
     */
    private String orderNo;
    private PrinterStandIn printer;

    @Before
    public void setUp() throws Exception {
        // The server has to run before signIn and openOrder, which go through it.
        TestApp.startServer();
        main = TestApp.signIn("cashier", "123456");
        orderNo = TestApp.openOrder(main, 101, 1101, "宫保鸡丁", 38, 2);
        printer = TestApp.addPrinter();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
        printer.stop();
    }

    @Test
    public void checkOutAnOpenOrderWithCashAndPrintTheTickets() {
        // Reaches the cashier the way a user would: home nav row, order list row matched by order
        // number, detail screen, then its checkout button.
        clickRow(main.findViewById(R.id.home_nav_rv_item), "订单");
        OrderActivity orders = TestApp.next(main, OrderActivity.class);
        settle();
        clickRow(orders.findViewById(R.id.rv_order_list_item), orderNo);
        OrderDetailActivity detail = TestApp.next(orders, OrderDetailActivity.class);
        settle();
        TestApp.click(detail, R.id.btn_order_cashier);
        OrderCashierActivity cashier = TestApp.next(detail, OrderCashierActivity.class);
        // Two at 38 gives 76.0; due compares the shown text exactly, so the one-decimal format is
        // part of the check.
        due(cashier, "76.0");

        // The first-pay button prints the pre-settlement ticket before any payment is entered.
        TestApp.click(cashier, R.id.btn_first_pay);
        await(() -> printer.text().contains("预结单"));
        DialogFragment cash = pay(cashier, "现金");
        // Receiving 100 against 76 makes the dialog fill in 24.0 as change by itself.
        type(cash, R.id.et_pay_receipt_price, "100");
        assertEquals("24.0", text(cash, R.id.et_pay_zero_price));
        click(cash, R.id.btn_enter_pay_price);
        due(cashier, "0.0");
        TestApp.click(cashier, R.id.btn_confirm_pay);
        // Settling shows the success alert and prints the settlement ticket; both are awaited in
        // one condition since either can land later.
        await(() -> "付款成功".equals(alertMessage()) && printer.text().contains("结账单"));
        // The server then marks the order paid with isPay 1.
        assertEquals(1, order(orderNo).get("isPay").getAsInt());
    }

    @Test
    public void eachPaymentTypeLowersTheAmountDueAndSettlingChargesTheMember() {
        // Payments are applied one after another and the due drops at each step; the member is
        // bound first, as the balance and points types charge that member.
        OrderCashierActivity cashier = openCashier(orderNo);
        bindMember(cashier, "13912345678");
        DialogFragment d = pay(cashier, "折扣");
        type(d, R.id.et_discount, "90");
        click(d, R.id.btn_enter_discount);
        // A discount of 90 keeps 90 percent: 76 × 0.9 = 68.4.
        due(cashier, "68.4");
        d = pay(cashier, "抹零");
        type(d, R.id.et_pay_zero_price, "0.4");
        click(d, R.id.btn_enter_Zero);
        // Rounding off 0.4 leaves 68.0.
        due(cashier, "68.0");
        d = pay(cashier, "会员余额");
        type(d, R.id.et_pay_receipt_price, "20");
        click(d, R.id.btn_enter_pay_price);
        due(cashier, "48.0");
        d = pay(cashier, "积分抵扣");
        type(d, R.id.et_pay_score_price, "10");
        click(d, R.id.btn_enter_score);
        due(cashier, "38.0");
        d = pay(cashier, "优惠券");
        type(d, R.id.et_pay_price, "8");
        click(d, R.id.btn_enter_pay_price);
        due(cashier, "30.0");
        d = pay(cashier, "代金券");
        // Picking the voucher sets the range a typed amount must fall in; 0 gets the range error
        // on the field, 20 is accepted and takes 30 down to 10.0.
        clickRow(d.getDialog().findViewById(R.id.rv_coupon_cash_list), "20元代金券");
        type(d, R.id.et_cash_coupon, "0");
        assertEquals("代金券的金额必须是0到20.0的数字",
                ((TextView) d.getDialog().findViewById(R.id.et_cash_coupon)).getError().toString());
        type(d, R.id.et_cash_coupon, "20");
        click(d, R.id.btn_enter_cash_coupon);
        due(cashier, "10.0");
        d = pay(cashier, "银行卡");
        type(d, R.id.et_pay_price, "4");
        click(d, R.id.btn_enter_pay_price);
        due(cashier, "6.0");
        // Charging the last 6.0 to the account picked from the credit list brings the due to 0.0.
        d = pay(cashier, "挂账");
        clickRow(d.getDialog().findViewById(R.id.rv_credit_person_item), "红星贸易有限公司");
        click(d, R.id.btn_credit_enter);
        due(cashier, "0.0");
        // Applied payments appear as rows in the cashier's list; it is laid out before shows looks
        // for them.
        RecyclerView list = cashier.findViewById(R.id.mRecyclerView);
        layout(list);
        assertTrue(shows(list, "折扣") && shows(list, "挂账"));

        TestApp.click(cashier, R.id.btn_confirm_pay);
        await(() -> "付款成功".equals(alertMessage()));
        // After settling, the member's server row holds an amount of 480.0 and a score of 200.
        JsonObject member = TestApp.server.getState().row("member", TestApp.STORE_ID, "memberId", 2001);
        assertEquals(480.0, member.get("amount").getAsDouble(), 0.001);
        assertEquals(200, member.get("score").getAsLong());
    }

    @Test
    public void settlingWaitsForTheWholeAmountAndRefusesTooMuchBalanceOrABadDiscount() {
        // Four at 22 gives 88.0; a balance payment of 88 is refused with the error set on the
        // received field, as it exceeds this member's remaining balance.
        OrderCashierActivity cashier = openCashier(TestApp.openOrder(main, 102, 1201, "番茄炒蛋", 22, 4));
        bindMember(cashier, "13698765432");
        DialogFragment d = pay(cashier, "会员余额");
        type(d, R.id.et_pay_receipt_price, "88");
        click(d, R.id.btn_enter_pay_price);
        assertEquals("实付金额不能大于会员卡剩余金额",
                ((TextView) d.getDialog().findViewById(R.id.et_pay_receipt_price)).getError().toString());
        click(d, R.id.iv_btn_close);
        d = pay(cashier, "折扣");
        // The discount button stays disabled for 100, 0 and 85.5 and enables for 85; closing
        // without entering leaves the due at 88.0.
        for (String bad : new String[]{"100", "0", "85.5"}) {
            type(d, R.id.et_discount, bad);
            assertFalse(bad, d.getDialog().findViewById(R.id.btn_enter_discount).isEnabled());
        }
        type(d, R.id.et_discount, "85");
        assertTrue(d.getDialog().findViewById(R.id.btn_enter_discount).isEnabled());
        click(d, R.id.iv_btn_close);
        due(cashier, "88.0");

        d = pay(cashier, "现金");
        // Paying 30 in cash and receiving exactly 30 lowers 88 to 58.0 with no change.
        type(d, R.id.et_old_pay_price, "30");
        type(d, R.id.et_pay_receipt_price, "30");
        click(d, R.id.btn_enter_pay_price);
        due(cashier, "58.0");
        // With 58.0 still due, settling is refused with a toast asking for a payment type.
        TestApp.click(cashier, R.id.btn_confirm_pay);
        settle();
        assertEquals("应付金额大于0,请选择付款方式", ShadowToast.getTextOfLatestToast());
        // The delete button drops the entered payment, so the due returns to 88.0.
        TestApp.click(cashier, R.id.btn_pay_delete);
        due(cashier, "88.0");
    }

    @Test
    public void aLonePointIsRefusedAndAWholeDiscountTypedWithADecimalPointIsTaken() {
        OrderCashierActivity cashier = openCashier(orderNo);
        DialogFragment d = pay(cashier, "现金");
        // A lone decimal point keeps both the cash and the discount button disabled, while "90.0"
        // is taken as discount 90 and gives the same 68.4 as 90.
        type(d, R.id.et_pay_receipt_price, ".");
        assertFalse(d.getDialog().findViewById(R.id.btn_enter_pay_price).isEnabled());
        click(d, R.id.iv_btn_close);
        d = pay(cashier, "折扣");
        type(d, R.id.et_discount, ".");
        assertFalse(d.getDialog().findViewById(R.id.btn_enter_discount).isEnabled());
        type(d, R.id.et_discount, "90.0");
        click(d, R.id.btn_enter_discount);
        due(cashier, "68.4");
    }

    @Test
    public void weChatByQrCodeAndAlipayByScanningTheCustomersCodeSettleTheOrder() {
        OrderCashierActivity cashier = openCashier(orderNo);
        DialogFragment qr = pay(cashier, "微信支付");
        // The QR payment dialog shows the amount with two decimals, 76.00; the test waits for it
        // before confirming.
        await(() -> "76.00".equals(text(qr, R.id.tv_old_pay_price)));
        click(qr, R.id.btn_enter_pay_price);
        await(() -> "付款成功".equals(alertMessage()));
        assertEquals(1, order(orderNo).get("isPay").getAsInt());

        // With barcode pay mode 0, confirming the Alipay row starts CaptureActivity for a result;
        // the camera permission is granted beforehand.
        TestApp.changeBarcodePayType(main, 0);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String second = TestApp.openOrder(main, 102, 1201, "番茄炒蛋", 22, 4);
        OrderCashierActivity scanning = openCashier(second);
        click(pay(scanning, "支付宝"), R.id.btn_enter_pay_price);
        Intent camera = shadowOf(scanning).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        // Handing back a code under codedContent plays the scanner's part; the second order is
        // then marked paid on the server.
        shadowOf(scanning).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "281234567890123456"));
        await(() -> order(second).get("isPay").getAsInt() == 1);
    }

    @Test
    public void anOrderHeldByAnotherDeviceIsUnboundAndLeavingReleasesIt() {
        // Claims the order for another device, pad-2, by requesting the cashier detail with that
        // registration id, as a second pad would.
        Map<String, Object> other = new HashMap<>();
        other.put("storeId", TestApp.STORE_ID);
        other.put("orderNo", orderNo);
        other.put("optRegistrationId", "pad-2");
        new OrderDataManager(main).orderFindDetailCashier(other, TestApp.reply(data -> { }));
        // The server now records pad-2 as the order's cashierDevice.
        await(() -> "pad-2".equals(State.str(order(orderNo), "cashierDevice")));

        // The controller is kept so the screen can be paused, stopped and destroyed at the end.
        ActivityController<OrderCashierActivity> controller = Robolectric.buildActivity(OrderCashierActivity.class,
                new Intent().putExtra("orderNo", orderNo)).setup();
        OrderCashierActivity cashier = controller.get();
        // Opening an order held elsewhere shows a dialog naming the holding device; entering and
        // confirming the alert moves the order to this device's id and loads its 76.0 due.
        DialogFragment unbind = dialogFragment(cashier);
        await(() -> text(unbind, R.id.tv_message).contains("pad-2"));
        click(unbind, R.id.btn_enter);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        due(cashier, "76.0");
        assertEquals(ShopDeviceLocalData.getDeviceId(), State.str(order(orderNo), "cashierDevice"));

        // Destroying the screen starts UnbindCashierDeviceService; Robolectric only records
        // started services, so the test builds and runs it by hand, then waits for cashierDevice
        // to become empty.
        controller.pause().stop().destroy();
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(UnbindCashierDeviceService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(UnbindCashierDeviceService.class, service).create().handleIntent();
        await(() -> State.str(order(orderNo), "cashierDevice").isEmpty());
    }

    // ---- support ----

    public static JsonObject order(String orderNo) {
        // Reads the order row by number from the stub server's state at call time, so checks see
        // what the screen's requests changed.
        return TestApp.server.getState().find("order", "orderNo", orderNo);
    }

    public static OrderCashierActivity openCashier(String orderNo) {
        OrderCashierActivity cashier = Robolectric.buildActivity(OrderCashierActivity.class,
                new Intent().putExtra("orderNo", orderNo)).setup().get();
        // Waits until the confirm button enables, which the tests take as the order having loaded.
        await(() -> cashier.findViewById(R.id.btn_confirm_pay).isEnabled());
        return cashier;
    }

    public static void due(Activity cashier, String amount) {
        // Polls until the due text equals the amount string exactly.
        await(() -> amount.equals(((TextView) cashier.findViewById(R.id.tv_order_total_pay_price)).getText()
                .toString()));
    }

    /** Taps the payment type: the dialog it opens. */
    public static DialogFragment pay(OrderCashierActivity cashier, String payName) {
        // Clicks the payment type's row by its name and returns the dialog fragment that opens.
        clickRow(cashier.findViewById(R.id.rv_shop_payment_item), payName);
        return dialogFragment(cashier);
    }

    /** Binds the member found by the keyword, from the member row of the cashier. */
    static void bindMember(OrderCashierActivity cashier, String keyword) {
        // Position 0 of the cashier list is the member row holding the search button.
        RecyclerView list = cashier.findViewById(R.id.mRecyclerView);
        layout(list);
        // The list is laid out first, as findViewHolderForAdapterPosition returns null for
        // positions without a bound view.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add_search).performClick();
        DialogFragment search = dialogFragment(cashier);
        type(search, R.id.et_keyword, keyword);
        click(search, R.id.btn_search_member);
        RecyclerView members = search.getDialog().findViewById(R.id.rv_member_list_item);
        // Waits for search results, then binds the first match and confirms the alert.
        await(() -> members.getAdapter().getItemCount() > 0);
        layout(members);
        members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_bind_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The member counts as bound once row 0 shows the keyword; the list is laid out on each
        // poll so the row reflects the update.
        await(() -> {
            layout(list);
            return shows(list.findViewHolderForAdapterPosition(0).itemView, keyword);
        });
    }
}
