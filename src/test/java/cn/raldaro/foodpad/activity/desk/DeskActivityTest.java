/*
 * Tests the desk board (nav 230) and the open-desk tile (nav 229). Most tests first set up state
 * through the test server as another device would (open, ordered, merge) or by editing State rows
 * directly, then open the board and drive the dialog a desk tap brings up, found under the tag
 * "df". Results are read from stored desk and order rows and from board row texts gathered by
 * texts(). Screen changes are not followed: started() takes the next intent the activity asked to
 * start. Two tests open a local ServerSocket as a network printer and read the ticket it receives.
 */
package cn.raldaro.foodpad.activity.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.again.AgainDishActivity;
import cn.raldaro.foodpad.activity.dinner.DishActivity;
import cn.raldaro.foodpad.activity.order.OrderCashierActivity;
import cn.raldaro.foodpad.activity.order.OrderDetailActivity;
import cn.raldaro.foodpad.activity.order.OrderDetailPaymentActivity;
import cn.raldaro.foodpad.activity.pot.PotActivity;
import cn.raldaro.lib.model.bean.PrintsInfo;
import cn.raldaro.lib.model.cache.PrintLocalData;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The desk jobs, from the main menu's desk board (nav 230) and open-desk tile (nav 229). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class DeskActivityTest {

    private static final long STORE = TestApp.STORE_ID;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void boardShowsClassesAndDesksAndRefreshes() throws Exception {
        // Desk 102 is opened before the board loads, so the first load already shows 3 people, the
        // salesman and a 0.00 amount.
        open(102, 3, 1004);
        DeskActivity board = board();
        // texts() joins the class tabs without separators, so both class names come out as one
        // string.
        assertEquals("大厅包间", texts(board.findViewById(R.id.tab_desk_class)));
        String row = texts(row(board, "A02"));
        assertTrue(row, row.contains("3人") && row.contains("已开台") && row.contains("赵敏") && row.contains("0.00"));
        assertTrue(texts(row(board, "V03")).contains("空闲"));

        // A desk opened after the board loaded shows up only after refresh().
        open(201, 6, 0);
        refresh(board);
        assertTrue(texts(row(board, "V01")).contains("6人"));
    }

    @Test
    public void openDeskFromTheMenuWithASalesmanLandsInPotOrdering() {
        JsonObject config = TestApp.server.getState().first("canteenConfig", STORE);
        // Sale mode lets the dialog pick a salesman, and with potOrderType 1 the open goes on to
        // PotActivity.
        config.addProperty("isSaleMode", true);
        config.addProperty("potOrderType", 1);
        MainActivity main = TestApp.signIn("admin", "123456");
        TestApp.openNav(main, 229);
        DialogFragment dialog = dialog(main);
        assertEquals("开始点单", text(dialog, R.id.desk_open_title));
        type(dialog, R.id.et_desk_people_num_txt, "2");
        pickSalesman(main, dialog, "赵");
        assertEquals("赵敏", text(dialog, R.id.tv_desk_salesman_txt));
        click(dialog, R.id.btn_desk_open_enter);

        Intent started = started(main, PotActivity.class);
        JsonObject order = order(started.getStringExtra("orderNo"));
        // An order opened from the menu tile has deskId 0.
        assertEquals(0, order.get("deskId").getAsLong());
        assertEquals(2, order.get("peopleNum").getAsInt());
        assertEquals(1004, order.get("salesManId").getAsLong());
    }

    @Test
    public void openAFreeDeskOnTheBoardLandsInDishOrdering() {
        DeskActivity board = board();
        tap(board, R.id.rv_desk_item, "A01");
        DialogFragment dialog = dialog(board);
        assertEquals("大厅 A01", text(dialog, R.id.tv_desk_name_open));
        type(dialog, R.id.et_desk_people_num_txt, "4");
        click(dialog, R.id.btn_desk_open_enter);

        Intent started = started(board, DishActivity.class);
        // Opening stores the new order number on the desk row and sets its status to 1.
        assertEquals(desk(101).get("orderNo").getAsString(), started.getStringExtra("orderNo"));
        assertEquals(1, desk(101).get("deskStatus").getAsInt());
        assertEquals(4, order(started.getStringExtra("orderNo")).get("peopleNum").getAsInt());
    }

    @Test
    public void openingRefusesNoPeopleAndADeskNoLongerFree() {
        DeskActivity board = board();
        tap(board, R.id.rv_desk_item, "A01");
        DialogFragment dialog = dialog(board);
        click(dialog, R.id.btn_desk_open_enter);
        // Without a people count the field shows an error and no order is made: the desk's orderNo
        // stays "".
        assertNotNull(((TextView) dialog.requireView().findViewById(R.id.et_desk_people_num_txt)).getError());
        assertEquals("", desk(101).get("orderNo").getAsString());
        click(dialog, R.id.btn_cancel);

        // A02 is opened through the server after the board loaded, so the board still shows it as
        // before; tapping it raises the alert, and the open dialog's enter button is disabled.
        open(102, 2, 0);
        tap(board, R.id.rv_desk_item, "A02");
        assertEquals("请选择空闲台进行开台", alertMessage());
        assertFalse(dialog(board).requireView().findViewById(R.id.btn_desk_open_enter).isEnabled());
    }

    @Test
    public void toolsOfferedFollowTheDeskStatus() {
        open(101, 2, 0);
        open(201, 2, 0);
        open(202, 2, 0);
        merge(201, 202);
        ordered(open(102, 2, 0));
        ordered(open(104, 2, 0));
        ordered(open(105, 2, 0));
        merge(104, 105);
        ordered(open(103, 2, 0));
        // Desk 103 gets status 3 and desk 106 status 4 written straight into their rows, to show
        // which tools each status offers.
        desk(103).addProperty("deskStatus", 3);
        open(106, 2, 0);
        desk(106).addProperty("deskStatus", 4);
        DeskActivity board = board();

        // Reading the expected strings: a desk opened with no dish offers clear, again, merge,
        // modify and swap; merged desks add merge_close; a desk with a dish drops clear and adds
        // order_detail, pay and remove; status 3 offers again, order_detail and pay; status 4
        // offers cashier, clear and again.
        assertEquals("clearly again merge modify swap", tools(board, "A01"));
        assertEquals("clearly again merge_close modify swap", tools(board, "V01"));
        assertEquals("again order_detail merge modify swap pay remove", tools(board, "A02"));
        assertEquals("again order_detail merge merge_close modify swap pay remove", tools(board, "A04"));
        assertEquals("again order_detail pay", tools(board, "A03"));
        assertEquals("cashier clearly again", tools(board, "A06"));
    }

    @Test
    public void toolsClearRemoveCancelMergeAndOpenTheOrderScreens() throws Exception {
        open(101, 2, 0);
        String removed = open(102, 2, 0);
        ordered(removed);
        open(103, 2, 0);
        open(104, 2, 0);
        merge(103, 104);
        String settled = open(106, 2, 0);
        desk(106).addProperty("deskStatus", 4);
        DeskActivity board = board();

        tool(board, "A01", R.id.btn_clearly_desk);
        // Clearing takes two confirmations: one before the request and one on the success alert.
        confirm();
        assertEquals("清台成功", alertMessage());
        confirm();
        assertEquals(0, desk(101).get("deskStatus").getAsInt());
        assertTrue(texts(row(board, "A01")).contains("空闲"));

        tool(board, "A02", R.id.btn_remove_desk);
        confirm();
        assertEquals("撤台成功", alertMessage());
        // Removing a desk that has a dish sets its order's state to 2 and frees the desk.
        assertEquals(2, order(removed).get("orderState").getAsInt());
        assertEquals(0, desk(102).get("deskStatus").getAsInt());

        tool(board, "A03", R.id.btn_merge_desk_close);
        confirm();
        assertEquals("取消并台成功", alertMessage());
        // Cancelling the merge from one desk clears mergeId on both merged desks.
        assertEquals(0, desk(103).get("mergeId").getAsLong());
        assertEquals(0, desk(104).get("mergeId").getAsLong());
        confirm();

        // A03 has no dish, so again opens DishActivity; once desk 104 has a dish and the board is
        // refreshed, again on A04 opens AgainDishActivity.
        tool(board, "A03", R.id.btn_again_dish);
        started(board, DishActivity.class);
        ordered(desk(104).get("orderNo").getAsString());
        refresh(board);
        tool(board, "A04", R.id.btn_again_dish);
        started(board, AgainDishActivity.class);
        tool(board, "A04", R.id.btn_order_detail);
        started(board, OrderDetailActivity.class);
        tool(board, "A04", R.id.btn_pay_desk);
        assertEquals(desk(104).get("orderNo").getAsString(), started(board, OrderCashierActivity.class).getStringExtra("orderNo"));
        tool(board, "A06", R.id.btn_cashier_desk);
        // Desk 106 has status 4, so its cashier tool opens the payment detail for its own order.
        assertEquals(settled, started(board, OrderDetailPaymentActivity.class).getStringExtra("orderNo"));
    }

    @Test
    public void changePeopleAndSalesman() {
        TestApp.server.getState().first("canteenConfig", STORE).addProperty("isSaleMode", true);
        String orderNo = open(101, 3, 1003);
        DeskActivity board = board();
        tool(board, "A01", R.id.btn_modify_desk);
        DialogFragment modify = dialog(board);
        assertEquals("大厅 A01", text(modify, R.id.tv_desk_open_name));
        assertEquals("3", text(modify, R.id.et_desk_open_people_num));
        assertEquals("王强", text(modify, R.id.tv_desk_salesman_txt));
        type(modify, R.id.et_desk_open_people_num, "");
        click(modify, R.id.btn_desk_modify);
        // An empty count is refused with a field error and the dialog stays open, so the same
        // fields are typed into again.
        assertNotNull(((TextView) modify.requireView().findViewById(R.id.et_desk_open_people_num)).getError());

        type(modify, R.id.et_desk_open_people_num, "5");
        pickSalesman(board, modify, "赵");
        click(modify, R.id.btn_desk_modify);
        assertEquals(5, order(orderNo).get("peopleNum").getAsInt());
        assertEquals(1004, order(orderNo).get("salesManId").getAsLong());
        String row = texts(row(board, "A01"));
        assertTrue(row, row.contains("5人") && row.contains("赵敏"));
    }

    @Test
    public void swapToAFreeDeskSendsTheSwapTicketToTheKitchen() throws Exception {
        String orderNo = open(101, 2, 0);
        ordered(orderNo);
        // Port 0 takes any free port on the loopback address; every printer row of the store is
        // pointed at it, so the swap ticket reaches this socket.
        try (ServerSocket printer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            for (JsonObject row : TestApp.server.getState().rows("printer", STORE)) {
                row.addProperty("port", printer.getLocalPort());
            }
            DeskActivity board = board();
            tool(board, "A01", R.id.btn_swap_desk);
            DialogFragment swap = dialog(board);
            assertEquals("大厅 A01", text(swap, R.id.tv_old_desk));
            tap(swap, "A01");
            // The desk being moved counts as not free, so choosing it again is refused; A03 is
            // free and is accepted.
            assertEquals("你选择的桌台是非空闲的，请选择其他的桌台", ShadowToast.getTextOfLatestToast());
            tap(swap, "A03");
            assertEquals("大厅 A03", text(swap, R.id.tv_select_desk));
            click(swap, R.id.btn_select_desk_enter);

            // printed() blocks until the app connects and closes the connection, for up to 5
            // seconds.
            String ticket = printed(printer);
            assertTrue(ticket, ticket.contains("大厅 A01 换到 大厅 A03"));
            assertEquals(orderNo, desk(103).get("orderNo").getAsString());
            assertEquals(0, desk(101).get("deskStatus").getAsInt());
            assertTrue(texts(row(board, "A03")).contains("2人"));
        }
    }

    @Test
    public void mergeDesksAndTheBoardMarksThem() {
        open(101, 2, 0);
        open(102, 4, 0);
        open(103, 1, 0);
        DeskActivity board = board();
        tool(board, "A01", R.id.btn_merge_desk);
        DialogFragment merge = dialog(board);
        tap(merge, "A04");
        // Merging needs desks that are in use: free A04 is refused, A02 is accepted, and the
        // selected label lists picks each followed by a comma.
        assertEquals("此桌台是空闲的，请选择其他的桌台", ShadowToast.getTextOfLatestToast());
        tap(merge, "A02");
        assertEquals("大厅 A02,", text(merge, R.id.tv_select_desk));
        click(merge, R.id.btn_select_desk_enter);

        long mergeId = desk(101).get("mergeId").getAsLong();
        assertTrue(mergeId > 0);
        assertEquals(mergeId, desk(102).get("mergeId").getAsLong());
        // The board marks every merged row with "[并<mergeId>]".
        assertTrue(texts(row(board, "A01")).contains("[并" + mergeId + "]"));
        assertTrue(texts(row(board, "A02")).contains("[并" + mergeId + "]"));
        assertFalse(texts(row(board, "A03")).contains("[并"));
    }

    @Test
    public void giveADesklessOrderADesk() {
        open(102, 2, 0);
        MainActivity main = TestApp.signIn("admin", "123456");
        TestApp.openNav(main, 229);
        DialogFragment dialog = dialog(main);
        type(dialog, R.id.et_desk_people_num_txt, "3");
        click(dialog, R.id.btn_desk_open_enter);
        DishActivity dish = TestApp.next(main, DishActivity.class);
        TestApp.settle();
        String orderNo = dish.getIntent().getStringExtra("orderNo");
        // An order opened from the tile without a desk shows "选择桌台" as its title; tapping the
        // title and then the select-desk entry opens the desk picker.
        assertEquals("选择桌台", dish.getToolbarTitle().getText().toString());

        dish.getToolbarTitle().performClick();
        TestApp.settle();
        assertTrue(dish.findViewById(R.id.tv_order_select_desk).performClick());
        DialogFragment select = dialog(dish);
        tap(select, "A02");
        assertEquals("你选择的桌台是非空闲的，请选择其他的桌台", ShadowToast.getTextOfLatestToast());
        tap(select, "V01");
        assertEquals("包间 V01", text(select, R.id.tv_select_desk));
        click(select, R.id.btn_select_desk_enter);

        assertEquals(201, order(orderNo).get("deskId").getAsLong());
        assertEquals(orderNo, desk(201).get("orderNo").getAsString());
        assertEquals(1, desk(201).get("deskStatus").getAsInt());
    }

    @Test
    public void usageSummaryShowsAndPrints() throws Exception {
        open(101, 3, 0);
        open(201, 5, 0);
        try (ServerSocket printer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            DeskActivity board = board();
            // A local print record of type 0 and spec 80 is added through PrintLocalData and
            // pointed at the listener; no server printer row is changed in this test.
            PrintsInfo net = new PrintsInfo();
            net.setStoreId(STORE);
            net.setPrintType(0);
            net.setIp("127.0.0.1");
            net.setPort(printer.getLocalPort());
            net.setSpec(80);
            PrintLocalData.addPrint(net);

            assertTrue(board.getToolbarMiddleTitle().performClick());
            TestApp.settle();
            String summary = texts(board.findViewById(R.id.rv_desk_status_list));
            // Both opened desks are counted as opened and in use.
            assertTrue(summary, summary.contains("已开台2") && summary.contains("使用中2"));
            assertTrue(board.findViewById(R.id.btn_print_desk_report).performClick());

            String ticket = printed(printer);
            assertTrue(ticket, ticket.contains("台位统计") && ticket.contains("使用中") && ticket.contains("包间"));
        }
    }

    /** Taps a desk on the board and one of the tools it offers. */
    private static void tool(DeskActivity board, String deskName, int toolId) {
        // Taps the desk, waits for its dialog, then clicks the tool; click() fails when the tool
        // button has no listener.
        tap(board, R.id.rv_desk_item, deskName);
        click(dialog(board), toolId);
    }

    /** The tools a desk's tap offers: the ids of the visible buttons, short. */
    private static String tools(DeskActivity board, String deskName) {
        tap(board, R.id.rv_desk_item, deskName);
        DialogFragment tools = dialog(board);
        StringBuilder shown = new StringBuilder();
        // getTouchables lists the buttons in view-tree order and the ids are shortened, for
        // example btn_merge_desk_close becomes merge_close and btn_pay_desk becomes pay.
        for (View b : tools.requireView().getTouchables()) {
            shown.append(' ').append(b.getResources().getResourceEntryName(b.getId())
                    .replace("btn_", "").replace("_desk", "").replace("_dish", ""));
        }
        // The dialog is dismissed and settled, so the next tap opens a fresh one under the same
        // tag.
        tools.dismiss();
        TestApp.settle();
        return shown.toString().trim();
    }

    // ---- helpers ----

    private static DeskActivity board() {
        MainActivity main = TestApp.signIn("admin", "123456");
        TestApp.openNav(main, 230);
        DeskActivity board = TestApp.next(main, DeskActivity.class);
        TestApp.settle();
        return board;
    }

    /** Set-up: a desk opened as another device would (deskId 0 = no desk). */
    private static String open(long deskId, int people, long salesmanId) {
        // Posts the open request as JSON with unquoted keys and returns the new order's number.
        return TestApp.post("desk/open", "{storeId:" + STORE + ",staffId:1001,deskId:" + deskId + ",peopleNum:" + people
                + ",salesmanId:" + salesmanId + "}").getAsJsonObject().get("orderNo").getAsString();
    }

    /** Set-up: a dish of the hot kitchen ordered on the order. */
    private static void ordered(String orderNo) {
        // Adds one dish 1101 at price 38 to the order.
        TestApp.post("order/food/add", "{storeId:" + STORE + ",staffId:1001,orderNo:'" + orderNo + "',orderCartDetailList:"
                + "[{dishId:1101,dishName:'宫保鸡丁',price:38,orderPrice:38,selectNumber:1}]}");
    }

    private static void merge(long deskId, long other) {
        TestApp.post("desk/merge", "{storeId:" + STORE + ",staffId:1001,deskId:" + deskId + ",mergeDeskList:[{deskId:" + other
                + "}]}");
    }

    private static JsonObject desk(long deskId) {
        return TestApp.server.getState().row("desk", STORE, "deskId", deskId);
    }

    private static JsonObject order(String orderNo) {
        return TestApp.server.getState().find("order", "orderNo", orderNo);
    }

    private static void refresh(DeskActivity board) throws Exception {
        // No swipe gesture is simulated, so the board's refresh listener is read from
        // SwipeRefreshLayout's private mListener field and called directly; this relies on that
        // field name in the library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(board.findViewById(R.id.swipe_refresh_desk_list))).onRefresh();
        TestApp.settle();
    }

    private static View row(Activity activity, String deskName) {
        return row((RecyclerView) activity.findViewById(R.id.rv_desk_item), deskName);
    }

    private static View row(RecyclerView list, String deskName) {
        // Only rows that are currently laid out are searched, so a desk scrolled off the list is
        // reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_desk_name);
            if (name != null && deskName.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no desk " + deskName);
    }

    private static void tap(Activity activity, int listId, String deskName) {
        assertTrue(row(activity.findViewById(listId), deskName).performClick());
        TestApp.settle();
    }

    private static void tap(DialogFragment dialog, String deskName) {
        assertTrue(row((RecyclerView) dialog.requireView().findViewById(R.id.rv_desk_list_item), deskName).performClick());
        TestApp.settle();
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        TestApp.settle();
        // The settle() above commits a just-shown dialog first; unlike the deposit helper, a
        // missing dialog fails the test here.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("df");
        assertNotNull(dialog);
        return dialog;
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    private static void type(DialogFragment dialog, int id, String text) {
        ((TextView) dialog.requireView().findViewById(id)).setText(text);
    }

    private static void click(DialogFragment dialog, int id) {
        assertTrue(dialog.requireView().findViewById(id).performClick());
        TestApp.settle();
    }

    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        return shadowOf(alert).getMessage().toString();
    }

    private static void confirm() {
        // There is no null check, so calling this when no alert has been shown throws a
        // NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.settle();
    }

    private static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity consumes the intent it returns, so repeated calls check
        // successive starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks a salesman in the staff search after filtering it by a keyword. */
    private static void pickSalesman(FragmentActivity activity, DialogFragment from, String keyword) {
        click(from, R.id.btn_search_sale_man);
        DialogFragment search = dialog(activity);
        type(search, R.id.search_keyword_txt, keyword);
        TestApp.settle();
        RecyclerView list = search.requireView().findViewById(R.id.rv_staff_list_item);
        // The keyword must leave exactly one staff row; its bind button is pressed, then the
        // confirmation is accepted.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_bind_order).performClick();
        confirm();
    }

    /**
     * Depth-first, joins every TextView's text with no separators, so callers check with contains,
     * for example "3人".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Reads, as GBK text, what one network printer connection sent to the listener. */
    private static String printed(ServerSocket printer) throws Exception {
        printer.setSoTimeout(5000);
        try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until the app closes its side and read returns -1, then decodes the bytes as
            // GBK.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), Charset.forName("GBK"));
        }
    }
}
