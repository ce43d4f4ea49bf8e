// Stand-in for the app's REST backend: the tickets printed for orders, built from the stored orders.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static cn.raldaro.stubs.server.Orders.d;
import static cn.raldaro.stubs.server.Orders.flag;
import static cn.raldaro.stubs.server.Orders.list;
import static cn.raldaro.stubs.server.Orders.text;
import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * ticket/kitchen and ticket/tang/food (the OkHttp path) and ticket/recharge, and the ticket models
 * the other handlers return. The table "printer" holds the store's network printers: printType 1
 * front desk, 2 kitchen with the dishClassIds it makes (class 0 = temporary dishes). Every kitchen
 * ticket handed out is noted in the table "kitchenTicket".
 * <p>
 * Kitchen ticket types: 1 order, 2 added dishes, 3 hurry, 4 retreat, 5 called up (was waiting),
 * 6 desk swap. Front ticket types (ticket/tang/food): 3 pre-bill, 4 and 5 bill, 6 order.
 */
public class TicketHandlers {
    static final String[] KITCHEN_NAMES = {"", "点菜单", "加菜单", "催菜单", "退菜单", "起菜单", "换台单"};

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("ticket/kitchen", b -> kitchen(state, b));
        routes.put("ticket/tang/food", b -> tangFood(state, b));
        routes.put("ticket/recharge", b -> recharge(state, b));
    }

    // ---- parts ----

    static JsonObject top(State state, long storeId, String ticketName) {
        JsonObject store = state.store(storeId);
        JsonObject o = new JsonObject();
        o.addProperty("ticketName", ticketName);
        o.addProperty("storeName", storeName(store));
        o.addProperty("headWelcome", "欢迎光临" + str(store, "shopName"));
        return o;
    }

    static String storeName(JsonObject store) {
        String name = str(store, "shopName");
        return str(store, "storeName").isEmpty() ? name : name + "(" + str(store, "storeName") + ")";
    }

    static JsonObject common(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("itemName", name);
        o.addProperty("itemNameValue", value);
        return o;
    }

    static String deskNo(State state, JsonObject order) {
        if (num(order, "deskId") <= 0) {
            return "无桌台";
        }
        return (Orders.deskTypeName(state, num(order, "storeId"), num(order, "deskTypeId")) + " "
                + str(order, "deskName")).trim();
    }

    static JsonObject content(State state, JsonObject order, double total) {
        JsonObject o = new JsonObject();
        o.addProperty("peopleNo", String.valueOf(num(order, "peopleNum")));
        o.addProperty("orderTime", str(order, "inTime"));
        o.addProperty("orderNo", str(order, "orderNo"));
        o.addProperty("deskNo", deskNo(state, order));
        o.addProperty("remarkText", str(order, "remarks"));
        o.addProperty("totalPrice", text(total));
        return o;
    }

    /** FoodsBean: name with norms and set-meal mark, quantity, price, sum, taste and remarks. */
    static JsonObject food(JsonObject line) {
        JsonObject o = new JsonObject();
        String name = str(line, "dishName");
        if (!str(line, "normsName").isEmpty()) {
            name += "(" + str(line, "normsName") + ")";
        }
        if (num(line, "parentDishId") > 0) {
            name = "  └" + name;
        }
        if (flag(line, "isFree")) {
            name += "[赠]";
        }
        if (flag(line, "isRetreat")) {
            name += "[退]";
            o.addProperty("retreatTime", str(line, "retreatTime"));
        }
        o.addProperty("name", name);
        o.addProperty("number", Rows.quantity(java.math.BigDecimal.valueOf(d(line, "selectNumber"))));
        o.addProperty("price", text(d(line, "orderPrice")));
        o.addProperty("sum", text(Orders.amount(line)));
        String remarks = (str(line, "tasteList") + " " + str(line, "remarks")).trim();
        o.addProperty("remarks", remarks);
        return o;
    }

    static JsonArray foods(List<JsonObject> lines) {
        JsonArray a = new JsonArray();
        for (JsonObject line : lines) {
            a.add(food(line));
        }
        return a;
    }

    static JsonObject footnote(State state, long storeId) {
        JsonObject store = state.store(storeId);
        JsonObject o = new JsonObject();
        o.addProperty("storeTel", str(store, "tel"));
        o.addProperty("storeAddress", str(store, "address"));
        o.addProperty("publicCode", "");
        o.addProperty("appletCode", "");
        o.addProperty("endThankingTxt", "谢谢惠顾，欢迎再次光临");
        return o;
    }

    /** TicketInfo for the front desk: an order's lines (all of them, or one batch). */
    static JsonObject frontTicket(State state, JsonObject order, List<JsonObject> lines, String ticketName, int type) {
        long storeId = num(order, "storeId");
        double total = 0;
        for (JsonObject line : lines) {
            total += Orders.amount(line);
        }
        JsonObject t = new JsonObject();
        t.addProperty("printDetailUId", Orders.uid());
        t.addProperty("type", type);
        t.addProperty("printName", "");
        t.addProperty("printTimes", 1);
        t.addProperty("ticketName", ticketName);
        t.addProperty("storeName", storeName(state.store(storeId)));
        t.addProperty("totalOrderPrice", text(d(order, "orderPrice")));
        t.add("ticketTop", top(state, storeId, ticketName));
        JsonArray common = new JsonArray();
        common.add(common("桌号", deskNo(state, order)));
        common.add(common("订单号", str(order, "orderNo")));
        common.add(common("人数", String.valueOf(num(order, "peopleNum"))));
        common.add(common("下单时间", str(order, "inTime")));
        common.add(common("服务员", str(order, "staffName")));
        t.add("ticketCommon", common);
        t.add("content", content(state, order, total));
        t.add("foodList", foods(lines));
        return t;
    }

    /** The cashier ticket (pre-bill or bill) of a group of orders paid together. */
    static JsonObject cashierTicket(State state, JsonObject main, String ticketName, int type) {
        List<JsonObject> group = Orders.group(state, main);
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject order : group) {
            lines.addAll(list(order, "lines"));
        }
        JsonObject t = frontTicket(state, main, lines, ticketName, type);
        double total = Orders.groupSum(group, "orderPrice");
        t.addProperty("totalOrderPrice", text(total));
        JsonObject content = t.getAsJsonObject("content");
        content.addProperty("totalPrice", text(total));
        content.addProperty("orderPriceEd", text(Orders.paid(main, 1)));
        if (!str(main, "payTime").isEmpty()) {
            t.getAsJsonArray("ticketCommon").add(common("结账时间", str(main, "payTime")));
        }
        JsonArray payList = new JsonArray();
        JsonArray discountList = new JsonArray();
        for (JsonObject pay : list(main, "pays")) {
            long payType = num(pay, "payType");
            if (payType == 6 || payType == 8 || payType == 9 || payType == 12) {
                JsonObject dis = new JsonObject();
                dis.addProperty("discountName", str(pay, "payName")
                        + (payType == 6 ? "(" + num(pay, "discount") + "%)" : ""));
                dis.addProperty("discountPrice", text(d(pay, "payPrice")));
                discountList.add(dis);
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("paymentName", str(pay, "payName") + (num(pay, "isPaid") == 1 ? "" : "(未确认)"));
            p.addProperty("paymentPrice", text(d(pay, "payPrice")));
            JsonArray cash = new JsonArray();
            if (payType == 4 && d(pay, "receiptPrice") > 0) {
                JsonObject got = new JsonObject();
                got.addProperty("cashName", "实收");
                got.addProperty("cashPrice", text(d(pay, "receiptPrice")));
                cash.add(got);
                JsonObject change = new JsonObject();
                change.addProperty("cashName", "找零");
                change.addProperty("cashPrice", text(d(pay, "zeroPrice")));
                cash.add(change);
            }
            p.add("cashInfo", cash);
            if (payType == 7) {
                JsonObject person = new JsonObject();
                person.addProperty("company", str(pay, "company"));
                person.addProperty("contactPerson", str(pay, "contactPerson"));
                p.add("creditPersonInfo", person);
            }
            payList.add(p);
        }
        t.add("payList", payList);
        t.add("discountList", discountList);
        JsonObject m = Orders.member(state, num(main, "storeId"), num(main, "memberId"));
        JsonArray balance = new JsonArray();
        if (m != null) {
            JsonArray info = new JsonArray();
            info.add(common("会员", str(m, "fullName")));
            info.add(common("卡号", str(m, "cardNo")));
            info.add(common("余额", Rows.money(m, "amount").toPlainString()));
            info.add(common("积分", String.valueOf(num(m, "score"))));
            JsonObject mb = new JsonObject();
            mb.add("memberInfo", info);
            balance.add(mb);
        }
        t.add("memberBalance", balance);
        t.add("footnote", footnote(state, num(main, "storeId")));
        return t;
    }

    /** TicketInfo of a member recharge. */
    static JsonObject rechargeTicket(State state, JsonObject r) {
        long storeId = num(r, "storeId");
        JsonObject t = new JsonObject();
        t.addProperty("printDetailUId", Orders.uid());
        t.addProperty("type", 7);
        t.addProperty("ticketName", "充值单");
        t.addProperty("storeName", storeName(state.store(storeId)));
        t.add("ticketTop", top(state, storeId, num(r, "isPay") == -1 ? "充值退款单" : "充值单"));
        JsonObject m = Orders.member(state, storeId, num(r, "memberId"));
        JsonArray items = new JsonArray();
        String[][] rows = {
                {"订单号", str(r, "orderNo")}, {"会员", str(m, "fullName")}, {"卡号", str(m, "cardNo")},
                {"充值金额", text(d(r, "rechargePrice"))}, {"赠送金额", text(d(r, "sendPrice"))},
                {"当前余额", Rows.money(m, "amount").toPlainString()}, {"充值时间", str(r, "inTime")},
                {"操作员", str(r, "staffName")}};
        for (String[] row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("rechargeItemName", row[0]);
            item.addProperty("rechargeItemValue", row[1]);
            items.add(item);
        }
        t.add("rechargeContent", items);
        JsonArray pays = new JsonArray();
        JsonObject p = new JsonObject();
        p.addProperty("paymentName", str(r, "payName"));
        p.addProperty("paymentPrice", text(d(r, "rechargePrice")));
        p.add("cashInfo", new JsonArray());
        pays.add(p);
        t.add("payList", pays);
        t.add("footnote", footnote(state, storeId));
        return t;
    }

    // ---- printers ----

    static List<JsonObject> printers(State state, long storeId, int printType) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject p : state.rows("printer", storeId)) {
            if (num(p, "printType") == printType) {
                result.add(p);
            }
        }
        return result;
    }

    static boolean makes(JsonObject printer, long classId) {
        for (com.google.gson.JsonElement e : Orders.arr(printer, "dishClassIds")) {
            if (e.getAsLong() == classId) {
                return true;
            }
        }
        return false;
    }

    /** TicketPrintInfo: a printer with the tickets it is to print. */
    static JsonObject target(JsonObject printer, long printBatchUId, JsonArray tickets) {
        JsonObject o = Rows.pick(printer, "ip", "port", "printId", "printName", "spec", "printFontSize", "storeId");
        o.addProperty("printBatchUId", printBatchUId);
        o.add("ticketListContent", tickets);
        return o;
    }

    /** The front desk printers, each with the given ticket. */
    static JsonArray frontTargets(State state, long storeId, JsonObject ticket) {
        JsonArray a = new JsonArray();
        for (JsonObject printer : printers(state, storeId, 1)) {
            JsonArray tickets = new JsonArray();
            JsonObject t = ticket.deepCopy();
            t.addProperty("printName", str(printer, "printName"));
            tickets.add(t);
            a.add(target(printer, Orders.uid(), tickets));
        }
        return a;
    }

    /**
     * The kitchen tickets of some lines: for each kitchen printer, one ticket per order with the
     * lines of the classes it makes (set-meal heads left out, their dishes printed).
     */
    static JsonArray kitchenTargets(State state, long storeId, List<JsonObject> orders, List<List<JsonObject>> lines,
                                    int type, String reason) {
        JsonArray a = new JsonArray();
        for (JsonObject printer : printers(state, storeId, 2)) {
            long batch = Orders.uid();
            JsonArray tickets = new JsonArray();
            for (int i = 0; i < orders.size(); i++) {
                JsonObject order = orders.get(i);
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject line : lines.get(i)) {
                    boolean setHead = num(line, "mealsOrderNo") > 0 && num(line, "parentDishId") == 0;
                    if (!setHead && makes(printer, num(line, "classId"))) {
                        mine.add(line);
                    }
                }
                if (mine.isEmpty()) {
                    continue;
                }
                JsonObject t = frontTicket(state, order, mine, KITCHEN_NAMES[type], type);
                t.addProperty("printName", str(printer, "printName"));
                t.addProperty("totalOrderPrice", "");
                t.getAsJsonObject("content").addProperty("retreatReason", reason);
                tickets.add(t);
                note(state, storeId, printer, batch, t, order);
            }
            if (tickets.size() > 0) {
                a.add(target(printer, batch, tickets));
            }
        }
        return a;
    }

    /** The desk-swap notice for each kitchen printer that has made dishes of the order. */
    static JsonArray swapTargets(State state, JsonObject order, String from, String to) {
        long storeId = num(order, "storeId");
        JsonArray a = new JsonArray();
        for (JsonObject printer : printers(state, storeId, 2)) {
            boolean made = false;
            for (JsonObject line : list(order, "lines")) {
                made |= makes(printer, num(line, "classId"));
            }
            if (!made) {
                continue;
            }
            long batch = Orders.uid();
            JsonObject t = new JsonObject();
            t.addProperty("printDetailUId", Orders.uid());
            t.addProperty("type", 6);
            t.addProperty("printName", str(printer, "printName"));
            t.addProperty("ticketName", KITCHEN_NAMES[6]);
            t.add("ticketTop", top(state, storeId, KITCHEN_NAMES[6]));
            JsonObject c = content(state, order, 0);
            c.addProperty("remarkText", from + " 换到 " + to);
            t.add("content", c);
            JsonArray tickets = new JsonArray();
            tickets.add(t);
            note(state, storeId, printer, batch, t, order);
            a.add(target(printer, batch, tickets));
        }
        return a;
    }

    private static void note(State state, long storeId, JsonObject printer, long batch, JsonObject t,
                             JsonObject order) {
        JsonObject row = new JsonObject();
        row.addProperty("storeId", storeId);
        row.addProperty("printBatchUId", batch);
        row.addProperty("printDetailUId", num(t, "printDetailUId"));
        row.addProperty("printId", num(printer, "printId"));
        row.addProperty("orderNo", str(order, "orderNo"));
        row.addProperty("type", num(t, "type"));
        row.addProperty("inTime", Rows.now());
        state.table("kitchenTicket").add(row);
    }

    /** Kitchen tickets of the lines of one order, as one-order lists. */
    static JsonArray kitchenTargets(State state, JsonObject order, List<JsonObject> lines, int type, String reason) {
        List<JsonObject> orders = new ArrayList<>();
        orders.add(order);
        List<List<JsonObject>> all = new ArrayList<>();
        all.add(lines);
        return kitchenTargets(state, num(order, "storeId"), orders, all, type, reason);
    }

    /**
     * OrderPrintTicketResult: success, which kitchen tickets to ask for (receiveType 1 when the store
     * prints in the kitchen), the front ticket and the kitchen tickets themselves.
     */
    static JsonObject result(State state, JsonObject order, int type, String orderBatchUId, String detailId,
                             JsonArray front, JsonArray kitchen) {
        JsonObject o = new JsonObject();
        boolean kitchenMode = num(Orders.config(state, num(order, "storeId")), "isKitchenMode") == 1;
        o.addProperty("receiveType", kitchenMode && kitchen.size() > 0 ? 1 : 0);
        o.addProperty("orderNo", str(order, "orderNo"));
        o.addProperty("orderBatchUId", orderBatchUId);
        o.addProperty("payBatchUId", "");
        o.addProperty("ticketType", type);
        o.addProperty("detailId", detailId);
        o.add("ticketListContent", front);
        JsonArray targets = new JsonArray();
        for (com.google.gson.JsonElement t : front) {
            for (com.google.gson.JsonElement p : frontTargets(state, num(order, "storeId"), t.getAsJsonObject())) {
                targets.add(p);
            }
        }
        o.add("ticketList", targets);
        o.addProperty("isSuccess", true);
        o.addProperty("isOpenCashBox", 0);
        o.addProperty("againDishNum", 0);
        o.add("kitchenPrintTicketList", kitchen);
        return o;
    }

    /** A result that carries only the front tickets (cashier, recharge). */
    static JsonObject frontResult(String orderNo, JsonObject ticket) {
        JsonObject o = new JsonObject();
        o.addProperty("receiveType", 0);
        o.addProperty("orderNo", orderNo);
        o.addProperty("isSuccess", true);
        JsonArray front = new JsonArray();
        front.add(ticket);
        o.add("ticketListContent", front);
        o.add("ticketList", new JsonArray());
        o.add("kitchenPrintTicketList", new JsonArray());
        return o;
    }

    // ---- handlers ----

    /** The kitchen tickets of an order batch, or of the lines named in detailId (comma separated). */
    static Reply kitchen(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject order = Orders.find(state, storeId, str(b, "orderNo"));
        if (order == null) {
            return Reply.fail(400, "订单不存在");
        }
        int type = (int) num(b, "ticketType");
        if (type < 1 || type >= KITCHEN_NAMES.length) {
            type = 1;
        }
        List<String> ids = Arrays.asList(str(b, "detailId").split(","));
        String batch = str(b, "orderBatchUId");
        List<JsonObject> orders = new ArrayList<>();
        List<List<JsonObject>> lines = new ArrayList<>();
        String reason = "";
        for (JsonObject o : state.rows(Orders.ORDER, storeId)) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject line : list(o, "lines")) {
                boolean named = ids.contains(String.valueOf(num(line, "orderId")));
                boolean inBatch = !batch.isEmpty() && batch.equals(str(line, "orderBatchUId"))
                        && !flag(line, "isWaitCall") && !flag(line, "isRetreat");
                if (named || str(b, "detailId").isEmpty() && inBatch) {
                    mine.add(line);
                    reason = str(line, "retreatReason");
                }
            }
            if (!mine.isEmpty()) {
                orders.add(o);
                lines.add(mine);
            }
        }
        JsonObject data = new JsonObject();
        data.add("ticketList", kitchenTargets(state, storeId, orders, lines, type, type == 4 ? reason : ""));
        return Reply.ok(data);
    }

    /** The front ticket of an order: 3 pre-bill (the desk shows pre-billed), 4/5 bill, else the order. */
    static Reply tangFood(State state, JsonObject b) {
        JsonObject order = Orders.find(state, num(b, "storeId"), str(b, "orderNo"));
        if (order == null) {
            return Reply.fail(400, "订单不存在");
        }
        int type = (int) num(b, "ticketType");
        JsonObject ticket;
        if (type == 3 || type == 4 || type == 5) {
            JsonObject main = Orders.main(state, order);
            ticket = cashierTicket(state, main, type == 3 ? "预结单" : "结账单", type);
            if (type == 3 && num(main, "isPay") == 0) {
                for (JsonObject o : Orders.group(state, main)) {
                    JsonObject desk = Orders.heldDesk(state, o);
                    if (desk != null && num(desk, "deskStatus") == 2) {
                        desk.addProperty("deskStatus", 3);
                    }
                }
            }
        } else {
            ticket = frontTicket(state, order, list(order, "lines"), "点菜单", type);
        }
        return Reply.ok(frontResult(str(order, "orderNo"), ticket));
    }

    static Reply recharge(State state, JsonObject b) {
        JsonObject r = RechargeHandlers.find(state, num(b, "storeId"), str(b, "orderNo"));
        if (r == null) {
            return Reply.fail(400, "充值订单不存在");
        }
        return Reply.ok(frontResult(str(r, "orderNo"), rechargeTicket(state, r)));
    }
}
