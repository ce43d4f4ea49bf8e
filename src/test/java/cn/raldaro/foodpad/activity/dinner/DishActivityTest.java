/*
 * Robolectric tests that drive DishActivity against a fake server and printer and check the cart,
 * set meals, stock and points limits, member binding and order submission. Each test gets fresh
 * server state from setUp, usually opens desk A01 after signing in, and works the screen through
 * the static helpers here. Tests reach into server.getState() before or during a test to change
 * dish, stock or config rows and to read back the submitted order.
 */
package cn.raldaro.foodpad.activity.dinner;

import static cn.raldaro.foodpad.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.order.OrderDetailActivity;
import cn.raldaro.foodpad.services.KitchenPrintService;
import cn.raldaro.stubs.printer.PrinterStandIn;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dish ordering from an opened desk, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class DishActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server, so rows one test adds or changes never reach another.
        startServer();
        // This config property is set on the server before any screen is opened, because the
        // activity reads it when it loads.
        server.getState().first("canteenConfig", STORE_ID).addProperty("orderMode", 1);
    }

    @After
    public void tearDown() {
        // Stopping the server here pairs with startServer above, so the next test can start its
        // own.
        stopServer();
    }

    static void add(DishActivity dish, String name) {
        // The dish list shows up after the desk opens, so the row lookup below waits for it rather
        // than failing on a missing view.
        await(() -> dish.findViewById(R.id.rv_dishes_item) != null);
        tap(row(dish.findViewById(R.id.rv_dishes_item), name).findViewById(R.id.btn_add_circle));
    }

    /** Picks the options (tastes, norms) in the dish's dialog and confirms it. */
    static void pick(DishActivity dish, String... options) {
        // The dialog is the one the add button opened, so pick only works straight after an add
        // that raises a dialog.
        View dialog = dialog(dish);
        for (String option : options) {
            row(dialog.findViewById(R.id.rv_dish_suk_item), option).performClick();
        }
        dialog.findViewById(R.id.btn_suk_enter).performClick();
        settle();
    }

    /** Opens the cart drawer once the order's panels have loaded. */
    static void openCart(DishActivity dish) {
        click(dish, R.id.iv_shop_cart);
        // The order number field filling in is the sign that the cart's data has arrived, so
        // callers may read cart rows right after this returns.
        await(() -> !text(dish.findViewById(R.id.fg_right_menu), R.id.tv_order_number).isEmpty());
        settle();
    }

    static View cart(DishActivity dish) {
        return dish.findViewById(R.id.fg_right_menu);
    }

    static View cartRow(DishActivity dish, String name) {
        return row(dish.findViewById(R.id.rv_dishes_ordered_item), name);
    }

    /** Taps a cart button with one line selected (and its confirmation when it asks). */
    static void onLine(DishActivity dish, String name, int button) {
        // The first tap selects the line, and the button then acts on that selection.
        tap(cartRow(dish, name));
        tap(cart(dish).findViewById(button));
    }

    /**
     * The field's text is set directly and the enter button is clicked, as if the value had been
     * typed in and confirmed.
     */
    static void keyIn(View dialog, int field, int enter, String value) {
        ((TextView) dialog.findViewById(field)).setText(value);
        dialog.findViewById(enter).performClick();
        settle();
    }

    /** A stock limit as the sold-out screen sets it at the server. */
    static void stock(long dishId, int stock) {
        // The row has the same fields the sold-out screen writes, so the activity meets the limit
        // as it would in use.
        JsonObject row = new JsonObject();
        row.addProperty("storeId", STORE_ID);
        row.addProperty("dishId", dishId);
        row.addProperty("stock", stock);
        server.getState().table("dishClearly").add(row);
    }

    @Test
    public void testOrderedDishesReachTheKitchenAndTheOrderOpens() throws Exception {
        PrinterStandIn printer = addPrinter();
        DishActivity dish = openDesk(signIn("admin", "123456"), "A01", DishActivity.class);
        add(dish, "番茄炒蛋");
        add(dish, "番茄炒蛋");
        add(dish, "宫保鸡丁");
        pick(dish, "微辣");
        add(dish, "双人套餐");
        // The set meal is confirmed with its defaults, without picking any items.
        dialog(dish).findViewById(R.id.btn_select_meals_enter).performClick();
        settle();
        openCart(dish);
        // The total is read from the whole window, since the price bar sits outside the cart
        // drawer.
        assertEquals("180.0 元", text(dish.getWindow().getDecorView(), R.id.tv_total_price));
        tap(cart(dish).findViewById(R.id.btn_enter_order));
        confirm();
        next(dish, OrderDetailActivity.class);
        JsonObject order = server.getState().find("order", "deskName", "A01");
        assertEquals(180, order.get("orderPrice").getAsDouble(), 0.001);
        await(() -> printer.text().contains("点菜单"));
        // Robolectric records started services rather than running them, so the test takes the
        // kitchen-print intent and runs the service by hand.
        Intent kitchen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(KitchenPrintService.class, kitchen).create().startCommand(0, 1);
        // Three jobs in all: the order slip awaited above and one ticket each for the two kitchen
        // stations checked below.
        await(() -> printer.jobs().size() == 3);
        assertTrue(printer.text().contains("热菜厨房"));
        assertTrue(printer.text().contains("凉菜吧台"));
        printer.stop();
    }

    @Test
    public void testStockAndPointsLimits() {
        stock(1203, 0);
        stock(4101, 1);
        DishActivity dish = openDesk(signIn("admin", "123456"), "A01", DishActivity.class);
        add(dish, "米饭");
        assertEquals("此菜品已售完", ShadowToast.getTextOfLatestToast());
        add(dish, "可乐");
        add(dish, "可乐");
        // A second add of the same dish is refused with an alert about the quantity limit of 1.
        assertEquals("选择的数量不能大于1", alert());
        add(dish, "红烧肉");
        assertEquals("此订单未绑定会员,请先绑定会员再点餐。", alert());
        openCart(dish);
        // Opens a member search from the cart, so this order can be bound to a member before
        // points dishes are allowed.
        tap(cart(dish).findViewById(R.id.tv_add_search));
        View search = dialog(dish);
        keyIn(search, R.id.et_keyword, R.id.btn_search_member, "13912345678");
        tap(row(search.findViewById(R.id.rv_member_list_item), "陈晓").findViewById(R.id.btn_bind_order));
        confirm();
        settle();
        add(dish, "红烧肉");
        add(dish, "红烧肉");
        add(dish, "红烧肉");
        // The third add is refused for too few points. The two before it went through, and the
        // cart count checked next is 2.0.
        assertEquals("您的积分不足", alert());
        openCart(dish);
        assertEquals("2.0", text(cartRow(dish, "红烧肉"), R.id.tv_dishes_order_number));
        // After the dish is in the cart, the server's stock row is lowered to 1 while the cart
        // holds 2, so only the check at submit catches it.
        server.getState().row("dishClearly", STORE_ID, "dishId", 1103).addProperty("stock", 1);
        tap(cart(dish).findViewById(R.id.btn_enter_order));
        confirm();
        // The toast comes from the server's answer after confirming, so the test waits for it
        // rather than reading it at once.
        await(() -> "红烧肉库存不足，仅剩1".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void testAPointsDishWithTastesRaisedInItsDialogNeedsAMember() {
        // Giving the dish a taste list makes it open the options dialog, so the member check has
        // to happen when that dialog is confirmed, not on the first tap.
        server.getState().row("dish", STORE_ID, "dishId", 1103).addProperty("tasteList", "微辣");
        DishActivity dish = openDesk(signIn("admin", "123456"), "A01", DishActivity.class);
        add(dish, "红烧肉");
        pick(dish, "微辣");
        assertEquals("此订单未绑定会员,请先绑定会员再点餐。", alert());
    }

    @Test
    public void testClosingTheDishDialogBeforeItsDetailArrivesAndTheScreenRecreated() {
        DishActivity dish = openDesk(signIn("admin", "123456"), "A01", DishActivity.class);
        await(() -> dish.findViewById(R.id.rv_dishes_item) != null);
        View add = row(dish.findViewById(R.id.rv_dishes_item), "宫保鸡丁").findViewById(R.id.btn_add_circle);
        // Holding the server state's lock across the tap and the dismissal means any server thread
        // that locks the same object cannot answer the detail request until the dialog is gone.
        synchronized (server.getState()) {
            tap(add);
            dialogFragment(dish).dismiss();
        }
        settle();
        // the answer is taken and the request's progress closes
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d instanceof ProgressDialog));
        // Recreating the activity after the late answer checks that nothing left behind by the
        // dismissed dialog breaks the rebuilt screen.
        dish.recreate();
        settle();
    }

    @Test
    public void testSetMealGroupLimitsAndDeletingTheMeal() {
        DishActivity dish = openDesk(signIn("admin", "123456"), "A01", DishActivity.class);
        add(dish, "番茄炒蛋");
        add(dish, "双人套餐");
        View meals = dialog(dish);
        RecyclerView items = meals.findViewById(R.id.rv_dish_meals_item);
        row(items, "青岛啤酒").findViewById(R.id.btn_add_circle).performClick();
        row(items, "可乐").findViewById(R.id.btn_add_circle).performClick();
        row(items, "番茄炒蛋").performClick();
        row(items, "宫保鸡丁").performClick();
        meals.findViewById(R.id.btn_select_meals_enter).performClick();
        // With the selections made so far, confirming is refused and the toast names the group
        // that still needs a choice.
        assertEquals("热菜任选一份 还有需选择菜品", ShadowToast.getTextOfLatestToast());
        // One more tap on this item lets the next confirm go through.
        row(items, "番茄炒蛋").performClick();
        meals.findViewById(R.id.btn_select_meals_enter).performClick();
        settle();
        openCart(dish);
        RecyclerView cart = dish.findViewById(R.id.rv_dishes_ordered_item);
        // The cart shows the dish added on its own plus the set meal with its chosen items, 6 rows
        // in all.
        assertEquals(6, cart.getAdapter().getItemCount());
        assertEquals("1.0 瓶", text(cartRow(dish, "可乐"), R.id.tv_dishes_order_meals_number));
        assertEquals("1.0 瓶", text(cartRow(dish, "青岛啤酒"), R.id.tv_dishes_order_meals_number));
        tap(cartRow(dish, "双人套餐"));
        tap(cartRow(dish, "番茄炒蛋"));
        tap(cart(dish).findViewById(R.id.btn_delete));
        confirm();
        // Only the meal line and the separate dish were selected, yet the cart ends up empty, so
        // deleting the meal also takes its item rows.
        assertEquals(0, cart.getAdapter().getItemCount());

        tap(cart(dish).findViewById(R.id.tv_add_member));
        View member = dialog(dish);
        member.findViewById(R.id.sex_male).performClick();
        keyIn(member, R.id.et_member_mobile, R.id.btn_add_member_enter, "13500001111");
        // Adding a member goes to the server in the background, so the test waits until the member
        // row with that mobile appears.
        await(() -> server.getState().find("member", "mobile", "13500001111") != null);
    }

    @Test
    public void testCartLinesMergeAndTheServerTotalsTheSubmittedOrder() {
        DishActivity dish = openDesk(signIn("admin", "123456"), "A01", DishActivity.class);
        add(dish, "番茄炒蛋");
        add(dish, "番茄炒蛋");
        add(dish, "宫保鸡丁");
        pick(dish, "微辣");
        add(dish, "宫保鸡丁");
        pick(dish, "特辣");
        // Tapping the size option on the menu row first picks that size before the dish is added.
        tap(find(row(dish.findViewById(R.id.rv_dishes_item), "水煮鱼"), "大份"));
        add(dish, "水煮鱼");
        pick(dish, "中辣", "大份");
        tap(find(row(dish.findViewById(R.id.rv_dishes_item), "水煮鱼"), "小份"));
        add(dish, "水煮鱼");
        pick(dish, "中辣", "小份");
        add(dish, "青岛啤酒");
        openCart(dish);
        assertEquals("2.0", text(cartRow(dish, "番茄炒蛋"), R.id.tv_dishes_order_number));
        // The row for this dish shows the taste picked last.
        assertEquals("特辣", text(cartRow(dish, "宫保鸡丁"), R.id.tv_taste_name));
        tap(cartRow(dish, "番茄炒蛋").findViewById(R.id.btn_dishes_order_add_circle));
        // Tapping the quantity opens an entry dialog, where 2 is keyed in over the 3 reached by
        // the add tap above.
        tap(cartRow(dish, "番茄炒蛋").findViewById(R.id.tv_dishes_order_number));
        keyIn(dialog(dish), R.id.et_cart_number, R.id.btn_enter_cart_number, "2");
        onLine(dish, "番茄炒蛋", R.id.btn_remarks);
        keyIn(dialog(dish), R.id.et_remarks_name, R.id.btn_enter_taste, "少油");
        // Tapping the line again clears the selection, so the next button acts only on the line
        // chosen next.
        tap(cartRow(dish, "番茄炒蛋"));
        onLine(dish, "青岛啤酒", R.id.btn_modify_price);
        keyIn(dialog(dish), R.id.et_dish_price, R.id.btn_enter_modify_price, "10");
        tap(cartRow(dish, "青岛啤酒"));
        onLine(dish, "宫保鸡丁", R.id.btn_send);
        confirm();
        keyIn(dialog(dish), R.id.et_send_number, R.id.btn_enter_cart_number, "1");
        // A dish added with a size appears in the cart with the size in brackets after its name.
        onLine(dish, "水煮鱼（小份）", R.id.btn_dj);
        confirm();
        tap(cart(dish).findViewById(R.id.btn_lin_shi));
        View temp = dialog(dish);
        ((TextView) temp.findViewById(R.id.et_dishes_order_name)).setText("加饭");
        ((TextView) temp.findViewById(R.id.et_dishes_order_price)).setText("3");
        keyIn(temp, R.id.et_dishes_order_number, R.id.btn_input, "1");
        // The total counts every change above: the new quantity, the changed price, the free dish
        // and the temporary dish.
        assertEquals("203.0 元", text(dish.getWindow().getDecorView(), R.id.tv_total_price));
        tap(cart(dish).findViewById(R.id.btn_enter_order));
        confirm();
        next(dish, OrderDetailActivity.class);
        JsonObject order = server.getState().find("order", "deskName", "A01");
        assertEquals(203, order.get("orderPrice").getAsDouble(), 0.001);
        // The server's copy of the order has 6 lines and matches the 203 total shown on screen.
        assertEquals(6, order.getAsJsonArray("lines").size());
        assertTrue(order.toString().contains("\"remarks\":\"少油\""));
        // The wait-call flag comes from the line marked with btn_dj above.
        assertTrue(order.toString().contains("\"isWaitCall\":true"));
    }

    @Test
    public void testAWholeOrderRemarkAfterATemporaryDishKeepsTheCart() {
        DishActivity dish = openDesk(signIn("admin", "123456"), "A01", DishActivity.class);
        add(dish, "番茄炒蛋");
        openCart(dish);
        tap(cart(dish).findViewById(R.id.btn_lin_shi));
        View temp = dialog(dish);
        ((TextView) temp.findViewById(R.id.et_dishes_order_name)).setText("加饭");
        ((TextView) temp.findViewById(R.id.et_dishes_order_price)).setText("3");
        keyIn(temp, R.id.et_dishes_order_number, R.id.btn_input, "1");
        tap(cart(dish).findViewById(R.id.tv_order_all_remarks));
        keyIn(dialog(dish), R.id.et_remarks_name, R.id.btn_enter_taste, "打包");
        // Both lines remain after the whole-order remark, the ordered dish and the temporary one.
        assertEquals(2, ((RecyclerView) dish.findViewById(R.id.rv_dishes_ordered_item)).getAdapter().getItemCount());
        assertEquals("打包", text(cartRow(dish, "加饭"), R.id.tv_remarks));
    }

    @Test
    public void testBigClassMenuAndSubmittingWithoutADeskIsRefused() {
        // This config switch makes the screen show the expandable big-class menu.
        server.getState().first("canteenConfig", STORE_ID).addProperty("isShowBigClass", 1);
        MainActivity main = signIn("admin", "123456");
        // Opening a table from the tile sets a party size but never chooses a desk, unlike
        // openDesk, and that is what makes the submit below fail.
        openTile(main, "开台");
        View open = dialog(main);
        ((TextView) open.findViewById(R.id.et_desk_people_num_txt)).setText("2");
        open.findViewById(R.id.btn_desk_open_enter).performClick();
        DishActivity dish = next(main, DishActivity.class);
        settle();
        ExpandableListView bigClasses = dish.findViewById(R.id.expand_list_view);
        assertEquals(View.VISIBLE, dish.findViewById(R.id.linear_expand_list_layout).getVisibility());
        // The big-class list has 5 groups, and the first is expanded on arrival.
        assertEquals(5, bigClasses.getExpandableListAdapter().getGroupCount());
        assertTrue(bigClasses.isGroupExpanded(0));
        add(dish, "米饭");
        openCart(dish);
        tap(cart(dish).findViewById(R.id.btn_enter_order));
        confirm();
        // With no desk chosen, the order is refused at submit and the toast asks for a desk first.
        assertEquals("请先选择桌台再下单", ShadowToast.getTextOfLatestToast());
    }
}
