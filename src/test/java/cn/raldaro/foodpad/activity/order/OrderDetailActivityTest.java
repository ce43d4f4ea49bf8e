/*
 * Exercises the order detail screen in a landscape 1280 by 800 layout against the stub server.
 * start opens desk 101 with two dishes at 38 and one beer at 8, so every test begins from 84.0.
 * Tests reach the screen through the desk board or the order list. They tick a line with check,
 * tap an action and answer its dialog or alert through dialog and confirm. They then compare the
 * screen with the order and line rows the server holds, where some actions add lines and shift
 * line indexes.
 */
package cn.raldaro.foodpad.activity.order;

import static cn.raldaro.foodpad.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.services.KitchenPrintService;
import cn.raldaro.stubs.printer.PrinterStandIn;

import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An open order's actions (OrderDetailActivity), reached from the desk tools and from the order list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OrderDetailActivityTest {
    /**
     * Number of the order start opens on desk 101.
     */
    private String orderNo;

    @Before
    public void start() throws Exception {
        startServer();
        orderNo = openDesk(101);
        // The beer goes in with the last flag true; the wait-call tests later expect a wait-call
        // mark on it to be released.
        addDish(orderNo, 1101, "宫保鸡丁", 38, 2, false);
        addDish(orderNo, 4102, "青岛啤酒", 8, 1, true);
    }

    @After
    public void stop() {
        stopServer();
    }

    /**
     * Current order row from server state, read afresh on each call.
     */
    private JsonObject order() {
        return server.getState().find("order", "orderNo", orderNo);
    }

    /**
     * Line by its index in the server's lines array, not by screen row.
     */
    private JsonObject line(int index) {
        return order().getAsJsonArray("lines").get(index).getAsJsonObject();
    }

    /**
     * Returns the decor view of the dialog fragment tagged "df", failing the test if none is
     * shown; settling first lets a just-opened dialog attach.
     */
    static View dialog(FragmentActivity activity) {
        settle();
        DialogFragment df = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("df");
        assertNotNull(df);
        return df.getDialog().getWindow().getDecorView();
    }

    /**
     * Presses the positive button of the latest alert, settling before so it is shown and after so
     * its effect runs.
     */
    static void confirm() {
        settle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        settle();
    }

    /**
     * Clicking a row's item view marks that line for the next line action.
     */
    private static void check(OrderDetailActivity detail, int row) {
        RecyclerView lines = detail.findViewById(R.id.rv_order_detail_item);
        lines.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle();
    }

    private OrderDetailActivity fromTheOrderList() {
        // Signs in as admin and opens the order list, then waits until its first row has a view
        // holder, as the list fills only after its request returns.
        MainActivity main = signIn("admin", "123456");
        openNav(main, 231);
        OrderActivity orders = next(main, OrderActivity.class);
        await(() -> orders.findViewById(R.id.rv_order_list_item) != null
                && ((RecyclerView) orders.findViewById(R.id.rv_order_list_item)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) orders.findViewById(R.id.rv_order_list_item)).findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        // Ready once the lines show the beer.
        await(() -> shown(detail, "青岛啤酒"));
        return detail;
    }

    /**
     * Declared in this class, it hides every statically imported TestApp.type, so all typing here
     * sets text straight on a view inside a dialog.
     */
    private static void type(View dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** Whether the order's lines on the screen show the text. */
    private static boolean shown(OrderDetailActivity detail, String text) {
        // screenTexts gathers the texts shown under the order's line list.
        return screenTexts(detail.findViewById(R.id.rv_order_detail_item)).contains(text);
    }

    @Test
    public void fromTheDeskToolsARetreatWithItsReasonDropsTheTotalAndGoesToTheKitchen() {
        MainActivity main = signIn("admin", "123456");
        openNav(main, 230);
        DeskActivity desks = next(main, DeskActivity.class);
        RecyclerView board = desks.findViewById(R.id.rv_desk_item);
        await(() -> screenTexts(board).contains("A01"));
        settle();
        // The board's children are scanned for the one showing A01 rather than assumed at a fixed
        // position.
        int a01 = 0;
        while (!screenTexts(board.getChildAt(a01)).contains("A01")) {
            a01++;
        }
        board.getChildAt(a01).performClick();
        // The desk's dialog offers the order detail.
        dialog(desks).findViewById(R.id.btn_order_detail).performClick();
        OrderDetailActivity detail = next(desks, OrderDetailActivity.class);
        // 2 × 38 + 8 = 84.0.
        await(() -> screenTexts(detail.findViewById(R.id.tv_order_totalPrice)).contains("84.0 元"));

        // Retreats one of the two dishes on row 0 with the third reason: 84 − 38 = 46.0.
        check(detail, 0);
        click(detail, R.id.btn_back_dish);
        View reasons = dialog(detail);
        ((RecyclerView) reasons.findViewById(R.id.rv_retreat_reason_item)).getChildAt(2).performClick();
        type(reasons, R.id.et_retreat_Num, "1");
        reasons.findViewById(R.id.btn_enter_retreat_reason).performClick();
        await(() -> screenTexts(detail.findViewById(R.id.tv_order_totalPrice)).contains("46.0 元"));

        assertEquals(46.0, order().get("orderPrice").getAsDouble(), 0.001);
        assertEquals("客人不要了", line(1).get("retreatReason").getAsString());
        assertTrue(line(1).get("isRetreat").getAsBoolean());
        Intent kitchen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KitchenPrintService.class.getName(), kitchen.getComponent().getClassName());
        assertEquals("4", kitchen.getStringExtra("ticketType"));
        assertEquals(line(1).get("orderId").getAsString(), kitchen.getStringExtra("detailId"));

        // Adding a new member by mobile binds them to the order; the server gives a memberId above
        // 0 and the mobile shows in the member panel.
        click(detail, R.id.tv_add_member);
        View member = dialog(detail);
        type(member, R.id.et_member_mobile, "13500001111");
        member.findViewById(R.id.sex_male).performClick();
        member.findViewById(R.id.btn_add_member_enter).performClick();
        await(() -> order().get("memberId").getAsLong() > 0);
        assertEquals("13500001111", server.getState().find("member", "memberId",
                order().get("memberId").getAsString()).get("mobile").getAsString());
        await(() -> screenTexts(detail.findViewById(R.id.order_user_linear_layout)).contains("13500001111"));
    }

    @Test
    public void eachLineActionChangesItsLine() throws Exception {
        // Collects the beer's ticket once its wait-call is released.
        PrinterStandIn printer = addPrinter();
        OrderDetailActivity detail = fromTheOrderList();

        check(detail, 0);
        click(detail, R.id.btn_rush);
        confirm();
        await(() -> shown(detail, "催"));
        assertEquals(1, line(0).get("cuiNum").getAsInt());
        assertEquals("3", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                .getStringExtra("ticketType"));

        check(detail, 0);
        click(detail, R.id.btn_confirm_serving);
        confirm();
        await(() -> shown(detail, "已上"));
        assertTrue(line(0).get("isServed").getAsBoolean());

        // Giving one of the two dishes away frees 38: 84 − 38 = 46, with a free line of quantity 1
        // at index 1.
        check(detail, 0);
        click(detail, R.id.btn_giving_dish);
        confirm();
        View give = dialog(detail);
        type(give, R.id.et_send_number, "1");
        give.findViewById(R.id.btn_enter_cart_number).performClick();
        await(() -> shown(detail, "赠"));
        assertEquals(46, order().get("orderPrice").getAsDouble(), 0);
        assertTrue(line(1).get("isFree").getAsBoolean());
        assertEquals(1, line(1).get("selectNumber").getAsDouble(), 0);

        // Row 2 is the beer once the gift has split the dish; its price goes from 8 to 10.
        check(detail, 2);
        click(detail, R.id.btn_tools_more);
        click(detail, R.id.btn_order_modify_price);
        View price = dialog(detail);
        type(price, R.id.et_dish_price, "10");
        price.findViewById(R.id.btn_enter_modify_price).performClick();
        await(() -> shown(detail, "¥ 10.0"));
        assertEquals(10, line(2).get("orderPrice").getAsDouble(), 0);

        // Quantity 3 at 10: 38 for the one paid dish plus 30 gives 68.
        check(detail, 2);
        click(detail, R.id.btn_order_weight);
        View number = dialog(detail);
        type(number, R.id.et_cart_number, "3");
        number.findViewById(R.id.btn_enter_cart_number).performClick();
        await(() -> shown(detail, "3.0 份"));
        assertEquals(68, order().get("orderPrice").getAsDouble(), 0);

        // The wait-call action on the beer removes its mark, sets isWaitCall false and prints its
        // ticket.
        check(detail, 2);
        click(detail, R.id.btn_order_wait_call);
        confirm();
        await(() -> !shown(detail, "等叫"));
        assertFalse(line(2).get("isWaitCall").getAsBoolean());
        await(() -> printer.text().contains("青岛啤酒"));
    }

    @Test
    public void theOrderToolsChangeTheOrder() throws Exception {
        PrinterStandIn printer = addPrinter();
        OrderDetailActivity detail = fromTheOrderList();

        // A temporary dish of 2 at 5 adds 10: 84 + 10 = 94.
        click(detail, R.id.btn_order_add_temp_dish);
        View temp = dialog(detail);
        type(temp, R.id.et_dishes_order_name, "开瓶费");
        type(temp, R.id.et_dishes_order_price, "5");
        type(temp, R.id.et_dishes_order_number, "2");
        temp.findViewById(R.id.btn_input).performClick();
        await(() -> shown(detail, "开瓶费"));
        assertEquals(94, order().get("orderPrice").getAsDouble(), 0);

        // Searching the mobile finds one member, who is bound to the order as 2001 and named in
        // the member panel.
        click(detail, R.id.tv_add_search);
        View search = dialog(detail);
        type(search, R.id.et_keyword, "13912345678");
        search.findViewById(R.id.btn_search_member).performClick();
        RecyclerView members = search.findViewById(R.id.rv_member_list_item);
        await(() -> members.getChildCount() == 1);
        members.getChildAt(0).findViewById(R.id.btn_bind_order).performClick();
        confirm();
        await(() -> order().get("memberId").getAsLong() == 2001);
        await(() -> screenTexts(detail.findViewById(R.id.order_user_linear_layout)).contains("陈晓"));

        // Editing the bound member saves physical features, which then show in the member panel.
        click(detail, R.id.tv_edit_member);
        View edit = dialog(detail);
        await(() -> screenTexts(edit).contains("13912345678"));
        type(edit, R.id.et_member_physical_features, "戴眼镜");
        edit.findViewById(R.id.btn_add_member_enter).performClick();
        await(() -> screenTexts(detail.findViewById(R.id.order_user_linear_layout)).contains("戴眼镜"));

        // Swapping the attendant takes that staff member's login; the order gets staffId 1004 and
        // shows their name.
        click(detail, R.id.btn_tools_more);
        click(detail, R.id.btn_swap_attendant);
        View waiter = dialog(detail);
        type(waiter, R.id.username, "sales");
        type(waiter, R.id.password, "123456");
        waiter.findViewById(R.id.login_btn).performClick();
        await(() -> order().get("staffId").getAsLong() == 1004);
        await(() -> screenTexts(detail.findViewById(R.id.order_desk_linear_layout)).contains("赵敏"));

        click(detail, R.id.btn_all_dj);
        confirm();
        await(() -> !shown(detail, "等叫"));
        assertFalse(line(1).get("isWaitCall").getAsBoolean());
        await(() -> printer.text().contains("青岛啤酒"));
        // Only text printed after this length is searched, so the dish must be on the newly
        // printed ticket.
        int before = printer.text().length();
        click(detail, R.id.tv_print_ticket);
        await(() -> printer.text().substring(before).contains("宫保鸡丁"));

        // Clearing the desk sets orderState 2, frees desk 101 to status 0 and shows a success
        // alert.
        assertTrue(detail.findViewById(R.id.btn_order_clear_desk).isShown());
        click(detail, R.id.btn_order_clear_desk);
        confirm();
        await(() -> order().get("orderState").getAsInt() == 2);
        assertEquals(0, server.getState().find("desk", "deskId", "101").get("deskStatus").getAsInt());
        assertTrue(screenTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("撤台成功"));
    }

    @Test
    public void anActionNeedsOneCheckedRowAndARetreatItsReason() {
        OrderDetailActivity detail = fromTheOrderList();
        // With no row checked, each action is refused by its own toast, in the same order as these
        // texts.
        int[] actions = {R.id.btn_rush, R.id.btn_confirm_serving, R.id.btn_giving_dish, R.id.btn_back_dish};
        String[] refusals = {"请选择单个菜品进行催菜操作", "请选择单个菜品进行确认上菜操作", "请选择单个菜品进行赠菜操作",
                "不能同时对多个菜品进行退菜操作"};
        for (int i = 0; i < actions.length; i++) {
            click(detail, actions[i]);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        click(detail, R.id.btn_tools_more);
        click(detail, R.id.btn_order_modify_price);
        assertEquals("不能同时对多个菜品进行改价操作", ShadowToast.getTextOfLatestToast());

        // A retreat entered without a reason is refused; the total stays 84.0 and the reasons
        // dialog stays open.
        check(detail, 0);
        click(detail, R.id.btn_back_dish);
        View reasons = dialog(detail);
        reasons.findViewById(R.id.btn_enter_retreat_reason).performClick();
        assertEquals("请选择退菜理由", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(84.0, order().get("orderPrice").getAsDouble(), 0.001);
        assertTrue(reasons.isShown());
    }
}
