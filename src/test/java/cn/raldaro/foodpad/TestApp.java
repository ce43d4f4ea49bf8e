package cn.raldaro.foodpad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.activity.LaunchActivity;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.foodpad.activity.register.RegisterDeviceActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.broadcast.BroadcastUtil;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.desk.OpenDeskResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCartDetailViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderCartResultInfo;
import cn.raldaro.lib.model.bean.PrintsInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.PrintLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.stubs.printer.PrinterStandIn;
import cn.raldaro.stubs.server.ApiServer;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

    /** Consent given, the device registered with the store, the staff logged in: the main menu, with store data synced. */
    public static MainActivity signIn(String userName, String password) {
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
        LoginActivity login = next(register, LoginActivity.class);
        type(login, R.id.username, userName);
        type(login, R.id.password, password);
        click(login, R.id.login_btn);
        MainActivity main = next(login, MainActivity.class);
        main.sendBroadcast(new Intent(BroadcastUtil.UPDATE_DATA_CACHE).putExtra("storeId", STORE_ID)
                .setPackage(main.getPackageName()));
        await(() -> CanteenConfigLocalData.geCanteenConfigRecordNum(STORE_ID) > 0);
        settle();
        return main;
    }

    /** The store switches how WeChat and Alipay are taken (1 QR code, 0 scanning the customer's code) at the
     *  back office; the app syncs its store data again. */
    public static void changeBarcodePayType(MainActivity main, int value) {
        server.getState().first("canteenConfig", STORE_ID).addProperty("barcodePayType", value);
        main.sendBroadcast(new Intent(BroadcastUtil.UPDATE_DATA_CACHE).putExtra("storeId", STORE_ID)
                .setPackage(main.getPackageName()));
        await(() -> CanteenConfigLocalData.getBarcodePayType(STORE_ID) == value);
    }

    /** A network printer stand-in saved as the store's printer, as the printer settings save one. */
    public static PrinterStandIn addPrinter() throws IOException {
        PrinterStandIn printer = new PrinterStandIn(0);
        PrintsInfo info = new PrintsInfo();
        info.setStoreId(STORE_ID);
        info.setIp("127.0.0.1");
        info.setPort(printer.port());
        info.setSpec(80);
        PrintLocalData.addPrint(info);
        return printer;
    }

    /** Lays the list out tall enough to hold every row, as a big screen would. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 4000);
    }

    /** Clicks the row of the list that shows the text. */
    public static void clickRow(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && shows(row.itemView, text)) {
                assertTrue(row.itemView.performClick());
                settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether the view or one of its children shows exactly the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The latest dialog fragment the activity shows (tag "df"). */
    public static DialogFragment dialog(FragmentActivity activity) {
        settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("df");
        assertNotNull(dialog);
        return dialog;
    }

    public static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    public static void type(DialogFragment dialog, int id, String text) {
        ((TextView) dialog.getDialog().findViewById(id)).setText(text);
    }

    public static void click(DialogFragment dialog, int id) {
        assertTrue(dialog.getDialog().findViewById(id).performClick());
        settle();
    }

    /** The message of the latest AlertDialogView alert. */
    public static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    /** Opens the desk and orders the dishes on it as the ordering screens send them: the order number. */
    public static String openOrder(Activity activity, long deskId, long dishId, String dishName, double price,
                                   int count) {
        Map<String, Object> desk = new HashMap<>();
        desk.put("storeId", STORE_ID);
        desk.put("staffId", BaseApplication.instance.getStaffId());
        desk.put("deskId", deskId);
        desk.put("peopleNum", 2);
        desk.put("mobile", "");
        desk.put("salesmanId", 0);
        desk.put("optRegistrationId", ShopDeviceLocalData.getDeviceId());
        String[] orderNo = new String[1];
        new DeskDataManager(activity).deskOpen(desk, reply(d -> orderNo[0] = ((OpenDeskResult) d).getOrderNo()));
        await(() -> orderNo[0] != null);
        OrderCartDetailViewModel line = new OrderCartDetailViewModel();
        line.setOrderNo(orderNo[0]);
        line.setDishId(dishId);
        line.setDishName(dishName);
        line.setUnit("份");
        line.setPrice(price);
        line.setOrderPrice(price);
        line.setSelectNumber(count);
        line.setAllowDiscount(true);
        OrderCartResultInfo cart = new OrderCartResultInfo();
        cart.setStoreId(STORE_ID);
        cart.setStaffId(BaseApplication.instance.getStaffId());
        cart.setOrderNo(orderNo[0]);
        cart.setOptRegistrationId(ShopDeviceLocalData.getDeviceId());
        cart.setOrderCartDetailList(Collections.singletonList(line));
        boolean[] ordered = new boolean[1];
        new OrderDataManager(activity).orderAdd(cart, reply(d -> ordered[0] = ((OrderPrintTicketResult) d).isSuccess()));
        await(() -> ordered[0]);
        return orderNo[0];
    }

    /** A callback that hands the reply's data on and fails the test on a refusal. */
    public static <T> RetrofitDataCallback<T> reply(Consumer<T> success) {
        return new RetrofitDataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                success.accept(data);
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onGrantAuthorization(String msg) {
                throw new AssertionError(msg);
            }
        };
    }
}
