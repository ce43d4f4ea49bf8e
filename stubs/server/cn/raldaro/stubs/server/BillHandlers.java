// Stand-in for the app's REST backend: order lists, bills, refunds, cancelled and repeat-pay orders.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cn.raldaro.stubs.server.Orders.d;
import static cn.raldaro.stubs.server.Orders.list;
import static cn.raldaro.stubs.server.Orders.text;
import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * order/list/food, order/cancel/list, order/repeat/pay/list, order/find/detail/bill, order/refund,
 * order/cancel/detail, order/repeat/pay/detail and order/repeat/pay/detail/history.
 * The lists are paged, newest first, filtered by keyword (order number, desk, mobile), dayNum or
 * startDateTime..endDateTime, isPay (the drawer's 0 any, 1 unpaid, 2 paid) and deskId.
 */
public class BillHandlers {

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("order/list/food", b -> foodList(state, b));
        routes.put("order/cancel/list", b -> cancelList(state, b));
        routes.put("order/repeat/pay/list", b -> repeatList(state, b));
        routes.put("order/find/detail/bill", b -> Orders.then(Orders.mainOf(state, b), m -> bill(state, m)));
        routes.put("order/refund", b -> Orders.then(Orders.mainOf(state, b), m -> refund(state, b, m)));
        routes.put("order/cancel/detail", b -> cancelDetail(state, b));
        routes.put("order/repeat/pay/detail", b -> repeatDetail(state, b, false));
        routes.put("order/repeat/pay/detail/history", b -> repeatDetail(state, b, true));
    }

    /** The store's orders in the given state (-1 any but cancelled) that match the filters, newest first. */
    static List<JsonObject> filtered(State state, JsonObject b, int orderState) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : Orders.newestFirst(state.rows(Orders.ORDER, num(b, "storeId")))) {
            boolean stateOk = orderState == -1 ? num(o, "orderState") != 2 : num(o, "orderState") == orderState;
            if (stateOk && Orders.payStatus(b, num(o, "isPay")) && Orders.inRange(str(o, "inTime"), b)
                    && (num(b, "deskId") <= 0 || num(o, "deskId") == num(b, "deskId"))
                    && Orders.contains(str(b, "keyword"), str(o, "orderNo"), str(o, "deskName"), str(o, "mobile"))) {
                result.add(o);
            }
        }
        return result;
    }

    static Reply foodList(State state, JsonObject b) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : filtered(state, b, -1)) {
            rows.add(Rows.pick(o, "storeId", "mainOrderNo", "deskName", "orderNo", "peopleNum", "orderPrice", "inTime",
                    "isPay", "payTime"));
        }
        return Rows.page(rows, b);
    }

    static JsonObject cancelInfo(JsonObject o) {
        JsonObject c = Rows.pick(o, "storeId", "memberId", "mainOrderNo", "orderNo", "deskName", "orderPrice",
                "peopleNum", "cancelTime");
        c.addProperty("orderInTime", str(o, "inTime"));
        return c;
    }

    static Reply cancelList(State state, JsonObject b) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : filtered(state, b, 2)) {
            rows.add(cancelInfo(o));
        }
        return Rows.page(rows, b);
    }

    /** Orders refunded at least once; payNum counts their payments (each refund, and the one standing). */
    static Reply repeatList(State state, JsonObject b) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : filtered(state, b, -1)) {
            int refunds = Orders.arr(o, "repeatPays").size();
            if (refunds > 0) {
                JsonObject r = Rows.pick(o, "orderNo", "inTime", "payTime");
                r.addProperty("orderPrice", text(d(o, "orderPrice")));
                r.addProperty("payNum", refunds + (num(o, "isPay") == 1 ? 1 : 0));
                rows.add(r);
            }
        }
        return Rows.page(rows, b);
    }

    /** OrderBillResult of a settled order: the group's bill, its orders, lines, member and payments. */
    static Reply bill(State state, JsonObject main) {
        if (num(main, "isPay") != 1) {
            return Reply.fail(400, "此订单还未结账");
        }
        List<JsonObject> group = Orders.group(state, main);
        JsonObject data = new JsonObject();
        data.add("billDetail", Orders.cashierInfo(state, main, group));
        data.add("billOrderList", Orders.cashierInfos(state, main, group));
        data.add("billDetailList", Orders.detailInfos(state, group));
        data.add("memberInfo", Orders.memberInfo(state, main));
        data.add("payList", Orders.payInfos(main, 1));
        return Reply.ok(data);
    }

    static Reply refund(State state, JsonObject b, JsonObject main) {
        if (num(main, "isPay") != 1) {
            return Reply.fail(400, "此订单还未结账，不能反结账");
        }
        return CashierHandlers.unsettle(state, main, num(b, "staffId"));
    }

    static Reply cancelDetail(State state, JsonObject b) {
        JsonObject order = Orders.find(state, num(b, "storeId"), str(b, "orderNo"));
        if (order == null || num(order, "orderState") != 2) {
            return Reply.fail(400, "撤单记录不存在");
        }
        JsonArray lines = new JsonArray();
        for (JsonObject line : list(order, "lines")) {
            JsonObject l = CreditHandlers.lineInfo(line);
            l.remove("retreatName");
            l.remove("freeName");
            lines.add(l);
        }
        JsonObject data = new JsonObject();
        data.add("cancelOrderDetail", cancelInfo(order));
        data.add("cancelOrderDetailList", lines);
        data.add("memberInfo", Orders.memberInfo(state, order));
        return Reply.ok(data);
    }

    /**
     * RepeatPayOrderDetailResult: the order's lines now, or as they were paid in one history entry
     * (repeatPayBatchUId), with every history entry.
     */
    static Reply repeatDetail(State state, JsonObject b, boolean history) {
        JsonObject order = Orders.find(state, num(b, "storeId"), str(b, "orderNo"));
        if (order == null) {
            return Reply.fail(400, "订单不存在");
        }
        JsonObject main = Orders.main(state, order);
        long chosen = num(b, "repeatPayBatchUId");
        List<JsonObject> lines = new ArrayList<>();
        JsonArray entries = new JsonArray();
        for (JsonObject h : list(main, "repeatPays")) {
            JsonObject e = Rows.pick(h, "repeatPayBatchUId", "inTime", "staffName");
            e.addProperty("orderNo", str(main, "orderNo"));
            e.addProperty("orderPrice", text(d(h, "orderPrice")));
            e.addProperty("isCheck", history && num(h, "repeatPayBatchUId") == chosen);
            entries.add(e);
            if (history && num(h, "repeatPayBatchUId") == chosen) {
                lines = list(h, "lines");
            }
        }
        if (history && lines.isEmpty() && entries.size() > 0) {
            boolean found = false;
            for (JsonObject h : list(main, "repeatPays")) {
                found |= num(h, "repeatPayBatchUId") == chosen;
            }
            if (!found) {
                return Reply.fail(400, "付款记录不存在");
            }
        }
        if (!history) {
            for (JsonObject o : Orders.group(state, main)) {
                lines.addAll(list(o, "lines"));
            }
        }
        JsonArray detail = new JsonArray();
        for (JsonObject line : lines) {
            detail.add(CreditHandlers.lineInfo(line));
        }
        JsonObject info = Rows.pick(order, "memberId", "mainOrderNo", "orderNo", "deskName", "peopleNum", "inTime");
        info.addProperty("orderPrice", Orders.groupSum(Orders.group(state, main), "orderPrice"));
        JsonObject data = new JsonObject();
        data.add("orderDetail", info);
        data.add("orderDetailList", detail);
        data.add("orderHistoryList", entries);
        data.add("memberInfo", Orders.memberInfo(state, order));
        return Reply.ok(data);
    }
}
