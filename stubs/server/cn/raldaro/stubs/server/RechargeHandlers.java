// Stand-in for the app's REST backend: member top-ups.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cn.raldaro.stubs.server.Orders.d;
import static cn.raldaro.stubs.server.Orders.round;
import static cn.raldaro.stubs.server.Orders.text;
import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * shop/recharge/rule/list, order/recharge, order/native/recharge, order/native/recharge/confirm,
 * order/list/recharge, order/find/detail/recharge and order/recharge/refund.
 * <p>
 * Table rechargeOrder {storeId, orderNo, memberId, memberName, mobile, rechargePrice, sendPrice, payId,
 * payName, payType, isPay (1 paid, -1 refunded), inTime, staffId, staffName, wealthGiven}. The rules
 * (rechargeRule) are "pay downValue, get balance more", as the top-up dialog reads them.
 */
public class RechargeHandlers {

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("shop/recharge/rule/list", b -> Reply.ok(Rows.array(state.rows("rechargeRule", num(b, "storeId")))));
        routes.put("order/recharge", b -> recharge(state, b));
        routes.put("order/native/recharge", b -> nativeRecharge(state, b));
        routes.put("order/native/recharge/confirm", b -> nativeConfirm(state, b));
        routes.put("order/list/recharge", b -> list(state, b));
        routes.put("order/find/detail/recharge", b -> detail(state, b));
        routes.put("order/recharge/refund", b -> refund(state, b));
    }

    static JsonObject find(State state, long storeId, String orderNo) {
        for (JsonObject r : state.rows("rechargeOrder", storeId)) {
            if (str(r, "orderNo").equals(orderNo)) {
                return r;
            }
        }
        return null;
    }

    /** The member, payment and amounts of a top-up request, or a refusal. */
    static Object check(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject m = Orders.member(state, storeId, num(b, "memberId"));
        if (m == null) {
            return Reply.fail(400, "会员不存在");
        }
        if (num(m, "freeze") == 1) {
            return Reply.fail(400, "此会员已冻结");
        }
        JsonObject payment = state.row("payment", storeId, "payId", num(b, "payId"));
        if (payment == null || num(payment, "isRecharge") != 1) {
            return Reply.fail(400, "请选择充值的付款方式");
        }
        BigDecimal price = Rows.decimal(b, "rechargePrice");
        BigDecimal send = str(b, "sendPrice").trim().isEmpty() ? BigDecimal.ZERO : Rows.decimal(b, "sendPrice");
        if (price == null || price.signum() <= 0 || send == null) {
            return Reply.fail(400, "请输入正确的金额");
        }
        return new Object[]{m, payment, Rows.money(price), Rows.money(send)};
    }

    /**
     * Tops up: the balance grows by the amount and the gift, growth by the level rule; answers the
     * recharge ticket.
     */
    static JsonObject complete(State state, JsonObject m, JsonObject payment, BigDecimal price, BigDecimal send,
                               long staffId) {
        long storeId = num(m, "storeId");
        String staffName = Orders.staffName(state, storeId, staffId);
        JsonObject r = new JsonObject();
        r.addProperty("storeId", storeId);
        r.addProperty("orderNo", Orders.newOrderNo(state));
        r.addProperty("memberId", num(m, "memberId"));
        r.addProperty("memberName", str(m, "fullName"));
        r.addProperty("mobile", str(m, "mobile"));
        r.addProperty("rechargePrice", price.doubleValue());
        r.addProperty("sendPrice", send.doubleValue());
        r.addProperty("payId", num(payment, "payId"));
        r.addProperty("payName", str(payment, "payName"));
        r.addProperty("payType", num(payment, "payType"));
        r.addProperty("isPay", 1);
        r.addProperty("inTime", Rows.now());
        r.addProperty("staffId", staffId);
        r.addProperty("staffName", staffName);
        MemberHandlers.changeMoney(state, m, price, send, true, 2, MemberHandlers.MONEY_ADD,
                "会员充值 订单" + str(r, "orderNo"), staffName);
        long wealth = CashierHandlers.growth(state, storeId, price.doubleValue(), "isSetRecharge", "rechargeAmount",
                "rechargeGrowthValue");
        if (wealth > 0) {
            MemberHandlers.changePoints(state, m, "wealth", wealth, true, MemberHandlers.WEALTH_ADD,
                    "会员充值 订单" + str(r, "orderNo"), staffName);
        }
        r.addProperty("wealthGiven", wealth);
        state.table("rechargeOrder").add(r);
        return TicketHandlers.frontResult(str(r, "orderNo"), TicketHandlers.rechargeTicket(state, r));
    }

    /** A top-up paid at the counter; WeChat and Alipay need the customer's payment code. */
    static Reply recharge(State state, JsonObject b) {
        Object checked = check(state, b);
        if (checked instanceof Reply) {
            return (Reply) checked;
        }
        Object[] c = (Object[]) checked;
        long type = num((JsonObject) c[1], "payType");
        if ((type == CashierHandlers.WECHAT || type == CashierHandlers.ALIPAY)
                && !CashierHandlers.validAuthCode(str(b, "payAuthCode"))) {
            return Reply.fail(400, "付款码无效，请重新扫码");
        }
        return Reply.ok(complete(state, (JsonObject) c[0], (JsonObject) c[1], (BigDecimal) c[2], (BigDecimal) c[3],
                num(b, "staffId")));
    }

    /** A QR code for a top-up; the top-up is made when it is confirmed. */
    static Reply nativeRecharge(State state, JsonObject b) {
        Object checked = check(state, b);
        if (checked instanceof Reply) {
            return (Reply) checked;
        }
        Object[] c = (Object[]) checked;
        JsonObject payment = (JsonObject) c[1];
        if (num(payment, "payType") != CashierHandlers.WECHAT && num(payment, "payType") != CashierHandlers.ALIPAY) {
            return Reply.fail(400, "请选择微信或支付宝进行付款");
        }
        JsonObject row = new JsonObject();
        row.addProperty("storeId", num(b, "storeId"));
        row.addProperty("outTradeNo", CashierHandlers.outTradeNo());
        row.addProperty("memberId", num((JsonObject) c[0], "memberId"));
        row.addProperty("payId", num(payment, "payId"));
        row.addProperty("payPrice", ((BigDecimal) c[2]).doubleValue());
        row.addProperty("sendPrice", ((BigDecimal) c[3]).doubleValue());
        row.addProperty("staffId", num(b, "staffId"));
        row.addProperty("state", 0);
        row.addProperty("inTime", Rows.now());
        state.table("nativePay").add(row);
        return Reply.ok(CashierHandlers.nativeResult(row));
    }

    static Reply nativeConfirm(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject row = null;
        for (JsonObject r : state.rows("nativePay", storeId)) {
            if (str(r, "outTradeNo").equals(str(b, "outTradeNo")) && num(r, "memberId") == num(b, "memberId")) {
                row = r;
            }
        }
        if (row == null) {
            return Reply.fail(400, "未找到待支付的充值订单");
        }
        if (num(row, "state") != 0) {
            return Reply.fail(400, "此充值订单已处理");
        }
        JsonObject m = Orders.member(state, storeId, num(row, "memberId"));
        if (m == null) {
            return Reply.fail(400, "会员不存在");
        }
        row.addProperty("state", 1);
        return Reply.ok(complete(state, m, state.row("payment", storeId, "payId", num(row, "payId")),
                Rows.money(row, "payPrice"), Rows.money(row, "sendPrice"), num(b, "staffId")));
    }

    /** Top-ups newest first by keyword (order, member, mobile), pay status and dates. */
    static Reply list(State state, JsonObject b) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : Orders.newestFirst(state.rows("rechargeOrder", num(b, "storeId")))) {
            if (Orders.payStatus(b, num(r, "isPay")) && Orders.inRange(str(r, "inTime"), b)
                    && Orders.contains(str(b, "keyword"), str(r, "orderNo"), str(r, "memberName"), str(r, "mobile"))) {
                JsonObject o = Rows.pick(r, "orderNo", "memberName", "inTime", "isPay");
                o.addProperty("orderPrice", text(d(r, "rechargePrice")));
                o.addProperty("orderSendPrice", text(d(r, "sendPrice")));
                rows.add(o);
            }
        }
        return Rows.page(rows, b);
    }

    static Reply detail(State state, JsonObject b) {
        JsonObject r = find(state, num(b, "storeId"), str(b, "orderNo"));
        if (r == null) {
            return Reply.fail(400, "充值订单不存在");
        }
        JsonObject info = Rows.pick(r, "storeId", "orderNo", "memberId", "inTime", "isPay", "staffId", "staffName");
        info.addProperty("mainOrderNo", str(r, "orderNo"));
        info.addProperty("orderPrice", d(r, "rechargePrice"));
        info.addProperty("orderType", 2);
        JsonObject line = new JsonObject();
        line.addProperty("orderId", 1);
        line.addProperty("orderNo", str(r, "orderNo"));
        line.addProperty("dishName", "会员充值");
        line.addProperty("price", d(r, "rechargePrice"));
        line.addProperty("orderPrice", d(r, "rechargePrice"));
        line.addProperty("orderSendPrice", d(r, "sendPrice"));
        line.addProperty("selectNumber", 1);
        line.addProperty("unit", "次");
        line.addProperty("isPay", num(r, "isPay"));
        line.addProperty("inTime", str(r, "inTime"));
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject pay = Rows.pick(r, "payId", "payName", "payType");
        pay.addProperty("isPaid", 1);
        pay.addProperty("payPrice", d(r, "rechargePrice"));
        JsonArray pays = new JsonArray();
        pays.add(pay);
        JsonObject data = new JsonObject();
        data.add("rechargeDetail", info);
        data.add("rechargeDetailList", lines);
        JsonObject m = Orders.member(state, num(r, "storeId"), num(r, "memberId"));
        data.add("memberInfo", m == null ? null : MemberHandlers.detail(m));
        data.add("payList", pays);
        return Reply.ok(data);
    }

    /** Takes a top-up back from the balance (amount and gift) when the balance still holds it. */
    static Reply refund(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject r = find(state, storeId, str(b, "orderNo"));
        if (r == null) {
            return Reply.fail(400, "充值订单不存在");
        }
        if (num(r, "isPay") != 1) {
            return Reply.fail(400, "此充值订单已退款");
        }
        JsonObject m = Orders.member(state, storeId, num(r, "memberId"));
        BigDecimal price = Rows.money(r, "rechargePrice");
        BigDecimal send = Rows.money(r, "sendPrice");
        if (m == null || Rows.money(m, "amount").compareTo(price.add(send)) < 0) {
            return Reply.fail(400, "会员余额不足" + text(round(price.add(send).doubleValue())) + "元，不能退款");
        }
        String staffName = Orders.staffName(state, storeId, num(b, "staffId"));
        MemberHandlers.changeMoney(state, m, price, send, false, 2, MemberHandlers.MONEY_DEDUCT,
                "充值退款 订单" + str(r, "orderNo"), staffName);
        long wealth = Math.min(num(m, "wealth"), num(r, "wealthGiven"));
        if (wealth > 0) {
            MemberHandlers.changePoints(state, m, "wealth", wealth, false, MemberHandlers.WEALTH_DEDUCT,
                    "充值退款 订单" + str(r, "orderNo"), staffName);
        }
        r.addProperty("isPay", -1);
        r.addProperty("refundTime", Rows.now());
        return Reply.ok(true);
    }
}
