// Stand-in for the app's REST backend: checking out an order.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cn.raldaro.stubs.server.Orders.d;
import static cn.raldaro.stubs.server.Orders.list;
import static cn.raldaro.stubs.server.Orders.round;
import static cn.raldaro.stubs.server.Orders.text;
import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * order/find/detail/cashier, order/pay/add, order/pay/delete/noauto, order/pay/list, order/pay,
 * order/pay/device/delete, order/native/pay, order/native/pay/confirm, order/pay/score/list and
 * order/pay/coupon/cash/list.
 * <p>
 * The payments of orders checked out together are kept on their main order (orderNo = mainOrderNo):
 * added ones (isPaid 0) until order/pay settles them (isPaid 1). The cashier screen that opens an
 * order holds it for its device (cashierDevice); another device gets code 201 until it is released.
 * Tables: scoreRule {score, price} (points worth price yuan), couponCash {couponId, couponName,
 * couponPrice, memberId (0 = anyone), useOrderNo}, nativePay (scan-to-pay requests).
 */
public class CashierHandlers {
    /** Pay types the cashier screen treats apart. */
    static final int WECHAT = 1, ALIPAY = 2, CASH = 4, BALANCE = 5, DISCOUNT = 6, CREDIT = 7, CASH_COUPON = 12,
            SCORE = 13;

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("order/find/detail/cashier", b -> Orders.then(unpaidMain(state, b, "orderNo", true),
                m -> cashierDetail(state, b, m)));
        routes.put("order/pay/add", b -> Orders.then(unpaidMain(state, b, "orderNo", true),
                m -> payAdd(state, b, m)));
        routes.put("order/pay/delete/noauto", b -> Orders.then(unpaidMain(state, b, "orderNo", true),
                m -> payDelete(state, b, m)));
        routes.put("order/pay/list", b -> Orders.then(Orders.mainOf(state, b), CashierHandlers::payList));
        routes.put("order/pay", b -> Orders.then(unpaidMain(state, b, "mainOrderNo", true), m -> pay(state, b, m)));
        routes.put("order/pay/device/delete", b -> Orders.then(Orders.mainOf(state, b), m -> release(b, m)));
        routes.put("order/native/pay", b -> Orders.then(unpaidMain(state, b, "mainOrderNo", false),
                m -> nativePay(state, b, m)));
        routes.put("order/native/pay/confirm", b -> Orders.then(unpaidMain(state, b, "mainOrderNo", false),
                m -> nativePayConfirm(state, b, m)));
        routes.put("order/pay/score/list", b -> scoreList(state, b));
        routes.put("order/pay/coupon/cash/list", b -> Orders.then(Orders.mainOf(state, b), m -> couponList(state, m)));
    }

    /**
     * The main order of the request's order (key orderNo or mainOrderNo) while unpaid, else a refusal;
     * with lock, also refused (201) while another device's cashier screen holds it.
     */
    static Object unpaidMain(State state, JsonObject b, String key, boolean lock) {
        JsonObject order = Orders.find(state, num(b, "storeId"), str(b, key));
        if (order == null || num(order, "orderState") == 2) {
            return Reply.fail(400, "订单不存在或已撤单");
        }
        JsonObject main = Orders.main(state, order);
        if (num(main, "isPay") == 1) {
            return Reply.fail(400, "此订单已结账");
        }
        Reply held = lock ? heldElsewhere(main, b) : null;
        return held != null ? held : main;
    }

    /** Code 201 when another device's cashier screen holds the order. */
    static Reply heldElsewhere(JsonObject main, JsonObject b) {
        String holder = str(main, "cashierDevice");
        String me = str(b, "optRegistrationId");
        if (!holder.isEmpty() && !me.isEmpty() && !holder.equals(me)) {
            return Reply.fail(201, "此订单正在其他设备上结账（" + holder + "），请解绑后再结账");
        }
        return null;
    }

    static JsonObject payResult(JsonObject main, int isPaid) {
        JsonObject o = new JsonObject();
        o.addProperty("isSuccess", true);
        o.add("payList", Orders.payInfos(main, isPaid));
        return o;
    }

    static JsonObject scoreRule(State state, long storeId) {
        JsonObject rule = state.first("scoreRule", storeId);
        if (rule == null || num(rule, "score") <= 0 || d(rule, "price") <= 0) {
            rule = new JsonObject();
            rule.addProperty("score", 100);
            rule.addProperty("price", 1);
        }
        return rule;
    }

    /** Points needed for an amount. */
    static long scoreFor(State state, long storeId, double price) {
        JsonObject rule = scoreRule(state, storeId);
        return (long) Math.ceil(round(price / d(rule, "price")) * num(rule, "score"));
    }

    /** A customer's payment code as WeChat and Alipay issue them: 16 to 24 digits. */
    static boolean validAuthCode(String code) {
        return code != null && code.trim().matches("[0-9]{16,24}");
    }

    // ---- the cashier screen ----

    static Reply cashierDetail(State state, JsonObject b, JsonObject main) {
        List<JsonObject> group = Orders.group(state, main);
        boolean any = false;
        for (JsonObject o : group) {
            any |= Orders.hasDishes(o);
        }
        if (!any) {
            return Reply.fail(400, "此订单还没有点菜，不能结账");
        }
        if (!str(b, "optRegistrationId").isEmpty()) {
            main.addProperty("cashierDevice", str(b, "optRegistrationId"));
        }
        JsonObject data = new JsonObject();
        data.add("cashierDetail", Orders.cashierInfo(state, main, group));
        data.add("cashierDetailList", Orders.cashierInfos(state, main, group));
        data.add("memberInfo", Orders.memberInfo(state, main));
        data.add("payList", Orders.payInfos(main, 1));
        data.add("noPayList", Orders.payInfos(main, 0));
        return Reply.ok(data);
    }

    /** Adds a payment to the order after the checks of its type; answers the added payments. */
    static Reply payAdd(State state, JsonObject b, JsonObject main) {
        long storeId = num(main, "storeId");
        JsonObject payment = state.row("payment", storeId, "payId", num(b, "payId"));
        if (payment == null) {
            return Reply.fail(400, "请选择付款方式");
        }
        int type = (int) num(payment, "payType");
        double price = round(d(b, "payPrice"));
        if (price <= 0) {
            return Reply.fail(400, "付款金额必须大于0");
        }
        double owed = Orders.owed(state, main);
        if (price > owed + 0.005) {
            return Reply.fail(400, "付款金额不能大于未付金额" + text(owed));
        }
        JsonObject pay = new JsonObject();
        JsonObject m = Orders.member(state, storeId, num(main, "memberId"));
        if (type == BALANCE || type == SCORE) {
            if (m == null) {
                return Reply.fail(400, "此订单是非会员订单，不支持" + str(payment, "payName"));
            }
            if (num(m, "freeze") == 1) {
                return Reply.fail(400, "此会员已冻结");
            }
        }
        double balanceUsed = pendingSum(main, BALANCE, "payPrice") + price;
        if (type == BALANCE && Rows.money(m, "amount").doubleValue() < balanceUsed - 0.005) {
            return Reply.fail(400, "会员卡余额不足，当前余额" + Rows.money(m, "amount"));
        }
        if (type == SCORE) {
            long score = scoreFor(state, storeId, price);
            long free = num(m, "score") - (long) pendingSum(main, SCORE, "score")
                    - (long) Math.ceil(Orders.groupSum(Orders.group(state, main), "orderScore"));
            if (score > free) {
                return Reply.fail(400, "会员积分不足，需要" + score + "积分，可用" + Math.max(0, free));
            }
            pay.addProperty("score", score);
        }
        if (type == DISCOUNT) {
            if (num(b, "discount") < 1 || num(b, "discount") > 99) {
                return Reply.fail(400, "折扣必须在1到99之间");
            }
            if (pendingSum(main, DISCOUNT, "payPrice") > 0 || paidCount(main, DISCOUNT) > 0) {
                return Reply.fail(400, "此订单已经打过折扣");
            }
        }
        if (type == CREDIT) {
            JsonObject person = state.row("creditPerson", storeId, "id", num(b, "creditPersonId"));
            if (person == null) {
                return Reply.fail(400, "请选择挂账人");
            }
            pay.addProperty("company", str(person, "company"));
            pay.addProperty("contactPerson", str(person, "contactPerson"));
        }
        if (type == CASH_COUPON && !couponFree(state, main, num(b, "couponId"))) {
            return Reply.fail(400, "此代金券不可用");
        }
        if (type == CASH && d(b, "receiptPrice") > 0 && d(b, "receiptPrice") < price - 0.005) {
            return Reply.fail(400, "实收金额不能小于付款金额");
        }
        pay.addProperty("payLineId", Orders.nextPayLineId(state));
        pay.addProperty("isPaid", 0);
        pay.addProperty("payId", num(payment, "payId"));
        pay.addProperty("payName", str(payment, "payName"));
        pay.addProperty("payType", type);
        pay.addProperty("payPrice", price);
        pay.addProperty("receiptPrice", round(d(b, "receiptPrice")));
        pay.addProperty("zeroPrice", round(d(b, "zeroPrice")));
        pay.addProperty("overflowPrice", round(d(b, "cashCouponOverflowPrice")));
        pay.addProperty("discountType", num(b, "discountType"));
        pay.addProperty("discount", type == DISCOUNT ? num(b, "discount") : 0);
        if (!pay.has("score")) {
            pay.addProperty("score", 0);
        }
        pay.addProperty("couponId", type == CASH_COUPON ? num(b, "couponId") : 0);
        pay.addProperty("creditPersonId", type == CREDIT ? num(b, "creditPersonId") : 0);
        if (!pay.has("company")) {
            pay.addProperty("company", "");
            pay.addProperty("contactPerson", "");
        }
        pay.addProperty("staffId", num(b, "staffId"));
        pay.addProperty("inTime", Rows.now());
        Orders.arr(main, "pays").add(pay);
        return Reply.ok(payResult(main, 0));
    }

    static double pendingSum(JsonObject main, int payType, String key) {
        double sum = 0;
        for (JsonObject pay : list(main, "pays")) {
            if (num(pay, "isPaid") == 0 && num(pay, "payType") == payType) {
                sum += d(pay, key);
            }
        }
        return round(sum);
    }

    static int paidCount(JsonObject main, int payType) {
        int n = 0;
        for (JsonObject pay : list(main, "pays")) {
            n += num(pay, "isPaid") == 1 && num(pay, "payType") == payType ? 1 : 0;
        }
        return n;
    }

    /** An unused cash coupon of anyone or of the order's member, not already added to an order. */
    static boolean couponFree(State state, JsonObject main, long couponId) {
        JsonObject coupon = state.row("couponCash", num(main, "storeId"), "couponId", couponId);
        if (coupon == null || !str(coupon, "useOrderNo").isEmpty()
                || num(coupon, "memberId") != 0 && num(coupon, "memberId") != num(main, "memberId")) {
            return false;
        }
        for (JsonObject o : state.rows(Orders.ORDER, num(main, "storeId"))) {
            for (JsonObject pay : list(o, "pays")) {
                if (num(pay, "payType") == CASH_COUPON && num(pay, "couponId") == couponId) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Voids the added (unsettled) payments. */
    static Reply payDelete(State state, JsonObject b, JsonObject main) {
        JsonArray kept = new JsonArray();
        for (JsonObject pay : list(main, "pays")) {
            if (num(pay, "isPaid") == 1) {
                kept.add(pay);
            }
        }
        main.add("pays", kept);
        return Reply.ok(payResult(main, 0));
    }

    /** Every payment of the order, settled and added. */
    static Reply payList(JsonObject main) {
        return Reply.ok(payResult(main, -1));
    }

    /** Releases the order from a device's cashier screen: 1 only from the holder itself, 2 always. */
    static Reply release(JsonObject b, JsonObject main) {
        if (num(b, "isAutomatic") != 1 || str(main, "cashierDevice").equals(str(b, "optRegistrationId"))) {
            main.addProperty("cashierDevice", "");
        }
        return Reply.ok(true);
    }

    /**
     * Settles the order when the payments cover it; with money still owed a customer's payment code
     * (payAuthCode) pays the rest by payId, otherwise it is refused. Answers the cashier ticket.
     */
    static Reply pay(State state, JsonObject b, JsonObject main) {
        double owed = Orders.owed(state, main);
        String code = str(b, "payAuthCode").trim();
        if (owed > 0.005) {
            if (code.isEmpty()) {
                return Reply.fail(400, "还有未付金额" + text(owed) + "元，请选择付款方式");
            }
            JsonObject payment = state.row("payment", num(main, "storeId"), "payId", num(b, "payId"));
            if (payment == null || num(payment, "payType") != WECHAT && num(payment, "payType") != ALIPAY) {
                return Reply.fail(400, "请选择微信或支付宝进行付款");
            }
            if (!validAuthCode(code)) {
                return Reply.fail(400, "付款码无效，请重新扫码");
            }
            // Only the form of the payment code is checked (16 to 24 digits), and the owed amount
            // is then booked as an unsettled payment of the chosen type. The code is never sent to
            // WeChat Pay or Alipay, so nothing is charged to the customer. A real payment by
            // payment code only succeeds once the provider has taken the money.
            addOnline(state, main, payment, owed, num(b, "staffId"));
        } else if (!code.isEmpty()) {
            return Reply.fail(400, "你选择了扫码支付，但应付金额等于或小于0。");
        }
        settle(state, main, num(b, "staffId"));
        return Reply.ok(settledResult(state, main));
    }

    static void addOnline(State state, JsonObject main, JsonObject payment, double price, long staffId) {
        JsonObject pay = new JsonObject();
        pay.addProperty("payLineId", Orders.nextPayLineId(state));
        pay.addProperty("isPaid", 0);
        pay.addProperty("payId", num(payment, "payId"));
        pay.addProperty("payName", str(payment, "payName"));
        pay.addProperty("payType", num(payment, "payType"));
        pay.addProperty("payPrice", round(price));
        for (String key : new String[]{"receiptPrice", "zeroPrice", "overflowPrice", "discountType", "discount",
                "score", "couponId", "creditPersonId"}) {
            pay.addProperty(key, 0);
        }
        pay.addProperty("company", "");
        pay.addProperty("contactPerson", "");
        pay.addProperty("staffId", staffId);
        pay.addProperty("inTime", Rows.now());
        Orders.arr(main, "pays").add(pay);
    }

    static JsonObject settledResult(State state, JsonObject main) {
        JsonObject result = TicketHandlers.frontResult(str(main, "orderNo"),
                TicketHandlers.cashierTicket(state, main, "结账单", 3));
        result.addProperty("isOpenCashBox", paidCount(main, CASH) > 0 ? 1 : 0);
        return result;
    }

    /**
     * Settles the group: its added payments become settled (a member's balance and points are
     * charged, coupons used, credit noted against the credit person), the member pays the points of
     * point dishes and earns growth by the level rule, and the desks are settled (freed when the store
     * sets isCompleteExit 1).
     */
    static void settle(State state, JsonObject main, long staffId) {
        long storeId = num(main, "storeId");
        List<JsonObject> group = Orders.group(state, main);
        JsonObject m = Orders.member(state, storeId, num(main, "memberId"));
        String staffName = Orders.staffName(state, storeId, staffId);
        String no = str(main, "mainOrderNo");
        for (JsonObject pay : list(main, "pays")) {
            if (num(pay, "isPaid") != 0) {
                continue;
            }
            int type = (int) num(pay, "payType");
            if (type == BALANCE && m != null) {
                MemberHandlers.changeMoney(state, m, BigDecimal.valueOf(d(pay, "payPrice")), BigDecimal.ZERO, false,
                        1, MemberHandlers.MONEY_DEDUCT, "消费 订单" + no, staffName);
            } else if (type == SCORE && m != null) {
                MemberHandlers.changePoints(state, m, "score", num(pay, "score"), false,
                        MemberHandlers.SCORE_DEDUCT, "积分抵现 订单" + no, staffName);
            } else if (type == CASH_COUPON) {
                JsonObject coupon = state.row("couponCash", storeId, "couponId", num(pay, "couponId"));
                if (coupon != null) {
                    coupon.addProperty("useOrderNo", no);
                }
            } else if (type == CREDIT) {
                CreditHandlers.addCredit(state, main, pay);
            }
            pay.addProperty("isPaid", 1);
        }
        double dishScore = Orders.groupSum(group, "orderScore");
        if (m != null && dishScore > 0) {
            MemberHandlers.changePoints(state, m, "score", (long) Math.ceil(dishScore), false,
                    MemberHandlers.SCORE_DEDUCT, "积分菜品 订单" + no, staffName);
        }
        main.addProperty("scoreTaken", m == null ? 0 : Math.ceil(dishScore));
        long wealth = growth(state, storeId, Orders.paid(main, 1), "isSetExpend", "expendAmount", "expendGrowthValue");
        if (m != null && wealth > 0) {
            MemberHandlers.changePoints(state, m, "wealth", wealth, true, MemberHandlers.WEALTH_ADD,
                    "消费 订单" + no, staffName);
        }
        main.addProperty("wealthGiven", m == null ? 0 : wealth);
        boolean exit = num(Orders.config(state, storeId), "isCompleteExit") == 1;
        String now = Rows.now();
        for (JsonObject o : group) {
            o.addProperty("isPay", 1);
            o.addProperty("orderState", 1);
            o.addProperty("payTime", now);
            o.addProperty("payStaffId", staffId);
            Orders.total(o);
            JsonObject desk = Orders.heldDesk(state, o);
            if (desk != null && exit) {
                Orders.freeDesk(desk);
            } else if (desk != null) {
                desk.addProperty("deskStatus", 4);
            }
        }
        main.addProperty("cashierDevice", "");
    }

    /** Growth a member earns for an amount by the level rule's switch, step and value. */
    static long growth(State state, long storeId, double amount, String on, String step, String value) {
        JsonObject rule = state.first("levelRule", storeId);
        if (num(rule, on) != 1 || num(rule, step) <= 0) {
            return 0;
        }
        return (long) Math.floor(amount / num(rule, step)) * num(rule, value);
    }

    // ---- scan to pay ----

    static String outTradeNo() {
        return "NP" + Orders.uid();
    }

    /** A QR code for the customer to scan; the payment is taken when it is confirmed. */
    static Reply nativePay(State state, JsonObject b, JsonObject main) {
        JsonObject payment = state.row("payment", num(main, "storeId"), "payId", num(b, "payId"));
        if (payment == null || num(payment, "payType") != WECHAT && num(payment, "payType") != ALIPAY) {
            return Reply.fail(400, "请选择微信或支付宝进行付款");
        }
        double price = round(d(b, "totalPayPrice"));
        double owed = Orders.owed(state, main);
        if (price <= 0 || price > owed + 0.005) {
            return Reply.fail(400, "付款金额必须大于0且不能大于未付金额" + text(owed));
        }
        JsonObject row = nativeRow(state, main, payment, price, num(b, "staffId"));
        row.addProperty("mainOrderNo", str(main, "mainOrderNo"));
        return Reply.ok(nativeResult(row));
    }

    static JsonObject nativeRow(State state, JsonObject main, JsonObject payment, double price, long staffId) {
        JsonObject row = new JsonObject();
        row.addProperty("storeId", num(main, "storeId"));
        row.addProperty("outTradeNo", outTradeNo());
        row.addProperty("payId", num(payment, "payId"));
        row.addProperty("payPrice", price);
        row.addProperty("staffId", staffId);
        row.addProperty("state", 0);
        row.addProperty("inTime", Rows.now());
        state.table("nativePay").add(row);
        return row;
    }

    /** OrderPayNativeResult. */
    static JsonObject nativeResult(JsonObject row) {
        JsonObject o = new JsonObject();
        o.addProperty("isSuccess", true);
        o.addProperty("out_trade_no", str(row, "outTradeNo"));
        // The QR content is built locally from the trade number. It is not a payment code obtained
        // from WeChat Pay or Alipay, so scanning it pays nothing; a real scan-to-pay code has to
        // come from the provider.
        o.addProperty("qrCodeUrl", "https://pay.example/native/" + str(row, "outTradeNo"));
        o.addProperty("payBatchUId", Orders.uid());
        o.addProperty("payPrice", text(d(row, "payPrice")));
        return o;
    }

    /** The customer has paid the latest QR code of the order: the payment is taken and the order settled. */
    static Reply nativePayConfirm(State state, JsonObject b, JsonObject main) {
        JsonObject row = null;
        for (JsonObject r : state.rows("nativePay", num(main, "storeId"))) {
            if (str(r, "mainOrderNo").equals(str(main, "mainOrderNo")) && num(r, "state") == 0) {
                row = r;
            }
        }
        if (row == null) {
            return Reply.fail(400, "未找到待支付的扫码订单");
        }
        // The confirm call alone marks the latest open QR request as paid and books its amount. No
        // provider is asked whether the customer actually paid, whereas a real backend can only
        // know this from WeChat Pay or Alipay.
        row.addProperty("state", 1);
        addOnline(state, main, state.row("payment", num(main, "storeId"), "payId", num(row, "payId")),
                d(row, "payPrice"), num(b, "staffId"));
        double owed = Orders.owed(state, main);
        if (owed > 0.005) {
            return Reply.fail(400, "已收款" + text(d(row, "payPrice")) + "元，订单还有未付金额" + text(owed) + "元");
        }
        settle(state, main, num(b, "staffId"));
        return Reply.ok(settledResult(state, main));
    }

    // ---- points and coupons ----

    /** The member's points and what they are worth; no data when they are worth nothing. */
    static Reply scoreList(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject m = Orders.member(state, storeId, num(b, "memberId"));
        if (m == null) {
            return Reply.fail(400, "会员不存在");
        }
        JsonObject rule = scoreRule(state, storeId);
        long price = (long) Math.floor(num(m, "score") / (double) num(rule, "score") * d(rule, "price"));
        if (price <= 0) {
            return Reply.ok(null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("deductionScore", num(m, "score"));
        o.addProperty("deductionPrice", price);
        return Reply.ok(o);
    }

    static Reply couponList(State state, JsonObject main) {
        JsonArray list = new JsonArray();
        for (JsonObject coupon : state.rows("couponCash", num(main, "storeId"))) {
            if (couponFree(state, main, num(coupon, "couponId"))) {
                JsonObject o = Rows.pick(coupon, "couponId", "couponName", "couponPrice");
                o.addProperty("isSelect", false);
                list.add(o);
            }
        }
        return Reply.ok(list);
    }

    /**
     * Reopens a settled group (order/refund): a repeat-pay history entry keeps what was paid, the
     * member gets back balance, points and coupons, unsettled credit is dropped, and the orders hold
     * their desks again (or stay without one when the desk was taken since).
     */
    static Reply unsettle(State state, JsonObject main, long staffId) {
        long storeId = num(main, "storeId");
        String no = str(main, "mainOrderNo");
        for (JsonObject c : state.rows("creditOrder", storeId)) {
            if (str(c, "mainOrderNo").equals(no) && num(c, "creditPersonIsPay") == 1) {
                return Reply.fail(400, "此订单的挂账已结算，不能反结账");
            }
        }
        List<JsonObject> group = Orders.group(state, main);
        JsonObject history = new JsonObject();
        history.addProperty("repeatPayBatchUId", Orders.uid());
        history.addProperty("orderPrice", Orders.groupSum(group, "orderPrice"));
        history.addProperty("inTime", str(main, "payTime"));
        history.addProperty("staffName", Orders.staffName(state, storeId, num(main, "payStaffId")));
        history.addProperty("refundTime", Rows.now());
        history.addProperty("refundStaffId", staffId);
        JsonArray lines = new JsonArray();
        for (JsonObject o : group) {
            for (JsonObject line : list(o, "lines")) {
                lines.add(line.deepCopy());
            }
        }
        history.add("lines", lines);
        history.add("pays", Orders.arr(main, "pays").deepCopy());
        Orders.arr(main, "repeatPays").add(history);

        JsonObject m = Orders.member(state, storeId, num(main, "memberId"));
        String staffName = Orders.staffName(state, storeId, staffId);
        for (JsonObject pay : list(main, "pays")) {
            int type = (int) num(pay, "payType");
            if (type == BALANCE && m != null) {
                MemberHandlers.changeMoney(state, m, BigDecimal.valueOf(d(pay, "payPrice")), BigDecimal.ZERO, true,
                        1, MemberHandlers.MONEY_ADD, "反结账 订单" + no, staffName);
            } else if (type == SCORE && m != null) {
                MemberHandlers.changePoints(state, m, "score", num(pay, "score"), true, MemberHandlers.SCORE_ADD,
                        "反结账 订单" + no, staffName);
            } else if (type == CASH_COUPON) {
                JsonObject coupon = state.row("couponCash", storeId, "couponId", num(pay, "couponId"));
                if (coupon != null) {
                    coupon.addProperty("useOrderNo", "");
                }
            }
        }
        if (m != null && num(main, "scoreTaken") > 0) {
            MemberHandlers.changePoints(state, m, "score", num(main, "scoreTaken"), true, MemberHandlers.SCORE_ADD,
                    "反结账 订单" + no, staffName);
        }
        if (m != null && num(main, "wealthGiven") > 0) {
            MemberHandlers.changePoints(state, m, "wealth", Math.min(num(m, "wealth"), num(main, "wealthGiven")),
                    false, MemberHandlers.WEALTH_DEDUCT, "反结账 订单" + no, staffName);
        }
        state.table("creditOrder").removeIf(c -> num(c, "storeId") == storeId && str(c, "mainOrderNo").equals(no));
        main.add("pays", new JsonArray());
        main.addProperty("scoreTaken", 0);
        main.addProperty("wealthGiven", 0);
        for (JsonObject o : group) {
            o.addProperty("isPay", 0);
            o.addProperty("orderState", 0);
            o.addProperty("payTime", "");
            Orders.total(o);
            JsonObject desk = Orders.heldDesk(state, o);
            JsonObject former = Orders.desk(state, storeId, num(o, "deskId"));
            if (desk != null) {
                desk.addProperty("deskStatus", Orders.hasDishes(o) ? 2 : 1);
            } else if (former != null && num(former, "deskStatus") == 0) {
                Orders.takeDesk(former, o);
            } else {
                o.addProperty("deskId", 0);
                o.addProperty("deskName", "");
                o.addProperty("deskTypeId", 0);
            }
        }
        return Reply.ok(true);
    }
}
