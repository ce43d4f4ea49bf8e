/*
 * Sends push messages to open screens the way the push SDK's broadcast arrives, then checks what
 * each screen shows. The desk board answers with a toast, and the dish and cashier screens raise
 * alerts only for the order they hold. Each test starts the server and signs in before it builds a
 * screen. It calls settle after the screen loads and after each push, so queued work runs before
 * the assertions read anything. Orders come from requests posted straight to the server, as if
 * placed on another device.
 */
package cn.raldaro.foodpad.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.activity.dinner.DishActivity;
import cn.raldaro.foodpad.activity.order.OrderCashierActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A push message, delivered the way the push service does, reaches the screen in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    @Before
    public void setUp() throws Exception {
        // Signing in talks to the server, so it must come after startServer.
        TestApp.startServer();
        TestApp.signIn("admin", "123456");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /**
     * Category and package are both the app's own package, so only this app's receivers get the
     * broadcast; the extras JSON is the only part the tests vary.
     */
    private static void push(Activity activity, String extras) {
        activity.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(activity.getPackageName()).setPackage(activity.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "message").putExtra(JPushInterface.EXTRA_EXTRA, extras));
    }

    /** An order on desk 101 with one dish, placed from another device. */
    private static String orderWithDish() {
        // Opening desk 101 gives the order number that the dish request and the screens under test
        // key on.
        String orderNo = TestApp.post("desk/open", "{\"storeId\":10086001,\"staffId\":1001,\"deskId\":101,\"peopleNum\":2}")
                .getAsJsonObject().get("orderNo").getAsString();
        TestApp.post("order/food/add", "{\"storeId\":10086001,\"staffId\":1001,\"orderNo\":\"" + orderNo + "\",\"orderCartDetailList\":"
                + "[{\"dishId\":1101,\"dishName\":\"宫保鸡丁\",\"price\":38,\"orderPrice\":38,\"selectNumber\":1}]}");
        return orderNo;
    }

    private static String alertMessage() {
        // Only the latest alert is read, so tests reset the shadow wherever an earlier dialog
        // could be taken for the new one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void deskBoardReloads() {
        DeskActivity desks = Robolectric.buildActivity(DeskActivity.class).setup().get();
        // Lets the board finish loading before the push arrives, so the toast checked below comes
        // from the push.
        TestApp.settle();
        // The extras are empty and name no order, yet the board still answers with its status
        // toast.
        push(desks, "{}");
        TestApp.settle();
        assertEquals("你有桌台状态更新了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderScreenAlertsWhenItsOrderChanged() throws Exception {
        String orderNo = orderWithDish();
        Intent intent = new Intent().putExtra("orderNo", orderNo).putExtra("mergeId", 0L);
        DishActivity dishes = Robolectric.buildActivity(DishActivity.class, intent).setup().get();
        TestApp.settle();
        // Clears the dialogs shown while the screen loaded, so the first check sees only what the
        // push for another order produced.
        ShadowAlertDialog.reset();
        push(dishes, "{\"orderNo\":\"other\"}");
        TestApp.settle();
        // A push for a different order must not raise the order-changed alert; when no dialog
        // shows at all, the expression yields null, which also passes.
        assertNotEquals("此订单信息已经发生变化", ShadowAlertDialog.getLatestAlertDialog() == null ? null : alertMessage());
        push(dishes, "{\"orderNo\":\"" + orderNo + "\"}");
        TestApp.settle();
        assertEquals("此订单信息已经发生变化", alertMessage());
    }

    @Test
    public void cashierTellsPaidElsewhereFromOrderChanged() throws Exception {
        String orderNo = orderWithDish();
        OrderCashierActivity cashier = Robolectric.buildActivity(OrderCashierActivity.class,
                new Intent().putExtra("orderNo", orderNo)).setup().get();
        TestApp.settle();
        // The deskName marker tells the cashier that the order was settled on another device,
        // which brings a different alert from a plain change.
        push(cashier, "{\"mainOrderNo\":\"" + orderNo + "\",\"deskName\":\"unbindcashierdevice\"}");
        TestApp.settle();
        assertEquals("此订单已经在其他设备进行结账", alertMessage());
        // Reset so that the next read cannot return the first alert again.
        ShadowAlertDialog.reset();
        push(cashier, "{\"mainOrderNo\":\"" + orderNo + "\"}");
        TestApp.settle();
        assertEquals("此订单信息已经发生变化", alertMessage());
    }
}
