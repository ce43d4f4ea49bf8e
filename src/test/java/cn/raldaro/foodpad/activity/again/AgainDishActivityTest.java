package cn.raldaro.foodpad.activity.again;

import static cn.raldaro.foodpad.TestApp.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.dinner.DishActivity;
import cn.raldaro.foodpad.activity.order.OrderDetailActivity;
import cn.raldaro.stubs.printer.PrinterStandIn;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Adding dishes to an order already sent, from its order detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class AgainDishActivityTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        // The store config is edited before any screen is opened, so every screen in the test
        // loads with orderMode 1.
        server.getState().first("canteenConfig", STORE_ID).addProperty("orderMode", 1);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void testAddedDishesJoinTheOrderAsASecondBatchAndAPointsDishNeedsAMember() throws Exception {
        // Gives dish 1103 a one-entry taste list, so the taste dialog opened in the second round
        // has a "微辣" row to click.
        server.getState().row("dish", STORE_ID, "dishId", 1103).addProperty("tasteList", "微辣");
        PrinterStandIn printer = addPrinter();
        DishActivity dish = openDesk(signIn("admin", "123456"), "A03", DishActivity.class);
        await(() -> dish.findViewById(R.id.rv_dishes_item) != null);
        tap(row(dish.findViewById(R.id.rv_dishes_item), "番茄炒蛋").findViewById(R.id.btn_add_circle));
        tap(dish.findViewById(R.id.iv_shop_cart));
        View cart = dish.findViewById(R.id.fg_right_menu);
        // The cart's order number fills in asynchronously; pressing enter only after it shows
        // means the cart has loaded its order.
        await(() -> !text(cart, R.id.tv_order_number).isEmpty());
        tap(cart.findViewById(R.id.btn_enter_order));
        confirm();
        OrderDetailActivity detail = next(dish, OrderDetailActivity.class);
        tap(detail.findViewById(R.id.btn_order_add_dish));
        AgainDishActivity again = next(detail, AgainDishActivity.class);
        await(() -> again.findViewById(R.id.rv_dishes_item) != null);
        RecyclerView menu = again.findViewById(R.id.rv_dishes_item);
        tap(row(menu, "可乐").findViewById(R.id.btn_add_circle));
        tap(row(menu, "可乐").findViewById(R.id.btn_add_circle));
        // Both taps land on the same row and add to one quantity, which the cart label shows as a
        // decimal.
        assertEquals("已点 2.0 个", text(again.getWindow().getDecorView(), R.id.tv_cart_num));
        tap(again.findViewById(R.id.iv_shop_cart));
        tap(again.findViewById(R.id.fg_right_menu).findViewById(R.id.btn_enter_order));
        confirm();
        detail = next(again, OrderDetailActivity.class);
        JsonObject order = server.getState().find("order", "deskName", "A03");
        // With the seeded prices, 22 for the first dish plus 2 × 6 for the added drink gives 34,
        // so both batches are in the order total.
        assertEquals(34, order.get("orderPrice").getAsDouble(), 0.001);
        // One stored line for the first dish and one for the added drink.
        assertEquals(2, order.getAsJsonArray("lines").size());
        // Printing happens in the background, so the test waits for the ticket title instead of
        // reading the printer text straight away.
        await(() -> printer.text().contains("加菜单"));
        printer.stop();

        // a points dish with tastes, raised in its dialog on an order with no member
        tap(detail.findViewById(R.id.btn_order_add_dish));
        AgainDishActivity more = next(detail, AgainDishActivity.class);
        await(() -> more.findViewById(R.id.rv_dishes_item) != null);
        tap(row(more.findViewById(R.id.rv_dishes_item), "红烧肉").findViewById(R.id.btn_add_circle));
        View dialog = dialog(more);
        row(dialog.findViewById(R.id.rv_dish_suk_item), "微辣").performClick();
        tap(dialog.findViewById(R.id.btn_suk_enter));
        assertEquals("此订单未绑定会员,请先绑定会员再点餐。", alert());
        // The activity is recreated while the alert is up and then settled; nothing is asserted
        // afterwards, so this only has to complete without throwing.
        more.recreate();
        settle();
    }
}
