package cn.raldaro.foodpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cn.raldaro.foodpad.activity.LaunchActivity;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.foodpad.activity.register.RegisterDeviceActivity;
import cn.raldaro.foodpad.broadcast.BroadcastUtil;
import cn.raldaro.stubs.server.ApiServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test support: the stand-in server in-process, waiting for replies on the main looper, and the way a user gets
 * from the app's start to the main menu (consent, device registration, staff login, store data synced).
 */
public final class TestApp {

    public static final long STORE_ID = 10086001L;
    public static final String STORE_MOBILE = "13800138000";

    public static ApiServer server;

    private TestApp() {
    }

    /** Starts the stand-in server on a free port of 127.0.0.1 and points the app at it. */
    public static ApiServer startServer() throws Exception {
        server = new ApiServer(0);
        String url = server.start();
        System.setProperty("foodpad.api.url", url);
        System.setProperty("foodpad.kitchen.url", url);
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on it from Retrofit's worker threads). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets pending requests finish when there is nothing in particular to wait for. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the activity to start another, and starts that one the way Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertTrue("started " + started[0].getComponent().getClassName(),
                expected.getName().equals(started[0].getComponent().getClassName()));
        return (T) Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Consent given and the device registered with the store: the staff login screen. */
    public static LoginActivity registerDevice() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_again_agreement", true).commit();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RegisterDeviceActivity register = next(launch, RegisterDeviceActivity.class);
        type(register, R.id.shop_id_txt, String.valueOf(STORE_ID));
        type(register, R.id.et_mobile, STORE_MOBILE);
        click(register, R.id.btn_mobile);
        await(() -> server.getState().smsCode(STORE_MOBILE) != null);
        type(register, R.id.et_mobile_code, server.getState().smsCode(STORE_MOBILE));
        click(register, R.id.btn_login_bind);
        return next(register, LoginActivity.class);
    }

    /** The staff logged in on the login screen: the main menu (store data not yet synced). */
    public static MainActivity logIn(LoginActivity login, String userName, String password) {
        type(login, R.id.username, userName);
        type(login, R.id.password, password);
        click(login, R.id.login_btn);
        return next(login, MainActivity.class);
    }

    /** Consent given, the device registered with the store, the staff logged in: the main menu, with store data synced. */
    public static MainActivity signIn(String userName, String password) {
        MainActivity main = logIn(registerDevice(), userName, password);
        syncStoreData(main);
        return main;
    }

    /** The store's data synced again from the server (the main screen's 同步数据), as far as its "同步完成". */
    public static void syncStoreData(MainActivity main) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        main.sendBroadcast(new Intent(BroadcastUtil.UPDATE_DATA_CACHE).putExtra("storeId", STORE_ID)
                .setPackage(main.getPackageName()));
        assertEquals("同步完成", shadowOf(alert(before)).getMessage().toString());
        settle();
    }

    /** The next alert shown after the one given (not a request's progress dialog), once it shows. */
    public static AlertDialog alert(AlertDialog before) {
        await(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != before && !(latest instanceof ProgressDialog) && latest.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
