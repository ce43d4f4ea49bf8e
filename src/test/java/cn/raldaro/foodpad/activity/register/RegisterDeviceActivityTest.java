/*
 * Goes from LaunchActivity to device registration while no device is registered, binds the device
 * with the store's SMS code and checks that the next launch goes straight to LoginActivity; the
 * other test signs a new shop up. Codes are read from the test server's state. The send button's
 * countdown runs on the main looper and is run out by idling it.
 */
package cn.raldaro.foodpad.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.LaunchActivity;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Registering the device with its store by SMS code, and a new shop's sign-up. */
@RunWith(RobolectricTestRunner.class)
public class RegisterDeviceActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        // Written with commit, so the flag is stored before the first LaunchActivity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_again_agreement", true).commit();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    private static RegisterDeviceActivity registration() {
        // A new LaunchActivity with nothing registered leads on to RegisterDeviceActivity, which
        // is returned.
        return TestApp.next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), RegisterDeviceActivity.class);
    }

    @Test
    public void anSmsCodeRegistersTheDeviceAndTheNextLaunchSkipsRegistration() {
        RegisterDeviceActivity register = registration();
        TestApp.type(register, R.id.shop_id_txt, String.valueOf(TestApp.STORE_ID));
        TestApp.type(register, R.id.et_mobile, TestApp.STORE_MOBILE);
        TextView send = register.findViewById(R.id.btn_mobile);
        TestApp.click(register, R.id.btn_mobile);
        // Sending starts the countdown: the button is disabled and counts the seconds until a
        // resend.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒后可重新发送"));
        TestApp.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = TestApp.server.getState().smsCode(TestApp.STORE_MOBILE);

        // A wrong code that can never equal the real one: 111111 when the code is 000000, else
        // 000000.
        TestApp.type(register, R.id.et_mobile_code, code.equals("000000") ? "111111" : "000000");
        TestApp.click(register, R.id.btn_login_bind);
        TestApp.await(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code stores no device registration.
        assertNull(ShopDeviceLocalData.getDeviceRegister());

        TestApp.type(register, R.id.et_mobile_code, code);
        TestApp.click(register, R.id.btn_login_bind);
        TestApp.next(register, LoginActivity.class);
        // Binding stores the store id both as the registered shop and in the device registration.
        assertEquals(TestApp.STORE_ID, ShopLocalData.getRegisterShop().getStoreId());
        assertEquals(TestApp.STORE_ID, ShopDeviceLocalData.getDeviceRegister().getStoreId());
        // Sixty seconds of looper time run the countdown out, re-enabling the button with its new
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals("重新获取验证码", send.getText().toString());

        // With a registration stored, a new launch skips straight to login.
        TestApp.next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void aShopSignsUpFromTheRegistrationScreen() {
        RegisterDeviceActivity register = registration();
        TestApp.click(register, R.id.btn_register);
        RegisterShopActivity shop = TestApp.next(register, RegisterShopActivity.class);
        TestApp.type(shop, R.id.et_company, "新开餐饮有限公司");
        TestApp.type(shop, R.id.et_link_name, "陈新");
        TestApp.type(shop, R.id.et_mobile, "13900139000");
        TestApp.click(shop, R.id.btn_mobile);
        // Waits until the server has recorded a code for the number before typing it.
        TestApp.await(() -> TestApp.server.getState().smsCode("13900139000") != null);
        TestApp.type(shop, R.id.et_mobile_code, TestApp.server.getState().smsCode("13900139000"));
        TestApp.click(shop, R.id.btn_register);
        AlertDialog done = TestApp.alert(null);
        assertTrue(shadowOf(done).getMessage().toString().startsWith("注册成功"));
        assertNotNull(TestApp.server.getState().find("store", "mobile", "13900139000"));

        // The negative button of the success alert leaves sign-up: the registration screen is
        // started and the shop screen finishes.
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        TestApp.next(shop, RegisterDeviceActivity.class);
        assertTrue(shop.isFinishing());
    }
}
