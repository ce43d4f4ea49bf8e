/*
 * Signs in through TestApp against a per-test server and exercises MainActivity's home tiles and
 * toolbar menu. menu() performs the toolbar item with the given title, alert() waits for a dialog
 * newer than the one passed in and checks its message, and press() clicks a dialog button and
 * drains the looper. Each test passes the last alert it has seen into the next wait (synced, none,
 * exit, ask) so that an earlier dialog is not mistaken for the reply. Server tables and LitePal
 * caches are edited directly to set up each case.
 */
package cn.raldaro.foodpad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.Setting.SettingActivity;
import cn.raldaro.foodpad.activity.clearly.ClearlyActivity;
import cn.raldaro.foodpad.activity.commission.CommissionActivity;
import cn.raldaro.foodpad.activity.deposit.DepositActivity;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.activity.desk.DeskOpenDialog;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.foodpad.activity.making.MakingActivity;
import cn.raldaro.foodpad.activity.member.MemberActivity;
import cn.raldaro.foodpad.activity.order.OrderActivity;
import cn.raldaro.foodpad.activity.report.ReportActivity;
import cn.raldaro.foodpad.activity.stock.StockActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.LocalData;
import cn.raldaro.lib.model.cache.MemberLevelLocalData;
import cn.raldaro.lib.model.cache.NavLocalData;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;

