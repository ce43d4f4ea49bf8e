/*
 * Drives hot-pot ordering on desk A02 against the test server, whose store config is switched in
 * setUp before anyone signs in. choosePots adds pots from the 锅底 class, and submit sends the pot
 * cart and answers the 锅底已下单 question; that answer decides between staying to add more pots and
 * moving on to AgainDishActivity. Both tests then check the server's order lines and that the
 * local pot count is back to 0.
 */
package cn.raldaro.foodpad.activity.pot;

import static cn.raldaro.foodpad.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.again.AgainDishActivity;
import cn.raldaro.foodpad.services.KitchenPrintService;
import cn.raldaro.lib.model.cache.PotOrderCartDetailLocalData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Hot-pot ordering (the store's potOrderType 1) from an opened desk. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class PotActivityTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        // Both flags go into the store's canteenConfig on the server state before sign-in, so the
        // screens load them already set.
        server.getState().first("canteenConfig", STORE_ID).addProperty("orderMode", 1);
        server.getState().first("canteenConfig", STORE_ID).addProperty("potOrderType", 1);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Opens the 锅底 class and taps the add button on each named dish's row once, in the order
     * given.
     */
    private static void choosePots(PotActivity pot, String... names) {
        tap(row(pot.findViewById(R.id.rv_dish_class_item), "锅底"));
        for (String name : names) {
            tap(row(pot.findViewById(R.id.rv_dishes_item), name).findViewById(R.id.btn_add_circle));
        }
    }

    /** Submits the pot cart and answers the question that follows with the given button. */
    private static void submit(PotActivity pot, int button) {
        tap(pot.findViewById(R.id.iv_shop_cart));
        tap(dialog(pot).findViewById(R.id.btn_enter_order));
        confirm();
        // The question appears only after the server answers, so this polls for its message before
        // pressing the button.
        await(() -> "锅底已下单".equals(alert()));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    @Test
    public void testPotsUpToTheClassMaximumThenAnotherPotThenSideDishes() {
        PotActivity pot = openDesk(signIn("admin", "123456"), "A02", PotActivity.class);
        // The class allows two pots: the third tap is refused with the toast, leaving 麻辣锅底 and
        // 鸳鸯锅底 in the cart.
        choosePots(pot, "麻辣锅底", "鸳鸯锅底", "清汤锅底");
        assertEquals("锅底数不能大于2", ShadowToast.getTextOfLatestToast());
        tap(pot.findViewById(R.id.iv_shop_cart));
        View line = row(dialog(pot).findViewById(R.id.rv_dishes_pot_item), "麻辣锅底");
        // Taste and remark are set on the 麻辣锅底 cart line; the server's first line must carry both.
        tap(find(line.findViewById(R.id.taste_linear_layout), "微辣"));
        ((TextView) line.findViewById(R.id.et_remarks)).setText("少放花椒");
        tap(dialog(pot).findViewById(R.id.btn_dialog_close));
        // NEGATIVE keeps the pot screen open so 清汤锅底 can follow; POSITIVE after the second submit
        // leads to AgainDishActivity.
        submit(pot, DialogInterface.BUTTON_NEGATIVE);
        choosePots(pot, "清汤锅底");
        submit(pot, DialogInterface.BUTTON_POSITIVE);
        next(pot, AgainDishActivity.class);
        String orderNo = server.getState().find("order", "deskName", "A02").get("orderNo").getAsString();
        assertEquals(0, PotOrderCartDetailLocalData.getPotNumByOrderNo(orderNo));
        JsonArray lines = server.getState().find("order", "orderNo", orderNo).getAsJsonArray("lines");
        // Three lines: two pots from the first submit and one from the second; the first line's
        // name gains the （锅底） suffix.
        assertEquals(3, lines.size());
        JsonObject first = lines.get(0).getAsJsonObject();
        assertEquals("麻辣锅底（锅底）", first.get("dishName").getAsString());
        assertEquals("微辣", first.get("tasteList").getAsString());
        assertEquals("少放花椒", first.get("remarks").getAsString());
        assertEquals(144, server.getState().find("order", "orderNo", orderNo).get("orderPrice").getAsDouble(), 0.001);
    }

    @Test
    public void testThePotCartClosedBeforeItsOrderIsAnsweredStillSendsItToTheKitchenAndTheScreenRecreates() {
        PotActivity pot = openDesk(signIn("admin", "123456"), "A02", PotActivity.class);
        choosePots(pot, "清汤锅底");
        tap(pot.findViewById(R.id.iv_shop_cart));
        // Holding the server state's lock across submit and close keeps server code that locks the
        // same state from answering until the cart is closed.
        synchronized (server.getState()) {
            tap(dialog(pot).findViewById(R.id.btn_enter_order));
            confirm();
            tap(dialog(pot).findViewById(R.id.btn_dialog_close));
        }
        String orderNo = server.getState().find("order", "deskName", "A02").get("orderNo").getAsString();
        await(() -> server.getState().find("order", "orderNo", orderNo).getAsJsonArray("lines").size() == 1);
        settle();
        assertEquals(0, PotOrderCartDetailLocalData.getPotNumByOrderNo(orderNo));
        // The kitchen print service is started although the cart closed first; recreate then
        // checks the screen rebuilds without failing.
        Intent kitchen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(kitchen);
        assertEquals(KitchenPrintService.class.getName(), kitchen.getComponent().getClassName());
        pot.recreate();
        settle();
    }
}
