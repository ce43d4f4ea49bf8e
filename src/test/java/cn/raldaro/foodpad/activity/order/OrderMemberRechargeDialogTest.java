package cn.raldaro.foodpad.activity.order;

import static cn.raldaro.foodpad.TestApp.alertMessage;
import static cn.raldaro.foodpad.TestApp.await;
import static cn.raldaro.foodpad.TestApp.clickRow;
import static cn.raldaro.foodpad.TestApp.dialogFragment;
import static cn.raldaro.foodpad.TestApp.layout;
import static cn.raldaro.foodpad.TestApp.click;
import static cn.raldaro.foodpad.TestApp.text;
import static cn.raldaro.foodpad.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.member.MemberActivity;
import cn.raldaro.lib.zxing.android.CaptureActivity;
import cn.raldaro.stubs.printer.PrinterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A member's top-up from the member screen, by rule or amount, paid in cash, by QR code or by scan. */
@RunWith(RobolectricTestRunner.class)
public class OrderMemberRechargeDialogTest {

    private MainActivity main;
    private PrinterStandIn printer;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        main = TestApp.signIn("cashier", "123456");
        printer = TestApp.addPrinter();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
        printer.stop();
    }

    @Test
    public void topUpByRuleInCashPrintsTheTicket() {
        MemberActivity members = membersFound("13912345678");
        DialogFragment topUp = openTopUp(members);
        // The 500 rule fills in its gift of 80; paying cash adds both, bringing member 2001 to
        // 1080.0 and printing the top-up ticket.
        clickRow(topUp.getDialog().findViewById(R.id.rv_recharge_item), "500");
        assertEquals("80", text(topUp, R.id.et_recharge_send_price));
        clickRow(topUp.getDialog().findViewById(R.id.rv_shop_payment_item), "现金");
        click(topUp, R.id.btn_enter_recharge);
        await(() -> "充值成功".equals(alertMessage()) && printer.text().contains("充值单"));
        assertEquals(1080.0, balance(2001), 0.001);
    }

    @Test
    public void topUpsByQrCodeAndByScanningGrowTheBalanceByAmountAndGift() {
        MemberActivity members = membersFound("13698765432");
        DialogFragment topUp = openTopUp(members);
        clickRow(topUp.getDialog().findViewById(R.id.rv_recharge_item), "100");
        clickRow(topUp.getDialog().findViewById(R.id.rv_shop_payment_item), "微信支付");
        click(topUp, R.id.btn_enter_recharge);
        // WeChat opens a QR dialog showing 100; confirming it brings member 2002 to 190.5.
        DialogFragment qr = dialogFragment(members);
        await(() -> text(qr, R.id.tv_old_pay_price).contains("100"));
        click(qr, R.id.btn_enter_pay_price);
        await(() -> balance(2002) == 190.5);

        // With barcode pay mode 0, Alipay asks for the camera; the test grants it and delivers the
        // permission result by hand, after which the screen starts the scanner.
        TestApp.changeBarcodePayType(main, 0);
        DialogFragment scan = openTopUp(members);
        type(scan, R.id.et_recharge_price, "50");
        clickRow(scan.getDialog().findViewById(R.id.rv_shop_payment_item), "支付宝");
        click(scan, R.id.btn_enter_recharge);
        ShadowActivity.PermissionsRequest asked = shadowOf(members).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        members.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(members).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        // The typed 50 adds exactly 50 with no gift: 190.5 becomes 240.5.
        shadowOf(members).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "134567890123456789"));
        await(() -> balance(2002) == 240.5);
    }

    /** The member screen with the member found, and the member's tools open. */
    private MemberActivity membersFound(String keyword) {
        // Opens the member screen from the home nav, searches, and waits until at least one member
        // row is there.
        clickRow(main.findViewById(R.id.home_nav_rv_item), "会员");
        MemberActivity members = TestApp.next(main, MemberActivity.class);
        TestApp.type(members, R.id.et_keyword, keyword);
        TestApp.click(members, R.id.btn_search_member);
        RecyclerView found = members.findViewById(R.id.rv_member_list_item);
        await(() -> found.getAdapter().getItemCount() > 0);
        return members;
    }

    /** The found member's tools, then the top-up. */
    private static DialogFragment openTopUp(MemberActivity members) {
        // Layout gives position 0 a view holder to click; that click opens the tools dialog, whose
        // top-up button opens the dialog returned.
        layout(members.findViewById(R.id.rv_member_list_item));
        members.<RecyclerView>findViewById(R.id.rv_member_list_item).findViewHolderForAdapterPosition(0).itemView
                .performClick();
        click(dialogFragment(members), R.id.btn_member_recharge);
        return dialogFragment(members);
    }

    /**
     * The member's stored amount from the server's member row for the store.
     */
    private static double balance(long memberId) {
        return TestApp.server.getState().row("member", TestApp.STORE_ID, "memberId", memberId).get("amount")
                .getAsDouble();
    }
}
