// Stand-in for the app's REST backend: helpers shared by the desk, dish, order and cashier handlers.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * Orders live in the table "order", one row an order:
 * <pre>
 * storeId, orderNo, mainOrderNo (= orderNo, or the main order's number while desks are merged),
 * deskId, deskName, deskTypeId, deskTypeName (deskId 0 = no desk yet), peopleNum, mobile,
 * staffId, staffName, salesManId, salesMan, memberId, remarks, orderSource (1 staff, 2 customer),
 * inTime, payTime, cancelTime, isPay (0 unpaid, 1 paid), orderState (0 open, 1 settled, 2 cancelled),
 * orderPrice, orderScore, allowedDiscountPrice, orderPricePayed (kept by total()),
 * cashierDevice (the optRegistrationId whose cashier screen holds the order, "" = none),
 * lines   [OrderDetailInfo keys + saleScore, isAllowDiscount, orderBatchUId, retreatReason, retreatTime],
 * pays    [OrderPayInfo keys + payLineId, payBatchUId, staffId, inTime],  isPaid 0 = added, 1 = settled,
 * repeatPays [{repeatPayBatchUId, orderPrice, inTime, staffName, lines, pays}] (one per refund).
 * </pre>
 * A desk row keeps deskStatus (0 free, 1 opened, 2 ordered, 3 pre-bill printed, 4 settled), orderNo
 * and mergeId (desks merged together share one mergeId).
 */
public class Orders {
    static final String ORDER = "order";

    /** A handler's work on the row found for its request. */
    interface RowAction {
        Reply run(JsonObject row);
    }

    /** Runs the action on the row found, or answers the refusal found instead. */
    static Reply then(Object found, RowAction action) {
        return found instanceof Reply ? (Reply) found : action.run((JsonObject) found);
    }

    // ---- values ----

    static double d(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    static double round(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** An amount as the app prints it, e.g. 12.50. */
    static String text(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** true, 1, "1" or "true". */
    static boolean flag(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return false;
        }
        String s = e.getAsString().trim();
        return "true".equals(s) || "1".equals(s) || "1.0".equals(s);
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : arr(o, key)) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    static boolean contains(String keyword, String... values) {
        String k = keyword.trim().toLowerCase();
        if (k.isEmpty()) {
            return true;
        }
        for (String v : values) {
            if (v.toLowerCase().contains(k)) {
                return true;
            }
        }
        return false;
    }

    // ---- rows ----

    static JsonObject find(State state, long storeId, String orderNo) {
        for (JsonObject o : state.rows(ORDER, storeId)) {
            if (str(o, "orderNo").equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    /** The orders settled together with this one: not cancelled, same mainOrderNo; main order first. */
    static List<JsonObject> group(State state, JsonObject order) {
        List<JsonObject> result = new ArrayList<>();
        String main = str(order, "mainOrderNo");
        for (JsonObject o : state.rows(ORDER, num(order, "storeId"))) {
            if (str(o, "mainOrderNo").equals(main) && num(o, "orderState") != 2) {
                if (str(o, "orderNo").equals(main)) {
                    result.add(0, o);
                } else {
                    result.add(o);
                }
            }
        }
        if (result.isEmpty()) {
            result.add(order);
        }
        return result;
    }

    /** The main order of the request's orderNo, or a refusal when there is no such order. */
    static Object mainOf(State state, JsonObject b) {
        JsonObject order = find(state, num(b, "storeId"), str(b, "orderNo"));
        return order == null ? Reply.fail(400, "订单不存在") : main(state, order);
    }

    /** The order that carries the group's payments (orderNo = mainOrderNo). */
    static JsonObject main(State state, JsonObject order) {
        return group(state, order).get(0);
    }

    static JsonObject desk(State state, long storeId, long deskId) {
        return state.row("desk", storeId, "deskId", deskId);
    }

    static JsonObject staff(State state, long storeId, long staffId) {
        return state.row("staff", storeId, "staffId", staffId);
    }

    static JsonObject member(State state, long storeId, long memberId) {
        return memberId <= 0 ? null : MemberHandlers.member(state, storeId, memberId);
    }

    static JsonObject config(State state, long storeId) {
        JsonObject c = state.first("canteenConfig", storeId);
        return c == null ? new JsonObject() : c;
    }

    static String newOrderNo(State state) {
        String base = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        int n = state.table(ORDER).size() + state.table("rechargeOrder").size() + 1;
        String no;
        do {
            no = base + String.format("%04d", n++ % 10000);
        } while (state.find(ORDER, "orderNo", no) != null || state.find("rechargeOrder", "orderNo", no) != null);
        return no;
    }

    /** One more than the largest line id of every order (line ids are unique in the store). */
    static long nextLineId(State state) {
        return nextId(state, "lines", "orderId");
    }

    static long nextPayLineId(State state) {
        return nextId(state, "pays", "payLineId");
    }

    private static long nextId(State state, String list, String key) {
        long max = 0;
        for (JsonObject o : state.table(ORDER)) {
            for (JsonObject row : list(o, list)) {
                max = Math.max(max, num(row, key));
            }
        }
        return max + 1;
    }

    /** A number for a batch (order batch, pay batch, print batch) from the clock, never repeated. */
    private static long lastUid;

    static synchronized long uid() {
        lastUid = Math.max(lastUid + 1, System.currentTimeMillis());
        return lastUid;
    }

    static JsonObject line(JsonObject order, long orderId) {
        for (JsonObject line : list(order, "lines")) {
            if (num(line, "orderId") == orderId) {
                return line;
            }
        }
        return null;
    }

    // ---- amounts ----

    /** What a line costs: 0 when retreated or given free, else price x quantity. */
    static double amount(JsonObject line) {
        if (flag(line, "isRetreat") || flag(line, "isFree")) {
            return 0;
        }
        return round(d(line, "orderPrice") * d(line, "selectNumber"));
    }

    /** Sets orderPrice, orderScore, allowedDiscountPrice and orderPricePayed from the lines and pays. */
    static void total(JsonObject order) {
        double price = 0, score = 0, discountable = 0, payed = 0;
        for (JsonObject line : list(order, "lines")) {
            double a = amount(line);
            price += a;
            if (!flag(line, "isRetreat") && !flag(line, "isFree")) {
                score += d(line, "saleScore") * d(line, "selectNumber");
            }
            if (flag(line, "isAllowDiscount")) {
                discountable += a;
            }
            line.addProperty("orderScore", d(line, "saleScore") * d(line, "selectNumber"));
            line.addProperty("orderSendPrice", flag(line, "isFree") && !flag(line, "isRetreat")
                    ? round(d(line, "orderPrice") * d(line, "selectNumber")) : 0);
        }
        for (JsonObject pay : list(order, "pays")) {
            if (num(pay, "isPaid") == 1) {
                payed += d(pay, "payPrice");
            }
        }
        order.addProperty("orderPrice", round(price));
        order.addProperty("orderScore", round(score));
        order.addProperty("allowedDiscountPrice", round(discountable));
        order.addProperty("orderPricePayed", round(payed));
    }

    static double groupSum(List<JsonObject> orders, String key) {
        double sum = 0;
        for (JsonObject o : orders) {
            sum += d(o, key);
        }
        return round(sum);
    }

    /** The sum of the group's payments with the given isPaid (0 added, 1 settled). */
    static double paid(JsonObject main, int isPaid) {
        double sum = 0;
        for (JsonObject pay : list(main, "pays")) {
            if (num(pay, "isPaid") == isPaid) {
                sum += d(pay, "payPrice");
            }
        }
        return round(sum);
    }

    /** Still owed by the group: its price less what is settled and what is added. */
    static double owed(State state, JsonObject main) {
        List<JsonObject> group = group(state, main);
        return round(groupSum(group, "orderPrice") - paid(main, 1) - paid(main, 0));
    }

    /** Whether the order has a line that is neither retreated nor removed. */
    static boolean hasDishes(JsonObject order) {
        for (JsonObject line : list(order, "lines")) {
            if (!flag(line, "isRetreat")) {
                return true;
            }
        }
        return false;
    }

    // ---- desks ----

    static void takeDesk(JsonObject desk, JsonObject order) {
        order.addProperty("deskId", num(desk, "deskId"));
        order.addProperty("deskName", str(desk, "deskName"));
        order.addProperty("deskTypeId", num(desk, "deskTypeId"));
        desk.addProperty("orderNo", str(order, "orderNo"));
        desk.addProperty("deskStatus", hasDishes(order) ? 2 : 1);
    }

    static void freeDesk(JsonObject desk) {
        desk.addProperty("deskStatus", 0);
        desk.addProperty("orderNo", "");
        desk.addProperty("mergeId", 0);
    }

    /** The order's desk when the desk still holds this order, else null. */
    static JsonObject heldDesk(State state, JsonObject order) {
        JsonObject desk = desk(state, num(order, "storeId"), num(order, "deskId"));
        return desk != null && str(desk, "orderNo").equals(str(order, "orderNo")) ? desk : null;
    }

    /** Puts a held desk at status 2 once dishes are ordered (1 with none). */
    static void deskOrdered(State state, JsonObject order) {
        JsonObject desk = heldDesk(state, order);
        if (desk != null && num(desk, "deskStatus") <= 2) {
            desk.addProperty("deskStatus", hasDishes(order) ? 2 : 1);
        }
    }

    static String deskTypeName(State state, long storeId, long deskTypeId) {
        return str(state.row("deskClass", storeId, "deskTypeId", deskTypeId), "deskTypeName");
    }

    /**
     * Leaves its merge group: the desk gets mergeId 0 and its open order its own mainOrderNo (a
     * settled group keeps its mainOrderNo: it was paid together). A group left with one desk ends.
     */
    static void leaveMerge(State state, JsonObject desk) {
        long mergeId = num(desk, "mergeId");
        if (mergeId <= 0) {
            return;
        }
        long storeId = num(desk, "storeId");
        desk.addProperty("mergeId", 0);
        JsonObject order = open(find(state, storeId, str(desk, "orderNo")));
        String oldMain = order == null ? "" : str(order, "mainOrderNo");
        if (order != null) {
            order.addProperty("mainOrderNo", str(order, "orderNo"));
        }
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject other : state.rows("desk", storeId)) {
            if (num(other, "mergeId") == mergeId) {
                rest.add(other);
            }
        }
        String newMain = rest.isEmpty() ? "" : str(rest.get(0), "orderNo");
        for (JsonObject other : rest) {
            JsonObject o = open(find(state, storeId, str(other, "orderNo")));
            if (rest.size() == 1) {
                other.addProperty("mergeId", 0);
                if (o != null) {
                    o.addProperty("mainOrderNo", str(o, "orderNo"));
                }
            } else if (o != null && str(o, "mainOrderNo").equals(oldMain)
                    && order != null && oldMain.equals(str(order, "orderNo"))) {
                o.addProperty("mainOrderNo", newMain);
            }
        }
    }

    /** The order when it is unpaid, else null. */
    private static JsonObject open(JsonObject order) {
        return order != null && num(order, "isPay") == 0 ? order : null;
    }

    // ---- shapes of the models ----

    static String staffName(State state, long storeId, long staffId) {
        return str(staff(state, storeId, staffId), "fullName");
    }

    /** OrderInfo: the order row's own keys, with the member's points. */
    static JsonObject orderInfo(State state, JsonObject order) {
        JsonObject o = Rows.pick(order, "storeId", "mainOrderNo", "deskId", "deskName", "deskTypeId", "orderNo",
                "peopleNum", "salesManId", "staffId", "staffName", "salesMan", "remarks", "orderPrice", "orderScore",
                "orderPricePayed", "memberId", "inTime", "isPay", "payTime", "orderState", "allowedDiscountPrice");
        o.addProperty("deskTypeName", deskTypeName(state, num(order, "storeId"), num(order, "deskTypeId")));
        o.addProperty("orderType", 1);
        JsonObject m = member(state, num(order, "storeId"), num(order, "memberId"));
        o.addProperty("memberScore", num(m, "score"));
        return o;
    }

    /** OrderDetailInfo: a line with its order's desk and pay state. */
    static JsonObject detailInfo(State state, JsonObject order, JsonObject line) {
        JsonObject o = Rows.pick(line, "orderId", "dishId", "dishName", "price", "orderPrice", "orderScore",
                "orderSendPrice", "selectNumber", "unit", "remarks", "isAllowedChangPrice", "normsName", "isFree",
                "tasteList", "isRetreat", "isServed", "isWaitCall", "classId", "isCui", "cuiNum", "parentDishId",
                "mealsOrderNo", "inTime");
        o.addProperty("orderNo", str(order, "orderNo"));
        o.addProperty("deskId", num(order, "deskId"));
        o.addProperty("deskName", str(order, "deskName"));
        o.addProperty("deskTypeId", num(order, "deskTypeId"));
        o.addProperty("deskTypeName", deskTypeName(state, num(order, "storeId"), num(order, "deskTypeId")));
        o.addProperty("isPay", num(order, "isPay"));
        o.addProperty("isCheck", false);
        return o;
    }

    static JsonArray detailInfos(State state, List<JsonObject> orders) {
        JsonArray a = new JsonArray();
        for (JsonObject order : orders) {
            for (JsonObject line : list(order, "lines")) {
                a.add(detailInfo(state, order, line));
            }
        }
        return a;
    }

    static JsonObject payInfo(JsonObject pay) {
        return Rows.pick(pay, "isPaid", "receiptPrice", "zeroPrice", "overflowPrice", "discountType", "discount",
                "score", "payId", "payName", "payType", "payPrice", "company", "contactPerson", "couponId",
                "creditPersonId");
    }

    static JsonArray payInfos(JsonObject main, int isPaid) {
        JsonArray a = new JsonArray();
        for (JsonObject pay : list(main, "pays")) {
            if (isPaid < 0 || num(pay, "isPaid") == isPaid) {
                a.add(payInfo(pay));
            }
        }
        return a;
    }

    /** OrderCashierInfo of one order, or of the whole group when the orders are several. */
    static JsonObject cashierInfo(State state, JsonObject main, List<JsonObject> orders) {
        JsonObject first = orders.get(0);
        JsonObject o = new JsonObject();
        o.addProperty("mainOrderNo", str(main, "mainOrderNo"));
        o.addProperty("orderNo", str(first, "orderNo"));
        StringBuilder desks = new StringBuilder();
        for (JsonObject order : orders) {
            desks.append(desks.length() > 0 ? "," : "").append(str(order, "deskName"));
        }
        o.addProperty("deskName", desks.toString());
        o.addProperty("orderPrice", groupSum(orders, "orderPrice"));
        o.addProperty("saleScore", groupSum(orders, "orderScore"));
        o.addProperty("allowedDiscountPrice", groupSum(orders, "allowedDiscountPrice"));
        o.addProperty("allowedCashCouponPrice", groupSum(orders, "orderPrice"));
        o.addProperty("orderPricePayed", orders.size() > 1 || first == main ? paid(main, 1) : 0);
        o.addProperty("isAllwedRefund", num(main, "isPay") == 1 ? 1 : 0);
        o.addProperty("payTime", str(main, "payTime"));
        o.addProperty("staffId", num(first, "staffId"));
        return o;
    }

    static JsonArray cashierInfos(State state, JsonObject main, List<JsonObject> group) {
        JsonArray a = new JsonArray();
        for (JsonObject order : group) {
            List<JsonObject> one = new ArrayList<>();
            one.add(order);
            a.add(cashierInfo(state, main, one));
        }
        return a;
    }

    /** MemberDetailInfo of the order's member, or null without one. */
    static JsonObject memberInfo(State state, JsonObject order) {
        JsonObject m = member(state, num(order, "storeId"), num(order, "memberId"));
        return m == null ? null : MemberHandlers.detail(m);
    }

    /** How many orders the member has had (not cancelled), as the app shows it. */
    static String arrivalTimes(State state, JsonObject m) {
        int n = 0;
        for (JsonObject o : state.rows(ORDER, num(m, "storeId"))) {
            if (num(o, "memberId") == num(m, "memberId") && num(o, "orderState") != 2) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    /** MemberOrderLevelInfo. */
    static JsonObject levelInfo(State state, JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("memberId", num(m, "memberId"));
        o.addProperty("levelName", str(m, "levelName"));
        o.addProperty("arrivalTimes", arrivalTimes(state, m));
        o.addProperty("memberScore", num(m, "score"));
        return o;
    }

    /** MemberOrderUserInfo: the member with what the store knows of their visits. */
    static JsonObject userInfo(State state, JsonObject m) {
        JsonObject o = Rows.pick(m, "memberId", "fullName", "levelName", "personalityNeeds", "physicalFeatures",
                "cardNo", "mobile");
        long storeId = num(m, "storeId");
        o.addProperty("ageGroup", str(m, "ageGroupName"));
        o.addProperty("gender", num(m, "gender") == 1 ? "男" : "女");
        o.addProperty("arrivalTimes", arrivalTimes(state, m));
        o.addProperty("amount", Rows.money(m, "amount").toPlainString());
        o.addProperty("score", String.valueOf(num(m, "score")));
        JsonObject store = state.store(storeId);
        o.addProperty("homeStore", (str(store, "shopName") + " " + str(store, "storeName")).trim());
        String lastWaiter = "";
        java.util.Map<String, Double> dishes = new java.util.LinkedHashMap<>();
        for (JsonObject order : state.rows(ORDER, storeId)) {
            if (num(order, "memberId") != num(m, "memberId") || num(order, "orderState") == 2) {
                continue;
            }
            lastWaiter = str(order, "staffName");
            for (JsonObject line : list(order, "lines")) {
                if (!flag(line, "isRetreat") && num(line, "parentDishId") == 0) {
                    String name = str(line, "dishName");
                    dishes.put(name, (dishes.containsKey(name) ? dishes.get(name) : 0) + d(line, "selectNumber"));
                }
            }
        }
        List<String> names = new ArrayList<>(dishes.keySet());
        names.sort((a, b) -> Double.compare(dishes.get(b), dishes.get(a)));
        o.addProperty("favoriteDishes", String.join(",", names.subList(0, Math.min(3, names.size()))));
        o.addProperty("lastTimeWaiter", lastWaiter);
        o.addProperty("bindingAttendant", lastWaiter);
        o.addProperty("leadAccount", "");
        return o;
    }

    // ---- list filters ----

    /**
     * Whether a time ("yyyy-MM-dd HH:mm:ss") is in the request's range: dayNum 1 today, 2 yesterday,
     * 7 and 30 the last days up to today, -1 (or no dayNum) startDateTime..endDateTime; no range = all.
     */
    static boolean inRange(String time, JsonObject b) {
        long dayNum = num(b, "dayNum");
        String start = str(b, "startDateTime").trim();
        String end = str(b, "endDateTime").trim();
        if (dayNum > 0) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            if (dayNum == 2) {
                c.add(Calendar.DAY_OF_MONTH, -1);
                end = day.format(c.getTime());
            } else {
                end = day.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH, (int) -(dayNum - 1));
            }
            start = day.format(c.getTime());
        }
        if (start.isEmpty() || end.isEmpty()) {
            return true;
        }
        if (time.isEmpty()) {
            return false;
        }
        String endFull = end.length() <= 10 ? end + " 23:59:59" : end.length() <= 16 ? end + ":59" : end;
        return time.compareTo(start) >= 0 && time.compareTo(endFull) <= 0;
    }

    /** The drawer's pay status (0 any, 1 unpaid, 2 paid, 3 refunded) against an isPay of 0, 1 or -1. */
    static boolean payStatus(JsonObject b, long isPay) {
        long want = num(b, "isPay");
        return want == 0 || want == 1 && isPay == 0 || want == 2 && isPay == 1 || want == 3 && isPay == -1;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> result = new ArrayList<>(rows);
        java.util.Collections.reverse(result);
        return result;
    }
}