import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main menu's tiles and the main screen's commands. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /**
     * Items are matched by their shown title, not by id, so a title change in the menu resource
     * makes this fail with "no menu item".
     */
    private static void menu(MainActivity main, String title) {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar_base)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                // performIdentifierAction returns false when no listener handled the item, so an
                // item that exists but does nothing fails here.
                assertTrue(menu.performIdentifierAction(menu.getItem(i).getItemId(), 0));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** The alert the command shows, once its reply has come. */
    private static AlertDialog alert(AlertDialog before, String message) {
        // before is the alert already seen, null when none, so the wait only ends on a new dialog;
        // the message is the one Robolectric recorded for it.
        AlertDialog alert = TestApp.alert(before);
        assertEquals(message, shadowOf(alert).getMessage().toString());
        return alert;
    }

    private static void press(AlertDialog alert, int button) {
        // The idle lets the button's handler finish, start or dismiss before the caller checks.
        alert.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tilesComeFromTheServerAreCachedPerStaffAndEachOpensItsScreen() {
        MainActivity main = TestApp.signIn("admin", "123456");
        // The toolbar title is the store's shop name, as the sync test at 356 changes it on the
        // server and reads it back from ShopLocalData.
        assertEquals("好味道餐厅", main.getToolbarTitle().getText().toString());
        RecyclerView tiles = main.findViewById(R.id.home_nav_rv_item);
        // The server's menu for this staff has 11 entries; the wait covers the reply arriving
        // after the activity is set up.
        TestApp.await(() -> tiles.getAdapter().getItemCount() == 11);
        // the tiles in the server's order: 229 opens a desk, 234 (queueing) only tells where to get it
        Class<?>[] screens = {DeskOpenDialog.class, DeskActivity.class, OrderActivity.class, ClearlyActivity.class,
                MemberActivity.class, null, MakingActivity.class, ReportActivity.class, StockActivity.class,
                DepositActivity.class, CommissionActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Without a layout RecyclerView binds no view holders, and
            // findViewHolderForAdapterPosition would return null for position i.
            tiles.layout(0, 0, 1280, 800);
            tiles.findViewHolderForAdapterPosition(i).itemView.performClick();
            ShadowLooper.idleMainLooper();
            if (screens[i] == DeskOpenDialog.class) {
                DialogFragment open = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("df");
                assertTrue(open instanceof DeskOpenDialog);
                // The desk tile shows DeskOpenDialog as a fragment instead of starting an
                // activity; it is dismissed before the next tile is clicked.
                open.dismiss();
            } else if (screens[i] == null) {
                assertEquals("排队请下载双成智排APP进行安装使用", ShadowToast.getTextOfLatestToast());
            } else {
                Activity screen = TestApp.next(main, screens[i].asSubclass(Activity.class));
                // A content view with children shows the opened screen inflated its layout rather
                // than just being started.
                assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
            }
        }

        // Removing the queueing tile on the server; a new MainActivity for the same staff still
        // shows 11, so its tiles come from the local cache.
        TestApp.server.getState().table("menu").removeIf(m -> m.get("navId").getAsInt() == 234);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        assertEquals(11, ((RecyclerView) again.findViewById(R.id.home_nav_rv_item)).getAdapter().getItemCount());
        // A different staff has no cached list, so the cashier's tiles come from the server
        // without navId 234: 11 - 1 = 10.
        MainActivity cashier = TestApp.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "cashier", "123456");
        RecyclerView cashierTiles = cashier.findViewById(R.id.home_nav_rv_item);
        TestApp.await(() -> cashierTiles.getAdapter().getItemCount() == 10);
        // NavLocalData keeps one list per staff id; the list for 1001 still holds 11 after the
        // cashier's 10 were loaded.
        assertEquals(11, NavLocalData.getNavListByStaffId(TestApp.STORE_ID, 1001).size());
    }

    @Test
    public void theToolbarOpensSettingsAboutAndChecksTheVersionAndLogsOut() {
        MainActivity main = TestApp.signIn("admin", "123456");
        menu(main, "设置");
        SettingActivity settings = TestApp.next(main, SettingActivity.class);
        assertEquals("设置", settings.getToolbarTitle().getText().toString());
        // back on the main screen: the settings screen leaves the foreground
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);

        menu(main, "关于");
        DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("df");
        // The about dialog shows the app's own version name, the one the launch test's server row
        // outranks by code.
        assertEquals("版本号：1.0.0.29", ((TextView) about.getDialog().findViewById(R.id.tv_sys_ver)).getText());
        about.dismiss();

        // Taken before the command so the version reply's dialog can be told apart from this
        // earlier one.
        AlertDialog synced = ShadowAlertDialog.getLatestAlertDialog();
        menu(main, "检查更新");
        // The server's appVersion row is unchanged here, so the check finds no newer version.
        AlertDialog none = alert(synced, "暂无最新版本");
        press(none, AlertDialog.BUTTON_POSITIVE);

        menu(main, "退出登录");
        AlertDialog exit = alert(none, "你确认要退出当前系统吗？");
        // Declining the logout keeps the main screen; the same command is then confirmed to show
        // the other branch.
        press(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        menu(main, "退出登录");
        press(alert(exit, "你确认要退出当前系统吗？"), AlertDialog.BUTTON_POSITIVE);
        // Confirming finishes the main screen, clears the staff id to 0 and starts LoginActivity.
        assertTrue(main.isFinishing());
        assertEquals(0, BaseApplication.instance.getStaffId());
        TestApp.next(main, LoginActivity.class);
    }

    @Test
    public void clearCacheAsksWhileACartIsOpenThenClears() {
        MainActivity main = TestApp.signIn("admin", "123456");
        // One cart line for order A0101 counts as an unfinished order, which makes clear cache ask
        // before clearing.
        OrderCartDetailInfo line = new OrderCartDetailInfo();
        line.setStoreId(TestApp.STORE_ID);
        line.setOrderNo("A0101");
        line.setDishId(1L);
        line.setSelectNumber(1);
        OrderCartDetailLocalData.addToOrderCartDetail(line);

        AlertDialog synced = ShadowAlertDialog.getLatestAlertDialog();
        menu(main, "清除缓存");
        AlertDialog ask = alert(synced, "您还有尚未完成的点菜订单，确定要清理缓存吗？");
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        // Declining leaves the cart line in place.
        assertEquals(1, OrderCartDetailLocalData.getOrderCartList(TestApp.STORE_ID));
        menu(main, "清除缓存");
        press(alert(ask, "您还有尚未完成的点菜订单，确定要清理缓存吗？"), AlertDialog.BUTTON_POSITIVE);
        // Confirming empties the cart and the per-staff tile cache as well, shows the success
        // toast and returns to login.
        assertEquals(0, OrderCartDetailLocalData.getOrderCartList(TestApp.STORE_ID));
        assertTrue(NavLocalData.getNavListByStaffId(TestApp.STORE_ID, 1001).isEmpty());
        assertEquals("缓存清空成功", ShadowToast.getTextOfLatestToast());
        TestApp.next(main, LoginActivity.class);
    }

    @Test
    public void syncFillsEveryConfigCacheFromTheServerAndStartsPush() {
        // logIn on a freshly registered device, rather than signIn, leaves LocalData's count at 0,
        // so the later 6 can only come from this sync.
        MainActivity main = TestApp.logIn(TestApp.registerDevice(), "admin", "123456");
        assertEquals(0, LocalData.getLocalDataNum(TestApp.STORE_ID));
        TestApp.server.getState().store(TestApp.STORE_ID).addProperty("shopName", "好味道餐厅总店");

        menu(main, "同步数据");
        alert(null, "同步完成");
        assertEquals(6, LocalData.getLocalDataNum(TestApp.STORE_ID));
        assertTrue(CanteenConfigLocalData.geCanteenConfigList(TestApp.STORE_ID).size() > 0);
        assertNotNull(MemberLevelLocalData.getLevelRule());
        assertEquals("好味道餐厅总店", ShopLocalData.getShopName(TestApp.STORE_ID));
        // Push is switched on after the sync reply, so the test waits for the device
        // registration's isPush to become 1 and then reads the server's device row, which must
        // match.
        TestApp.await(() -> ShopDeviceLocalData.getDeviceRegister().getIsPush() == 1);
        JsonObject device = TestApp.server.getState().find("device", "regDeviceId",
                ShopDeviceLocalData.getDeviceRegister().getRegDeviceId());
        assertEquals(1, device.get("isPush").getAsInt());
    }
}
