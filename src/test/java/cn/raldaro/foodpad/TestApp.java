package cn.raldaro.foodpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.activity.LaunchActivity;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.foodpad.activity.register.RegisterDeviceActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.broadcast.BroadcastUtil;
import cn.raldaro.lib.model.bean.nav.NavInfo;
import cn.raldaro.lib.model.cache.NavLocalData;
import cn.raldaro.stubs.server.ApiServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.lib.model.bean.PrintsInfo;
import java.io.IOException;
import java.util.Collections;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.desk.OpenDeskResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCartDetailViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderCartResultInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.PrintLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.stubs.printer.PrinterStandIn;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Test support: the stand-in server in-process, waiting for replies on the main looper, and the way a user gets
 * from the app's start to the main menu (consent, device registration, staff login, store data synced).
 */
public final class TestApp {

    public static final long STORE_ID = 10086001L;
    public static final String STORE_MOBILE = "13800138000";

    public static ApiServer server;

    private static PrinterStandIn printer;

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
            printer.stop();
            printer = null;
        }
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on it from Retrofit's worker threads). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 3000; i++) {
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

    /** Taps the main menu's tile with this name. */
    public static void openTile(MainActivity main, String name) {
        clickRow(main.findViewById(R.id.home_nav_rv_item), name);
    }

    /** The rows of a list as a user reads them: the texts of each row joined by spaces. */
    public static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(texts(list.findViewHolderForAdapterPosition(i).itemView).trim());
        }
        return rows;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Taps the row of a list whose texts start with this text. */
    public static void clickRow(RecyclerView list, String text) {
        int[] found = {-1};
        try {
            await(() -> (found[0] = rowIndex(list, text)) >= 0);
        } catch (AssertionError timedOut) {
            throw new AssertionError("no row " + text + " in " + rows(list));
        }
        assertTrue(list.findViewHolderForAdapterPosition(found[0]).itemView.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static int rowIndex(RecyclerView list, String text) {
        if (list.getAdapter() == null) {
            return -1;
        }
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).equals(text) || rows.get(i).startsWith(text + " ")
                    || shows(list.findViewHolderForAdapterPosition(i).itemView, text)) {
                return i;
            }
        }
        return -1;
    }

    /** Picks "yyyy-MM-dd HH:mm" in the date and time dialog that tapping the field opens. */
    public static void pickDateTime(View field, String dateTime) {
        assertTrue(field.performClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        int[] v = java.util.Arrays.stream(dateTime.split("[- :]")).mapToInt(Integer::parseInt).toArray();
        ((DatePicker) find(dialog.getWindow().getDecorView(), DatePicker.class)).updateDate(v[0], v[1] - 1, v[2]);
        TimePicker time = (TimePicker) find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(v[3]);
        time.setMinute(v[4]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /** The same with a JSON body: the reply's data when it is an object. */
    public static JsonObject post(String path, JsonObject body) {
        JsonElement data = post(path, body.toString());
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject body(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        o.addProperty("storeId", STORE_ID);
        o.addProperty("staffId", 1001);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], new com.google.gson.Gson().toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    /**
     * Opens a desk for two guests (salesman 0 = none) and orders dishes at their list price: pairs of
     * dishId and quantity, a negative quantity for a dish given free. Returns the order number.
     */
    public static String order(long deskId, long salesmanId, long... dishAndQuantity) {
        String orderNo = post("desk/open", body("deskId", deskId, "peopleNum", 2, "salesmanId", salesmanId))
                .get("orderNo").getAsString();
        JsonArray cart = new JsonArray();
        for (int i = 0; i < dishAndQuantity.length; i += 2) {
            JsonObject dish = server.getState().find("dish", "dishId", String.valueOf(dishAndQuantity[i]));
            JsonObject item = new JsonObject();
            for (String key : new String[]{"dishId", "dishName", "unit", "price"}) {
                item.add(key, dish.get(key));
            }
            item.add("orderPrice", dish.get("price"));
            item.addProperty("classId", dish.get("dishClassId").getAsLong());
            item.addProperty("selectNumber", Math.abs(dishAndQuantity[i + 1]));
            item.addProperty("isFree", dishAndQuantity[i + 1] < 0);
            cart.add(item);
        }
        post("order/food/add", body("orderNo", orderNo, "orderCartDetailList", cart));
        return orderNo;
    }

    /** Settles the order, paying what it costs with one pay type. */
    public static void pay(String orderNo, int payId) {
        double price = server.getState().find("order", "orderNo", orderNo).get("orderPrice").getAsDouble();
        post("order/pay/add", body("orderNo", orderNo, "payId", payId, "payPrice", price));
        post("order/pay", body("mainOrderNo", orderNo));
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

    /** The row of a list that shows the text (each row laid out in turn), waiting for it to load. */
    public static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        try {
            await(() -> (found[0] = scan(list, text)) != null);
        } catch (AssertionError timedOut) {
            throw new AssertionError("no row shows " + text);
        }
        return found[0];
    }

    private static View scan(RecyclerView list, String text) {
        int width = list.getWidth() > 0 ? list.getWidth() : 1280;
        int height = list.getHeight() > 0 ? list.getHeight() : 800;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && find(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The text view under root that shows the text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens a free desk from the desk board (the menu tile 桌台; the store's orderMode must be 1) for 2 people:
     * the ordering screen it leads to.
     */
    public static <T extends Activity> T openDesk(MainActivity main, String deskName, Class<T> expected) {
        openTile(main, "桌台");
        DeskActivity desks = next(main, DeskActivity.class);
        RecyclerView board = desks.findViewById(R.id.rv_desk_item);
        assertTrue(row(board, deskName).performClick());
        ShadowLooper.idleMainLooper();
        View open = dialog(desks);
        ((TextView) open.findViewById(R.id.et_desk_people_num_txt)).setText("2");
        settle();
        assertTrue(open.findViewById(R.id.btn_desk_open_enter).performClick());
        return next(desks, expected);
    }

    /** The dialog shown last with the tag "df". */
    public static View dialog(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("df");
        assertNotNull("no dialog shown", dialog);
        return dialog.getView();
    }

    public static void tap(View view) {
        assertTrue(view.performClick());
        settle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the alert shown last. */
    public static String alert() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    /** Taps the positive button of the alert shown last. */
    public static void confirm() {
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no alert shown", alert);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }


    /** The store switches how WeChat and Alipay are taken (1 QR code, 0 scanning the customer's code) at the
     *  back office; the app syncs its store data again. */
    public static void changeBarcodePayType(MainActivity main, int value) {
        server.getState().first("canteenConfig", STORE_ID).addProperty("barcodePayType", value);
        main.sendBroadcast(new Intent(BroadcastUtil.UPDATE_DATA_CACHE).putExtra("storeId", STORE_ID)
                .setPackage(main.getPackageName()));
        await(() -> CanteenConfigLocalData.getBarcodePayType(STORE_ID) == value);
    }

    /**
     * A network printer stand-in, stopped with the server: the store's printers at the server point at it, and it is
     * saved as the device's own printer, as the printer settings save one.
     */
    public static PrinterStandIn addPrinter() throws IOException {
        printer = new PrinterStandIn(0);
        for (JsonObject row : server.getState().rows("printer", STORE_ID)) {
            row.addProperty("port", printer.port());
        }
        PrintsInfo info = new PrintsInfo();
        info.setStoreId(STORE_ID);
        info.setPrintId(1);
        info.setIp("127.0.0.1");
        info.setPort(printer.port());
        info.setSpec(80);
        info.setPrintType(0);
        PrintLocalData.addPrint(info);
        return printer;
    }

    /** Lays the list out tall enough to hold every row, as a big screen would. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 4000);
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
    public static DialogFragment dialogFragment(FragmentActivity activity) {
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

    /** The texts a view shows, in order, each followed by "|" (lists laid out first). */
    public static String shownTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof RecyclerView) {
            layout((RecyclerView) view);
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The texts of the shown text views under a view, one a line (to read a screen or a row). */
    public static String screenTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screenTexts(((ViewGroup) view).getChildAt(i)));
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
            text.append(screenTexts(pool.get(type).itemView));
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
}
