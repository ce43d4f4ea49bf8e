/*
 * Robolectric tests for the member screens, run against a stub server whose state
 * (TestApp.server.getState()) the tests both seed and inspect. open() signs in and stores the
 * MemberActivity in the field that every step helper reads. Steps such as search, tools and change
 * chain into one another: tools searches by mobile, taps the first row and then a button of the
 * dialog that opens, and change goes through tools to fill and save a form. Dialogs are found by
 * the tag "df", alerts by ShadowAlertDialog, and list rows by laying out the RecyclerView before
 * reading a bound view holder.
 */
package cn.raldaro.foodpad.activity.member;

import static cn.raldaro.foodpad.TestApp.STORE_ID;
import static cn.raldaro.foodpad.TestApp.await;
import static cn.raldaro.foodpad.TestApp.next;
import static cn.raldaro.foodpad.TestApp.server;
import static cn.raldaro.foodpad.TestApp.settle;
import static cn.raldaro.foodpad.TestApp.signIn;
import static cn.raldaro.foodpad.TestApp.startServer;
import static cn.raldaro.foodpad.TestApp.stopServer;
import static cn.raldaro.foodpad.TestApp.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.deposit.DepositActivity;
import cn.raldaro.foodpad.activity.deposit.DepositAddActivity;
import cn.raldaro.stubs.server.State;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Members (nav 233): search, add with a card, the tools, the detail with its logs, and the member picker. */
@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    /**
     * Set only by open(); every step helper reads it, so each test that uses them must call open()
     * first.
     */
    private MemberActivity members;

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void searchShowsMatchesAndAnEmptySearchClearsTheList() {
        open();
        // "139" matches exactly one seeded member, whose full name is checked on the first row.
        search("139");
        RecyclerView list = members.findViewById(R.id.rv_member_list_item);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("陈晓", text(row(list, 0), R.id.tv_member_full_name));

        // A key that matches no one empties the adapter, but the list container stays VISIBLE
        // rather than being hidden.
        search("无此人");
        assertEquals(View.VISIBLE, members.findViewById(R.id.member_list_linear_layout).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void addMemberThenOpenACard() {
        open();
        addMember("13511112222", R.id.sex_male);
        // Saving a new member opens AddMemberCardDialog; the server stores the mobile as the card
        // number and gender 1 for the male radio.
        await(() -> dialog(members) instanceof AddMemberCardDialog);
        JsonObject member = state().find("member", "mobile", "13511112222");
        assertEquals("13511112222", State.str(member, "cardNo"));
        assertEquals(1, State.num(member, "gender"));

        View card = dialog(members).requireView();
        assertEquals("13511112222", text(card, R.id.tv_member_mobile));
        Spinner cards = card.findViewById(R.id.sp_user_level);
        // The card levels load asynchronously, so the spinner's adapter is awaited before an item
        // is chosen.
        await(() -> cards.getAdapter() != null);
        // Level index 1 in the stub data is the card saved with the name 折扣卡; the looper is idled
        // so the selection callback runs before the card number is typed.
        cards.setSelection(1);
        ShadowLooper.idleMainLooper();
        type(card, R.id.et_member_card_no, "VIP0001");
        card.findViewById(R.id.btn_add_member_enter).performClick();
        await(() -> state().find("memberOpenCard", "cardNo", "VIP0001") != null);
        JsonObject opened = state().find("memberOpenCard", "cardNo", "VIP0001");
        // The opened card must point at the member that was just created, which links the two
        // server rows.
        assertEquals(State.num(member, "memberId"), State.num(opened, "memberId"));
        assertEquals("折扣卡", State.str(opened, "cardName"));
        RecyclerView list = members.findViewById(R.id.rv_member_list_item);
        // After the card is opened the list reloads to show only the new member.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("13511112222", text(row(list, 0), R.id.tv_member_mobile));
    }

    @Test
    public void toolsEditKeepsSourceAndAgeGroupThenFreezeAndUnfreeze() {
        open();
        // 13698765432 is member 2002, shown as 刘洋; the edit form loads the name asynchronously, so
        // it is awaited before being changed.
        tools("13698765432", R.id.btn_member_modify);
        View edit = dialog(members).requireView();
        await(() -> "刘洋".equals(text(edit, R.id.et_member_full_name)));
        type(edit, R.id.et_member_full_name, "刘洋洋");
        edit.findViewById(R.id.btn_add_member_enter).performClick();
        JsonObject member = member(2002);
        await(() -> "刘洋洋".equals(State.str(member, "fullName")));
        // Only the name was edited, so the source and age group held by the server must come back
        // unchanged after the save.
        assertEquals(2, State.num(member, "memberSource"));
        assertEquals("31-45岁", State.str(member, "ageGroupName"));

        // The same frozen button freezes and unfreezes, and its confirm message tells which of the
        // two it will do.
        tools("13698765432", R.id.btn_frozen);
        confirm("你确定要冻结此会员吗？");
        await(() -> State.num(member, "freeze") == 1);
        search("13698765432");
        await(() -> "已冻结".equals(text(row(members.findViewById(R.id.rv_member_list_item), 0), R.id.tv_member_state)));
        tools("13698765432", R.id.btn_frozen);
        confirm("你确定要解冻此会员吗？");
        await(() -> State.num(member, "freeze") == 0);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsTheMemberAndEachLogTab() {
        // An order for member 2001 is put straight into the server state before the screen opens,
        // so the consumption tab has exactly one line to show.
        JsonObject order = new JsonObject();
        order.addProperty("storeId", STORE_ID);
        order.addProperty("memberId", 2001);
        order.addProperty("orderNo", "D202611010001");
        order.addProperty("orderPrice", 268.0);
        order.addProperty("peopleNum", 4);
        order.addProperty("orderState", 1);
        order.addProperty("inTime", "2026-11-01 19:00:00");
        state().table("order").add(order);
        open();
        tools("13912345678", R.id.btn_member_view);
        MemberDetailActivity detail = next(members, MemberDetailActivity.class);
        View page = detail.findViewById(android.R.id.content);
        await(() -> "陈晓".equals(text(page, R.id.tv_member_full_name)));
        assertEquals("500.00", text(page, R.id.tv_member_money));
        assertEquals("银卡会员", text(page, R.id.tv_member_level));
        TabLayout tabs = detail.findViewById(R.id.log_tab_name_layout);
        // The tabs are added after the member loads, so their count is awaited before they are
        // walked.
        await(() -> tabs.getTabCount() == 5);

        // The three arrays run in parallel by index: tab title and expected cell text, list id,
        // and cell id. Tabs 1, 3 and 4 share one list id, so the list is looked up again after
        // each tab is selected.
        String[][] expected = {{"会员卡", "储值卡"}, {"余额记录", "+500.00"}, {"消费记录", "D202611010001"},
                {"积分记录", "+1200"}, {"成长值记录", "+1500"}};
        int[] lists = {R.id.rv_card_log_list_item, R.id.rv_money_log_list_item, R.id.rv_order_log_list_item,
                R.id.rv_money_log_list_item, R.id.rv_money_log_list_item};
        int[] cells = {R.id.tv_member_card_name, R.id.tv_member_total_amount, R.id.tv_member_charge_order_no,
                R.id.tv_member_score, R.id.tv_member_wealth};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i][0], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // The id is copied into a local so the lambda below captures a fixed value rather than
            // the loop index.
            int l = lists[i];
            await(() -> detail.findViewById(l) != null
                    && ((RecyclerView) detail.findViewById(l)).getAdapter().getItemCount() == 1);
            assertEquals(expected[i][1], text(row(detail.findViewById(l), 0), cells[i]));
        }

        tabs.getTabAt(0).select();
        await(() -> detail.findViewById(R.id.rv_card_log_list_item) != null);
        RecyclerView cardList = detail.findViewById(R.id.rv_card_log_list_item);
        await(() -> cardList.getAdapter().getItemCount() == 1);
        // Back on the card tab, freezing the single card must set freeze to 1 on the server row
        // with id 1.
        row(cardList, 0).findViewById(R.id.tv_freeze).performClick();
        confirm("你确定要冻结此会员卡吗？");
        await(() -> State.num(state().row("memberOpenCard", STORE_ID, "id", 1), "freeze") == 1);
    }

    @Test
    public void pickerRefusesAFrozenMemberAndBindsAnother() {
        MainActivity main = signIn("admin", "123456");
        // The member picker is reached from the deposit add screen, where it opens as a "df"
        // dialog.
        openTile(main, "存酒");
        DepositActivity deposits = next(main, DepositActivity.class);
        deposits.findViewById(R.id.btn_add_deposit).performClick();
        DepositAddActivity add = next(deposits, DepositAddActivity.class);
        add.findViewById(R.id.btn_select_member).performClick();
        ShadowLooper.idleMainLooper();
        View picker = dialog(add).requireView();
        RecyclerView list = picker.findViewById(R.id.rv_member_list_item);

        // 13755556666 is a frozen member, so binding it only raises an alert that says the member
        // is frozen.
        pick(picker, "13755556666");
        row(list, 0).findViewById(R.id.btn_bind_order).performClick();
        confirm("此会员已经被冻结");

        // A search that finds nobody shows a toast but leaves the previous result in the list, so
        // binding the first row still hits the frozen member.
        type(picker, R.id.et_keyword, "无此人");
        picker.findViewById(R.id.btn_search_member).performClick();
        await(() -> "未找到会员信息".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 0).findViewById(R.id.btn_bind_order).performClick();
        confirm("此会员已经被冻结");

        // Binding an active member asks for confirmation, copies its mobile and name into the
        // deposit form and closes the picker.
        pick(picker, "13912345678");
        row(list, 0).findViewById(R.id.btn_bind_order).performClick();
        confirm("你确定要绑定此会员吗？");
        assertEquals("13912345678", text(add.findViewById(android.R.id.content), R.id.et_deposit_mobile));
        assertEquals("陈晓", text(add.findViewById(android.R.id.content), R.id.et_deposit_full_name));
        assertNull(add.getSupportFragmentManager().findFragmentByTag("df"));
    }

    // ---- rules ----

    @Test
    public void balancePointsAndGrowthChangesMoveTheMemberAndWriteALogLine() {
        // Member 2002 starts at an amount of 80.50, a score of 300 and a wealth of 200, which the
        // expected totals below are worked from.
        open();
        JsonObject member = member(2002);
        // Increase with 100 paid and 20 given: 80.50 + 100 + 20 = 200.50, logged as one +120.00
        // line.
        change(R.id.btn_balance, R.id.increase_change_type, "充值补录", R.id.et_member_charge_amount, "100",
                R.id.et_member_give_amount, "20");
        await(() -> amount(member).equals(new BigDecimal("200.50")));
        assertLog("memberMoneyLog", "totalAmount", "+120.00", "inputUser", "张明");
        // Reduce with 50 and 0.5: 200.50 - 50.50 = 150.00, logged as -50.50.
        change(R.id.btn_balance, R.id.reduce_change_type, "退款", R.id.et_member_charge_amount, "50",
                R.id.et_member_give_amount, "0.5");
        await(() -> amount(member).equals(new BigDecimal("150.00")));
        assertLog("memberMoneyLog", "totalAmount", "-50.50", "reason", "退款");

        // Points go 300 + 200 = 500 and then 500 - 100 = 400, each log line naming whether it was
        // a manual increase or a manual deduction.
        change(R.id.btn_integral, R.id.increase_change_type, "活动奖励", R.id.et_member_change_score, "200");
        await(() -> State.num(member, "score") == 500);
        assertLog("memberScoreLog", "score", "+200", "scoreTypeName", "手动增加");
        change(R.id.btn_integral, R.id.reduce_change_type, "兑换", R.id.et_member_change_score, "100");
        await(() -> State.num(member, "score") == 400);
        assertLog("memberScoreLog", "score", "-100", "scoreTypeName", "手动扣减");

        // Growth 200 + 900 = 1100 moves the member up to 银卡会员.
        change(R.id.btn_growth, R.id.increase_change_type, "升级", R.id.et_member_change_wealth, "900");
        await(() -> State.num(member, "wealth") == 1100);
        assertEquals("银卡会员", State.str(member, "levelName"));
        assertLog("memberWealthLog", "wealth", "+900", "inputUser", "张明");
        RecyclerView list = members.findViewById(R.id.rv_member_list_item);
        // The list rows show the new balance and points with one decimal place, such as "150.0",
        // not two.
        await(() -> "150.0".equals(text(row(list, 0), R.id.tv_member_amount)));
        assertEquals("400.0", text(row(list, 0), R.id.tv_member_score));
    }

    @Test
    public void aBadMobileOrAnEmptyAmountIsRefusedBeforeSending() {
        open();
        // "12345" is not a valid mobile, so the form puts an error on the mobile field instead of
        // saving; the close button dismisses it.
        View add = addMember("12345", R.id.sex_female);
        assertEquals("请输入正确的手机号", ((TextView) add.findViewById(R.id.et_member_mobile)).getError().toString());
        add.findViewById(R.id.btn_add_member_close).performClick();

        // The paid amount is left empty, so its field gets the error and the form is not sent.
        change(R.id.btn_balance, R.id.increase_change_type, "补录", R.id.et_member_give_amount, "20");
        View balance = dialog(members).requireView();
        assertEquals("调整实充金额", ((TextView) balance.findViewById(R.id.et_member_charge_amount)).getError().toString());
        // settle lets any pending request finish; the server must then have no new member, the
        // same 80.50 and still only the 3 money log lines it started with.
        settle();
        assertNull(state().find("member", "mobile", "12345"));
        assertEquals(new BigDecimal("80.50"), amount(member(2002)));
        assertEquals(3, state().table("memberMoneyLog").size());
    }

    // ---- steps ----

    private void open() {
        MainActivity main = signIn("admin", "123456");
        openTile(main, "会员");
        members = next(main, MemberActivity.class);
    }

    /** Fills 新增会员 with a mobile and a gender and saves; returns the form. */
    private View addMember(String mobile, int gender) {
        members.findViewById(R.id.btn_add_member).performClick();
        ShadowLooper.idleMainLooper();
        View add = dialog(members).requireView();
        type(add, R.id.et_member_mobile, mobile);
        ((RadioButton) add.findViewById(gender)).setChecked(true);
        add.findViewById(R.id.btn_add_member_enter).performClick();
        return add;
    }

    /** Searches the list screen; a key that matches waits for its first match to show. */
    private void search(String key) {
        type(members.findViewById(android.R.id.content), R.id.et_keyword, key);
        members.findViewById(R.id.btn_search_member).performClick();
        RecyclerView list = members.findViewById(R.id.rv_member_list_item);
        // Only a numeric key can match a mobile, so it waits until the first row's mobile contains
        // it; a numeric key must therefore match someone or the wait cannot succeed. Other keys
        // just let pending work settle.
        if (key.matches("\\d+")) {
            await(() -> list.getAdapter().getItemCount() > 0 && firstMobile(list).contains(key));
        } else {
            settle();
        }
    }

    /** Searches the member by mobile and taps a button of its tools dialog. */
    private void tools(String mobile, int button) {
        search(mobile);
        // The first row after the search is taken as the wanted member, so the mobile has to be
        // one that puts that member first.
        row(members.findViewById(R.id.rv_member_list_item), 0).performClick();
        ShadowLooper.idleMainLooper();
        // Looper idles on both sides of the tap let the tools dialog show and then let the chosen
        // button open its own dialog.
        dialog(members).requireView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens a change dialog of 刘洋 (2002) from the tools, fills it and saves. */
    private void change(int button, int type, String reason, Object... fields) {
        tools("13698765432", button);
        View form = dialog(members).requireView();
        ((RadioButton) form.findViewById(type)).setChecked(true);
        // fields holds pairs of view id (Integer) and text (String); an odd length or other types
        // would throw here.
        for (int i = 0; i < fields.length; i += 2) {
            type(form, (Integer) fields[i], (String) fields[i + 1]);
        }
        type(form, R.id.et_member_reason, reason);
        form.findViewById(R.id.btn_add_member_enter).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void pick(View picker, String key) {
        RecyclerView list = picker.findViewById(R.id.rv_member_list_item);
        type(picker, R.id.et_keyword, key);
        picker.findViewById(R.id.btn_search_member).performClick();
        // Waits for exactly one row whose mobile equals the key, so a stale result from the
        // previous search is not mistaken for the new one.
        await(() -> list.getAdapter().getItemCount() == 1 && key.equals(firstMobile(list)));
    }

    /** The table's newest line is 刘洋's, with the value and one more field as given. */
    private static void assertLog(String table, String key, String value, String otherKey, String other) {
        // The last line is taken as the newest, which relies on the stub appending rows and on the
        // table not being empty.
        List<JsonObject> lines = state().table(table);
        JsonObject last = lines.get(lines.size() - 1);
        assertEquals(2002, State.num(last, "memberId"));
        assertEquals(value, State.str(last, key));
        assertEquals(other, State.str(last, otherKey));
    }

    private static String firstMobile(RecyclerView list) {
        return text(row(list, 0), R.id.tv_member_mobile);
    }

    private static BigDecimal amount(JsonObject member) {
        // setScale(2) turns "80.5" into 80.50; BigDecimal.equals compares scale too, so without it
        // 80.5 would not equal 80.50. More than two decimals would throw, since no rounding mode
        // is given.
        return new BigDecimal(State.str(member, "amount")).setScale(2);
    }

    private static State state() {
        return server.getState();
    }

    private static JsonObject member(long memberId) {
        return state().row("member", STORE_ID, "memberId", memberId);
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        DialogFragment df = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("df");
        // Fails the test at once when no "df" dialog is showing, instead of returning null.
        assertNotNull(df);
        return df;
    }

    private static View row(RecyclerView list, int position) {
        // The list is measured and laid out at a fixed 1600 by 1200 so its rows are bound; a
        // position outside that area has no view holder and would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1600, 1200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(View parent, int id, String value) {
        ((TextView) parent.findViewById(id)).setText(value);
    }

    /** Checks the latest alert's message and taps its positive button. */
    private static void confirm(String message) {
        // Takes the most recently shown alert; after the positive click the looper is idled so the
        // work the click posts runs before the next check.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
