/*
 * Exercises the deposit screens opened from nav 240: listing by tab and search, adding a deposit,
 * taking products on the detail screen with an SMS code, editing, and the refusals. setUp rewrites
 * every seeded end time relative to now, so the expired tab holds only deposit 1 on whatever day
 * the test runs. Helpers read the UI through rows() and the server State directly (productNums,
 * depositState). Dialogs are found under the fragment tag "df". A finished child screen's result
 * is handed to its parent by back() through receiveResult, so the parent reloads.
 */
package cn.raldaro.foodpad.activity.deposit;

import static cn.raldaro.foodpad.TestApp.await;
import static cn.raldaro.foodpad.TestApp.click;
import static cn.raldaro.foodpad.TestApp.clickRow;
import static cn.raldaro.foodpad.TestApp.next;
import static cn.raldaro.foodpad.TestApp.rows;
import static cn.raldaro.foodpad.TestApp.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.stubs.server.State;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Deposits (nav 240). Seeded: 1 刘洋 expired, 2 王先生 all taken, 3 陈晓 青岛啤酒 6 + 可乐 2 stored,
 * 4 周婷 青岛啤酒 3 left (3 taken) + 鲜榨橙汁 taken.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositActivityTest {

    /**
     * Mobile of the member the add test binds; the refusal test reads the SMS code sent to this
     * number.
     */
    private static final String MOBILE = "13912345678";

    private DepositActivity deposits;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        // end times from today: 刘洋's passed yesterday, the others' come in a year
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonObject d : state().rows("deposit", TestApp.STORE_ID)) {
            // Deposit 1 ends one day before now and every other deposit 365 days after; 86400000
            // ms is one day, and the L suffix keeps 365 × 86400000 in long arithmetic so it does
            // not overflow an int.
            long days = State.num(d, "depositId") == 1 ? -1 : 365;
            d.addProperty("endTime", time.format(new Date(System.currentTimeMillis() + days * 86400000L)));
        }
        MainActivity main = TestApp.signIn("admin", "123456");
        TestApp.openNav(main, 240);
        deposits = next(main, DepositActivity.class);
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void tabsListByStateAndASearchFindsByNameMobileOrNumber() {
        // The default tab lists only the deposits that still hold something, newest first.
        shows("JC202612050004 周婷 部分取走", "JC202612010003 陈晓 寄存中");
        tab("已取完");
        shows("JC202611200002 王先生 已取走");
        tab("已过期");
        shows("JC202506010001 刘洋 寄存中");
        // The mobile fragment finds deposit 4 even though the expired tab was chosen, and the
        // number prefix then finds deposit 1.
        search("1581111");
        shows("JC202612050004 周婷 部分取走");
        search("JC20250601");
        shows("JC202506010001 刘洋 寄存中");
    }

    @Test
    public void addBindsAMemberAndStoresLocationsProductsAndQuantities() {
        click(deposits, R.id.btn_add_deposit);
        DepositAddActivity add = next(deposits, DepositAddActivity.class);
        click(add, R.id.btn_select_member);
        View picker = dialog(add).requireView();
        fill(picker, R.id.et_keyword, MOBILE);
        picker.findViewById(R.id.btn_search_member).performClick();
        RecyclerView members = picker.findViewById(R.id.rv_member_list_item);
        // The keyword must match exactly one member before the bind button of row 0 is pressed.
        await(() -> members.getAdapter().getItemCount() == 1);
        row(members, 0).findViewById(R.id.btn_bind_order).performClick();
        confirm("你确定要绑定此会员吗？", DialogInterface.BUTTON_POSITIVE);
        location(add, "A区酒柜");
        location(add, "吧台冷藏柜");
        product(add, "青岛啤酒");
        product(add, "可乐");
        RecyclerView locations = add.findViewById(R.id.rv_deposit_location_select);
        // Lays the list out, so getChildCount counts both chosen locations.
        TestApp.layout(locations);
        assertEquals(2, locations.getChildCount());
        RecyclerView products = add.findViewById(R.id.rv_deposit_product_select);
        // Only the first product is changed to 3; the second keeps the default quantity 1.
        modify(add, products, "3");
        assertEquals(Arrays.asList("青岛啤酒 3 删除 修改", "可乐 1 删除 修改"), rows(products));
        click(add, R.id.btn_save_deposit);
        // The screen finishes once the server accepts the save; back() then passes its result to
        // the list so the list reloads.
        await(add::isFinishing);
        back(deposits, add);

        // The new deposit takes id 5 after the four seeded ones; its locationName joins the picks
        // with a comma, in the order they were picked.
        JsonObject d = state().row("deposit", TestApp.STORE_ID, "depositId", 5);
        assertEquals("A区酒柜,吧台冷藏柜", State.str(d, "locationName"));
        assertEquals(2001, State.num(d, "memberId"));
        shows(State.str(d, "depositNo") + " 陈晓 寄存中", "JC202612050004 周婷 部分取走",
                "JC202612010003 陈晓 寄存中");
        assertEquals(Arrays.asList("3", "1"), productNums(5));
    }

    @Test
    public void detailTakesPartOfOneProductAndThenAllWithTheSmsCode() {
        DepositDetailActivity detail = detail("JC202612010003");
        RecyclerView products = detail.findViewById(R.id.rv_deposit_product_list_item);
        assertEquals(Arrays.asList("青岛啤酒 6 寄存中 取出", "可乐 2 寄存中 取出"), rows(products));
        row(products, 0).findViewById(R.id.tv_deposit_take).performClick();
        // Taking 2 of the 6 beers leaves 4, and the stored deposit state moves from 0 to 1.
        take(detail, "2", null);
        taken(detail, "查看详情");
        await(() -> rows(products).get(0).equals("青岛啤酒 4 寄存中 取出"));
        assertEquals(1, depositState(3));

        click(detail, R.id.btn_deposit_take_all);
        // A null number keeps each quantity the dialog shows, so every product is taken;
        // afterwards both products show 0, the take-all button is hidden, and the state is -1.
        take(detail, null, null);
        taken(detail, "查看详情");
        await(() -> rows(products).equals(Arrays.asList("青岛啤酒 0 已取走", "可乐 0 已取走")));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_deposit_take_all).getVisibility());
        assertEquals(-1, depositState(3));
    }

    @Test
    public void editReplacesTheDepositorLocationsAndProducts() {
        DepositDetailActivity detail = detail("JC202612010003");
        click(detail, R.id.btn_deposit_edit);
        DepositEditActivity edit = next(detail, DepositEditActivity.class);
        RecyclerView products = edit.findViewById(R.id.rv_deposit_product_select);
        await(() -> rows(products).size() == 2);
        TestApp.type(edit, R.id.et_deposit_full_name, "陈晓晓");
        // Removes the only stored location, so B区酒柜 becomes the sole location.
        row(edit.findViewById(R.id.rv_deposit_location_select), 0).findViewById(R.id.iv_location_delete).performClick();
        location(edit, "B区酒柜");
        // Both deletes hit position 0, because after the first delete the second product moves up
        // into that position.
        row(products, 0).findViewById(R.id.tv_deposit_delete).performClick();
        row(products, 0).findViewById(R.id.tv_deposit_delete).performClick();
        product(edit, "鲜榨橙汁");
        // The newly picked product is now the first and only row, so modify sets its quantity to
        // 2.
        modify(edit, products, "2");
        click(edit, R.id.btn_save_deposit);
        confirm("修改成功", DialogInterface.BUTTON_POSITIVE);
        back(detail, edit);
        TextView name = detail.findViewById(R.id.tv_deposit_full_name);
        await(() -> name.getText().toString().equals("陈晓晓"));
        assertEquals("B区酒柜", ((TextView) detail.findViewById(R.id.tv_deposit_location_name)).getText().toString());
        assertEquals(Arrays.asList("鲜榨橙汁 2 寄存中 取出"), rows(detail.findViewById(R.id.rv_deposit_product_list_item)));
        // The server keeps only the new product for deposit 3.
        assertEquals(Arrays.asList("2"), productNums(3));
    }

    // ---- rules ----

    @Test
    public void takeRefusesMoreThanIsStoredOrAWrongCodeAndChangesNothing() {
        DepositDetailActivity detail = detail("JC202612010003");
        RecyclerView products = detail.findViewById(R.id.rv_deposit_product_list_item);
        row(products, 1).findViewById(R.id.tv_deposit_take).performClick();
        // Asking for 3 of a product with 2 stored is refused with a toast that names the stored
        // count.
        take(detail, "3", null);
        assertEquals("领取数量不能大于寄存数量2", ShadowToast.getTextOfLatestToast());
        // The wrong code is chosen so it can never equal the code actually sent: 000000, or 111111
        // when the sent code is 000000.
        take(detail, "2", "000000".equals(state().smsCode(MOBILE)) ? "111111" : "000000");
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the stored quantities 6 and 2 and the state 0.
        assertEquals(Arrays.asList("6", "2"), productNums(3));
        assertEquals(0, depositState(3));
    }

    @Test
    public void takingTheRestOfAPartlyTakenDepositMovesItToTheTakenTab() {
        DepositDetailActivity detail = detail("JC202612050004");
        assertEquals(Arrays.asList("青岛啤酒 3 寄存中 取出", "鲜榨橙汁 0 已取走"),
                rows(detail.findViewById(R.id.rv_deposit_product_list_item)));
        click(detail, R.id.btn_deposit_take_all);
        take(detail, null, null);
        // Answering the success alert with 返回 (the negative button) goes back to the list, which
        // the test then picks up as the next started screen.
        taken(detail, "返回");
        deposits = next(detail, DepositActivity.class);
        shows("JC202612010003 陈晓 寄存中");
        tab("已取完");
        shows("JC202612050004 周婷 已取走", "JC202611200002 王先生 已取走");
        // Every product of deposit 4 is now 0, so it moves to the 已取完 tab.
        assertEquals(Arrays.asList("0", "0"), productNums(4));
    }

    @Test
    public void addingWithNoProductIsRefusedBeforeSending() {
        click(deposits, R.id.btn_add_deposit);
        DepositAddActivity add = next(deposits, DepositAddActivity.class);
        TestApp.type(add, R.id.et_deposit_mobile, "13700001111");
        TestApp.type(add, R.id.et_deposit_full_name, "李雷");
        location(add, "A区酒柜");
        click(add, R.id.btn_save_deposit);
        assertEquals("请选择寄存的商品", ShadowToast.getTextOfLatestToast());
        TestApp.settle();
        assertFalse(add.isFinishing());
        // The missing product is caught on the device: the screen stays open and the store still
        // has only the 4 seeded deposits.
        assertEquals(4, state().rows("deposit", TestApp.STORE_ID).size());
    }

    // ---- helpers ----

    private void shows(String... expected) {
        await(() -> shown().equals(Arrays.asList(expected)));
    }

    /**
     * Keeps each row's first, second and fourth words, dropping the third column; an unloaded list
     * gives an empty result, so shows() keeps waiting.
     */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        RecyclerView list = deposits.findViewById(R.id.rv_deposit_list_item);
        if (list != null) {
            for (String row : rows(list)) {
                String[] w = row.split(" ");
                shown.add(w[0] + " " + w[1] + " " + w[3]);
            }
        }
        return shown;
    }

    private void tab(String name) {
        clickRow(deposits.findViewById(R.id.rv_deposit_type_list), name);
    }

    private void search(String key) {
        TestApp.type(deposits, R.id.et_keyword, key);
        click(deposits, R.id.btn_search_deposit);
    }

    private DepositDetailActivity detail(String depositNo) {
        RecyclerView[] list = new RecyclerView[1];
        // The one-slot array lets the lambda keep the list it found; waiting for rows ensures
        // clickRow can find the deposit number.
        await(() -> (list[0] = deposits.findViewById(R.id.rv_deposit_list_item)) != null && rows(list[0]).size() > 0);
        clickRow(list[0], depositNo);
        DepositDetailActivity detail = next(deposits, DepositDetailActivity.class);
        RecyclerView products = detail.findViewById(R.id.rv_deposit_product_list_item);
        await(() -> products.getAdapter().getItemCount() > 0);
        return detail;
    }

    private static void location(FragmentActivity screen, String name) {
        click(screen, R.id.btn_select_location);
        View picker = dialog(screen).requireView();
        RecyclerView list = picker.findViewById(R.id.rv_deposit_location_item);
        // The seed has 4 locations; waiting for all 4 means the picker has finished loading before
        // a row is clicked.
        await(() -> list.getAdapter().getItemCount() == 4);
        clickRow(list, name);
        picker.findViewById(R.id.btn_enter_deposit_location).performClick();
        // Runs the main looper, so the picker closes and the chosen location is applied before the
        // next step.
        ShadowLooper.idleMainLooper();
    }

    private static void product(FragmentActivity screen, String name) {
        click(screen, R.id.btn_select_product);
        RecyclerView list = dialog(screen).requireView().findViewById(R.id.rv_deposit_product_search_item);
        await(() -> list.getAdapter().getItemCount() > 0);
        clickRow(list, name);
    }

    /** Sets the first product's quantity through its 修改 button. */
    private static void modify(FragmentActivity screen, RecyclerView products, String value) {
        row(products, 0).findViewById(R.id.tv_deposit_modify).performClick();
        ShadowLooper.idleMainLooper();
        View number = dialog(screen).requireView();
        fill(number, R.id.et_cart_number, value);
        number.findViewById(R.id.btn_enter_cart_number).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Sends a code to the depositor, fills the open take dialog (null: the number shown, the code sent), confirms. */
    private static void take(FragmentActivity screen, String number, String code) {
        View dialog = dialog(screen).requireView();
        String mobile = ((TextView) dialog.findViewById(R.id.tv_member_mobile)).getText().toString();
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.btn_mobile).performClick();
        // the send's answer ("验证码已发送") is taken first, so it cannot land over a later toast
        await(() -> ShadowToast.shownToastCount() > toasts && state().smsCode(mobile) != null);
        // A null code sends the code the server actually issued to the mobile shown in the dialog.
        fill(dialog, R.id.et_mobile_code, code != null ? code : state().smsCode(mobile));
        if (number != null) {
            fill(dialog, R.id.et_cart_number, number);
        }
        dialog.findViewById(R.id.btn_enter_cart_number).performClick();
        TestApp.settle();
    }

    /** The take went through: the dialog has closed and the success alert is answered with this button. */
    private static void taken(FragmentActivity screen, String button) {
        // No fragment under "df" means the take dialog was dismissed, which happens only after a
        // successful take.
        assertNull(dialog(screen));
        confirm("领取成功", button.equals("返回") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
    }

    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Hands the child's result code and intent to the parent's onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static long depositState(long depositId) {
        return State.num(state().row("deposit", TestApp.STORE_ID, "depositId", depositId), "state");
    }

    private static List<String> productNums(long depositId) {
        List<String> nums = new ArrayList<>();
        for (JsonObject p : state().rows("depositProduct", TestApp.STORE_ID)) {
            if (State.num(p, "depositId") == depositId) {
                nums.add(State.str(p, "productNum"));
            }
        }
        return nums;
    }

    private static State state() {
        return server.getState();
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        // Pending fragment transactions are run first so a just-opened dialog can be found; this
        // can return null, which taken() relies on.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("df");
    }

    private static View row(RecyclerView list, int position) {
        // rows() is called only for its effect on the list, before the view holder at position is
        // looked up.
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void fill(View parent, int id, String value) {
        ((TextView) parent.findViewById(id)).setText(value);
    }

    private static void confirm(String message, int button) {
        // The latest alert can still be an earlier one, so the wait also checks the message; the
        // click then goes to the matching dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
