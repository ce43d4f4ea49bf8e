/*
 * Seeds four paid orders, backdates one of them to yesterday, then signs in and opens the
 * commission screen from its tile. The single test reads the summary list, opens the dish detail,
 * then applies the drawer's date range and desk filter and reads both lists again. The expected
 * amounts are the rates in the class comment applied to the seeded orders. Lists load in the
 * background, so every read of a list waits until its rows match.
 */
package cn.raldaro.foodpad.activity.commission;

import static cn.raldaro.foodpad.TestApp.await;
import static cn.raldaro.foodpad.TestApp.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Commission (nav 323): 菜品提成 5% of the dishes, 酒水提成 10% of the drinks, for the salesman of
 * each settled order: 赵敏 sold A on A01 (宫保鸡丁 x2 = 76, 可乐 x3 = 18) today and E on A04 (番茄炒蛋
 * 22) yesterday; 王强 sold F on A02 (拍黄瓜 12) today; G on A03 has no salesman.
 */
@RunWith(RobolectricTestRunner.class)
public class CommissionActivityTest {

    private CommissionActivity commission;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        // Worked numbers for salesman 1004 today: dishes 76 × 5% = 3.8, drinks 18 × 10% = 1.8,
        // total 5.6; salesman 1003 gets 12 × 5% = 0.6, and the order with salesman 0 adds to
        // nobody.
        TestApp.pay(TestApp.order(101, 1004, 1101, 2, 4101, 3), 4);
        String orderE = TestApp.order(104, 1004, 1201, 1);
        TestApp.pay(orderE, 4);
        // Moving this order's payTime to yesterday noon keeps it out of the default range, so the
        // first summary leaves out its 22.
        TestApp.server.getState().find("order", "orderNo", orderE).addProperty("payTime", day(-1) + " 12:00:00");
        TestApp.pay(TestApp.order(102, 1003, 2101, 1), 4);
        TestApp.pay(TestApp.order(103, 0, 1101, 1), 4);
        MainActivity main = TestApp.signIn("admin", "123456");
        TestApp.openTile(main, "提成");
        commission = TestApp.next(main, CommissionActivity.class);
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void summaryDetailPageAndTheDrawersDateAndDeskFilters() {
        RecyclerView summary = commission.findViewById(R.id.rv_commission_list);
        List<String> today = Arrays.asList("提成汇总", "赵敏 5.6", "王强 0.6", "菜品提成 查看", "赵敏 3.8", "王强 0.6",
                "酒水提成 查看", "赵敏 1.8");
        // The summary is filled from a server call, so the test waits until the whole list matches
        // rather than asserting at once.
        await(() -> rows(summary).equals(today));

        showDetail(summary, "菜品提成");
        RecyclerView detail = commission.findViewById(R.id.rv_commission_detail_list);
        // The unfiltered dish detail has two rows, the dish lines of the two salesmen's orders;
        // the drink line belongs only to the drink detail.
        await(() -> rows(detail).size() == 2);
        assertEquals("菜品提成明细", ((TextView) commission.findViewById(R.id.tv_detail_title)).getText().toString());
        // The first row is the cucumber line, 12 × 5% = 0.6; ".*" skips the columns between the
        // amount and the commission.
        assertTrue(rows(detail).get(0), rows(detail).get(0).matches("\\d+ 拍黄瓜 1.0 12.0 .* 0.6"));
        assertEquals(View.VISIBLE, commission.findViewById(R.id.page_liner_layout).getVisibility());

        TestApp.click(commission, R.id.btn_commission_search);
        View form = commission.getSupportFragmentManager().findFragmentById(R.id.fg_commission_search_condition).getView();
        RecyclerView desks = form.findViewById(R.id.rv_search_desk_item);
        // The drawer's desk list loads in the background; clickRow needs the A01 row present
        // before it can tick it.
        await(() -> desks.getAdapter().getItemCount() > 0);
        TestApp.pickDateTime(form.findViewById(R.id.tv_search_start_time), day(-1) + " 00:00");
        TestApp.pickDateTime(form.findViewById(R.id.tv_search_end_time), day(0) + " 23:59");
        TestApp.clickRow(desks, "A01");
        // performClick returns true only when the button has a click listener, so this also checks
        // that the drawer's enter button is wired.
        assertTrue(form.findViewById(R.id.btn_enter).performClick());
        // With yesterday in range, salesman 1004's dish base becomes 76 + 22 = 98, so 98 × 5% =
        // 4.9 and the total is 4.9 + 1.8 = 6.7.
        await(() -> rows(summary).contains("赵敏 4.9"));
        assertEquals(Arrays.asList("提成汇总", "赵敏 6.7", "王强 0.6", "菜品提成 查看", "赵敏 4.9", "王强 0.6",
                "酒水提成 查看", "赵敏 1.8"), rows(summary));

        showDetail(summary, "菜品提成");
        await(() -> rows(detail).size() == 1);
        // After the desk filter the dish detail holds only the A01 line: 76 × 5% = 3.8.
        assertTrue(rows(detail).get(0), rows(detail).get(0).matches("\\d+ 宫保鸡丁 2.0 76.0 .* 3.8"));
    }

    /**
     * Finds the "<type> 查看" row by its text; if there is no such row, indexOf gives -1, the view
     * holder is null and this throws.
     */
    private void showDetail(RecyclerView summary, String type) {
        List<String> rows = rows(summary);
        View title = summary.findViewHolderForAdapterPosition(rows.indexOf(type + " 查看")).itemView
                .findViewById(R.id.tv_item_title);
        assertTrue(title.performClick());
    }

    /**
     * Formats today shifted by offset days in the default time zone as yyyy-MM-dd; the same helper
     * builds both the backdated payTime and the picker values, so they agree.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
