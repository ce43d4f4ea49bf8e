// Stand-in for the app's REST backend: ordering dishes and working on an open order.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static cn.raldaro.stubs.server.Orders.d;
import static cn.raldaro.stubs.server.Orders.flag;
import static cn.raldaro.stubs.server.Orders.list;
import static cn.raldaro.stubs.server.Orders.round;
import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * order/cart/detail, order/cart/update/member, order/food/add, order/add/again, order/find/detail,
 * order/find/again/detail, user/find/order/info, user/find/level/info, order/add/temp/dish and the
 * line actions order/update/cui, retreat, served, served/batch, free, price, quantity, wait/call,
 * and order/update/member and order/update/staff.
 */
public class OrderHandlers {
    static final String[] CART_KEYS = {"classId", "dishId", "dishName", "unit", "price", "orderPrice",
            "selectNumber", "remarks", "isAllowedChangPrice", "isAllowDiscount", "isFree", "isWaitCall", "tasteList",
            "normsName", "parentDishId", "mealsOrderNo"};

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("order/cart/detail", b -> cartDetail(state, b));
        routes.put("order/cart/update/member", b -> Orders.then(openOrder(state, b),
                o -> bindMember(state, b, o, false)));
        routes.put("order/update/member", b -> Orders.then(openOrder(state, b), o -> bindMember(state, b, o, true)));
        routes.put("order/food/add", b -> Orders.then(openOrder(state, b), o -> addDishes(state, b, o, false)));
        routes.put("order/add/again", b -> Orders.then(openOrder(state, b), o -> addDishes(state, b, o, true)));
        routes.put("order/find/detail", b -> findDetail(state, b));
        routes.put("order/find/again/detail", b -> findDetail(state, b));
        routes.put("user/find/order/info", b -> withMember(state, b, m -> Reply.ok(Orders.userInfo(state, m))));
        routes.put("user/find/level/info", b -> withMember(state, b, m -> Reply.ok(Orders.levelInfo(state, m))));
        routes.put("order/add/temp/dish", b -> Orders.then(openOrder(state, b), o -> addTempDish(state, b, o)));
        routes.put("order/update/cui", b -> onLine(state, b, (o, l) -> hurry(state, o, l)));
        routes.put("order/update/retreat", b -> onLine(state, b, (o, l) -> retreat(state, b, o, l)));
        routes.put("order/update/served", b -> onLine(state, b, (o, l) -> served(l, flag(b, "isServed"))));
        routes.put("order/update/served/batch", b -> Orders.then(openOrder(state, b), o -> servedBatch(state, b, o)));
        routes.put("order/update/free", b -> onLine(state, b, (o, l) -> free(state, b, o, l)));
        routes.put("order/update/price", b -> onLine(state, b, (o, l) -> price(b, l)));
        routes.put("order/update/quantity", b -> onLine(state, b, (o, l) -> quantity(state, b, o, l)));
        routes.put("order/update/wait/call", b -> Orders.then(openOrder(state, b), o -> callUp(state, b, o)));
        routes.put("order/update/staff", b -> Orders.then(openOrder(state, b), o -> changeStaff(state, b, o)));
    }

    interface MemberAction {
        Reply run(JsonObject member);
    }

    interface LineAction {
        Reply run(JsonObject order, JsonObject line);
    }

    static Reply withMember(State state, JsonObject b, MemberAction action) {
        JsonObject m = Orders.member(state, num(b, "storeId"), num(b, "memberId"));
        return m == null ? Reply.fail(400, "会员不存在") : action.run(m);
    }

    /** The request's order when it is open and unpaid, else a refusal. */
    static Object openOrder(State state, JsonObject b) {
        JsonObject order = Orders.find(state, num(b, "storeId"), str(b, "orderNo"));
        if (order == null) {
            return Reply.fail(400, "订单不存在");
        }
        if (num(order, "orderState") == 2) {
            return Reply.fail(400, "此订单已撤单");
        }
        if (num(order, "isPay") == 1) {
            return Reply.fail(400, "此订单已结账");
        }
        return order;
    }

    /** Runs an action on the line orderId of an open order, then totals the order. */
    static Reply onLine(State state, JsonObject b, LineAction action) {
        return Orders.then(openOrder(state, b), order -> {
            JsonObject line = Orders.line(order, num(b, "orderId"));
            if (line == null) {
                return Reply.fail(400, "请选择需要操作的菜品");
            }
            Reply reply = action.run(order, line);
            Orders.total(order);
            Orders.deskOrdered(state, order);
            return reply;
        });
    }

    // ---- reading ----

    /** OrderCartInfo: the order's header as the ordering screens keep it. */
    static Reply cartDetail(State state, JsonObject b) {
        JsonObject order = Orders.find(state, num(b, "storeId"), str(b, "orderNo"));
        if (order == null || num(order, "orderState") == 2) {
            return Reply.fail(400, "未找到你的点单信息，请重新开台进行点单");
        }
        JsonObject o = Rows.pick(order, "storeId", "memberId", "orderNo", "orderSource", "peopleNum", "deskTypeId",
                "deskId", "remarks", "staffId", "staffName", "deskName", "salesManId", "salesMan", "orderPricePayed");
        o.addProperty("deskTypeName", Orders.deskTypeName(state, num(order, "storeId"), num(order, "deskTypeId")));
        o.addProperty("isSave", 1);
        o.addProperty("payBatchUid", 0);
        o.addProperty("dataTime", str(order, "inTime"));
        JsonObject m = Orders.member(state, num(order, "storeId"), num(order, "memberId"));
        o.addProperty("memberScore", num(m, "score"));
        o.addProperty("levelName", str(m, "levelName"));
        o.addProperty("arrivalTimes", m == null ? "" : Orders.arrivalTimes(state, m));
        return Reply.ok(o);
    }

    /** OrderResult: the order and its lines. */
    static Reply findDetail(State state, JsonObject b) {
        JsonObject order = Orders.find(state, num(b, "storeId"), str(b, "orderNo"));
        if (order == null) {
            return Reply.fail(400, "订单不存在");
        }
        List<JsonObject> one = new ArrayList<>();
        one.add(order);
        JsonObject data = new JsonObject();
        data.add("orderInfo", Orders.orderInfo(state, order));
        data.add("detailInfo", Orders.detailInfos(state, one));
        return Reply.ok(data);
    }

    /**
     * Binds a member to the order (and the orders paid with it). The cart returns
     * MemberOrderLevelInfo, the order detail and cashier MemberOrderUserInfo.
     */
    static Reply bindMember(State state, JsonObject b, JsonObject order, boolean userInfo) {
        JsonObject m = Orders.member(state, num(b, "storeId"), num(b, "memberId"));
        if (m == null) {
            return Reply.fail(400, "会员不存在");
        }
        if (num(m, "freeze") == 1) {
            return Reply.fail(400, "此会员已冻结");
        }
        for (JsonObject o : Orders.group(state, order)) {
            o.addProperty("memberId", num(m, "memberId"));
        }
        return Reply.ok(userInfo ? Orders.userInfo(state, m) : Orders.levelInfo(state, m));
    }

    // ---- adding dishes ----

    /**
     * Stores the cart lines on the order (on every order of the merged desks when mergeId is set),
     * after checking dishes, prices, stock and the member's points; lowers the stock, totals the order
     * and returns the front ticket and the kitchen tickets of the new lines.
     */
    static Reply addDishes(State state, JsonObject b, JsonObject order, boolean again) {
        long storeId = num(order, "storeId");
        if (num(order, "deskId") <= 0) {
            return Reply.fail(400, "请先选择桌台再下单");
        }
        List<JsonObject> cart = new ArrayList<>();
        if (b.has("orderCartDetailList") && b.get("orderCartDetailList").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("orderCartDetailList")) {
                cart.add(e.getAsJsonObject());
            }
        }
        if (cart.isEmpty()) {
            return Reply.fail(400, "购物车是空的，请先点菜");
        }
        List<JsonObject> orders = new ArrayList<>();
        long mergeId = num(b, "mergeId");
        JsonObject desk = Orders.heldDesk(state, order);
        if (mergeId > 0 && desk != null && num(desk, "mergeId") == mergeId) {
            for (JsonObject other : state.rows("desk", storeId)) {
                JsonObject o = Orders.find(state, storeId, str(other, "orderNo"));
                if (num(other, "mergeId") == mergeId && o != null && num(o, "isPay") == 0) {
                    orders.add(o);
                }
            }
        } else {
            orders.add(order);
        }
        Reply refused = checkCart(state, order, cart, orders.size());
        if (refused != null) {
            return refused;
        }
        String batch = String.valueOf(Orders.uid());
        List<List<JsonObject>> added = new ArrayList<>();
        JsonArray front = new JsonArray();
        int type = again || Orders.hasDishes(order) ? 2 : 1;
        for (JsonObject o : orders) {
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject item : cart) {
                JsonObject line = Rows.pick(item, CART_KEYS);
                JsonObject dish = DishHandlers.dish(state, storeId, num(item, "dishId"));
                line.addProperty("orderId", Orders.nextLineId(state));
                line.addProperty("saleScore", num(item, "parentDishId") == 0 ? d(dish, "saleScore") : 0);
                line.addProperty("classId", num(item, "classId") > 0 ? num(item, "classId") : num(dish, "dishClassId"));
                newLine(line, batch, num(b, "staffId"));
                Orders.arr(o, "lines").add(line);
                lines.add(line);
                DishHandlers.takeStock(state, storeId, num(item, "dishId"), d(item, "selectNumber"));
            }
            if (!str(b, "remarks").trim().isEmpty()) {
                o.addProperty("remarks", str(b, "remarks").trim());
            }
            Orders.total(o);
            Orders.deskOrdered(state, o);
            added.add(lines);
            front.add(TicketHandlers.frontTicket(state, o, lines, TicketHandlers.KITCHEN_NAMES[type], type));
        }
        List<List<JsonObject>> toKitchen = new ArrayList<>();
        for (List<JsonObject> lines : added) {
            List<JsonObject> ready = new ArrayList<>();
            for (JsonObject line : lines) {
                if (!flag(line, "isWaitCall")) {
                    ready.add(line);
                }
            }
            toKitchen.add(ready);
        }
        JsonArray kitchen = TicketHandlers.kitchenTargets(state, storeId, orders, toKitchen, type, "");
        JsonObject result = TicketHandlers.result(state, order, type, batch, "", front, kitchen);
        result.addProperty("againDishNum", batches(order) - 1);
        return Reply.ok(result);
    }

    static void newLine(JsonObject line, String batch, long staffId) {
        line.addProperty("isRetreat", false);
        line.addProperty("isServed", false);
        line.addProperty("isCui", false);
        line.addProperty("cuiNum", 0);
        line.addProperty("retreatReason", "");
        line.addProperty("retreatTime", "");
        line.addProperty("orderBatchUId", batch);
        line.addProperty("staffId", staffId);
        line.addProperty("inTime", Rows.now());
    }

    static int batches(JsonObject order) {
        java.util.Set<String> set = new java.util.HashSet<>();
        for (JsonObject line : list(order, "lines")) {
            set.add(str(line, "orderBatchUId"));
        }
        return set.size();
    }

    /** Refuses unknown dishes, a changed fixed price, a sold-out dish, more than the stock, too few points. */
    static Reply checkCart(State state, JsonObject order, List<JsonObject> cart, int copies) {
        long storeId = num(order, "storeId");
        Map<Long, Double> wanted = new HashMap<>();
        double score = 0;
        for (JsonObject item : cart) {
            if (d(item, "selectNumber") <= 0) {
                return Reply.fail(400, str(item, "dishName") + "的数量必须大于0");
            }
            long dishId = num(item, "dishId");
            if (dishId <= 0) {
                continue;
            }
            JsonObject dish = DishHandlers.dish(state, storeId, dishId);
            if (dish == null) {
                return Reply.fail(400, "菜品不存在：" + str(item, "dishName"));
            }
            if (num(item, "parentDishId") == 0 && !flag(dish, "isAllowedChangPrice")
                    && !allowedPrice(dish, d(item, "orderPrice"))) {
                return Reply.fail(400, str(dish, "dishName") + "不允许改价");
            }
            double quantity = d(item, "selectNumber") * copies;
            wanted.put(dishId, (wanted.containsKey(dishId) ? wanted.get(dishId) : 0) + quantity);
            if (num(item, "parentDishId") == 0) {
                score += d(dish, "saleScore") * quantity;
            }
        }
        for (Map.Entry<Long, Double> e : wanted.entrySet()) {
            int stock = DishHandlers.stock(state, storeId, e.getKey());
            String name = str(DishHandlers.dish(state, storeId, e.getKey()), "dishName");
            if (stock == 0) {
                return Reply.fail(400, name + "已售完");
            }
            if (stock > 0 && e.getValue() > stock) {
                return Reply.fail(400, name + "库存不足，仅剩" + stock);
            }
        }
        if (score > 0) {
            JsonObject m = Orders.member(state, storeId, num(order, "memberId"));
            if (m == null) {
                return Reply.fail(400, "此订单未绑定会员,请先绑定会员再点积分菜品");
            }
            if (d(order, "orderScore") + score > num(m, "score")) {
                return Reply.fail(400, "会员积分不足，当前积分" + num(m, "score"));
            }
        }
        return null;
    }

    static boolean allowedPrice(JsonObject dish, double price) {
        if (Math.abs(d(dish, "price") - price) < 0.005) {
            return true;
        }
        for (JsonObject norms : list(dish, "normsPriceList")) {
            if (Math.abs(d(norms, "salePrice") - price) < 0.005) {
                return true;
            }
        }
        return false;
    }

    /** A dish typed in at the order detail (no dish id), printed like added dishes. */
    static Reply addTempDish(State state, JsonObject b, JsonObject order) {
        if (str(b, "dishName").trim().isEmpty()) {
            return Reply.fail(400, "请输入菜品名称");
        }
        if (d(b, "selectNumber") <= 0 || d(b, "orderPrice") < 0) {
            return Reply.fail(400, "请输入正确的数量和价格");
        }
        JsonObject line = Rows.pick(b, "classId", "dishName", "unit", "orderPrice", "selectNumber", "remarks");
        line.addProperty("orderId", Orders.nextLineId(state));
        line.addProperty("dishId", 0);
        line.addProperty("price", d(b, "orderPrice"));
        line.addProperty("saleScore", 0);
        line.addProperty("isAllowedChangPrice", true);
        line.addProperty("isAllowDiscount", true);
        line.addProperty("isFree", false);
        line.addProperty("isWaitCall", false);
        line.addProperty("tasteList", "");
        line.addProperty("normsName", "");
        line.addProperty("parentDishId", 0);
        line.addProperty("mealsOrderNo", 0);
        String batch = String.valueOf(Orders.uid());
        newLine(line, batch, num(b, "staffId"));
        Orders.arr(order, "lines").add(line);
        Orders.total(order);
        Orders.deskOrdered(state, order);
        List<JsonObject> lines = new ArrayList<>();
        lines.add(line);
        JsonArray front = new JsonArray();
        front.add(TicketHandlers.frontTicket(state, order, lines, "加菜单", 2));
        JsonArray kitchen = TicketHandlers.kitchenTargets(state, order, lines, 2, "");
        return Reply.ok(TicketHandlers.result(state, order, 2, batch, "", front, kitchen));
    }

    // ---- line actions ----

    static boolean setHead(JsonObject line) {
        return num(line, "mealsOrderNo") > 0 && num(line, "parentDishId") == 0;
    }

    /** Splits quantity off a line into a new line right after it; returns the new line. */
    static JsonObject split(State state, JsonObject order, JsonObject line, double quantity) {
        JsonObject part = line.deepCopy();
        part.addProperty("orderId", Orders.nextLineId(state));
        part.addProperty("selectNumber", quantity);
        line.addProperty("selectNumber", round(d(line, "selectNumber") - quantity));
        JsonArray lines = Orders.arr(order, "lines");
        JsonArray sorted = new JsonArray();
        for (JsonElement e : lines) {
            sorted.add(e);
            if (e.getAsJsonObject() == line) {
                sorted.add(part);
            }
        }
        order.add("lines", sorted);
        return part;
    }

    static Reply hurry(State state, JsonObject order, JsonObject line) {
        if (setHead(line)) {
            return Reply.fail(400, "你选择的是套餐菜品，如要催菜请选择套餐的明细菜品进行催菜操作");
        }
        if (flag(line, "isRetreat") || flag(line, "isServed")) {
            return Reply.fail(400, "已退或已上的菜品无需催菜");
        }
        if (flag(line, "isWaitCall")) {
            return Reply.fail(400, "等叫的菜品请先叫起");
        }
        line.addProperty("isCui", true);
        line.addProperty("cuiNum", num(line, "cuiNum") + 1);
        List<JsonObject> lines = new ArrayList<>();
        lines.add(line);
        JsonArray kitchen = TicketHandlers.kitchenTargets(state, order, lines, 3, "");
        return Reply.ok(TicketHandlers.result(state, order, 3, "", String.valueOf(num(line, "orderId")),
                new JsonArray(), kitchen));
    }

    /** Retreats backNum of a line (a set meal's head retreats the whole set) with its reason. */
    static Reply retreat(State state, JsonObject b, JsonObject order, JsonObject line) {
        String reason = str(b, "retreatReason").trim();
        if (reason.isEmpty()) {
            return Reply.fail(400, "请选择退菜原因");
        }
        if (num(line, "parentDishId") > 0) {
            return Reply.fail(400, "套餐的明细菜品不允许退菜");
        }
        if (flag(line, "isRetreat")) {
            return Reply.fail(400, "选择的菜品已经退菜，请勿重复操作");
        }
        double back = d(b, "backNum");
        if (back <= 0 || back > d(line, "selectNumber") + 1e-9) {
            return Reply.fail(400, "退菜数量必须大于0且不能大于"
                    + Rows.quantity(java.math.BigDecimal.valueOf(d(line, "selectNumber"))));
        }
        List<JsonObject> retreated = new ArrayList<>();
        if (setHead(line)) {
            for (JsonObject l : list(order, "lines")) {
                if (num(l, "mealsOrderNo") == num(line, "mealsOrderNo")) {
                    retreated.add(l);
                }
            }
        } else {
            retreated.add(back < d(line, "selectNumber") - 1e-9 ? split(state, order, line, back) : line);
        }
        List<String> ids = new ArrayList<>();
        List<JsonObject> toKitchen = new ArrayList<>();
        for (JsonObject l : retreated) {
            l.addProperty("isRetreat", true);
            l.addProperty("retreatReason", reason);
            l.addProperty("retreatTime", Rows.now());
            ids.add(String.valueOf(num(l, "orderId")));
            if (!flag(l, "isWaitCall")) {
                toKitchen.add(l);
            }
        }
        JsonArray kitchen = TicketHandlers.kitchenTargets(state, order, toKitchen, 4, reason);
        return Reply.ok(TicketHandlers.result(state, order, 4, "", String.join(",", ids), new JsonArray(), kitchen));
    }

    static Reply served(JsonObject line, boolean isServed) {
        if (flag(line, "isRetreat")) {
            return Reply.fail(400, "已退的菜品不能上菜");
        }
        line.addProperty("isServed", isServed);
        return Reply.ok(true);
    }

    static Reply servedBatch(State state, JsonObject b, JsonObject order) {
        JsonArray items = b.has("orderServedList") && b.get("orderServedList").isJsonArray()
                ? b.getAsJsonArray("orderServedList") : new JsonArray();
        if (items.size() == 0) {
            return Reply.fail(400, "请选择需要上菜的菜品");
        }
        for (JsonElement e : items) {
            if (Orders.line(order, num(e.getAsJsonObject(), "orderId")) == null) {
                return Reply.fail(400, "请选择需要上菜的菜品");
            }
        }
        for (JsonElement e : items) {
            JsonObject line = Orders.line(order, num(e.getAsJsonObject(), "orderId"));
            if (!flag(line, "isRetreat")) {
                line.addProperty("isServed", flag(e.getAsJsonObject(), "isServed"));
            }
        }
        return Reply.ok(true);
    }

    /** Gives senNumber of a line free (split off when fewer than all), or takes a line's gift back. */
    static Reply free(State state, JsonObject b, JsonObject order, JsonObject line) {
        if (flag(line, "isRetreat")) {
            return Reply.fail(400, "你选择的菜品已经退菜，无需进行赠菜操作");
        }
        if (!flag(b, "isFree")) {
            if (!flag(line, "isFree")) {
                return Reply.fail(400, "此菜品不是赠菜");
            }
            line.addProperty("isFree", false);
            return Reply.ok(true);
        }
        if (flag(line, "isFree")) {
            return Reply.fail(400, "此菜品已经赠送");
        }
        double n = d(b, "senNumber");
        if (n <= 0 || n > d(line, "selectNumber") + 1e-9) {
            return Reply.fail(400, "赠送数量必须大于0且不能大于点菜数量");
        }
        JsonObject target = n < d(line, "selectNumber") - 1e-9 ? split(state, order, line, n) : line;
        target.addProperty("isFree", true);
        return Reply.ok(true);
    }

    static Reply price(JsonObject b, JsonObject line) {
        if (!flag(line, "isAllowedChangPrice")) {
            return Reply.fail(400, "此菜品不允许改价");
        }
        if (flag(line, "isRetreat")) {
            return Reply.fail(400, "已退的菜品不能改价");
        }
        if (!b.has("orderPrice") || d(b, "orderPrice") < 0) {
            return Reply.fail(400, "请输入正确的价格");
        }
        line.addProperty("orderPrice", round(d(b, "orderPrice")));
        return Reply.ok(true);
    }

    /** Sets a line's quantity (0 removes the line), within the dish's stock. */
    static Reply quantity(State state, JsonObject b, JsonObject order, JsonObject line) {
        if (num(line, "parentDishId") > 0 || setHead(line)) {
            return Reply.fail(400, "套餐菜品不允许直接修改数量");
        }
        if (flag(line, "isRetreat")) {
            return Reply.fail(400, "已退的菜品不能修改数量");
        }
        double n = d(b, "selNum");
        if (n < 0 || !b.has("selNum")) {
            return Reply.fail(400, "请输入正确的数量");
        }
        double more = n - d(line, "selectNumber");
        long storeId = num(order, "storeId");
        int stock = DishHandlers.stock(state, storeId, num(line, "dishId"));
        if (more > 0 && num(line, "dishId") > 0 && stock >= 0 && more > stock) {
            return Reply.fail(400, str(line, "dishName") + (stock == 0 ? "已售完" : "库存不足，仅剩" + stock));
        }
        if (more > 0) {
            DishHandlers.takeStock(state, storeId, num(line, "dishId"), more);
        }
        if (n < 1e-9) {
            Orders.arr(order, "lines").remove(line);
        } else {
            line.addProperty("selectNumber", n);
        }
        return Reply.ok(true);
    }

    /** Sends waiting lines to the kitchen: one (orderId) or all of the order's (orderId 0). */
    static Reply callUp(State state, JsonObject b, JsonObject order) {
        long orderId = num(b, "orderId");
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : list(order, "lines")) {
            boolean named = orderId == 0 || num(line, "orderId") == orderId;
            if (named && flag(line, "isWaitCall") && !flag(line, "isRetreat")) {
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            return Reply.fail(400, orderId == 0 ? "此订单没有等叫的菜品" : "您选择的菜品不是等叫菜品，请选择等叫菜品");
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject line : lines) {
            line.addProperty("isWaitCall", false);
            ids.add(String.valueOf(num(line, "orderId")));
        }
        JsonArray kitchen = TicketHandlers.kitchenTargets(state, order, lines, 5, "");
        return Reply.ok(TicketHandlers.result(state, order, 5, "", String.join(",", ids), new JsonArray(), kitchen));
    }

    /** Hands the order to the waiter whose user name and password are given. */
    static Reply changeStaff(State state, JsonObject b, JsonObject order) {
        JsonObject staff = StaffHandlers.byUserName(state, num(b, "storeId"), str(b, "username"));
        if (staff == null || !str(staff, "password").equals(str(b, "password"))) {
            return Reply.fail(400, "用户名或密码错误");
        }
        order.addProperty("staffId", num(staff, "staffId"));
        order.addProperty("staffName", str(staff, "fullName"));
        JsonObject o = new JsonObject();
        o.addProperty("storeId", num(order, "storeId"));
        o.addProperty("staffId", num(staff, "staffId"));
        o.addProperty("staffName", str(staff, "fullName"));
        o.addProperty("orderNo", str(order, "orderNo"));
        return Reply.ok(o);
    }
}
