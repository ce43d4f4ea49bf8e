// Stand-in for the app's REST backend: credit persons and the orders put on their account.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
 * shop/credit/person/list, shop/credit/person/add, order/credit/person/list,
 * order/credit/person/detail, order/credit/person/detail/list, order/credit/person/cashier,
 * order/credit/pay/add, order/credit/pay/add/online, order/credit/pay/delete and
 * order/credit/pay/confirm.
 * <p>
 * Tables: creditPerson, creditOrder {id, creditPersonId, mainOrderNo, orderNo, deskName, peopleNum,
 * creditPersonPrice, creditPersonTime, creditPersonIsPay 0/1, payBatchUid} (one per credit payment of
 * a settled order) and creditPay {payBatchUid, creditPersonId, payId, payName, payType, payPrice,
 * receiptPrice, zeroPrice, discount, isPaid 0/1} (the repayments).
 */
public class CreditHandlers {

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("shop/credit/person/list", b -> personList(state, b));
        routes.put("shop/credit/person/add", b -> personAdd(state, b));
        routes.put("order/credit/person/list", b -> creditList(state, b));
        routes.put("order/credit/person/detail", b -> detail(state, b, false));
        routes.put("order/credit/person/detail/list", b -> detail(state, b, true));
        routes.put("order/credit/person/cashier", b -> cashier(state, b));
        routes.put("order/credit/pay/add", b -> payAdd(state, b, false));
        routes.put("order/credit/pay/add/online", b -> payAdd(state, b, true));
        routes.put("order/credit/pay/delete", b -> payDelete(state, b));
        routes.put("order/credit/pay/confirm", b -> confirm(state, b));
    }

    /** Notes a settled credit payment against its credit person. */
    static void addCredit(State state, JsonObject main, JsonObject pay) {
        JsonObject c = new JsonObject();
        c.addProperty("id", state.nextId("creditOrder", "id"));
        c.addProperty("storeId", num(main, "storeId"));
        c.addProperty("creditPersonId", num(pay, "creditPersonId"));
        c.addProperty("mainOrderNo", str(main, "mainOrderNo"));
        c.addProperty("orderNo", str(main, "orderNo"));
        StringBuilder desks = new StringBuilder();
        long people = 0;
        for (JsonObject o : Orders.group(state, main)) {
            desks.append(desks.length() > 0 ? "," : "").append(str(o, "deskName"));
            people += num(o, "peopleNum");
        }
        c.addProperty("deskName", desks.toString());
        c.addProperty("deskId", num(main, "deskId"));
        c.addProperty("peopleNum", people);
        c.addProperty("creditPersonPrice", round(d(pay, "payPrice")));
        c.addProperty("creditPersonTime", Rows.now());
        c.addProperty("creditPersonIsPay", 0);
        c.addProperty("payBatchUid", 0);
        state.table("creditOrder").add(c);
    }

    static List<JsonObject> credits(State state, long storeId, long personId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject c : state.rows("creditOrder", storeId)) {
            if (num(c, "creditPersonId") == personId) {
                result.add(c);
            }
        }
        return result;
    }

    /** StoreCreditPersonInfo, with what was put on account and what is still owed when asked. */
    static JsonObject personInfo(State state, JsonObject p, boolean amounts) {
        JsonObject o = Rows.pick(p, "id", "company", "contactPerson", "contactTel", "address");
        double all = 0, open = 0;
        for (JsonObject c : credits(state, num(p, "storeId"), num(p, "id"))) {
            all += d(c, "creditPersonPrice");
            open += num(c, "creditPersonIsPay") == 0 ? d(c, "creditPersonPrice") : 0;
        }
        o.addProperty("creditPersonPrice", amounts ? round(all) : 0);
        o.addProperty("creditPersonPriceNoPay", amounts ? round(open) : 0);
        o.addProperty("isSelect", false);
        return o;
    }

    static Reply personList(State state, JsonObject b) {
        JsonArray list = new JsonArray();
        for (JsonObject p : state.rows("creditPerson", num(b, "storeId"))) {
            list.add(personInfo(state, p, num(b, "isCreditPersonPrice") == 1));
        }
        return Reply.ok(list);
    }

    static Reply personAdd(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        String company = str(b, "company").trim();
        String contact = str(b, "contactPerson").trim();
        if (company.isEmpty() || contact.isEmpty()) {
            return Reply.fail(400, "请填写单位名称和联系人");
        }
        if (!Rows.isMobile(str(b, "contactTel").trim())) {
            return Reply.fail(400, "请输入正确的联系电话");
        }
        for (JsonObject p : state.rows("creditPerson", storeId)) {
            if (str(p, "company").equals(company) && str(p, "contactPerson").equals(contact)) {
                return Reply.fail(400, "此挂账人已存在");
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", state.nextId("creditPerson", "id"));
        p.addProperty("storeId", storeId);
        p.addProperty("company", company);
        p.addProperty("contactPerson", contact);
        p.addProperty("contactTel", str(b, "contactTel").trim());
        p.addProperty("address", str(b, "address").trim());
        p.addProperty("isSelect", false);
        state.table("creditPerson").add(p);
        return Reply.ok(true);
    }

    /** Credit orders, newest first: keyword, isPay (1 unsettled, 2 settled), dates, desk and person. */
    static Reply creditList(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : Orders.newestFirst(state.rows("creditOrder", storeId))) {
            JsonObject p = state.row("creditPerson", storeId, "id", num(c, "creditPersonId"));
            long isPay = num(b, "isPay");
            boolean status = isPay == 0 || isPay == 1 && num(c, "creditPersonIsPay") == 0
                    || isPay == 2 && num(c, "creditPersonIsPay") == 1;
            if (!status || !Orders.inRange(str(c, "creditPersonTime"), b)
                    || num(b, "deskId") > 0 && num(c, "deskId") != num(b, "deskId")
                    || num(b, "creditPersonId") > 0 && num(c, "creditPersonId") != num(b, "creditPersonId")
                    || !Orders.contains(str(b, "keyword"), str(c, "mainOrderNo"), str(c, "deskName"),
                    str(p, "company"), str(p, "contactPerson"))) {
                continue;
            }
            JsonObject o = Rows.pick(c, "mainOrderNo", "deskName", "peopleNum", "creditPersonPrice", "creditPersonId",
                    "storeId", "creditPersonIsPay");
            o.addProperty("Id", num(c, "id"));
            o.addProperty("CustomerId", num(c, "creditPersonId"));
            o.addProperty("payTime", str(c, "creditPersonTime"));
            o.addProperty("creditPersonName", str(p, "company") + " " + str(p, "contactPerson"));
            rows.add(o);
        }
        return Rows.page(rows, b);
    }

    static JsonObject creditByOrder(State state, long storeId, String mainOrderNo) {
        for (JsonObject c : state.rows("creditOrder", storeId)) {
            if (str(c, "mainOrderNo").equals(mainOrderNo)) {
                return c;
            }
        }
        return null;
    }

    /** CreditPersonOrderDetailInfo lines of an order. */
    static JsonArray detailLines(JsonObject order) {
        JsonArray a = new JsonArray();
        for (JsonObject line : list(order, "lines")) {
            a.add(lineInfo(line));
        }
        return a;
    }

    /** The line shape shared by credit, cancelled and repeat-pay details. */
    static JsonObject lineInfo(JsonObject line) {
        JsonObject o = new JsonObject();
        o.addProperty("dishName", str(line, "dishName")
                + (str(line, "normsName").isEmpty() ? "" : "(" + str(line, "normsName") + ")"));
        o.addProperty("retreatName", Orders.flag(line, "isRetreat") ? "退" : "");
        o.addProperty("freeName", Orders.flag(line, "isFree") ? "赠" : "");
        o.addProperty("mealsIco", num(line, "mealsOrderNo") > 0 ? (num(line, "parentDishId") > 0 ? "套" : "套餐") : "");
        o.addProperty("num", Rows.quantity(java.math.BigDecimal.valueOf(d(line, "selectNumber"))));
        o.addProperty("price", text(d(line, "orderPrice")));
        o.addProperty("unit", str(line, "unit"));
        return o;
    }

    /** A credit bill by its mainOrderNo; with lines only, the lines of one of its orders (orderNo). */
    static Reply detail(State state, JsonObject b, boolean linesOnly) {
        long storeId = num(b, "storeId");
        JsonObject order = Orders.find(state, storeId, str(b, "orderNo"));
        if (order == null) {
            return Reply.fail(400, "订单不存在");
        }
        JsonObject data = new JsonObject();
        if (linesOnly) {
            data.add("orderDetailList", detailLines(order));
            return Reply.ok(data);
        }
        JsonObject c = creditByOrder(state, storeId, str(order, "mainOrderNo"));
        if (c == null) {
            return Reply.fail(400, "此订单没有挂账");
        }
        JsonObject main = Orders.main(state, order);
        JsonObject p = state.row("creditPerson", storeId, "id", num(c, "creditPersonId"));
        JsonObject person = Rows.pick(p, "contactPerson", "company", "address", "contactTel");
        person.addProperty("mainOrderNo", str(c, "mainOrderNo"));
        person.addProperty("creditPersonPrice", text(d(c, "creditPersonPrice")));
        person.addProperty("creditPersonTime", str(c, "creditPersonTime"));
        person.addProperty("creditPersonIsPay", num(c, "creditPersonIsPay"));
        JsonArray persons = new JsonArray();
        persons.add(person);
        JsonArray orders = new JsonArray();
        for (JsonObject o : Orders.group(state, main)) {
            JsonObject item = Rows.pick(o, "deskName", "orderNo", "orderPrice");
            item.addProperty("isCheck", o == main);
            orders.add(item);
        }
        data.add("personDetail", persons);
        data.add("orderList", orders);
        data.add("orderDetailList", detailLines(main));
        data.add("payList", Orders.payInfos(main, 1));
        data.addProperty("mainOrderNo", str(c, "mainOrderNo"));
        data.addProperty("creditPersonIsPay", num(c, "creditPersonIsPay"));
        return Reply.ok(data);
    }

    /** The credit person of a bill, their unsettled credit orders (this bill checked) and added repayments. */
    static Reply cashier(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject c = creditByOrder(state, storeId, str(b, "mainOrderNo"));
        if (c == null) {
            return Reply.fail(400, "此订单没有挂账");
        }
        JsonObject p = state.row("creditPerson", storeId, "id", num(c, "creditPersonId"));
        JsonArray orders = new JsonArray();
        for (JsonObject row : credits(state, storeId, num(p, "id"))) {
            if (num(row, "creditPersonIsPay") == 0) {
                JsonObject o = Rows.pick(row, "id", "mainOrderNo", "deskName", "creditPersonTime");
                o.addProperty("creditPersonPrice", text(d(row, "creditPersonPrice")));
                o.addProperty("isCheck", str(row, "mainOrderNo").equals(str(b, "mainOrderNo")));
                orders.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("personDetail", personInfo(state, p, true));
        data.add("orderList", orders);
        data.add("noPayList", repayments(state, storeId, num(p, "id"), -1));
        return Reply.ok(data);
    }

    /** The person's added repayments (of one batch, or of any when batch is -1) as OrderPayInfo. */
    static JsonArray repayments(State state, long storeId, long personId, long batch) {
        JsonArray a = new JsonArray();
        for (JsonObject pay : state.rows("creditPay", storeId)) {
            if (num(pay, "creditPersonId") == personId && num(pay, "isPaid") == 0
                    && (batch == -1 || num(pay, "payBatchUid") == batch)) {
                a.add(Orders.payInfo(pay));
            }
        }
        return a;
    }

    /** Adds a repayment to the person's batch; online ones need the customer's payment code. */
    static Reply payAdd(State state, JsonObject b, boolean online) {
        long storeId = num(b, "storeId");
        JsonObject p = state.row("creditPerson", storeId, "id", num(b, "creditPersonId"));
        if (p == null) {
            return Reply.fail(400, "挂账人不存在");
        }
        JsonObject payment = state.row("payment", storeId, "payId", num(b, "payId"));
        if (payment == null) {
            return Reply.fail(400, "请选择付款方式");
        }
        long type = num(payment, "payType");
        if (type == CashierHandlers.CREDIT || type == CashierHandlers.BALANCE || type == CashierHandlers.SCORE
                || type == CashierHandlers.CASH_COUPON) {
            return Reply.fail(400, str(payment, "payName") + "不能用于挂账结算");
        }
        if (online && (type != CashierHandlers.WECHAT && type != CashierHandlers.ALIPAY
                || !CashierHandlers.validAuthCode(str(b, "payAuthCode")))) {
            return Reply.fail(400, "付款码无效，请重新扫码");
        }
        if (d(b, "payPrice") <= 0) {
            return Reply.fail(400, "付款金额必须大于0");
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("storeId", storeId);
        pay.addProperty("creditPersonId", num(p, "id"));
        pay.addProperty("payBatchUid", num(b, "payBatchUid"));
        pay.addProperty("isPaid", 0);
        pay.addProperty("payId", num(payment, "payId"));
        pay.addProperty("payName", str(payment, "payName"));
        pay.addProperty("payType", type);
        pay.addProperty("payPrice", round(d(b, "payPrice")));
        pay.addProperty("receiptPrice", round(d(b, "receiptPrice")));
        pay.addProperty("zeroPrice", round(d(b, "zeroPrice")));
        pay.addProperty("discount", num(b, "discount"));
        pay.addProperty("staffId", num(b, "staffId"));
        pay.addProperty("inTime", Rows.now());
        state.table("creditPay").add(pay);
        JsonObject o = new JsonObject();
        o.addProperty("isSuccess", true);
        o.add("payList", repayments(state, storeId, num(p, "id"), num(b, "payBatchUid")));
        return Reply.ok(o);
    }

    static Reply payDelete(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        state.table("creditPay").removeIf(pay -> num(pay, "storeId") == storeId && num(pay, "isPaid") == 0
                && num(pay, "creditPersonId") == num(b, "creditPersonId")
                && num(pay, "payBatchUid") == num(b, "payBatchUid"));
        return Reply.ok(true);
    }

    /** Settles the chosen credit orders when the batch's repayments cover them. */
    static Reply confirm(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        long personId = num(b, "creditPersonId");
        JsonObject p = state.row("creditPerson", storeId, "id", personId);
        if (p == null) {
            return Reply.fail(400, "挂账人不存在");
        }
        List<JsonObject> chosen = new ArrayList<>();
        if (b.has("creditOrderId") && b.get("creditOrderId").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("creditOrderId")) {
                JsonObject c = state.row("creditOrder", storeId, "id", e.getAsLong());
                if (c == null || num(c, "creditPersonId") != personId || num(c, "creditPersonIsPay") != 0) {
                    return Reply.fail(400, "挂账订单不存在或已结算");
                }
                chosen.add(c);
            }
        }
        if (chosen.isEmpty()) {
            return Reply.fail(400, "请选择需要结算的挂账订单");
        }
        double due = 0;
        for (JsonObject c : chosen) {
            due += d(c, "creditPersonPrice");
        }
        long batch = num(b, "payBatchUid");
        double paid = 0;
        List<JsonObject> pays = new ArrayList<>();
        for (JsonObject pay : state.rows("creditPay", storeId)) {
            if (num(pay, "creditPersonId") == personId && num(pay, "payBatchUid") == batch && num(pay, "isPaid") == 0) {
                paid += d(pay, "payPrice");
                pays.add(pay);
            }
        }
        if (paid < due - 0.005) {
            return Reply.fail(400, "付款金额不足，还需付款" + text(due - paid) + "元");
        }
        String now = Rows.now();
        for (JsonObject c : chosen) {
            c.addProperty("creditPersonIsPay", 1);
            c.addProperty("payBatchUid", batch);
            c.addProperty("settleTime", now);
        }
        JsonArray payList = new JsonArray();
        for (JsonObject pay : pays) {
            pay.addProperty("isPaid", 1);
            JsonObject tp = new JsonObject();
            tp.addProperty("paymentName", str(pay, "payName"));
            tp.addProperty("paymentPrice", text(d(pay, "payPrice")));
            tp.add("cashInfo", new JsonArray());
            payList.add(tp);
        }
        JsonObject t = new JsonObject();
        t.addProperty("type", 8);
        t.addProperty("ticketName", "挂账结算单");
        t.add("ticketTop", TicketHandlers.top(state, storeId, "挂账结算单"));
        JsonArray common = new JsonArray();
        common.add(TicketHandlers.common("挂账人", str(p, "company") + " " + str(p, "contactPerson")));
        common.add(TicketHandlers.common("结算订单数", String.valueOf(chosen.size())));
        common.add(TicketHandlers.common("结算金额", text(due)));
        common.add(TicketHandlers.common("结算时间", now));
        t.add("ticketCommon", common);
        t.add("payList", payList);
        t.add("footnote", TicketHandlers.footnote(state, storeId));
        return Reply.ok(TicketHandlers.frontResult(str(chosen.get(0), "mainOrderNo"), t));
    }
}
