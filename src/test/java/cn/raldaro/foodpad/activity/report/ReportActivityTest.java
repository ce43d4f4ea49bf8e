package cn.raldaro.foodpad.activity.report;

import static cn.raldaro.foodpad.TestApp.await;
import static cn.raldaro.foodpad.TestApp.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.lib.model.bean.PrintsInfo;
import cn.raldaro.lib.model.cache.PrintLocalData;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The reports (nav 236) over a known set of orders settled today: A on desk A01 (宫保鸡丁 x2, 可乐 x3 = 94,
 * cash), B on A02 (番茄炒蛋 22, 拍黄瓜 12, 可乐 given free, 宫保鸡丁 retreated = 34, bank card), and C
 * still open on A03.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * Kept so a test can move A's pay time on the server.
     */
    private String orderA;
    private ReportActivity report;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        orderA = TestApp.order(101, 1004, 1101, 2, 4101, 3);
        TestApp.pay(orderA, 4);
        String orderB = TestApp.order(102, 0, 1201, 1, 2101, 1, 4101, -1, 1101, 1);
        long line = 0;
        // Finds the orderId of B's line for dish 1101; the last match wins, and line stays 0 if
        // none matches.
        for (com.google.gson.JsonElement l : TestApp.server.getState().find("order", "orderNo", orderB).getAsJsonArray("lines")) {
            line = l.getAsJsonObject().get("dishId").getAsLong() == 1101 ? l.getAsJsonObject().get("orderId").getAsLong() : line;
        }
        JsonObject retreat = new JsonObject();
        retreat.addProperty("storeId", TestApp.STORE_ID);
        retreat.addProperty("orderNo", orderB);
        retreat.addProperty("orderId", line);
        retreat.addProperty("backNum", 1);
        retreat.addProperty("retreatReason", "客人不要了");
        // Retreating one of that line before payment leaves B at 34 with one dish retreated, as
        // the class comment gives.
        TestApp.post("order/update/retreat", retreat);
        TestApp.pay(orderB, 3);
        // C's desk is opened but never paid, so it counts in desk openings and not in settled
        // sums.
        TestApp.order(103, 0, 1101, 1);
        MainActivity main = TestApp.signIn("admin", "123456");
        TestApp.openTile(main, "报表");
        report = TestApp.next(main, ReportActivity.class);
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void eachReportByDateTabAndByCustomRange() {
        // 2 settled orders, A and B; the cash total of 94 is A alone.
        await(() -> dayRows().contains("结账单数 2.0"));
        assertTrue(dayRows().contains("现金 94.0"));

        TestApp.clickRow(report.findViewById(R.id.rv_statistics_type_list), "商品销量统计");
        // Trace: 94 + 34 = 128; 宫保鸡丁 2.0 76.0 counts only A's two, since B's was retreated.
        await(() -> "128.0".equals(text(R.id.tv_class_total_price)));
        assertTrue(rows(report.findViewById(R.id.rv_summary_product_rand_list)).contains("宫保鸡丁 2.0 76.0"));

        TestApp.clickRow(report.findViewById(R.id.rv_statistics_type_list), "台位营业统计");
        await(() -> rows(report.findViewById(R.id.rv_report_desk_list_item)).contains("已结账金额 128.00"));
        // 3 openings include C, still open on A03.
        assertTrue(rows(report.findViewById(R.id.rv_report_desk_list_item)).contains("开台次数 3"));

        TestApp.clickRow(report.findViewById(R.id.rv_statistics_type_list), "员工收银统计");
        await(() -> "128.0".equals(text(R.id.tv_pay_all_total_price)));

        // Kept so the wait below passes only on the fragment the custom range puts in place, not
        // on the old one already showing 128.0.
        Fragment shown = content();
        customRange(day(0) + " 00:00", day(0) + " 23:59");
        await(() -> content() != shown && "128.0".equals(text(R.id.tv_pay_all_total_price)));
        assertEquals("当前查询日期：" + day(0) + " 00:00 - " + day(0) + " 23:59", text(R.id.tv_sel_date_time));
    }

    @Test
    public void printsTheSummaryReportOnThePrinter() throws Exception {
        // A free local port with a backlog of 1 takes the print job; the print entry below points
        // at it.
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The 10-second timeouts make accept and read fail instead of hanging when no job
            // arrives.
            printer.setSoTimeout(10000);
            PrintsInfo print = new PrintsInfo();
            print.setStoreId(TestApp.STORE_ID);
            print.setPrintId(1);
            print.setPrintType(0);
            print.setIp("127.0.0.1");
            print.setPort(printer.getLocalPort());
            print.setSpec(80);
            PrintLocalData.addPrint(print);
            await(() -> dayRows().size() > 0);

            TestApp.click(report, R.id.btn_print_report);
            DrawerLayout drawer = report.findViewById(R.id.report_drawer_layout);
            slide();
            View form = report.getSupportFragmentManager().findFragmentById(R.id.fg_report_print_condition).getView();
            // The print form's report list must hold its four types before any is chosen.
            await(() -> ((RecyclerView) form.findViewById(R.id.rv_report_item)).getAdapter().getItemCount() == 4);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            TestApp.clickRow(form.findViewById(R.id.rv_search_date), "今日");
            TestApp.clickRow(form.findViewById(R.id.rv_report_item), "日账");
            TestApp.clickRow(form.findViewById(R.id.rv_report_item), "商品销量统计");
            // Only 退菜统计 is chosen among product reports, so the ticket must have it and lack 赠菜统计.
            TestApp.clickRow(form.findViewById(R.id.rv_report_product_type), "退菜统计");
            assertTrue(form.findViewById(R.id.btn_enter).performClick());
            // slide returns true, so it runs on every poll until the drawer has closed.
            await(() -> slide() && !drawer.isDrawerOpen(Gravity.START));

            String ticket;
            try (Socket job = printer.accept()) {
                job.setSoTimeout(10000);
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                InputStream in = job.getInputStream();
                byte[] buffer = new byte[1024];
                // Reads until the print job's connection closes, then decodes the whole ticket as
                // GBK.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    received.write(buffer, 0, n);
                }
                ticket = new String(received.toByteArray(), "GBK");
            }
            assertTrue(ticket, ticket.contains("营业报表") && ticket.contains("消费金额：128.0") && ticket.contains("现金：94.0"));
            assertTrue(ticket, ticket.contains("退菜统计") && ticket.contains("宫保鸡丁"));
            assertFalse(ticket, ticket.contains("赠菜统计"));
        }
    }

    /** 今日, 昨日, 近7日 and a custom range select their days: order A is moved to three days ago. */
    @Test
    public void dateTabsAndRangeSelectTheirPeriod() {
        // A is moved to three days ago at 12:00 on the server; B stays today.
        TestApp.server.getState().find("order", "orderNo", orderA).addProperty("payTime", day(-3) + " 12:00:00");
        TabLayout tabs = report.findViewById(R.id.tab_search_list);
        await(() -> dayRows().size() > 0);
        // Tabs 0, 1 and 2 as the comment above orders them: today holds only B, yesterday none,
        // the last seven days both.
        tabs.getTabAt(0).select();
        await(() -> dayRows().contains("结账单数 1.0"));
        tabs.getTabAt(1).select();
        await(() -> dayRows().contains("结账单数 0.0"));
        tabs.getTabAt(2).select();
        await(() -> dayRows().contains("结账单数 2.0"));
        // 11:00 to 12:30 three days ago holds only A, hence one order and cash 94.
        customRange(day(-3) + " 11:00", day(-3) + " 12:30");
        await(() -> dayRows().contains("结账单数 1.0") && dayRows().contains("现金 94.0"));
    }

    /** The product report's totals: classes, sold, retreated and given dishes of orders A and B. */
    @Test
    public void theProductReportSumsTheOrders() {
        TestApp.clickRow(report.findViewById(R.id.rv_statistics_type_list), "商品销量统计");
        // Trace: 7 sold = A's 2 + 3 plus B's 1 + 1, worth 128; the retreated 宫保鸡丁 is 1 at 38 and
        // the free 可乐 1 at 6.
        await(() -> "7.0".equals(text(R.id.tv_class_total_num)));
        assertEquals("128.0", text(R.id.tv_class_total_price));
        assertEquals("7.0 128.0", text(R.id.tv_product_total_num) + " " + text(R.id.tv_product_total_price));
        assertEquals("1.0 38.0", text(R.id.tv_back_total_num) + " " + text(R.id.tv_back_total_price));
        assertEquals("1.0 6.0", text(R.id.tv_give_total_num) + " " + text(R.id.tv_give_total_price));
    }

    /** Mistakes: printing with no report type chosen; a custom range that ends before it starts. */
    @Test
    public void noReportTypeAndAnEndBeforeTheStartAreRefused() {
        await(() -> dayRows().size() > 0);
        TestApp.click(report, R.id.btn_print_report);
        View form = report.getSupportFragmentManager().findFragmentById(R.id.fg_report_print_condition).getView();
        await(() -> ((RecyclerView) form.findViewById(R.id.rv_search_date)).getAdapter().getItemCount() > 0);
        TestApp.clickRow(form.findViewById(R.id.rv_search_date), "今日");
        // With only a date chosen, enter is refused with a toast.
        assertTrue(form.findViewById(R.id.btn_enter).performClick());
        assertEquals("请选择打印报表类型", ShadowToast.getTextOfLatestToast());

        customRange(day(0) + " 12:00", day(0) + " 08:00");
        await(() -> "结束时间不能早于开始时间".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void customRange(String start, String end) {
        TabLayout tabs = report.findViewById(R.id.tab_search_list);
        // Tab 4 opens the custom range; it is selected only when not already selected, so a second
        // call makes no reselect.
        if (tabs.getSelectedTabPosition() != 4) {
            tabs.getTabAt(4).select();
        }
        View form = report.getSupportFragmentManager().findFragmentById(R.id.fg_report_search_condition).getView();
        // The end drawer must finish sliding open before its time fields are picked.
        slide();
        assertTrue(((DrawerLayout) report.findViewById(R.id.report_drawer_layout)).isDrawerOpen(Gravity.END));
        TestApp.pickDateTime(form.findViewById(R.id.tv_search_start_time), start);
        TestApp.pickDateTime(form.findViewById(R.id.tv_search_end_time), end);
        assertTrue(form.findViewById(R.id.btn_enter).performClick());
    }

    /** Lets the drawers finish sliding: the frames that drawing would run. */
    private boolean slide() {
        DrawerLayout drawer = report.findViewById(R.id.report_drawer_layout);
        // 40 steps of 30 ms give the drawer 1.2 s; computeScroll moves it on each step, as no
        // drawing pass runs here.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            drawer.computeScroll();
        }
        // Always true, so a call can sit inside an await condition.
        return true;
    }

    private List<String> dayRows() {
        RecyclerView list = report.findViewById(R.id.rv_report_day_list);
        // Empty while the day list isn't shown, so polls can run before it exists.
        return list == null ? java.util.Collections.emptyList() : rows(list);
    }

    private Fragment content() {
        return report.getSupportFragmentManager().findFragmentById(R.id.report_frame_layout);
    }

    private String text(int id) {
        TextView view = report.findViewById(id);
        // "" while the view is missing, so polls can run before it exists.
        return view == null ? "" : view.getText().toString();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Today's date in the default time zone, shifted by offset days, as yyyy-MM-dd.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
