/*
 * Drives the customer self-service screens end to end against the test server. Each test turns
 * customer mode on in the store's canteen config and signs the staff in, which syncs that config.
 * It then relaunches the app into the attendant login and walks a guest through opening a desk,
 * logging in, ordering, paying and rating. Static helpers do the waiting: quiet settles and waits
 * until no progress dialog shows, tap clicks and then waits, and dialog, alert and started poll
 * until the next fragment, alert or started activity appears. Assertions read both the screens and
 * the server's State rows, and tests edit those rows to set up their cases before the screens ask
 * for them.
 */
package cn.raldaro.foodpad.user;

import static cn.raldaro.foodpad.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.LaunchActivity;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.foodpad.services.KitchenPrintService;
import cn.raldaro.lib.model.cache.PotOrderCartDetailLocalData;
import cn.raldaro.stubs.printer.PrinterStandIn;
import cn.raldaro.stubs.server.State;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The customer self-service jobs: customer mode on in the store's canteen config, the app started
 * again after the staff sign-in, an attendant opens a desk and the guest orders, pays and rates on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class UserModeTest {

    /**
     * The server's live state; tests read orders, members and desks from it and change rows in
     * place to set up cases.
     */
    private State state;
    /**
     * The store's canteen config row; a change reaches the app only if it is made before start()
     * signs in and syncs it.
     */
    private JsonObject config;

    @Before
    public void setUp() throws Exception {
        // These four flags are set to 1 for every test; single tests switch some off or add others
        // after this and before start().
        state = startServer().getState();
        config = state.first("canteenConfig", STORE_ID);
        config.addProperty("isOpenShopper", 1);
        config.addProperty("defaultStartup", 1);
        config.addProperty("isShopperSendMsg", 1);
        config.addProperty("isOpenUserCashier", 1);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The row of a list that shows the text (each row laid out in turn), once requests are answered. */
    static View row(RecyclerView list, String text) {
        // Pending requests could still refill the list, so the search first waits for quiet and
        // for a non-empty adapter.
        quiet();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only bound positions have a view holder, so each index is scrolled to and laid out
            // at the 1280x800 size of the test configuration before it is looked up.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1280, 800);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // The trailing | ends the match at a text boundary, so a longer text that merely
            // begins with the wanted one is not taken.
            if (holder != null && shownTexts(holder.itemView).contains(text + "|")) {
                return holder.itemView;
            }
        }
        // Reached when no bound row shows the text, after every position has been tried once.
        throw new AssertionError("no row shows " + text);
    }

    /** Waits until no request is out (each shows its progress dialog until answered). */
    static void quiet() {
        settle();
        // Each request shows a ProgressDialog until it is answered, so none showing means no
        // request is still out.
        await(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d instanceof ProgressDialog));
    }

    static void tap(View view) {
        // Fails the test if the view has no click listener, then waits for the requests the click
        // started.
        assertTrue(view.performClick());
        quiet();
    }

    static void click(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    static void add(Activity screen, String dish) {
        // The dish list may still be inflating after the screen opens, so the wait comes before
        // the row search.
        await(() -> screen.findViewById(R.id.rv_dishes_item) != null);
        tap(row(screen.findViewById(R.id.rv_dishes_item), dish).findViewById(R.id.btn_add_circle));
    }

    /** Adds the dish through its dialog with the taste picked: the alert it brings. */
    static String addWithTaste(Activity screen, String dish, String taste) {
        add(screen, dish);
        // Adding a dish with tastes opens the taste dialog; the taste row is clicked without
        // waiting, and only the confirm tap waits for its request.
        View suk = dialog((FragmentActivity) screen);
        row(suk.findViewById(R.id.rv_dish_suk_item), taste).performClick();
        tap(suk.findViewById(R.id.btn_suk_enter));
        return alert();
    }

    /** The dialog shown with the tag "df", once it is there. */
    static View dialog(FragmentActivity activity) {
        // A one-element array lets the lambda hand the fragment out; the wait ends only once the
        // fragment exists and its view has been created.
        DialogFragment[] shown = new DialogFragment[1];
        await(() -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("df")) != null
                && shown[0].getView() != null);
        return shown[0].getView();
    }

    /** The alert on screen last, not counting a request's progress dialog, or null. */
    static AlertDialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest so the latest alert wins; ProgressDialog extends
        // AlertDialog, so it has to be excluded explicitly.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    static String alert() {
        // String.valueOf turns a missing message into the text null instead of throwing, so the
        // mismatch shows in the assertion.
        await(() -> showing() != null);
        return String.valueOf(shadowOf(showing()).getMessage());
    }

    static void answer(int button) {
        // alert() waits until an alert shows, so the button is taken from a dialog that is really
        // on screen.
        alert();
        showing().getButton(button).performClick();
        quiet();
    }

    /** The screen an activity starts, not yet created. */
    static Intent started(Activity from) {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so each call yields a later
        // start; the activity itself is not created.
        await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    static void login(View form, String user, String password) {
        ((TextView) form.findViewById(R.id.username)).setText(user);
        ((TextView) form.findViewById(R.id.password)).setText(password);
        tap(form.findViewById(R.id.login_btn));
    }

    /** The staff's sign-in syncs the store's config (its notice confirmed). */
    static void start() {
        // The sign-in shows a notice that has to be confirmed before the test goes on.
        signIn("admin", "123456");
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The app started again: customer mode's attendant login. */
    static UserLoginAttendantActivity launch() {
        // A fresh LaunchActivity after the sign-in must lead to the attendant login, since
        // customer mode is on.
        return next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), UserLoginAttendantActivity.class);
    }

    static void pickDesk(UserOpenDeskActivity open, String desk) {
        tap(open.findViewById(R.id.btn_search_desk));
        tap(row(open.findViewById(R.id.rv_search_desk_item), desk));
        tap(open.findViewById(R.id.btn_enter));
    }

    /** The attendant (cashier) opens the desk for 3: the guest's member login. */
    static UserLoginActivity openDesk(UserLoginAttendantActivity attendant, String desk) {
        // Signs in as cashier, the account whose staff id 1002 later shows on the opened order.
        login(attendant.getWindow().getDecorView(), "cashier", "123456");
        UserOpenDeskActivity open = next(attendant, UserOpenDeskActivity.class);
        pickDesk(open, desk);
        // Three people, which guestOpensTheDeskAndRegisters reads back as peopleNum.
        type(open, R.id.et_desk_people_num_txt, "3");
        click(open, R.id.login_btn);
        return next(open, UserLoginActivity.class);
    }

    /** Asks for a text code to the mobile: a code other than the one sent. */
    static String sendCode(View form, String mobile) {
        ((TextView) form.findViewById(R.id.et_member_mobile)).setText(mobile);
        // The wait ends once the server has stored a code for this mobile.
        tap(form.findViewById(R.id.btn_mobile));
        await(() -> server.getState().smsCode(mobile) != null);
        // Returns whichever of two codes differs from the stored one; for example, a stored 000000
        // yields 111111, so the first try with it is refused every time.
        return "000000".equals(server.getState().smsCode(mobile)) ? "111111" : "000000";
    }

    /** The guest orders the dishes from the cart drawer: the ordered items. */
    static UserOrderDetailActivity order(UserDishActivity dish, String... dishes) {
        // Each name is added once per occurrence, so a name given twice orders two of that dish.
        for (String name : dishes) {
            add(dish, name);
        }
        click(dish, R.id.iv_shop_cart);
        tap(dish.findViewById(R.id.btn_enter_order));
        // Confirms the order prompt, after which the detail screen is expected to open.
        answer(DialogInterface.BUTTON_POSITIVE);
        UserOrderDetailActivity detail = next(dish, UserOrderDetailActivity.class);
        // the order's store is taken when its detail arrives
        await(() -> ((TextView) detail.findViewById(R.id.tv_order_totalPrice)).length() > 0);
        return detail;
    }

    JsonObject order(String desk) {
        // Finds the order row by desk name, which is why each test opens its own desk.
        return state.find("order", "deskName", desk);
    }

    static JsonObject line(JsonObject order, int i) {
        // Lines are read by index, in the order the server stored them.
        return order.getAsJsonArray("lines").get(i).getAsJsonObject();
    }


    /** A push message about the order, as the push receiver hands it to the screen. */
    static void push(Activity screen, String action, String orderNo) {
        // Quiet before sending, so the screen has registered its receiver and has no request out;
        // quiet after, so the alert the message raises has time to show.
        quiet();
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent(action)
                .putExtra("extras", "{\"orderNo\":\"" + orderNo + "\"}"));
        quiet();
    }

    /** Customer mode starts at the attendant login (also from the staff login's button); a wrong password fails. */
    @Test
    public void attendantLogsInToOpenADesk() {
        // Customer mode can be reached both ways: from the attendant login to the staff login and
        // back, with the staff login showing the same switch.
        start();
        UserLoginAttendantActivity attendant = launch();
        tap(attendant.findViewById(R.id.tv_user_mode));
        LoginActivity staffLogin = next(attendant, LoginActivity.class);
        assertEquals(View.VISIBLE, staffLogin.findViewById(R.id.tv_user_mode).getVisibility());
        click(staffLogin, R.id.tv_user_mode);
        attendant = next(staffLogin, UserLoginAttendantActivity.class);
        assertEquals(View.VISIBLE, attendant.findViewById(R.id.linear_login_layout).getVisibility());
        // A wrong password first: the error toast must show and no new screen may open.
        login(attendant.getWindow().getDecorView(), "cashier", "654321");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        login(attendant.getWindow().getDecorView(), "cashier", "123456");
        UserOpenDeskActivity open = next(attendant, UserOpenDeskActivity.class);
        // The open-desk screen carries the cashier's staff id, 1002, passed on from the login.
        assertEquals(1002L, open.getIntent().getLongExtra("attendantStaffId", 0));
    }

    /** The desk opens for the guest, who registers as a member (a wrong code is refused). */
    @Test
    public void guestOpensTheDeskAndRegisters() {
        start();
        UserLoginActivity login = openDesk(launch(), "A02");
        JsonObject order = order("A02");
        assertEquals(3, order.get("peopleNum").getAsInt());
        assertEquals(1002, order.get("staffId").getAsLong());
        assertEquals(0, order.get("memberId").getAsLong());
        // Opening the desk sets its status to 1; placing dishes later moves it to 2.
        assertEquals(1, state.row("desk", STORE_ID, "deskId", 102).get("deskStatus").getAsInt());
        assertEquals(order.get("orderNo").getAsString(), login.getIntent().getStringExtra("orderNo"));

        click(login, R.id.btn_reg);
        View reg = dialog(login);
        ((TextView) reg.findViewById(R.id.et_member_full_name)).setText("王芳");
        reg.findViewById(R.id.sex_female).performClick();
        ((TextView) reg.findViewById(R.id.et_mobile_code)).setText(sendCode(reg, "13512345678"));
        // The code typed came from sendCode and differs from the stored one, so this first
        // registration is refused.
        tap(reg.findViewById(R.id.reg_btn));
        assertEquals("验证码错误或已失效", alert());
        ((TextView) reg.findViewById(R.id.et_mobile_code)).setText(state.smsCode("13512345678"));
        tap(reg.findViewById(R.id.reg_btn));
        UserDishActivity dish = next(login, UserDishActivity.class);
        JsonObject member = state.find("member", "mobile", "13512345678");
        assertEquals("王芳", member.get("fullName").getAsString());
        // Registering binds the new member to the order that was already opened, which had
        // memberId 0 before.
        assertEquals(member.get("memberId").getAsLong(), order.get("memberId").getAsLong());
        String level = member.get("levelName").getAsString();
        // The header joins the desk name, the people count and the new member's level name.
        await(() -> shownTexts(dish.getWindow().getDecorView()).contains("大厅 A02|3人|" + level));
    }

    /**
     * The guest skips the member login (a push about the order takes the guest back to it for the
     * same order), orders dishes, marks one served and swaps the order's attendant (a wrong password is refused).
     */
    @Test
    public void guestOrdersAndMarksADishServed() {
        // Dish 1103 gets a taste list before the app loads dishes, so adding it opens the taste
        // dialog that addWithTaste drives.
        state.row("dish", STORE_ID, "dishId", 1103).addProperty("tasteList", "微辣");
        start();
        UserLoginActivity login = openDesk(launch(), "A03");
        click(login, R.id.btn_skip);
        UserDishActivity dish = next(login, UserDishActivity.class);
        String orderNo = order("A03").get("orderNo").getAsString();
        // A push about this very order while the guest orders sends the guest back to the member
        // login, with the same order number.
        push(dish, UserDishActivity.USER_DISH_MESSAGE_RECEIVED_ACTION, orderNo);
        assertEquals("此订单信息已经发生变化", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        login = next(dish, UserLoginActivity.class);
        assertEquals(orderNo, login.getIntent().getStringExtra("orderNo"));
        click(login, R.id.btn_skip);
        dish = next(login, UserDishActivity.class);
        // After skipping the login, adding the tasted dish is refused with an alert asking the
        // guest to sign in first.
        assertEquals("您尚未登录，请先登录再点餐，如果不是会员请先注册。", addWithTaste(dish, "红烧肉", "微辣"));
        answer(DialogInterface.BUTTON_POSITIVE);
        // The two adds of the same dish merge into one line, whose count of 2 is checked below.
        UserOrderDetailActivity detail = order(dish, "番茄炒蛋", "番茄炒蛋", "米饭");
        JsonObject order = order("A03");
        assertEquals(46, order.get("orderPrice").getAsDouble(), 0.001);
        assertEquals("番茄炒蛋", line(order, 0).get("dishName").getAsString());
        assertEquals(2, line(order, 0).get("selectNumber").getAsDouble(), 0.001);
        assertEquals(1002, line(order, 0).get("staffId").getAsLong());
        // Placing the first dishes moves desk 103 from status 1 to 2.
        assertEquals(2, state.row("desk", STORE_ID, "deskId", 103).get("deskStatus").getAsInt());
        await(() -> shownTexts(detail.findViewById(R.id.rv_order_detail_item)).contains("米饭|"));
        View paid = detail.findViewById(R.id.tv_order_pay_price), label = detail.findViewById(R.id.tv_pay_txt);
        // Pay price and its label must sit at the same child index within their parents.
        assertEquals(((ViewGroup) paid.getParent()).indexOfChild(paid),
                ((ViewGroup) label.getParent()).indexOfChild(label));

        tap(row(detail.findViewById(R.id.rv_order_detail_item), "米饭"));
        click(detail, R.id.btn_confirm_serving);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(line(order, 1).get("isServed").getAsBoolean());
        assertEquals(false, line(order, 0).get("isServed").getAsBoolean());
        await(() -> shownTexts(row(detail.findViewById(R.id.rv_order_detail_item), "米饭")).contains("已上|"));

        click(detail, R.id.toolbar_user_swap);
        // Swapping the attendant asks for a login; a wrong password toasts an error and leaves the
        // order's staff unchanged.
        login(dialog(detail), "admin", "000000");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        login(dialog(detail), "admin", "123456");
        // After the right password the order's staff becomes 1001, and the screen shows that
        // attendant's name.
        assertEquals(1001, order.get("staffId").getAsLong());
        await(() -> "张明".equals(((TextView) detail.findViewById(R.id.tv_opt_attendant)).getText().toString()));
    }

    /**
     * Without a text code (the store asks for none): hot pot for the member, then side dishes on the
     * same order; a push about the order takes the guest back to the member login for it.
     */
    @Test
    public void guestOrdersAHotPotThenAddsDishes() {
        state.row("dish", STORE_ID, "dishId", 1103).addProperty("tasteList", "微辣");
        // With potOrderType 1 the member lands on the pot screen, and with isShopperSendMsg 0 the
        // text-code row is hidden.
        config.addProperty("potOrderType", 1);
        config.addProperty("isShopperSendMsg", 0);
        start();
        UserLoginActivity login = openDesk(launch(), "A04");
        assertEquals(View.GONE, login.findViewById(R.id.linear_send_msg).getVisibility());
        type(login, R.id.et_member_mobile, "13698765432");
        // With no code required, the mobile alone logs the member in; 2002 is that member's id on
        // the order.
        click(login, R.id.btn_login);
        UserPotActivity pot = next(login, UserPotActivity.class);
        assertEquals(2002, order("A04").get("memberId").getAsLong());
        await(() -> pot.findViewById(R.id.rv_dish_class_item) != null);
        tap(row(pot.findViewById(R.id.rv_dish_class_item), "锅底"));
        add(pot, "麻辣锅底");
        click(pot, R.id.iv_shop_cart);
        tap(dialog(pot).findViewById(R.id.btn_enter_order));
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the pot order is confirmed, the local pot count for this order is back to 0.
        assertEquals("锅底已下单", alert());
        assertEquals(0, PotOrderCartDetailLocalData.getPotNumByOrderNo(order("A04").get("orderNo").getAsString()));
        answer(DialogInterface.BUTTON_POSITIVE);
        UserAgainDishActivity again = next(pot, UserAgainDishActivity.class);
        // The tasted dish is refused for this member with a points message.
        assertEquals("您的积分不足", addWithTaste(again, "红烧肉", "微辣"));
        answer(DialogInterface.BUTTON_POSITIVE);
        add(again, "肥牛卷");
        click(again, R.id.iv_shop_cart);
        // The whole-order remarks typed in the cart drawer end up in the order's remarks field.
        tap(again.findViewById(R.id.fg_right_menu).findViewById(R.id.tv_order_all_remarks));
        View remarks = dialog(again);
        ((TextView) remarks.findViewById(R.id.et_remarks_name)).setText("不要香菜");
        tap(remarks.findViewById(R.id.btn_enter_taste));
        tap(again.findViewById(R.id.fg_right_menu).findViewById(R.id.btn_enter_order));
        answer(DialogInterface.BUTTON_POSITIVE);
        UserOrderDetailActivity detail = next(again, UserOrderDetailActivity.class);
        JsonObject order = order("A04");
        assertEquals(2, order.getAsJsonArray("lines").size());
        assertEquals("麻辣锅底（锅底）", line(order, 0).get("dishName").getAsString());
        assertEquals("肥牛卷", line(order, 1).get("dishName").getAsString());
        // Two lines, the pot with a suffix added to its name and then the side dish; the total and
        // remarks come from the same order row.
        assertEquals(84, order.get("orderPrice").getAsDouble(), 0.001);
        assertEquals("不要香菜", order.get("remarks").getAsString());

        await(() -> shownTexts(detail.findViewById(R.id.rv_order_detail_item)).contains("肥牛卷|"));
        click(detail, R.id.btn_order_add_dish);
        again = next(detail, UserAgainDishActivity.class);
        // Recreates the screen, then checks that a push about the order still raises the
        // order-changed alert.
        again.recreate();
        quiet();
        push(again, UserAgainDishActivity.USER_AGAIN_DISH_MESSAGE_RECEIVED_ACTION, order.get("orderNo").getAsString());
        assertEquals("此订单信息已经发生变化", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming starts the member login for the same order number, read from the started
        // intent.
        assertEquals(order.get("orderNo").getAsString(), started(again).getStringExtra("orderNo"));
    }

    /** The guest closes the pot cart before the order is answered: the pot still reaches the kitchen. */
    @Test
    public void potCartClosedBeforeTheAnswerStillSendsThePot() {
        config.addProperty("potOrderType", 1);
        config.addProperty("isShopperSendMsg", 0);
        start();
        UserLoginActivity login = openDesk(launch(), "A04");
        type(login, R.id.et_member_mobile, "13698765432");
        click(login, R.id.btn_login);
        UserPotActivity pot = next(login, UserPotActivity.class);
        await(() -> pot.findViewById(R.id.rv_dish_class_item) != null);
        tap(row(pot.findViewById(R.id.rv_dish_class_item), "锅底"));
        add(pot, "清汤锅底");
        click(pot, R.id.iv_shop_cart);
        // While this test holds the lock on state, any server code that synchronizes on the same
        // object has to wait; the three clicks run without quiet so that the cart closes before
        // the order is answered.
        synchronized (state) {
            assertTrue(dialog(pot).findViewById(R.id.btn_enter_order).performClick());
            showing().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(dialog(pot).findViewById(R.id.btn_dialog_close).performClick());
        }
        // Once the lock is released, the pot line reaches the order even though the cart is
        // already closed.
        await(() -> order("A04").getAsJsonArray("lines").size() == 1);
        quiet();
        assertEquals(0, PotOrderCartDetailLocalData.getPotNumByOrderNo(order("A04").get("orderNo").getAsString()));
        // The kitchen print service is still started for the pot.
        assertEquals(KitchenPrintService.class.getName(),
                shadowOf(pot.getApplication()).getNextStartedService().getComponent().getClassName());
        // Recreating the pot screen after all this must go through without failing.
        pot.recreate();
        quiet();
    }

    /**
     * The member logs in with the code (a wrong one is refused), pays by balance and rates the
     * order, then reads the bill and reprints it. The payment carries this device, so an order another
     * device's cashier holds is not settled here.
     */
    @Test
    public void memberPaysRatesAndReprintsTheBill() throws Exception {
        // The printer is added before start(), so the bill printed on payment reaches it.
        PrinterStandIn printer = addPrinter();
        start();
        UserLoginActivity login = openDesk(launch(), "A05");
        // A wrong code first; the refusal alert shows and the login screen stays.
        type(login, R.id.et_mobile_code, sendCode(login.getWindow().getDecorView(), "13912345678"));
        click(login, R.id.btn_login);
        assertEquals("验证码错误或已失效", alert());
        type(login, R.id.et_mobile_code, state.smsCode("13912345678"));
        click(login, R.id.btn_login);
        UserOrderDetailActivity detail = order(next(login, UserDishActivity.class), "番茄炒蛋");
        JsonObject order = order("A05");
        assertEquals(2001, order.get("memberId").getAsLong());
        click(detail, R.id.btn_order_cashier);
        UserOrderCashierActivity cashier = next(detail, UserOrderCashierActivity.class);
        tap(row(cashier.findViewById(R.id.rv_shop_payment_item), "会员余额"));
        tap(dialog(cashier).findViewById(R.id.btn_enter_pay_price));
        // The balance covers the whole bill, which leaves 0.0 to pay.
        assertEquals("0.0", ((TextView) cashier.findViewById(R.id.tv_order_total_pay_price)).getText().toString());

        // Marking the order as held by another device's cashier makes payment fail with a toast
        // and leaves isPay at 0; clearing the mark lets the same click pay.
        order.addProperty("cashierDevice", "another-pad");
        click(cashier, R.id.btn_confirm_pay);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("此订单正在其他设备上结账"));
        assertEquals(0, order.get("isPay").getAsInt());
        order.addProperty("cashierDevice", "");
        click(cashier, R.id.btn_confirm_pay);
        await(() -> order.get("isPay").getAsInt() == 1);
        // The expected balance of member 2001 once the 22.0 bill has been charged, that is 478 +
        // 22 = 500 before paying.
        assertEquals(478, state.row("member", STORE_ID, "memberId", 2001).get("amount").getAsDouble(), 0.001);

        View comment = dialog(cashier);
        ((RatingBar) comment.findViewById(R.id.rating_bar_ding_room)).setRating(5);
        ((RatingBar) comment.findViewById(R.id.rating_bar_dish)).setRating(4);
        // Without a service rating the comment is refused with a toast, and the dialog stays open
        // for the next try.
        tap(comment.findViewById(R.id.btn_comment));
        assertEquals("请选择工作人员综合评价", ShadowToast.getTextOfLatestToast());
        ((RatingBar) comment.findViewById(R.id.rating_bar_service)).setRating(3);
        ((TextView) comment.findViewById(R.id.et_comments)).setText("很好吃");
        tap(comment.findViewById(R.id.btn_comment));
        assertEquals("您的评价已经提交，欢迎下次光临！", alert());
        assertEquals(4, order.get("ratingDishScore").getAsInt());
        assertEquals("很好吃", order.get("contents").getAsString());

        answer(DialogInterface.BUTTON_POSITIVE);
        UserOrderDetailPaymentActivity bill = next(cashier, UserOrderDetailPaymentActivity.class);
        // The bill lists the payment method and amount, then the dish line, its count and the
        // total.
        await(() -> shownTexts(bill.getWindow().getDecorView()).contains("会员余额|22.0|番茄炒蛋|¥ 22.0|1.0 份|合计|"));
        // Counts bill titles in the printed text: split with limit -1 keeps trailing empty parts,
        // so text with two titles splits into three parts, giving 2; paying printed one.
        assertEquals(1, printer.text().split("结账单", -1).length - 1);
        click(bill, R.id.btn_again_print);
        await(() -> printer.text().split("结账单", -1).length - 1 == 2);
        // The reprint is the text from the last bill title on.
        String reprint = printer.text().substring(printer.text().lastIndexOf("结账单"));
        assertTrue(reprint.contains("会员余额：22.00"));
    }

    /**
     * An attendant logs in at the guest's order (a wrong password is refused) and works on it as
     * that attendant: the clear-desk button the store allows, a temporary dish, then the checkout in cash and the
     * bill.
     */
    @Test
    public void attendantManagesTheOrderAndChecksOut() {
        start();
        UserLoginActivity login = openDesk(launch(), "A06");
        click(login, R.id.btn_skip);
        UserOrderDetailActivity detail = order(next(login, UserDishActivity.class), "番茄炒蛋");
        click(detail, R.id.linear_layout_attendant);
        login(dialog(detail), "admin", "000000");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        login(dialog(detail), "admin", "123456");
        UserOrderDetailAttendantActivity attendant = next(detail, UserOrderDetailAttendantActivity.class);
        View left = attendant.findViewById(R.id.fg_order_detail_left);
        // The store allows clearing the desk, so the attendant's screen shows that button.
        assertEquals(View.VISIBLE, left.findViewById(R.id.btn_order_clear_desk).getVisibility());

        tap(left.findViewById(R.id.btn_order_add_temp_dish));
        View temp = dialog(attendant);
        ((TextView) temp.findViewById(R.id.et_dishes_order_name)).setText("长寿面");
        ((TextView) temp.findViewById(R.id.et_dishes_order_price)).setText("10");
        ((TextView) temp.findViewById(R.id.et_dishes_order_number)).setText("2");
        tap(temp.findViewById(R.id.btn_input));
        JsonObject order = order("A06");
        await(() -> order.getAsJsonArray("lines").size() == 2);
        assertEquals("长寿面", line(order, 1).get("dishName").getAsString());
        // The temporary dish is credited to the attendant who logged in, 1001.
        assertEquals(1001, line(order, 1).get("staffId").getAsLong());
        await(() -> shownTexts(attendant.findViewById(R.id.rv_order_detail_item)).contains("长寿面|"));

        tap(attendant.findViewById(R.id.fg_order_detail_right).findViewById(R.id.btn_order_cashier));
        UserOrderCashierAttendantActivity cashier = next(attendant, UserOrderCashierAttendantActivity.class);
        tap(row(cashier.findViewById(R.id.rv_shop_payment_item), "现金"));
        View cash = dialog(cashier);
        ((TextView) cash.findViewById(R.id.et_pay_receipt_price)).setText("50");
        // 50 received in cash against a 42 bill.
        tap(cash.findViewById(R.id.btn_enter_pay_price));
        click(cashier, R.id.btn_confirm_pay);
        // Checkout under the attendant's login records 1001 as the paying staff.
        assertEquals("付款成功", alert());
        assertEquals(1, order.get("isPay").getAsInt());
        assertEquals(1001, order.get("payStaffId").getAsLong());
        // 22 for the dish plus 2 × 10 for the temporary dish gives 42.
        assertEquals(42, order.get("orderPrice").getAsDouble(), 0.001);
        answer(DialogInterface.BUTTON_POSITIVE);
        UserOrderDetailPaymentActivity bill = next(cashier, UserOrderDetailPaymentActivity.class);
        await(() -> shownTexts(bill.getWindow().getDecorView()).contains("现金|42.0|"));
    }

    /**
     * Picking an occupied desk binds it and routes by its status; the attendant login routes an opened desk to
     * ordering and shows its form for a free one.
     */
    @Test
    public void theBoundDeskRoutesByItsStatus() {
        start();
        JsonObject desk = state.row("desk", STORE_ID, "deskId", 101);
        // Desk 101 is made occupied, with a known order number, before the app asks for its desks.
        desk.addProperty("deskStatus", 2);
        desk.addProperty("orderNo", "202612010001");
        UserLoginAttendantActivity attendant = launch();
        login(attendant.getWindow().getDecorView(), "cashier", "123456");
        UserOpenDeskActivity open = next(attendant, UserOpenDeskActivity.class);
        pickDesk(open, "A01");
        // Picking the occupied desk routes to the order detail for that desk's order.
        Intent routed = started(open);
        assertEquals(UserOrderDetailActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("202612010001", routed.getStringExtra("orderNo"));

        // At status 0 a new attendant login shows its form.
        desk.addProperty("deskStatus", 0);
        View form = Robolectric.buildActivity(UserLoginAttendantActivity.class).setup().get()
                .findViewById(R.id.linear_login_layout);
        await(() -> form.getVisibility() == View.VISIBLE);
        // At status 1 the attendant login skips the form and opens ordering straight away.
        desk.addProperty("deskStatus", 1);
        attendant = Robolectric.buildActivity(UserLoginAttendantActivity.class).setup().get();
        assertEquals(UserDishActivity.class.getName(), started(attendant).getComponent().getClassName());
        assertEquals(View.GONE, attendant.findViewById(R.id.linear_login_layout).getVisibility());
    }
}
