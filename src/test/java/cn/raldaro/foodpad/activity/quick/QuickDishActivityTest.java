/*
 * Opens dish ordering on desk A04 and moves by its search button to QuickDishActivity, where
 * dishes are ordered by keyword. order types a keyword, lets the search settle and accepts the
 * quantity dialog with the given count. The test then edits a cart line's count, sends the order
 * and checks the price the server recorded.
 */
package cn.raldaro.foodpad.activity.quick;

import static cn.raldaro.foodpad.TestApp.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.dinner.DishActivity;
import cn.raldaro.foodpad.activity.order.OrderDetailActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Quick order by pinyin and by code, from the search button of dish ordering. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class QuickDishActivityTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        // orderMode 1 goes into the store config before sign-in so the dish screens load it.
        server.getState().first("canteenConfig", STORE_ID).addProperty("orderMode", 1);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** Types a code or pinyin that names one dish, and takes that many in the quantity dialog. */
    private static void order(QuickDishActivity quick, String keyword, String quantity) {
        type(quick, R.id.search_keyword_txt, keyword);
        settle();
        // A keyword naming a single dish opens the quantity dialog; its count is overwritten
        // before confirming.
        View dialog = dialog(quick);
        ((TextView) dialog.findViewById(R.id.tv_number)).setText(quantity);
        tap(dialog.findViewById(R.id.btn_enter_cart_number));
    }

    @Test
    public void testDishesFoundByPinyinAndCodeAreOrdered() {
        DishActivity dish = openDesk(signIn("admin", "123456"), "A04", DishActivity.class);
        // The search button exists only once the dish screen has loaded.
        await(() -> dish.findViewById(R.id.btn_search) != null);
        tap(dish.findViewById(R.id.btn_search));
        QuickDishActivity quick = next(dish, QuickDishActivity.class);
        RecyclerView found = quick.findViewById(R.id.rv_dish_search_item);
        // The search list must hold dishes before a keyword can match one.
        await(() -> found.getAdapter().getItemCount() > 0);
        order(quick, "fqcd", "2");
        order(quick, "4101", "1");
        View cart = quick.findViewById(R.id.fg_quick_cart);
        RecyclerView lines = cart.findViewById(R.id.rv_dishes_ordered_item);
        // Tapping a line's count opens a count dialog; 3.0 replaces the 2 ordered by pinyin.
        tap(row(lines, "番茄炒蛋").findViewById(R.id.tv_dishes_order_number));
        ((TextView) dialog(quick).findViewById(R.id.et_cart_number)).setText("3.0");
        tap(dialog(quick).findViewById(R.id.btn_enter_cart_number));
        assertEquals("3.0", text(row(lines, "番茄炒蛋"), R.id.tv_dishes_order_number));
        tap(cart.findViewById(R.id.btn_enter_order));
        confirm();
        next(quick, OrderDetailActivity.class);
        JsonObject order = server.getState().find("order", "deskName", "A04");
        // Trace: 3 × 22 for 番茄炒蛋 plus 6 for the one dish of code 4101 gives 72, the same prices
        // the report test's totals rely on.
        assertEquals(72, order.get("orderPrice").getAsDouble(), 0.001);
    }

    @Test
    public void testTheQuickScreenRecreates() {
        DishActivity dish = openDesk(signIn("admin", "123456"), "A04", DishActivity.class);
        await(() -> dish.findViewById(R.id.btn_search) != null);
        tap(dish.findViewById(R.id.btn_search));
        QuickDishActivity quick = next(dish, QuickDishActivity.class);
        // Only checks that the quick screen survives recreation.
        quick.recreate();
        settle();
    }
}
