/*
 * Opens SettingActivity from the signed-in main screen and drives its tabs against the per-test
 * server's tables held in state. open() clicks the settings menu item, waits for the tab list,
 * clicks the tab whose only text is the server menu row's navName and checks the page title;
 * page() flattens the page into a "|"-joined string that the tests search. Most tests edit server
 * rows first, check that the page still shows the cached data, then press update and check both
 * the page and the LitePal caches. The printer tests click through the printer dialog and read
 * what reached a PrinterStandIn.
 */
package cn.raldaro.foodpad.activity.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.lib.model.bean.PrintsInfo;
import cn.raldaro.lib.model.bean.store.StorePaymentInfo;
import cn.raldaro.lib.model.cache.AgeGroupLocalData;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.MemberLevelLocalData;
import cn.raldaro.lib.model.cache.PrintLocalData;
import cn.raldaro.lib.model.cache.RetreatReasonLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.model.gson.PaymentJson;
import cn.raldaro.stubs.printer.PrinterStandIn;
import cn.raldaro.stubs.server.State;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings jobs, from the main screen's 设置 menu item. The store's data is changed on the server
 * first, so each "update" shows that it read the store again into the device's caches.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The separator printed on the test ticket: RULE_80 for a printer of spec 80, RULE_58 for spec
     * 58; their different lengths are what the paper width test relies on.
     */
    private static final String RULE_80 = "------------------------------------------------";
    private static final String RULE_58 = "------------------------------";

    /**
     * Signed in anew in setUp for every test, so each test opens settings from a fresh main
     * screen.
     */
    private MainActivity main;
    /**
     * The started server's state; edits to its tables are what the app reads on its next request.
     */
    private State state;

    @Before
    public void setUp() throws Exception {
        // The server must be running before signIn, since logging in asks it.
        state = TestApp.startServer().getState();
        main = TestApp.signIn("admin", "123456");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** Opens settings from the main menu and picks the tab of the nav id (its name, as the menu shows it). */
    private SettingActivity open(int navId) {
        // The settings item has id Menu.FIRST; the next line fails if it opened anything but
        // SettingActivity.
        shadowOf(main).clickMenuItem(Menu.FIRST);
        SettingActivity settings = TestApp.next(main, SettingActivity.class);
        RecyclerView tabs = settings.findViewById(R.id.rv_settings_type_list);
        TestApp.await(() -> tabs.getAdapter().getItemCount() > 0);
        // The tab is found by the name the server's menu row gives it, so a renamed tab on the
        // server needs no change here.
        String name = state.find("menu", "navId", String.valueOf(navId)).get("navName").getAsString();
        TestApp.layout(tabs);
        for (int i = 0; i < tabs.getAdapter().getItemCount(); i++) {
            View row = tabs.findViewHolderForAdapterPosition(i).itemView;
            // shownTexts ends every text with "|", so a row showing only the name gives exactly
            // "name|"; an exact match keeps rows whose text merely contains the name from being
            // clicked.
            if (TestApp.shownTexts(row).equals(name + "|")) {
                row.performClick();
            }
        }
        TestApp.settle();
        assertEquals(name, ((TextView) settings.findViewById(R.id.tv_page_title)).getText().toString());
        return settings;
    }

    private static String page(SettingActivity settings) {
        // For the reasons tab after an update this gives "更新数据|菜品质量问题|客人不要了|点错菜|口味太咸|".
        return TestApp.shownTexts(settings.findViewById(R.id.settings_frame_layout));
    }

    private static void update(SettingActivity settings) {
        // Resetting first keeps a "更新成功" toast from an earlier update from ending the wait before
        // this update has replied.
        ShadowToast.reset();
        TestApp.click(settings, R.id.btn_cache_update);
        TestApp.await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A row of the store for the server's tables, from keys and values (texts or numbers). */
    private static JsonObject row(Object... keyValues) {
        // Keys and values alternate: a Number becomes a JSON number and any other value is cast to
        // String. E.g. row("payId", 99, "payName", "美团支付") gives storeId, payId 99 and payName; an
        // odd count of arguments fails on keyValues[i + 1].
        JsonObject o = new JsonObject();
        o.addProperty("storeId", TestApp.STORE_ID);
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] instanceof Number) {
                o.addProperty((String) keyValues[i], (Number) keyValues[i + 1]);
            } else {
                o.addProperty((String) keyValues[i], (String) keyValues[i + 1]);
            }
        }
        return o;
    }

    /** Waits for an alert with the message and presses its confirm button. */
    private static void confirm(String message) {
        // The latest dialog may still be an earlier one, so the wait also matches the message; two
        // confirms in a row with different messages, as at 684 and 685, each wait for their own
        // dialog.
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle();
    }

    @Test
    public void storeInfoUpdateShowsTheStoresCurrentData() {
        JsonObject store = state.store(TestApp.STORE_ID);
        store.addProperty("storeName", "解放路店");
        store.addProperty("tel", "0571-12345678");
        SettingActivity settings = open(286);
        assertTrue(page(settings).contains("|人民路店|杭州市上城区人民路88号|0571-88886666|"));

        update(settings);
        assertTrue(page(settings).contains("|好味道餐厅|解放路店|杭州市上城区人民路88号|0571-12345678|"));
        assertEquals("0571-12345678", ShopLocalData.getShopInfo(TestApp.STORE_ID).getTel());
    }

    @Test
    public void paymentUpdateReplacesTheMethodsTheCashierOffers() {
        List<JsonObject> payments = state.table("payment");
        payments.remove(state.row("payment", TestApp.STORE_ID, "payId", 2));
        payments.add(row("payId", 99, "payName", "美团支付", "payType", 99, "orderBy", 99, "isPadPay", 1));
        SettingActivity settings = open(287);
        assertTrue(page(settings).contains("|支付宝|"));

        update(settings);
        assertTrue(page(settings).contains("|积分抵扣|美团支付|"));
        assertFalse(page(settings).contains("支付宝"));
        List<String> offered = new ArrayList<>();
        for (Object o : PaymentJson.getPaymentListDataAdapter()) {
            if (o instanceof StorePaymentInfo) {
                offered.add(((StorePaymentInfo) o).getPayName());
            }
        }
        assertTrue(offered.contains("美团支付"));
        assertFalse(offered.contains("支付宝"));
    }

    @Test
    public void retreatReasonUpdateReplacesTheReasons() {
        state.table("retreatReason").remove(0);
        state.table("retreatReason").add(row("reasonName", "口味太咸", "orderBy", 5));
        SettingActivity settings = open(288);
        assertTrue(page(settings).contains("|上菜太慢|"));

        update(settings);
        assertEquals("更新数据|菜品质量问题|客人不要了|点错菜|口味太咸|", page(settings));
        assertEquals(4, RetreatReasonLocalData.getReasonList().size());
    }

    /** The lines of the last job that printed something at the printer, without ESC/POS commands. */
    private static List<String> printed(PrinterStandIn printer) {
        // The wait needs the last job to have content, so a job that delivered nothing does not
        // end it.
        TestApp.await(() -> !printer.jobs().isEmpty() && !printer.jobs().get(printer.jobs().size() - 1).isEmpty());
        List<String> jobs = printer.jobs();
        List<String> lines = new ArrayList<>();
        for (String line : jobs.get(jobs.size() - 1).split("\n")) {
            String text = line.replaceAll("\u001b@|\u001dVA.|[\u001b\u001d]..", "");
            if (!text.isEmpty()) {
                lines.add(text);
            }
        }
        return lines;
    }

    private static DialogFragment printerDialog(SettingActivity settings, String ip, int font) {
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("df");
        ((EditText) dialog.getDialog().findViewById(R.id.et_ip)).setText(ip);
        dialog.getDialog().findViewById(font).performClick();
        // The dialog is returned because on an invalid ip it stays open and the caller reads the
        // error from its field.
        dialog.getDialog().findViewById(R.id.btn_add_print).performClick();
        TestApp.settle();
        return dialog;
    }

    private static View printerButton(SettingActivity settings, int id) {
        RecyclerView list = settings.findViewById(R.id.rv_prints_list);
        TestApp.layout(list);
        // Only position 0 is read; each printer test has at most one printer in the list.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void printerAddEditConnectTestPrintAndDelete() throws Exception {
        PrinterStandIn printer = new PrinterStandIn(0);
        try {
            SettingActivity settings = open(290);
            TestApp.click(settings, R.id.btn_print_add);
            printerDialog(settings, "127.0.0.1", R.id.print_font_big);
            // A new printer gets port 9100 and spec 80 by default, and the big font radio shows as
            // "加大".
            assertTrue(page(settings).contains("|网络打印机|127.0.0.1|9100|80|连接|打印测试|删除|加大|"));
            // Only the port is set, and LitePal's updateAll writes the fields that were set, so
            // the stored printer keeps its ip and points at the PrinterStandIn's port, where test
            // prints then arrive.
            PrintsInfo port = new PrintsInfo();
            port.setPort(printer.port());
            port.updateAll("storeId=?", String.valueOf(TestApp.STORE_ID));

            printerButton(settings, R.id.btn_edit).performClick();
            TestApp.settle();
            printerDialog(settings, "127.0.0.1", R.id.print_font_nor);
            assertTrue(page(settings).contains("|删除|正常大小|"));
            // The normal font is stored as size 0.
            assertEquals(0, PrintLocalData.getPrintsInfo(TestApp.STORE_ID).getPrintFontSize());

            PrinterStandIn probed = new PrinterStandIn(9100); // the port the connect check dials
            try {
                printerButton(settings, R.id.btn_connect).performClick();
                // Stopping the listener in finally frees port 9100 even when the confirm wait
                // fails.
                confirm("打印机连接成功");
            } finally {
                probed.stop();
            }
            printerButton(settings, R.id.btn_print).performClick();
            // The stored spec is still 80, so the ticket uses the 80 rule.
            assertEquals(List.of("测试小票", RULE_80, "连接成功", RULE_80), printed(printer));

            printerButton(settings, R.id.btn_print_delete).performClick();
            confirm("你确定要删除打印机吗？");
            // After the last printer is deleted the list is null, not empty.
            assertNull(PrintLocalData.getPrintsList(TestApp.STORE_ID));
            assertFalse(page(settings).contains("127.0.0.1"));
        } finally {
            printer.stop();
        }
    }

    @Test
    public void testTicketHasThePrintersPaperWidth() throws Exception {
        // The printer row is written straight into the local store with spec 58, without going
        // through the dialog.
        PrintsInfo narrow = new PrintsInfo();
        narrow.setStoreId(TestApp.STORE_ID);
        narrow.setPrintId(58);
        narrow.setIp("127.0.0.1");
        PrinterStandIn printer = new PrinterStandIn(0);
        narrow.setPort(printer.port());
        narrow.setSpec(58);
        PrintLocalData.addPrint(narrow);
        try {
            SettingActivity settings = open(290);
            printerButton(settings, R.id.btn_print).performClick();
            assertEquals(List.of("测试小票", RULE_58, "连接成功", RULE_58), printed(printer));
        } finally {
            printer.stop();
        }
    }

    @Test
    public void printerWithAnEmptyOrMalformedAddress() {
        SettingActivity settings = open(290);
        TestApp.click(settings, R.id.btn_print_add);
        DialogFragment add = printerDialog(settings, "", R.id.print_font_nor);
        // An empty ip on adding sets this error on the field and saves nothing.
        assertEquals("请输入ip", ((EditText) add.getDialog().findViewById(R.id.et_ip)).getError().toString());
        assertNull(PrintLocalData.getPrintsList(TestApp.STORE_ID));

        printerDialog(settings, "127.0.0.300", R.id.print_font_nor);
        printerButton(settings, R.id.btn_edit).performClick();
        TestApp.settle();
        DialogFragment edit = printerDialog(settings, "", R.id.print_font_nor);
        // Editing reports an empty ip with a different message than adding does.
        assertEquals("请输入网络打印机的 ip", ((EditText) edit.getDialog().findViewById(R.id.et_ip)).getError().toString());
        edit.getDialog().findViewById(R.id.iv_close).performClick();
        TestApp.settle();

        printerButton(settings, R.id.btn_connect).performClick();
        confirm("打印机连接失败，请确认打印机是否与连接网络");
        // A failed connect leaves the stored ip unchanged.
        assertEquals("127.0.0.300", PrintLocalData.getPrintsInfo(TestApp.STORE_ID).getIp());
    }

    @Test
    public void creditPersonsAreTheStoresCurrentOnes() {
        state.table("creditPerson").add(row("id", 3, "company", "绿叶餐饮供应链", "contactPerson", "周会计",
                "contactTel", "13900000003", "address", "杭州市拱墅区湖墅南路300号"));
        SettingActivity settings = open(291);
        // The credit persons are read from the server when the tab opens, without an update press,
        // so the added row appears once the reply comes.
        TestApp.await(() -> page(settings).contains("周会计"));
        // Rows keep the server's order, so the added id 3 comes last.
        assertTrue(page(settings).startsWith("王经理|13900000001|红星贸易有限公司|杭州市西湖区文三路100号|陈主任|"));
        assertTrue(page(settings).endsWith("|周会计|13900000003|绿叶餐饮供应链|杭州市拱墅区湖墅南路300号|"));
    }

    @Test
    public void memberConfigUpdateReplacesLevelsSourcesAgeGroupsAndRule() {
        // A new level, the fifth age group removed and a higher recharge growth value; none of
        // these show until the update.
        state.table("level").add(row("levelId", 4, "levelName", "钻石会员", "minWealth", 100000, "maxWealth", 999999));
        state.table("ageGroup").remove(4);
        state.first("levelRule", TestApp.STORE_ID).addProperty("rechargeGrowthValue", 20);
        SettingActivity settings = open(321);
        assertFalse(page(settings).contains("钻石会员"));

        update(settings);
        assertTrue(page(settings).contains("|金卡会员|成长值：5000-99999|钻石会员|成长值：100000-999999|100|20|"));
        // After the update the removed age group is gone and "46-60岁" is the last one listed.
        assertTrue(page(settings).endsWith("|46-60岁|"));
        assertEquals(4, MemberLevelLocalData.getLevelList().size());
        assertEquals(20, MemberLevelLocalData.getLevelRule().getRechargeGrowthValue());
        assertEquals(4, AgeGroupLocalData.getAgeGroupList().size());
    }

    @Test
    public void canteenConfigUpdateWritesTheStoresSettings() {
        // Both the config flag and the text of the eighth config item change; the page shows the
        // item text, the cache keeps the flag.
        state.first("canteenConfig", TestApp.STORE_ID).addProperty("isOpenComment", 0);
        state.table("canteenConfigItem").get(7).addProperty("configItemValue", "关闭");
        SettingActivity settings = open(322);
        assertTrue(page(settings).contains("|订单评价：|开启|"));

        update(settings);
        assertTrue(page(settings).contains("|订单评价：|关闭|"));
        assertEquals(0, CanteenConfigLocalData.geCanteenConfigInfo(TestApp.STORE_ID).getIsOpenComment());
    }

    @Test
    public void deskOrderPushStopsAndResumesAndTheDeviceRemembers() {
        // The device's own registration id picks its row in the server's device table, whose
        // isPush the push switch writes.
        String deviceId = ShopDeviceLocalData.getDeviceId();
        JsonObject device = state.find("device", "regDeviceId", deviceId);
        SettingActivity settings = open(322);
        assertTrue(page(settings).startsWith("已开启|更新数据|"));
        assertTrue(page(settings).endsWith("|停止推送|"));

        TestApp.click(settings, R.id.tv_stop_push);
        // Each change is confirmed first and then reported by a second alert, which must also be
        // dismissed.
        confirm("你确定要停止接收桌台订单信息吗？");
        confirm("设置成功");
        // The server row and the local device registration must both hold the new value.
        assertEquals(0, State.num(device, "isPush"));
        assertEquals(0, ShopDeviceLocalData.getDeviceRegister().getIsPush());

        settings.finish();
        SettingActivity again = open(322);
        // A newly opened settings screen shows push as off, read back from what was stored.
        assertTrue(page(again).startsWith("已关闭|"));
        TestApp.click(again, R.id.tv_receive_push);
        confirm("你确定要开启接收桌台订单信息吗？");
        confirm("设置成功");
        assertEquals(1, State.num(device, "isPush"));
        assertEquals(1, ShopDeviceLocalData.getDeviceRegister().getIsPush());
    }
}
