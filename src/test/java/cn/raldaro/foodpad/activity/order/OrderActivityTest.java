/*
 * Robolectric tests for the order screen at nav 231, run in a 1280dp by 800dp landscape
 * configuration. Orders of each kind are first created through stub-server calls (openDesk,
 * addDish, pay, post); then openOrders signs in and opens the screen, and the tests poll list row
 * counts and the pager's total. rows and records return -1 or an empty string while their views
 * are missing, so the awaits keep polling rather than throwing. The second test leaves a date tab,
 * the drawer's filters and a desk selection in place, so each later step runs on the filters set
 * by the steps before it.
 */
package cn.raldaro.foodpad.activity.order;

import static cn.raldaro.foodpad.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.MainActivity;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The order lists of nav 231 by tab, with the keyword, date tabs, the drawer's filters, paging and refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OrderActivityTest {
    private OrderActivity orders;

    @Before
    public void start() throws Exception {
        startServer();
    }

    @After
    public void stop() {
        stopServer();
    }

    private OrderActivity openOrders() {
        MainActivity main = signIn("admin", "123456");
        openNav(main, 231);
        return next(main, OrderActivity.class);
    }

    private RecyclerView list(int id) {
        return orders.findViewById(id);
    }

    private int rows(int id) {
        RecyclerView list = list(id);
        // -1 stands for a list or adapter that is not there yet, so a count await such as == 0
        // does not pass too early.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The number of orders the pager shows for the filters. */
    private String records() {
        View total = orders.findViewById(R.id.tv_total_record);
        // Reads the text of the total view and everything under it, trimmed, giving "" when the
        // view is absent.
        return total == null ? "" : screenTexts(total).trim();
    }

    private void tab(int position) {
        RecyclerView tabs = orders.findViewById(R.id.rv_order_type_list);
        // The tab strip is a RecyclerView whose child index is assumed to equal the tab position,
        // so it waits until that many children exist.
        await(() -> tabs.getChildCount() > position);
        tabs.getChildAt(position).performClick();
        settle();
    }

    @Test
    public void eachTabListsItsOrders() {
        // One order of each kind: open and unpaid, paid, paid then refunded, removed with its
        // desk, paid on credit (payId 7 with a credit person), and a member recharge.
        String open = openDesk(101);
        addDish(open, 1101, "宫保鸡丁", 38, 1, false);
        String paid = openDesk(102);
        addDish(paid, 1102, "水煮鱼", 58, 1, false);
        pay(paid, 4, "");
        String refunded = openDesk(103);
        addDish(refunded, 1202, "酸辣土豆丝", 16, 1, false);
        pay(refunded, 4, "");
        post("order/refund", "{storeId:" + STORE_ID + ",orderNo:'" + refunded + "',staffId:1001}");
        String cancelled = openDesk(104);
        post("desk/remove", "{storeId:" + STORE_ID + ",orderNo:'" + cancelled + "',deskId:104,staffId:1001}");
        String credit = openDesk(105);
        addDish(credit, 1201, "番茄炒蛋", 22, 1, false);
        pay(credit, 7, ",creditPersonId:1");
        String recharge = post("order/recharge", "{storeId:" + STORE_ID + ",memberId:2001,payId:4,rechargePrice:100,"
                + "staffId:1001}").getAsJsonObject().get("orderNo").getAsString();
        orders = openOrders();

        // The store tab lists four of the six orders: the cancelled order and the recharge appear
        // only on their own tabs.
        await(() -> rows(R.id.rv_order_list_item) == 4);
        String store = rowTexts(list(R.id.rv_order_list_item));
        assertTrue(store, store.contains(open) && store.contains(paid) && store.contains(refunded)
                && store.contains(credit) && store.contains("已付款") && store.contains("未付款"));
        tab(1);
        await(() -> screenTexts(list(R.id.rv_order_list_item)).contains(recharge));
        tab(2);
        await(() -> screenTexts(list(R.id.rv_order_list_item)).contains(credit));
        tab(3);
        await(() -> screenTexts(list(R.id.rv_order_list_item)).contains(cancelled));
        assertEquals(1, rows(R.id.rv_order_list_item));
        tab(4);
        // The repeat-pay tab uses a list with its own id, where the refunded order appears.
        await(() -> screenTexts(list(R.id.rv_order_repeat_pay_list_item)).contains(refunded));
        assertEquals(1, rows(R.id.rv_order_repeat_pay_list_item));

        // the drawer's pay status filters the cancelled orders too: the cancelled one was never paid
        tab(3);
        await(() -> screenTexts(list(R.id.rv_order_list_item)).contains(cancelled));
        ((TabLayout) orders.findViewById(R.id.tab_search_list)).getTabAt(4).select();
        View drawer = orders.findViewById(R.id.fg_order_search_condition);
        ((RecyclerView) drawer.findViewById(R.id.rv_pay_status_item)).getChildAt(1).performClick();
        drawer.findViewById(R.id.btn_enter).performClick();
        await(() -> rows(R.id.rv_order_list_item) == 0);
        // The extra settle checks that the empty result holds once pending work is done, not just
        // at one moment.
        settle();
        assertEquals(0, rows(R.id.rv_order_list_item));
    }

    @Test
    public void storeOrdersPageAndFilterByKeywordDatePayStatusAndDeskAndRefresh() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Twenty orders at desk 0 with one person, plus the paid one, give 21 records: a first
            // page of 20 and a second page of 1.
            post("desk/open", "{storeId:" + STORE_ID + ",deskId:0,staffId:1001,peopleNum:1}");
        }
        String paid = openDesk(102);
        addDish(paid, 1102, "水煮鱼", 58, 1, false);
        pay(paid, 4, "");
        orders = openOrders();
        await(() -> records().equals("21") && rows(R.id.rv_order_list_item) == 20);
        assertTrue(rowTexts(list(R.id.rv_order_list_item)).contains(paid));

        // paging: 20 a page, newest first
        click(orders, R.id.tv_page_next);
        await(() -> rows(R.id.rv_order_list_item) == 1);
        // The second page holds only the single oldest order, which is not the paid one, so the
        // newest order comes first.
        assertFalse(screenTexts(list(R.id.rv_order_list_item)).contains(paid));

        // the keyword
        type(orders, R.id.search_keyword_txt, paid.substring(8));
        click(orders, R.id.btn_search);
        await(() -> records().equals("1") && screenTexts(list(R.id.rv_order_list_item)).contains(paid));
        type(orders, R.id.search_keyword_txt, "");
        click(orders, R.id.btn_search);

        // date tabs: nothing was ordered yesterday
        TabLayout dates = orders.findViewById(R.id.tab_search_list);
        dates.getTabAt(1).select();
        await(() -> records().equals("0"));

        // the drawer: pay status, then a desk
        dates.getTabAt(4).select();
        View drawer = orders.findViewById(R.id.fg_order_search_condition);
        RecyclerView payStatus = drawer.findViewById(R.id.rv_pay_status_item);
        // Pay-status item 1 leaves the one paid order and item 0 the 20 unpaid ones.
        payStatus.getChildAt(1).performClick();
        drawer.findViewById(R.id.btn_enter).performClick();
        await(() -> records().equals("1") && screenTexts(list(R.id.rv_order_list_item)).contains("已付款"));
        payStatus.getChildAt(0).performClick();
        drawer.findViewById(R.id.btn_enter).performClick();
        await(() -> records().equals("20"));
        assertFalse(rowTexts(list(R.id.rv_order_list_item)).contains("已付款"));
        drawer.findViewById(R.id.btn_cancel).performClick();
        ((RecyclerView) drawer.findViewById(R.id.rv_search_desk_item)).getChildAt(0).performClick();
        drawer.findViewById(R.id.btn_enter).performClick();
        await(() -> records().equals("0"));

        // refresh: an order opened meanwhile at that desk shows
        String next = openDesk(101);
        SwipeRefreshLayout swipe = orders.findViewById(R.id.swipe_refresh_order_list);
        // SwipeRefreshLayout keeps its listener in the private field mListener; it is read by
        // reflection and called directly, which has the same effect as a pull gesture and would
        // break if the library renamed the field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The desk filter is still in force, so the refreshed total is exactly the one new order.
        await(() -> records().equals("1") && screenTexts(list(R.id.rv_order_list_item)).contains(next));
    }
}
