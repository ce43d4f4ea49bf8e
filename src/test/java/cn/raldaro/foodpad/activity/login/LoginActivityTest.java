/*
 * Robolectric tests that drive the login screen against a stub server, which is started before
 * each test and stopped after it. Each test registers a device through TestApp, types into the
 * form and clicks. It then waits with TestApp.await for a toast, a dialog or the next activity.
 * What the form remembers between launches is checked by building a fresh LoginActivity with
 * Robolectric.buildActivity(...).setup(), which reads whatever the previous login stored. Dialogs
 * are looked up by the fragment tag "df".
 */
package cn.raldaro.foodpad.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.LaunchActivity;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.user.UserLoginAttendantActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Staff login, remembered passwords, first-login and forgotten passwords, the customer-mode button. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Every test gets its own freshly started stub server, so accounts and passwords changed by
     * one test do not leak into the next.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    /**
     * Stopping the server here pairs with setUp, so each test starts a server it owns.
     */
    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /**
     * Casts the view to TextView, so an id that is missing or not a text view fails with an
     * exception rather than returning text.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null while no "df" fragment is showing, which is what lets the first-login test poll
     * until the dialog appears.
     */
    private static DialogFragment dialog(LoginActivity login) {
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("df");
    }

    /**
     * The dialog's fields live in the dialog window, not in the activity's views, so they are
     * reached through getDialog().
     */
    private static void fill(DialogFragment dialog, int id, String text) {
        ((TextView) dialog.getDialog().findViewById(id)).setText(text);
    }

    @Test
    public void aRightPasswordOpensTheMainMenuAndRememberPasswordRefillsTheForm() {
        // A wrong password comes first: the error toast must show and no activity may be started,
        // proving a refused login does not navigate.
        LoginActivity login = TestApp.registerDevice();
        TestApp.type(login, R.id.username, "admin");
        TestApp.type(login, R.id.password, "654321");
        TestApp.click(login, R.id.login_btn);
        TestApp.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.remember_pass)).setChecked(true);
        // The remember box was ticked before this login, so the rebuilt screen must come up with
        // both fields filled and the box still ticked.
        TestApp.logIn(login, "admin", "123456");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", text(login, R.id.username));
        assertEquals("123456", text(login, R.id.password));
        CheckBox remember = login.findViewById(R.id.remember_pass);
        assertTrue(remember.isChecked());

        // Unticking and logging in again clears what was stored: the next launch has an empty
        // username and an unticked box.
        remember.setChecked(false);
        TestApp.logIn(login, "admin", "123456");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", text(login, R.id.username));
        assertFalse(((CheckBox) login.findViewById(R.id.remember_pass)).isChecked());
        // forgetting the login keeps the privacy consent: the next launch goes straight on
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // No "df" fragment on the launch screen means no consent dialog was shown, and the launch
        // goes on to LoginActivity.
        assertNull(launch.getSupportFragmentManager().findFragmentByTag("df"));
        TestApp.next(launch, LoginActivity.class);
    }

    @Test
    public void aFirstLoginForcesANewPasswordAndAForgottenOneIsReset() {
        // With its starting password this account is made to set a new password, in a dialog that
        // cannot be cancelled.
        LoginActivity login = TestApp.registerDevice();
        TestApp.type(login, R.id.username, "waiter");
        TestApp.type(login, R.id.password, "123456");
        TestApp.click(login, R.id.login_btn);
        TestApp.await(() -> dialog(login) != null);
        DialogFragment edit = dialog(login);
        assertFalse(shadowOf(edit.getDialog()).isCancelable());
        fill(edit, R.id.old_password, "123456");
        // "8888" is too short, so the form only sets an error on the new-password field and the
        // same dialog stays in use for the next attempt.
        fill(edit, R.id.new_password, "8888");
        edit.getDialog().findViewById(R.id.btn_first_password_edit).performClick();
        assertNotNull(((TextView) edit.getDialog().findViewById(R.id.new_password)).getError());
        fill(edit, R.id.new_password, "888888");
        fill(edit, R.id.new_password_confirm, "888888");
        edit.getDialog().findViewById(R.id.btn_first_password_edit).performClick();
        // After the change the app returns to a new login screen, where only the new password
        // "888888" is used to sign in.
        TestApp.logIn(TestApp.next(login, LoginActivity.class), "waiter", "888888");

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgotten-password dialog is opened from a fresh login screen and rejects the
        // five-character "12345" in the same way before "777777" is accepted.
        TestApp.click(again, R.id.forget_pwd_btn);
        DialogFragment forget = dialog(again);
        fill(forget, R.id.username_txt, "cashier");
        fill(forget, R.id.new_password, "12345");
        forget.getDialog().findViewById(R.id.btn_password_forget).performClick();
        assertNotNull(((TextView) forget.getDialog().findViewById(R.id.new_password)).getError());
        fill(forget, R.id.new_password, "777777");
        fill(forget, R.id.new_password_confirm, "777777");
        forget.getDialog().findViewById(R.id.btn_password_forget).performClick();
        TestApp.logIn(TestApp.next(again, LoginActivity.class), "cashier", "777777");
        // The toast that tells the user the password was recovered must still be the latest one
        // after the login with the new password.
        assertEquals("成功找回密码，请使用新的密码重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCustomerModeButtonShowsWhenTheConfigAllows() {
        // The stub server's store config is changed before login; the button stays hidden on the
        // first screen until a login and a store-data sync have run.
        TestApp.server.getState().first("canteenConfig", TestApp.STORE_ID).addProperty("isOpenShopper", 1);
        LoginActivity login = TestApp.registerDevice();
        assertEquals(View.GONE, login.findViewById(R.id.tv_user_mode).getVisibility());
        MainActivity main = TestApp.logIn(login, "admin", "123456");
        TestApp.syncStoreData(main);

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only a login screen built after the sync shows the customer-mode button, and tapping it
        // opens UserLoginAttendantActivity.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_user_mode).getVisibility());
        TestApp.click(login, R.id.tv_user_mode);
        TestApp.next(login, UserLoginAttendantActivity.class);
    }
}
