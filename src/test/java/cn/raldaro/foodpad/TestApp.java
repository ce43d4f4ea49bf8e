package cn.raldaro.foodpad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.activity.LaunchActivity;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.foodpad.activity.register.RegisterDeviceActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.broadcast.BroadcastUtil;
import cn.raldaro.lib.model.bean.PrintsInfo;
import cn.raldaro.lib.model.bean.nav.NavInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.NavLocalData;
import cn.raldaro.lib.model.cache.PrintLocalData;
import cn.raldaro.stubs.server.ApiServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test support: the stand-in server in-process, waiting for replies on the main looper, and the way a user gets
 * from the app's start to the main menu (consent, device registration, staff login, store data synced).
 */
public final class TestApp {

    public static final long STORE_ID = 10086001L;
    public static final String STORE_MOBILE = "13800138000";

    public static ApiServer server;
    private static ServerSocket printer;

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
        if (printer != null) {
            try {
                printer.close();
            } catch (IOException ignored) {
            }
            printer = null;
        }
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

    /** Taps the main menu's tile of a nav id (the menu switches on it). */
    public static void openNav(MainActivity main, int navId) {
        List<NavInfo> navs = NavLocalData.getNavListByStaffId(STORE_ID, BaseApplication.instance.getStaffId());
        int i = 0;
        while (navs.get(i).getNavId() != navId) {
            i++;
        }
        RecyclerView menu = main.findViewById(R.id.home_nav_rv_item);
        menu.scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        assertTrue(menu.findViewHolderForAdapterPosition(i).itemView.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Test set-up: posts a request body to the stand-in server, as the app would, and returns the reply's data. */
    public static JsonElement post(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                JsonObject reply = JsonParser.parseString(s.next()).getAsJsonObject();
                assertTrue(path + ": " + reply, reply.get("code").getAsInt() == 200);
                return reply.get("data");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown text views under a view, one a line (to read a screen or a row). */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * The texts of every row of a list as its adapter binds them (rows off the screen too), one a line; a holder
     * is reused for the next row of its view type, as the list's recycled view pool does.
     */
    @SuppressWarnings("unchecked")
    public static String rowTexts(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        Map<Integer, RecyclerView.ViewHolder> pool = new HashMap<>();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            if (!pool.containsKey(type)) {
                pool.put(type, adapter.createViewHolder(list, type));
            }
            adapter.bindViewHolder(pool.get(type), i);
            text.append(texts(pool.get(type).itemView));
        }
        return text.toString();
    }

    /** Test set-up at the server: desk opened by admin for two, its order number. */
    public static String openDesk(long deskId) {
        return post("desk/open", "{storeId:" + STORE_ID + ",deskId:" + deskId + ",staffId:1001,peopleNum:2}")
                .getAsJsonObject().get("orderNo").getAsString();
    }

    /** Test set-up at the server: a dish of the seed ordered on the order. */
    public static void addDish(String orderNo, long dishId, String name, double price, double number,
                               boolean waitCall) {
        post("order/food/add", "{storeId:" + STORE_ID + ",orderNo:'" + orderNo + "',staffId:1001,"
                + "orderCartDetailList:[{dishId:" + dishId + ",dishName:'" + name + "',price:" + price
                + ",orderPrice:" + price + ",selectNumber:" + number + ",unit:'份',isWaitCall:" + waitCall
                + ",isAllowedChangPrice:true,isAllowDiscount:true}]}");
    }

    /** Test set-up at the server: the order paid in full with one payment (payId of the seed) and settled. */
    public static void pay(String orderNo, int payId, String extra) {
        JsonObject order = server.getState().find("order", "orderNo", orderNo);
        post("order/pay/add", "{storeId:" + STORE_ID + ",orderNo:'" + orderNo + "',staffId:1001,payId:" + payId
                + ",payPrice:" + order.get("orderPrice") + extra + "}");
        post("order/pay", "{storeId:" + STORE_ID + ",mainOrderNo:'" + orderNo + "',staffId:1001}");
    }

    /**
     * A network printer on 127.0.0.1 that keeps the bytes it is sent; the store's printers at the server and the
     * device's own printer point at it. Read what was printed as new String(bytes.toByteArray(), "GBK").
     */
    public static ByteArrayOutputStream printer() throws IOException {
        printer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        ServerSocket listening = printer;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Thread thread = new Thread(() -> {
            while (!listening.isClosed()) {
                try (Socket ticket = listening.accept(); InputStream in = ticket.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        printed.write(buffer, 0, n);
                    }
                } catch (IOException ignored) {
                    // closed: the test is over
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        for (JsonObject row : server.getState().rows("printer", STORE_ID)) {
            row.addProperty("port", printer.getLocalPort());
        }
        PrintsInfo own = new PrintsInfo();
        own.setStoreId(STORE_ID);
        own.setIp("127.0.0.1");
        own.setPort(printer.getLocalPort());
        own.setSpec(80);
        PrintLocalData.addPrint(own);
        return printed;
    }
}
