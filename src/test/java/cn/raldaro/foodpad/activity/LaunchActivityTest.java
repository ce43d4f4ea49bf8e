/*
 * Drives LaunchActivity under Robolectric against a server that TestApp starts before each test
 * and stops after it, checking the consent dialog, the version prompt and which screen a launch
 * starts next. launch() builds and resumes a new activity and drains the main looper so its dialog
 * or routing has happened; press() clicks a view inside a DialogFragment; routed() waits for the
 * started Intent and reduces it to "class orderNo". Consent, LitePal rows and the server's JSON
 * tables persist between launches within a test, so each later launch depends on the steps before
 * it.
 */
package cn.raldaro.foodpad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.foodpad.activity.register.RegisterDeviceActivity;
import cn.raldaro.foodpad.user.UserDishActivity;
import cn.raldaro.foodpad.user.UserLoginAttendantActivity;
import cn.raldaro.foodpad.user.UserOrderDetailActivity;
import cn.raldaro.foodpad.user.UserOrderDetailPaymentActivity;
import cn.raldaro.foodpad.user.UserPotActivity;
import cn.raldaro.lib.model.bean.AppVerUpdateInfo;
import cn.raldaro.lib.model.bean.BindDeskInfo;
import cn.raldaro.lib.model.cache.BindDeskLocalData;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app's start - privacy consent, device registration, the daily version check and the routing. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /**
     * setup() takes the activity through create, start and resume, and the idle then runs posted
     * work, so the "df" fragment or a started activity is already there when the caller looks.
     */
    private static LaunchActivity launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return launch;
    }

    private static void press(DialogFragment dialog, int id) {
        // The view is looked up in the dialog's own window rather than the activity's, and the
        // idle lets the click's effect, a finish or a start, complete before the caller checks it.
        dialog.getDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next launch on a later day: the day's version check record is gone. */
    private static LaunchActivity launchNextDay() {
        LitePal.deleteAll(AppVerUpdateInfo.class);
        // Unlike plain launch(), this makes the version check run and prompt again; a second
        // launch on the same day goes straight on, as seen at 112.
        return launch();
    }

    private static String routed(LaunchActivity launch) {
        // A one-element array carries the Intent out of the lambda, which can only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        TestApp.await(() -> (started[0] = shadowOf(launch).getNextStartedActivity()) != null);
        assertTrue(launch.isFinishing());
        // An Intent without the orderNo extra yields "null" through string concatenation, e.g.
        // "...UserLoginAttendantActivity null".
        return started[0].getComponent().getClassName() + " " + started[0].getStringExtra("orderNo");
    }

    @Test
    public void consentIsAskedUntilAgreedThenRegistrationOpens() {
        LaunchActivity launch = launch();
        // The consent dialog is found by its fragment tag "df"; the third launch at 94 checks that
        // the same tag is then absent.
        DialogFragment consent = (DialogFragment) launch.getSupportFragmentManager().findFragmentByTag("df");
        // The policy link opens PrivacyActivity while the consent dialog stays up, so the same
        // dialog can still be cancelled at 85.
        press(consent, R.id.tv_more_href);
        PrivacyActivity privacy = TestApp.next(launch, PrivacyActivity.class);
        assertEquals("隐私政策说明", ((android.widget.TextView) privacy.findViewById(R.id.toolbar_title)).getText());
        // Cancelling finishes the launch and records no consent, which is why the launch at 88
        // asks again.
        press(consent, R.id.btn_cancel);
        assertTrue(launch.isFinishing());

        launch = launch();
        consent = (DialogFragment) launch.getSupportFragmentManager().findFragmentByTag("df");
        // After agreeing, an unregistered device is sent to RegisterDeviceActivity.
        press(consent, R.id.btn_enter);
        TestApp.next(launch, RegisterDeviceActivity.class);

        launch = launch();
        assertNull(launch.getSupportFragmentManager().findFragmentByTag("df"));
        TestApp.next(launch, RegisterDeviceActivity.class);
    }

    @Test
    public void versionCheckGoesOnUnlessTheServersCodeIsHigherThenPromptsOnceADay() {
        // With the device registered, consent and registration are passed and a launch routes to
        // LoginActivity.
        TestApp.registerDevice();
        // app is the server's first appVersion row; changes to it appear in later replies.
        JsonObject app = TestApp.server.getState().table("appVersion").get(0);
        TestApp.next(launch(), LoginActivity.class);
        // A higher versionName alone still leads straight to login, so only versionCode decides
        // whether to prompt.
        app.addProperty("versionName", "1.0.0.30");
        TestApp.next(launch(), LoginActivity.class);

        // versionCode 30 is higher than the app's code, and on a new day the launch shows the
        // update prompt.
        app.addProperty("versionCode", 30);
        LaunchActivity launch = launchNextDay();
        AlertDialog prompt = TestApp.alert(null);
        assertEquals("暂不更新", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Declining the optional update lets the launch continue to LoginActivity.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.next(launch, LoginActivity.class);
        TestApp.next(launch(), LoginActivity.class);

        // With isForceUpdate the prompt hides its decline button, so the only way on is the update
        // button.
        app.addProperty("isForceUpdate", true);
        launch = launchNextDay();
        AlertDialog forced = TestApp.alert(prompt);
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Updating wants a browser; here the toast asks for one and no activity starts, so the
        // launch stays on the prompt.
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launch).getNextStartedActivity());

        // A forced update is offered again at the next launch on the same day.
        launch = launch();
        TestApp.alert(forced);
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void customerModeRoutesByTheConfigAndTheBoundDesksStatus() {
        // config is the server's canteenConfig row for the store; isOpenShopper 1 by itself still
        // routes to login.
        JsonObject config = TestApp.server.getState().first("canteenConfig", TestApp.STORE_ID);
        config.addProperty("isOpenShopper", 1);
        MainActivity main = TestApp.signIn("admin", "123456");
        assertTrue(routed(launch()).startsWith(LoginActivity.class.getName()));

        // defaultStartup takes effect only after syncStoreData copies the config onto the device;
        // launches then open UserLoginAttendantActivity.
        config.addProperty("defaultStartup", 1);
        TestApp.syncStoreData(main);
        assertTrue(routed(launch()).startsWith(UserLoginAttendantActivity.class.getName()));

        // Binding desk 101 locally makes the launch route by that desk's row on the server.
        BindDeskInfo bind = new BindDeskInfo();
        bind.setStoreId(TestApp.STORE_ID);
        bind.setDeskId(101L);
        BindDeskLocalData.add(bind);
        JsonObject desk = TestApp.server.getState().row("desk", TestApp.STORE_ID, "deskId", 101);
        desk.addProperty("orderNo", "A0101");
        // Indexed by deskStatus: 0 gives UserLoginAttendantActivity without orderNo, 1
        // UserDishActivity, 2 and 3 UserOrderDetailActivity, 4 UserOrderDetailPaymentActivity,
        // each carrying "A0101".
        String[] expected = {UserLoginAttendantActivity.class.getName(), UserDishActivity.class.getName(),
                UserOrderDetailActivity.class.getName(), UserOrderDetailActivity.class.getName(),
                UserOrderDetailPaymentActivity.class.getName()};
        for (int status = 0; status < expected.length; status++) {
            desk.addProperty("deskStatus", status);
            assertEquals("status " + status, expected[status] + (status == 0 ? " null" : " A0101"), routed(launch()));
        }

        // Once potOrderType 1 is synced, deskStatus 1 opens UserPotActivity in place of
        // UserDishActivity.
        config.addProperty("potOrderType", 1);
        TestApp.syncStoreData(main);
        desk.addProperty("deskStatus", 1);
        assertEquals(UserPotActivity.class.getName() + " A0101", routed(launch()));
    }
}
