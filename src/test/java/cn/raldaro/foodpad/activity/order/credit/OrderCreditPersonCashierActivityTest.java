/*
 * Puts two bills on credit at the order cashier, one on a person already on file and one on a
 * person added from the credit dialog, then finds the second under the order list's 挂账订单 tab and
 * settles it. putOnAccount drives OrderCashierActivity up to its success alert, and payCash fills
 * the cash dialog of OrderCreditPersonCashierActivity. The bill's detail screen starts the
 * settling cashier for a result, so the test builds that cashier from the recorded intent and
 * hands its result back by hand.
 */
package cn.raldaro.foodpad.activity.order.credit;

import static cn.raldaro.foodpad.TestApp.alertMessage;
import static cn.raldaro.foodpad.TestApp.await;
import static cn.raldaro.foodpad.TestApp.click;
import static cn.raldaro.foodpad.TestApp.clickRow;
import static cn.raldaro.foodpad.TestApp.dialogFragment;
import static cn.raldaro.foodpad.TestApp.layout;
import static cn.raldaro.foodpad.TestApp.settle;
import static cn.raldaro.foodpad.TestApp.shows;
import static cn.raldaro.foodpad.TestApp.type;
import static cn.raldaro.foodpad.activity.order.OrderCashierActivityTest.due;
import static cn.raldaro.foodpad.activity.order.OrderCashierActivityTest.openCashier;
import static cn.raldaro.foodpad.activity.order.OrderCashierActivityTest.pay;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.order.OrderActivity;
import cn.raldaro.foodpad.activity.order.OrderCashierActivity;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** A bill put on a new credit person's account at the cashier, found by that person and settled. */
@RunWith(RobolectricTestRunner.class)
public class OrderCreditPersonCashierActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before every test: the server comes up first, then the cashier signs in; tearDown
        // stops the server after each test.
        TestApp.startServer();
        main = TestApp.signIn("cashier", "123456");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void aNewCreditPersonsBillIsSettledFromTheirAccount() {
        // This bill's number is kept because it is the one settled later; its due of 76.0 matches
        // 38 × 2.
        String orderNo = TestApp.openOrder(main, 101, 1101, "宫保鸡丁", 38, 2);
        // A second bill goes on a person already on file, with no add step, so the credit tab
        // holds two bills and filtering by person has one to drop.
        putOnAccount(TestApp.openOrder(main, 102, 1201, "番茄炒蛋", 22, 4), "红星贸易有限公司", null);
        // This person is new, so the step opens the add form from the credit dialog and fills it
        // before the person list is searched.
        putOnAccount(orderNo, "绿洲餐饮管理公司", cashier -> {
            DialogFragment credit = dialogFragment(cashier);
            click(credit, R.id.btn_add_credit_person);
            DialogFragment add = dialogFragment(cashier);
            type(add, R.id.et_credit_contactPerson, "周总");
            type(add, R.id.et_credit_contactTel, "13900000003");
            type(add, R.id.et_credit_company, "绿洲餐饮管理公司");
            type(add, R.id.et_credit_address, "杭州市上城区解放路8号");
            click(add, R.id.btn_credit_add);
        });

        clickRow(main.findViewById(R.id.home_nav_rv_item), "订单");
        OrderActivity orders = TestApp.next(main, OrderActivity.class);
        settle();
        clickRow(orders.findViewById(R.id.rv_order_type_list), "挂账订单");
        // the credit tab's own list: the other tabs' lists carry the same id
        View creditTab = (View) orders.findViewById(R.id.rv_person_list).getParent();
        RecyclerView bills = creditTab.findViewById(R.id.rv_order_list_item);
        // Both credit bills show before any person is picked; choosing 绿洲餐饮管理公司 narrows the list
        // to its one bill.
        await(() -> bills.getAdapter().getItemCount() == 2);
        clickRow(orders.findViewById(R.id.rv_person_list), "绿洲餐饮管理公司");
        await(() -> bills.getAdapter().getItemCount() == 1);
        clickRow(bills, orderNo);
        OrderCreditPersonDetailActivity bill = TestApp.next(orders, OrderCreditPersonDetailActivity.class);
        // Rows exist only after layout, so each poll lays the payment list out before looking for
        // the 挂账 line.
        await(() -> {
            layout(bill.findViewById(R.id.rv_order_detail_payment));
            return shows(bill.findViewById(R.id.rv_order_detail_payment), "挂账");
        });
        assertTrue(bill.<Button>findViewById(R.id.btn_confirm_pay).isEnabled());

        bill.findViewById(R.id.btn_confirm_pay).performClick();
        // Robolectric records the start instead of launching it, so the cashier is built from the
        // recorded intent.
        ShadowActivity.IntentForResult settling = shadowOf(bill).getNextStartedActivityForResult();
        OrderCreditPersonCashierActivity cashier = Robolectric.buildActivity(OrderCreditPersonCashierActivity.class,
                settling.intent).setup().get();
        due(cashier, "76.0");
        payCash(cashier, "30");
        due(cashier, "46.0");
        RecyclerView list = cashier.findViewById(R.id.mRecyclerView);
        // Trace: 76.0 due, 30 in cash leaves 46.0; one click on the ¥ 76.00 row gives -30.0, a
        // second gives 46.0 again, so the row toggles.
        clickRow(list, "¥ 76.00");
        due(cashier, "-30.0");
        clickRow(list, "¥ 76.00");
        due(cashier, "46.0");
        // 46 more in cash brings the due to exactly 0.0.
        payCash(cashier, "46");
        due(cashier, "0.0");
        // putOnAccount left 付款成功 alerts behind, so the current one is kept and the wait below
        // passes only on a newer dialog.
        AlertDialog checkedOut = ShadowAlertDialog.getLatestAlertDialog();
        cashier.findViewById(R.id.btn_confirm_pay).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != checkedOut && "付款成功".equals(alertMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(cashier.isFinishing());
        // Nothing really started the cashier, so its result is delivered by hand; the detail
        // screen then shows 已结算 with its button disabled.
        shadowOf(bill).receiveResult(settling.intent, shadowOf(cashier).getResultCode(),
                shadowOf(cashier).getResultIntent());
        await(() -> "已结算".equals(bill.<Button>findViewById(R.id.btn_confirm_pay).getText().toString()));
        assertFalse(bill.findViewById(R.id.btn_confirm_pay).isEnabled());
    }

    /** Checks the order out on credit with the person, added first by the given step when there is one. */
    private static void putOnAccount(String orderNo, String company, Consumer<OrderCashierActivity> first) {
        OrderCashierActivity cashier = openCashier(orderNo);
        pay(cashier, "挂账");
        // first is null for a person already on file; otherwise it runs while the credit dialog is
        // open, right after 挂账 is chosen.
        if (first != null) {
            first.accept(cashier);
        }
        DialogFragment credit = dialogFragment(cashier);
        RecyclerView persons = credit.getDialog().findViewById(R.id.rv_credit_person_item);
        // A person just added shows only once the list reloads and lays out, so each poll lays it
        // out first.
        await(() -> {
            layout(persons);
            return shows(persons, company);
        });
        clickRow(persons, company);
        click(credit, R.id.btn_credit_enter);
        // A due of 0.0 shows the credit covers the whole bill before it is confirmed.
        due(cashier, "0.0");
        cashier.findViewById(R.id.btn_confirm_pay).performClick();
        await(() -> "付款成功".equals(alertMessage()));
    }

    /**
     * Picks 现金 among the shop's payments and types the same amount into both fields of the cash
     * dialog before confirming.
     */
    private static void payCash(OrderCreditPersonCashierActivity cashier, String amount) {
        clickRow(cashier.findViewById(R.id.rv_shop_payment_item), "现金");
        DialogFragment cash = dialogFragment(cashier);
        type(cash, R.id.et_old_pay_price, amount);
        type(cash, R.id.et_pay_receipt_price, amount);
        click(cash, R.id.btn_enter_pay_price);
    }
}
