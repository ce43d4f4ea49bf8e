// Stand-in for the app's REST backend: the reports and the salesmen's commission.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static cn.raldaro.stubs.server.Orders.d;
import static cn.raldaro.stubs.server.Orders.flag;
import static cn.raldaro.stubs.server.Orders.list;
import static cn.raldaro.stubs.server.Orders.round;
import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * statistics/summary/day/list, statistics/product/list, statistics/cashier/list,
 * statistics/print/condition, statistics/print/report, statistics/commission/list and
 * statistics/commission/list/detail (statistics/desk/list is in DeskHandlers).
 * <p>
 * A report sums the settled orders (orderState 1) whose payTime is in the period asked (dayNum, or
 * startDateTime..endDateTime: see Orders.inRange), their payments, and the paid top-ups
 * (rechargeOrder, isPay 1) by inTime. An end before the start is refused. Table commissionType
 * {itemTypeId, itemTypeName, dishClassIds, rate}: the salesman of a settled order (salesManId) earns
 * rate x the amount of its sold dishes of those classes.
 */
public class StatisticsHandlers {
    /** The product report's parts (SummaryProductTypeInfo.itemId), also the print form's product types. */
    static final String[] PRODUCT_TYPES = {"类别统计", "商品销量", "退菜统计", "赠菜统计"};
    /** Report menus (navId) the print form offers. */
    static final int DAY = 292, PRODUCT = 293, DESK = 294, CASHIER = 295;

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("statistics/summary/day/list", b -> checked(b, () -> Reply.ok(day(state, b))));
        routes.put("statistics/product/list", b -> checked(b, () -> Reply.ok(product(state, b))));
        routes.put("statistics/cashier/list", b -> checked(b, () -> Reply.ok(cashier(state, b))));
        routes.put("statistics/print/condition", b -> condition(state, b));
        routes.put("statistics/print/report", b -> report(state, b));
        routes.put("statistics/commission/list", b -> checked(b, () -> commission(state, b)));
        routes.put("statistics/commission/list/detail", b -> checked(b, () -> commissionDetail(state, b)));
    }

    /** The reply, or a refusal when the request's custom period ends before it starts. */
    static Reply checked(JsonObject b, Supplier<Reply> reply) {
        String start = str(b, "startDateTime").trim();
        String end = str(b, "endDateTime").trim();
        if (num(b, "dayNum") <= 0 && !start.isEmpty() && !end.isEmpty() && end.compareTo(start) < 0) {
            return Reply.fail(400, "结束时间不能早于开始时间");
        }
        return reply.get();
    }

    // ---- what a period holds ----

    static List<JsonObject> settled(State state, JsonObject b) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : state.rows(Orders.ORDER, num(b, "storeId"))) {
            if (num(o, "orderState") == 1 && Orders.inRange(str(o, "payTime"), b)) {
                result.add(o);
            }
        }
        return result;
    }

    static List<JsonObject> recharges(State state, JsonObject b) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject r : state.rows("rechargeOrder", num(b, "storeId"))) {
            if (num(r, "isPay") == 1 && Orders.inRange(str(r, "inTime"), b)) {
                result.add(r);
            }
        }
        return result;
    }

    /** The lines of the orders: part 2 sold (neither retreated nor free), 3 retreated, 4 given free. */
    static List<JsonObject> lines(List<JsonObject> orders, int part) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : orders) {
            for (JsonObject line : list(o, "lines")) {
                boolean retreat = flag(line, "isRetreat");
                boolean free = flag(line, "isFree");
                if (part == 3 ? retreat : part == 4 ? free && !retreat : !retreat && !free) {
                    result.add(line);
                }
            }
        }
        return result;
    }

    private static JsonObject item(String idKey, int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty(idKey, id);
        o.addProperty("itemName", name);
        return o;
    }

    private static void add(Map<String, double[]> sums, String key, double count, double amount) {
        double[] s = sums.computeIfAbsent(key, k -> new double[2]);
        s[0] += count;
        s[1] += amount;
    }

    // ---- statistics/summary/day/list ----

    /** SummaryDayResult: the business (1), the payments by pay name (2) and the top-ups (3). */
    static JsonObject day(State state, JsonObject b) {
        List<JsonObject> orders = settled(state, b);
        JsonArray rows = new JsonArray();
        double people = 0, sales = 0;
        for (JsonObject o : orders) {
            people += num(o, "peopleNum");
            sales += d(o, "orderPrice");
        }
        int cancelled = 0;
        for (JsonObject o : state.rows(Orders.ORDER, num(b, "storeId"))) {
            cancelled += num(o, "orderState") == 2 && Orders.inRange(str(o, "cancelTime"), b) ? 1 : 0;
        }
        dayRow(rows, "结账单数", 1, orders.size());
        dayRow(rows, "就餐人数", 1, people);
        dayRow(rows, "消费金额", 1, sales);
        dayRow(rows, "人均消费", 1, people > 0 ? sales / people : 0);
        dayRow(rows, "退菜金额", 1, priced(lines(orders, 3)));
        dayRow(rows, "赠菜金额", 1, priced(lines(orders, 4)));
        dayRow(rows, "撤单数", 1, cancelled);
        for (Map.Entry<String, double[]> e : pays(orders).entrySet()) {
            dayRow(rows, e.getKey(), 2, e.getValue()[1]);
        }
        List<JsonObject> recharges = recharges(state, b);
        double recharged = 0, given = 0;
        for (JsonObject r : recharges) {
            recharged += d(r, "rechargePrice");
            given += d(r, "sendPrice");
        }
        dayRow(rows, "充值笔数", 3, recharges.size());
        dayRow(rows, "充值金额", 3, recharged);
        dayRow(rows, "赠送金额", 3, given);
        JsonArray items = new JsonArray();
        items.add(item("itemId", 1, "营业概况"));
        items.add(item("itemId", 2, "收款方式"));
        items.add(item("itemId", 3, "会员充值"));
        JsonObject data = new JsonObject();
        data.add("itemList", items);
        data.add("summaryDayList", rows);
        return data;
    }

    private static void dayRow(JsonArray rows, String name, int type, double record) {
        JsonObject o = item("itemType", type, name);
        o.addProperty("record", round(record));
        rows.add(o);
    }

    /** What lines would cost at their unit price, free or retreated ones too. */
    static double priced(List<JsonObject> lines) {
        double sum = 0;
        for (JsonObject line : lines) {
            sum += d(line, "orderPrice") * d(line, "selectNumber");
        }
        return round(sum);
    }

    /** The settled payments of the orders by pay name: {count, amount}. */
    static Map<String, double[]> pays(List<JsonObject> orders) {
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (JsonObject o : orders) {
            for (JsonObject pay : list(o, "pays")) {
                if (num(pay, "isPaid") == 1) {
                    add(sums, str(pay, "payName"), 1, d(pay, "payPrice"));
                }
            }
        }
        return sums;
    }

    // ---- statistics/product/list ----

    /** SummaryProductResult: sold dishes by class and by dish and unit price, retreated and given dishes. */
    static JsonObject product(State state, JsonObject b) {
        List<JsonObject> orders = settled(state, b);
        JsonObject data = new JsonObject();
        data.add("itemList", productTypes());
        data.add("productClassList", classes(state, num(b, "storeId"), lines(orders, 2)));
        data.add("productList", products(lines(orders, 2), null));
        data.add("productBackList", products(lines(orders, 3), null));
        data.add("productGiveList", products(lines(orders, 4), null));
        return data;
    }

    static JsonArray productTypes() {
        JsonArray a = new JsonArray();
        for (int i = 0; i < PRODUCT_TYPES.length; i++) {
            JsonObject o = item("itemId", i + 1, PRODUCT_TYPES[i]);
            o.addProperty("isSelected", false);
            a.add(o);
        }
        return a;
    }

    /** SummaryProductClassInfo per dish class: className, salesRecord (quantity), salesPrice (amount). */
    static JsonArray classes(State state, long storeId, List<JsonObject> lines) {
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (JsonObject c : state.rows("dishClass", storeId)) {
            for (JsonObject line : lines) {
                if (num(line, "classId") == num(c, "dishClassId")) {
                    add(sums, str(c, "dishTypeName"), d(line, "selectNumber"), Orders.amount(line));
                }
            }
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("className", e.getKey());
            o.addProperty("salesRecord", round(e.getValue()[0]));
            o.addProperty("salesPrice", round(e.getValue()[1]));
            a.add(o);
        }
        return a;
    }

    /**
     * SummaryProductInfo per dish and unit price: productName, salesRecord (quantity), salesPrice (the
     * unit price); only the given dish classes when classIds is not null.
     */
    static JsonArray products(List<JsonObject> lines, List<Long> classIds) {
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, JsonObject> first = new LinkedHashMap<>();
        for (JsonObject line : lines) {
            if (classIds == null || classIds.contains(num(line, "classId"))) {
                String name = str(line, "dishName") + (str(line, "normsName").isEmpty() ? "" : "(" + str(line, "normsName") + ")");
                String key = name + "|" + d(line, "orderPrice");
                add(sums, key, d(line, "selectNumber"), 0);
                if (!first.containsKey(key)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("productName", name);
                    o.addProperty("salesPrice", round(d(line, "orderPrice")));
                    first.put(key, o);
                }
            }
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonObject> e : first.entrySet()) {
            e.getValue().addProperty("salesRecord", round(sums.get(e.getKey())[0]));
            a.add(e.getValue());
        }
        return a;
    }

    // ---- statistics/cashier/list ----

    /** SummaryCashierResult: the payments of settled orders (1), of top-ups (2) and both (3), by pay name. */
    static JsonObject cashier(State state, JsonObject b) {
        Map<String, double[]> hall = pays(settled(state, b));
        Map<String, double[]> recharge = new LinkedHashMap<>();
        for (JsonObject r : recharges(state, b)) {
            add(recharge, str(r, "payName"), 1, d(r, "rechargePrice"));
        }
        Map<String, double[]> all = new LinkedHashMap<>();
        for (Map<String, double[]> part : java.util.Arrays.asList(hall, recharge)) {
            for (Map.Entry<String, double[]> e : part.entrySet()) {
                add(all, e.getKey(), e.getValue()[0], e.getValue()[1]);
            }
        }
        JsonArray items = new JsonArray();
        items.add(item("itemId", 1, "堂食收款"));
        items.add(item("itemId", 2, "充值收款"));
        items.add(item("itemId", 3, "收款合计"));
        JsonObject data = new JsonObject();
        data.add("itemList", items);
        data.add("payHallFoodList", payInfos(hall));
        data.add("payRechargeList", payInfos(recharge));
        data.add("payList", payInfos(all));
        return data;
    }

    /** SummaryCashierPayInfo: payName, payRecord (the count, as text) and payPrice. */
    static JsonArray payInfos(Map<String, double[]> sums) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("payName", e.getKey());
            o.addProperty("payRecord", String.valueOf((long) e.getValue()[0]));
            o.addProperty("payPrice", round(e.getValue()[1]));
            a.add(o);
        }
        return a;
    }

    // ---- statistics/print/condition and statistics/print/report ----

    /** SummaryPrintConditionResult: the day presets, the staff's report menus, product types and dish classes. */
    static Reply condition(State state, JsonObject b) {
        JsonObject staff = AppHandlers.staff(state, b);
        if (staff == null) {
            return Reply.fail(401, "员工信息已失效，请重新登录");
        }
        JsonArray dates = new JsonArray();
        for (JsonObject date : state.table("dateItem")) {
            if (num(date, "itemId") > 0) {
                JsonObject o = item("itemId", (int) num(date, "itemId"), str(date, "itemName"));
                o.addProperty("isSelected", false);
                dates.add(o);
            }
        }
        JsonArray types = new JsonArray();
        for (JsonObject menu : AppHandlers.menus(state, staff, 236)) {
            JsonObject o = Rows.pick(menu, "navId", "navName");
            o.addProperty("isSelected", false);
            types.add(o);
        }
        JsonArray classes = new JsonArray();
        for (JsonObject c : state.rows("dishClass", num(b, "storeId"))) {
            JsonObject o = c.deepCopy();
            o.addProperty("isSelected", false);
            classes.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("itemDate", dates);
        data.add("itemTypeList", types);
        data.add("itemSubTypeList", productTypes());
        data.add("dishClassList", classes);
        return Reply.ok(data);
    }

    /**
     * TicketSummaryInfo for the chosen report types (typeList), product types (typeClassList; none =
     * all) and dish classes (dishClassList; none = all, not applied to the class part). Ticket parts
     * (itemTypeList): 1 day summary and 5 desks print "name：record"; 2 classes, 3 dishes, 4 retreated,
     * 6 given and 7 payments print name, quantity (record) and amount (price).
     */
    static Reply report(State state, JsonObject b) {
        JsonObject date = b.has("dateItem") && b.get("dateItem").isJsonObject() ? b.getAsJsonObject("dateItem") : new JsonObject();
        JsonObject period = new JsonObject();
        period.addProperty("storeId", num(b, "storeId"));
        period.addProperty("dayNum", num(date, "dayNum"));
        period.addProperty("startDateTime", str(date, "startTime"));
        period.addProperty("endDateTime", str(date, "endTime"));
        return checked(period, () -> ticket(state, b, period));
    }

    private static Reply ticket(State state, JsonObject b, JsonObject period) {
        long storeId = num(b, "storeId");
        List<Long> types = ids(b, "typeList", "typeId");
        List<Long> productTypes = ids(b, "typeClassList", "typeClassId");
        List<Long> classIds = ids(b, "dishClassList", "classId");
        JsonArray parts = new JsonArray();
        JsonArray rows = new JsonArray();
        if (types.contains((long) DAY)) {
            parts.add(item("itemId", 1, "日账"));
            for (JsonElement e : day(state, period).getAsJsonArray("summaryDayList")) {
                rows.add(ticketRow(str(e.getAsJsonObject(), "itemName"), 1, d(e.getAsJsonObject(), "record"), 0));
            }
        }
        if (types.contains((long) PRODUCT)) {
            List<JsonObject> orders = settled(state, period);
            int[] partIds = {2, 3, 4, 6};
            for (int t = 1; t <= PRODUCT_TYPES.length; t++) {
                if (!productTypes.isEmpty() && !productTypes.contains((long) t)) {
                    continue;
                }
                parts.add(item("itemId", partIds[t - 1], PRODUCT_TYPES[t - 1]));
                JsonArray list = t == 1 ? classes(state, storeId, lines(orders, 2))
                        : products(lines(orders, t), classIds.isEmpty() ? null : classIds);
                for (JsonElement e : list) {
                    JsonObject o = e.getAsJsonObject();
                    double price = t == 1 ? d(o, "salesPrice") : d(o, "salesPrice") * d(o, "salesRecord");
                    rows.add(ticketRow(str(o, t == 1 ? "className" : "productName"), partIds[t - 1],
                            d(o, "salesRecord"), price));
                }
            }
        }
        if (types.contains((long) DESK)) {
            parts.add(item("itemId", 5, "台位营业统计"));
            JsonObject desks = (JsonObject) DeskHandlers.statistics(state, period).data;
            for (JsonElement e : desks.getAsJsonArray("summaryDeskList")) {
                // Only the figures that are plain numbers (not "2/5" or "40%").
                String value = str(e.getAsJsonObject(), "itemNum");
                if (value.matches("[0-9]+(\\.[0-9]+)?")) {
                    rows.add(ticketRow(str(e.getAsJsonObject(), "deskItemName"), 5, Double.parseDouble(value), 0));
                }
            }
        }
        if (types.contains((long) CASHIER)) {
            parts.add(item("itemId", 7, "收银统计"));
            for (JsonElement e : cashier(state, period).getAsJsonArray("payList")) {
                JsonObject o = e.getAsJsonObject();
                rows.add(ticketRow(str(o, "payName"), 7, num(o, "payRecord"), d(o, "payPrice")));
            }
        }
        JsonObject top = TicketHandlers.top(state, storeId, "营业报表");
        top.remove("headWelcome");
        JsonArray common = new JsonArray();
        common.add(TicketHandlers.common("统计时间", periodText(state, period)));
        common.add(TicketHandlers.common("打印时间", Rows.now()));
        common.add(TicketHandlers.common("操作员", Orders.staffName(state, storeId, num(b, "staffId"))));
        JsonObject t = new JsonObject();
        t.add("ticketTop", top);
        t.add("ticketCommon", common);
        t.add("itemTypeList", parts);
        t.add("itemList", rows);
        return Reply.ok(t);
    }

    private static List<Long> ids(JsonObject b, String key, String idKey) {
        List<Long> ids = new ArrayList<>();
        if (b.has(key) && b.get(key).isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray(key)) {
                ids.add(num(e.getAsJsonObject(), idKey));
            }
        }
        return ids;
    }

    private static JsonObject ticketRow(String name, int type, double record, double price) {
        JsonObject o = item("itemType", type, name);
        o.addProperty("record", round(record));
        o.addProperty("price", round(price));
        return o;
    }

    /** The period as printed: the preset's name, or start - end. */
    static String periodText(State state, JsonObject period) {
        JsonObject date = state.find("dateItem", "itemId", String.valueOf(num(period, "dayNum")));
        return num(period, "dayNum") > 0 && date != null ? str(date, "itemName")
                : str(period, "startDateTime") + " - " + str(period, "endDateTime");
    }

    // ---- statistics/commission/list and statistics/commission/list/detail ----

    /**
     * The commission lines of the period: {type, salesManId, salesMan, order, line, commission} for the
     * sold dishes of settled orders with a salesman; a salesman asking (isSale 1) sees only their own.
     */
    static List<JsonObject> commissions(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject asking = Orders.staff(state, storeId, num(b, "staffId"));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject order : settled(state, b)) {
            long salesManId = num(order, "salesManId");
            if (salesManId <= 0 || num(asking, "isSale") == 1 && salesManId != num(asking, "staffId")) {
                continue;
            }
            List<JsonObject> one = new ArrayList<>();
            one.add(order);
            for (JsonObject line : lines(one, 2)) {
                for (JsonObject type : state.rows("commissionType", storeId)) {
                    if (!ids(type, "dishClassIds").contains(num(line, "classId"))) {
                        continue;
                    }
                    JsonObject c = new JsonObject();
                    c.addProperty("type", num(type, "itemTypeId"));
                    c.addProperty("salesManId", salesManId);
                    c.addProperty("salesMan", str(order, "salesMan"));
                    c.add("order", order);
                    c.add("line", line);
                    c.addProperty("commission", round(Orders.amount(line) * d(type, "rate")));
                    result.add(c);
                }
            }
        }
        return result;
    }

    private static List<Long> ids(JsonObject row, String key) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : Orders.arr(row, key)) {
            ids.add(e.getAsLong());
        }
        return ids;
    }

    /**
     * CommissionResult: the types (typeList, with 0 for the totals of all types) and under each the
     * commission of every salesman (commissionList: itemTypeId, itemName the salesman, totalAmount).
     */
    static Reply commission(State state, JsonObject b) {
        JsonArray types = new JsonArray();
        types.add(typeInfo(0, "提成汇总"));
        for (JsonObject type : state.rows("commissionType", num(b, "storeId"))) {
            types.add(typeInfo((int) num(type, "itemTypeId"), str(type, "itemTypeName")));
        }
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonObject c : commissions(state, b)) {
            for (long type : new long[]{0, num(c, "type")}) {
                String key = type + "|" + num(c, "salesManId");
                add(sums, key, 0, d(c, "commission"));
                names.put(key, str(c, "salesMan"));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement t : types) {
            long type = num(t.getAsJsonObject(), "itemTypeId");
            for (Map.Entry<String, double[]> e : sums.entrySet()) {
                if (e.getKey().startsWith(type + "|")) {
                    JsonObject o = item("itemTypeId", (int) type, names.get(e.getKey()));
                    o.addProperty("totalAmount", round(e.getValue()[1]));
                    list.add(o);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("typeList", types);
        data.add("commissionList", list);
        return Reply.ok(data);
    }

    private static JsonObject typeInfo(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("itemTypeId", id);
        o.addProperty("itemTypeName", name);
        return o;
    }

    /** One page of CommissionDetailInfo of a type, on one desk when deskId is set, newest first. */
    static Reply commissionDetail(State state, JsonObject b) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : commissions(state, b)) {
            JsonObject order = c.getAsJsonObject("order");
            JsonObject line = c.getAsJsonObject("line");
            if (num(c, "type") != num(b, "typeId") || num(b, "deskId") > 0 && num(order, "deskId") != num(b, "deskId")) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderNo", str(order, "orderNo"));
            o.addProperty("inTime", str(order, "payTime"));
            o.addProperty("dishName", str(line, "dishName"));
            o.addProperty("orderPrice", Orders.amount(line));
            o.addProperty("selNumber", d(line, "selectNumber"));
            o.addProperty("commissionPrice", d(c, "commission"));
            rows.add(o);
        }
        return Rows.page(Orders.newestFirst(rows), b);
    }
}
