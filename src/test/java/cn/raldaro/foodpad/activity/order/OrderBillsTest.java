package cn.raldaro.foodpad.activity.order;

import static cn.raldaro.foodpad.TestApp.*;
import static cn.raldaro.foodpad.activity.order.OrderDetailActivityTest.confirm;
import static cn.raldaro.foodpad.activity.order.OrderDetailActivityTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.stubs.printer.PrinterStandIn;

import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A bill, a recharge order, a cancelled order and a repeat-pay order, each opened from its order list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OrderBillsTest {
    /**
     * Set by openRow, so a test can only read printed text after openRow has run.
     */
    private PrinterStandIn printer;

    @Before
    public void start() throws Exception {
        startServer();
    }

    @After
    public void stop() {
        stopServer();
    }

    /** The order list's tab, its first row clicked. */
    private OrderActivity openRow(int tab, int listId) throws Exception {
        MainActivity main = signIn("admin", "123456");
        printer = addPrinter();
        openNav(main, 231);
        OrderActivity orders = next(main, OrderActivity.class);
        RecyclerView tabs = orders.findViewById(R.id.rv_order_type_list);
        await(() -> tabs.getChildCount() > tab);
        tabs.getChildAt(tab).performClick();
        // A one-slot array lets the lambda hand out the view holder it found, since a lambda
        // cannot assign a local variable.
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        // Waits both for the list to exist and for its first row to be bound, because the tab's
        // list loads after the click.
        await(() -> orders.findViewById(listId) != null
                && (row[0] = ((RecyclerView) orders.findViewById(listId)).findViewHolderForAdapterPosition(0)) != null);
        row[0].itemView.performClick();
        return orders;
    }

    private static JsonObject order(String orderNo) {
        return server.getState().find("order", "orderNo", orderNo);
    }

    @Test
    public void aBillShowsItsPaymentsReprintsAndIsRefunded() throws Exception {
        String orderNo = openDesk(102);
        addDish(orderNo, 1102, "水煮鱼", 58, 1, false);
        // Attaching member 2001 to the order makes the bill show that member's name; desk 102 is
        // shown as A02.
        post("order/update/member", "{storeId:" + STORE_ID + ",orderNo:'" + orderNo + "',memberId:2001}");
        pay(orderNo, 4, "");
        OrderActivity orders = openRow(0, R.id.rv_order_list_item);
        OrderDetailPaymentActivity bill = next(orders, OrderDetailPaymentActivity.class);
        RecyclerView shown = bill.findViewById(R.id.rv_order_detail_payment);
        await(() -> rowTexts(shown).contains("现金"));
        assertTrue(rowTexts(shown), rowTexts(shown).contains("陈晓") && rowTexts(shown).contains("A02"));
        assertTrue(screenTexts(bill.findViewById(R.id.rv_order_detail_item)).contains("水煮鱼"));

        click(bill, R.id.btn_again_print);
        await(() -> printer.text().contains("水煮鱼"));

        // The refund is confirmed, after which the order is unpaid with one repeat-pay entry; the
        // next alert is answered with its negative button, and the bill then moves on to
        // OrderDetailActivity.
        click(bill, R.id.btn_refund);
        confirm();
        await(() -> order(orderNo).get("isPay").getAsInt() == 0);
        assertEquals(1, order(orderNo).getAsJsonArray("repeatPays").size());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        next(bill, OrderDetailActivity.class);
    }

    @Test
    public void aRechargeOrderPrintsAndIsRefunded() throws Exception {
        // A recharge of 100 paid by payId 4 (shown as 现金) with 20 given, for member 2002.
        String orderNo = post("order/recharge", "{storeId:" + STORE_ID + ",memberId:2002,payId:4,rechargePrice:100,"
                + "sendPrice:20,staffId:1001}").getAsJsonObject().get("orderNo").getAsString();
        OrderActivity orders = openRow(1, R.id.rv_order_list_item);
        View recharge = dialog(orders);
        RecyclerView shown = recharge.findViewById(R.id.rv_member_recharge);
        await(() -> rowTexts(shown).contains("现金"));
        assertTrue(rowTexts(shown), rowTexts(shown).contains(orderNo) && rowTexts(shown).contains("刘洋"));

        recharge.findViewById(R.id.btn_print_ticket).performClick();
        await(() -> printer.text().contains(orderNo));

        recharge.findViewById(R.id.btn_recharge_refund).performClick();
        // A refunded recharge ends with isPay -1 on the server, and the member's amount goes back
        // down to 80.5, so the 100 paid and the 20 given are both taken off again.
        await(() -> server.getState().find("rechargeOrder", "orderNo", orderNo).get("isPay").getAsInt() == -1);
        assertEquals(80.5, server.getState().find("member", "memberId", "2002").get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void aCancelledOrderShowsItsDishes() throws Exception {
        String orderNo = openDesk(103);
        addDish(orderNo, 1202, "酸辣土豆丝", 16, 2, false);
        // Removing the desk cancels the order, which then lists under tab 3 and still shows its
        // dishes and order number.
        post("desk/remove", "{storeId:" + STORE_ID + ",orderNo:'" + orderNo + "',deskId:103,staffId:1001}");
        OrderActivity orders = openRow(3, R.id.rv_order_list_item);
        OrderCancelDetailActivity cancelled = next(orders, OrderCancelDetailActivity.class);
        await(() -> screenTexts(cancelled.findViewById(R.id.rv_order_detail_item)).contains("酸辣土豆丝"));
        assertTrue(screenTexts(cancelled.findViewById(R.id.rv_order_detail_payment)).contains(orderNo));
    }

    @Test
    public void aRepeatPayOrderShowsItsLinesAndEachPaymentOfItsHistory() throws Exception {
        String orderNo = openDesk(104);
        addDish(orderNo, 1201, "番茄炒蛋", 22, 1, false);
        // Paying 22, refunding and then adding a 6 dish makes this a repeat-pay order with a
        // history holding the first payment of 22.00.
        pay(orderNo, 4, "");
        post("order/refund", "{storeId:" + STORE_ID + ",orderNo:'" + orderNo + "',staffId:1001}");
        addDish(orderNo, 4101, "可乐", 6, 1, false);
        OrderActivity orders = openRow(4, R.id.rv_order_repeat_pay_list_item);
        OrderRepeatPayDetailActivity repeat = next(orders, OrderRepeatPayDetailActivity.class);
        RecyclerView lines = repeat.findViewById(R.id.rv_order_detail_item);
        await(() -> screenTexts(lines).contains("可乐"));
        RecyclerView history = repeat.findViewById(R.id.rv_order_detail_repeat);
        assertTrue(rowTexts(history), rowTexts(history).contains("22.00"));

        // Scrolling to the last history entry and settling binds its view holder, which
        // findViewHolderForAdapterPosition would otherwise return as null.
        history.scrollToPosition(history.getAdapter().getItemCount() - 1);
        settle();
        history.findViewHolderForAdapterPosition(history.getAdapter().getItemCount() - 1).itemView.performClick();
        // Picking that entry shows the lines of that payment: the first dish, without the one
        // added after the refund.
        await(() -> !screenTexts(lines).contains("可乐"));
        assertTrue(screenTexts(lines).contains("番茄炒蛋"));
    }
}
