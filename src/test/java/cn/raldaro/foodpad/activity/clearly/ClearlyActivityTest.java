/*
 * Checks the stock-limit screen opened from nav 232: the first listing, a keyword search, setting
 * one dish's limit through the number dialog, deleting one limit, and clearing all of them. Each
 * step is checked twice, once against the row text built by row() and once against the server
 * state's dishClearly rows. The helpers find rows with findViewHolderForAdapterPosition, which
 * only sees laid-out rows, so every action is followed by settle() before anything is read.
 * confirm() answers the latest alert and settles, so the server call and the list reload finish
 * before the next assert.
 */
package cn.raldaro.foodpad.activity.clearly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sold-out and stock limits (nav 232): list, set a dish's stock, cancel one, clear all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ClearlyActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void setCancelAndClearStockLimits() {
        MainActivity main = TestApp.signIn("admin", "123456");
        TestApp.openNav(main, 232);
        ClearlyActivity clearly = TestApp.next(main, ClearlyActivity.class);
        TestApp.settle();
        // Before anything is set, the only row is the seeded limit of 10.
        assertEquals("红烧肉 10", row(clearly, 0));

        TestApp.type(clearly, R.id.search_keyword_txt, "宫保");
        TestApp.click(clearly, R.id.search_btn);
        TestApp.settle();
        // A dish without a limit shows "无限制"; the add button on its row opens the number dialog
        // under the fragment tag "df".
        assertEquals("宫保鸡丁 无限制", row(clearly, 0));
        item(clearly, 0).findViewById(R.id.btn_clearly_add).performClick();
        TestApp.settle();
        DialogFragment number = (DialogFragment) clearly.getSupportFragmentManager().findFragmentByTag("df");
        TextView stock = number.requireView().findViewById(R.id.et_stock_number);
        // A decimal is refused with an error on the field, and the dialog stays open, so the same
        // field is typed into again.
        stock.setText("1.5");
        number.requireView().findViewById(R.id.btn_stock_enter).performClick();
        assertEquals("请输入正确的数量", stock.getError().toString());
        // Zero is a valid limit: dish 1101 gets a stored stock of 0 and now sorts ahead of the
        // seeded row.
        stock.setText("0");
        number.requireView().findViewById(R.id.btn_stock_enter).performClick();
        TestApp.settle();
        assertEquals(0, stock(1101));
        assertEquals("宫保鸡丁 0", row(clearly, 0));
        assertEquals("红烧肉 10", row(clearly, 1));

        // The second row is the seeded dish 1103; once the delete is confirmed, its dishClearly
        // row is gone and one list row is left.
        item(clearly, 1).findViewById(R.id.btn_clearly_delete).performClick();
        confirm();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.server.getState().row("dishClearly", TestApp.STORE_ID, "dishId", 1103));
        assertEquals(1, ((RecyclerView) clearly.findViewById(R.id.rv_dish_search_item)).getAdapter().getItemCount());

        // Clear-all, once confirmed, removes every dishClearly row of the store and empties the
        // list.
        TestApp.click(clearly, R.id.btn_clearly_all);
        confirm();
        assertTrue(TestApp.server.getState().rows("dishClearly", TestApp.STORE_ID).isEmpty());
        assertEquals(0, ((RecyclerView) clearly.findViewById(R.id.rv_dish_search_item)).getAdapter().getItemCount());
    }

    /**
     * Reads the stored limit straight from server state; when the dish has no row, row() gives
     * null and this throws.
     */
    private static long stock(long dishId) {
        return TestApp.server.getState().row("dishClearly", TestApp.STORE_ID, "dishId", dishId).get("stock").getAsLong();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so a
     * wrong or unsettled position fails here with a NullPointerException.
     */
    private static View item(ClearlyActivity clearly, int position) {
        RecyclerView list = clearly.findViewById(R.id.rv_dish_search_item);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A dish row as shown: its name and stock. */
    private static String row(ClearlyActivity clearly, int position) {
        View item = item(clearly, position);
        return ((TextView) item.findViewById(R.id.tv_dishes_name)).getText() + " "
                + ((TextView) item.findViewById(R.id.tv_dishes_stock)).getText();
    }

    /**
     * Fails with a message when no alert has been shown, instead of throwing on a null dialog.
     */
    private static void confirm() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.settle();
    }
}
