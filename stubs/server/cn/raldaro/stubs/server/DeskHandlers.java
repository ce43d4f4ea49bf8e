// Stand-in for the app's REST backend: desks.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cn.raldaro.stubs.server.Orders.text;
import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * desk/list, desk/find/detail, desk/open, desk/open/user, desk/edit, desk/swap, desk/merge,
 * desk/merge/remove, desk/select, desk/clearly, desk/remove and statistics/desk/list.
 * The desk rows keep deskStatus, orderNo and mergeId; the rest of a desk's live state is read from
 * its order (see Orders).
 */
public class DeskHandlers {

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("desk/list", b -> deskList(state, b));
        routes.put("desk/find/detail", b -> findDetail(state, b));
        routes.put("desk/open", b -> open(state, b, num(b, "salesmanId"), 1));
        routes.put("desk/open/user", b -> open(state, b, 0, 2));
        routes.put("desk/edit", b -> Orders.then(occupied(state, b, "deskId"), d -> edit(state, b, d)));
        routes.put("desk/swap", b -> Orders.then(occupied(state, b, "deskId"), d -> swap(state, b, d)));
        routes.put("desk/merge", b -> Orders.then(occupied(state, b, "deskId"), d -> merge(state, b, d)));
        routes.put("desk/merge/remove", b -> mergeRemove(state, b));
        routes.put("desk/select", b -> select(state, b));
        routes.put("desk/clearly", b -> clearly(state, b));
        routes.put("desk/remove", b -> remove(state, b));
        routes.put("statistics/desk/list", b -> StatisticsHandlers.checked(b, () -> statistics(state, b)));
    }

    /** The DeskInfo the app reads: the desk with its class, status and its order's people, time and price. */
    static JsonObject deskInfo(State state, JsonObject desk) {
        JsonObject info = desk.deepCopy();
        long storeId = num(desk, "storeId");
        info.addProperty("deskTypeName", Orders.deskTypeName(state, storeId, num(desk, "deskTypeId")));
        JsonObject status = state.row("deskStatus", storeId, "deskStatus", num(desk, "deskStatus"));
        info.addProperty("deskStatusName", str(status, "statusName"));
        info.addProperty("cardBackgroundColor", str(status, "cardBackgroundColor"));
        JsonObject order = Orders.find(state, storeId, str(desk, "orderNo"));
        info.addProperty("peopleNum", num(order, "peopleNum"));
        info.addProperty("salesManId", num(order, "salesManId"));
        info.addProperty("salesMan", str(order, "salesMan"));
        info.addProperty("openTime", str(order, "inTime"));
        info.addProperty("orderPrice", text(Orders.d(order, "orderPrice")));
        info.addProperty("isSelect", false);
        return info;
    }

    static Reply deskList(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        List<JsonObject> desks = state.rows("desk", storeId);
        JsonObject data = new JsonObject();
        JsonArray deskList = new JsonArray();
        for (JsonObject desk : desks) {
            deskList.add(deskInfo(state, desk));
        }
        data.add("deskList", deskList);
        if (num(b, "isDeskClass") == 1) {
            // moveToPosition: where the class header sits in the board's list of headers and desks.
            JsonArray classes = new JsonArray();
            int position = 0;
            for (JsonObject c : state.rows("deskClass", storeId)) {
                int count = 0;
                for (JsonObject desk : desks) {
                    count += num(desk, "deskTypeId") == num(c, "deskTypeId") ? 1 : 0;
                }
                JsonObject o = Rows.pick(c, "deskTypeId", "deskTypeName");
                o.addProperty("moveToPosition", position);
                o.addProperty("tabPosition", classes.size());
                o.addProperty("deskNum", num(b, "isDeskNum") == 1 ? count : 0);
                classes.add(o);
                position += count + 1;
            }
            data.add("deskClassList", classes);
        }
        if (num(b, "isDeskStatus") == 1) {
            JsonArray statuses = new JsonArray();
            for (JsonObject s : state.rows("deskStatus", storeId)) {
                JsonObject o = Rows.pick(s, "statusName", "cardBackgroundColor");
                o.addProperty("statusNum", String.valueOf(countStatus(desks, num(s, "deskStatus"))));
                statuses.add(o);
            }
            data.add("deskStatusList", statuses);
        }
        return Reply.ok(data);
    }

    static int countStatus(List<JsonObject> desks, long status) {
        int n = 0;
        for (JsonObject desk : desks) {
            n += num(desk, "deskStatus") == status ? 1 : 0;
        }
        return n;
    }

    static Reply findDetail(State state, JsonObject b) {
        JsonObject desk = Orders.desk(state, num(b, "storeId"), num(b, "deskId"));
        if (desk == null) {
            return Reply.fail(400, "桌台不存在");
        }
        return Reply.ok(deskInfo(state, desk));
    }

    /** An occupied desk (opened, ordered or pre-billed) with its order, or a refusal. */
    static Object occupied(State state, JsonObject b, String key) {
        JsonObject desk = Orders.desk(state, num(b, "storeId"), num(b, key));
        if (desk == null) {
            return Reply.fail(400, "桌台不存在");
        }
        long status = num(desk, "deskStatus");
        JsonObject order = Orders.find(state, num(b, "storeId"), str(desk, "orderNo"));
        if (status == 0 || status == 4 || order == null) {
            return Reply.fail(400, "空闲台或已结算台不能进行此操作");
        }
        return desk;
    }

    /**
     * Opens a desk (deskId 0 = an order without a desk yet): a new order for the people, waiter,
     * salesman and the member of the mobile, if one; the desk is then opened (status 1).
     */
    static Reply open(State state, JsonObject b, long salesmanId, int orderSource) {
        long storeId = num(b, "storeId");
        JsonObject staff = Orders.staff(state, storeId, num(b, "staffId"));
        if (staff == null) {
            return Reply.fail(400, "员工不存在");
        }
        if (num(b, "peopleNum") <= 0) {
            return Reply.fail(400, "请输入就餐人数");
        }
        JsonObject desk = null;
        if (num(b, "deskId") > 0) {
            desk = Orders.desk(state, storeId, num(b, "deskId"));
            if (desk == null) {
                return Reply.fail(400, "桌台不存在");
            }
            if (num(desk, "deskStatus") != 0) {
                return Reply.fail(400, "此桌台不是空闲台，请选择空闲台进行开台");
            }
        }
        JsonObject salesman = null;
        if (salesmanId > 0) {
            salesman = Orders.staff(state, storeId, salesmanId);
            if (salesman == null || num(salesman, "isSale") != 1) {
                return Reply.fail(400, "营业员不存在");
            }
        }
        JsonObject member = Orders.member(state, storeId, num(b, "memberId"));
        String mobile = str(b, "mobile").trim();
        if (member == null && !mobile.isEmpty()) {
            member = MemberHandlers.memberByMobile(state, storeId, mobile);
        }
        if (member != null && num(member, "freeze") == 1) {
            return Reply.fail(400, "此会员已冻结");
        }
        JsonObject order = new JsonObject();
        order.addProperty("storeId", storeId);
        String orderNo = Orders.newOrderNo(state);
        order.addProperty("orderNo", orderNo);
        order.addProperty("mainOrderNo", orderNo);
        order.addProperty("deskId", 0);
        order.addProperty("deskName", "");
        order.addProperty("deskTypeId", 0);
        order.addProperty("peopleNum", num(b, "peopleNum"));
        order.addProperty("mobile", mobile);
        order.addProperty("staffId", num(staff, "staffId"));
        order.addProperty("staffName", str(staff, "fullName"));
        order.addProperty("salesManId", salesmanId);
        order.addProperty("salesMan", str(salesman, "fullName"));
        order.addProperty("memberId", num(member, "memberId"));
        order.addProperty("remarks", "");
        order.addProperty("orderSource", orderSource);
        order.addProperty("inTime", Rows.now());
        order.addProperty("payTime", "");
        order.addProperty("cancelTime", "");
        order.addProperty("isPay", 0);
        order.addProperty("orderState", 0);
        order.addProperty("cashierDevice", "");
        order.add("lines", new JsonArray());
        order.add("pays", new JsonArray());
        order.add("repeatPays", new JsonArray());
        Orders.total(order);
        if (desk != null) {
            Orders.takeDesk(desk, order);
        }
        state.table(Orders.ORDER).add(order);

        JsonObject result = Rows.pick(order, "storeId", "deskId", "deskName", "deskTypeId", "staffId", "staffName",
                "salesMan", "orderNo", "peopleNum", "salesManId", "memberId");
        result.addProperty("deskTypeName", Orders.deskTypeName(state, storeId, num(order, "deskTypeId")));
        result.addProperty("levelName", str(member, "levelName"));
        result.addProperty("arrivalTimes", member == null ? "" : Orders.arrivalTimes(state, member));
        return Reply.ok(result);
    }

    /** Changes the people and the salesman of an occupied desk's order. */
    static Reply edit(State state, JsonObject b, JsonObject desk) {
        if (num(b, "peopleNum") <= 0) {
            return Reply.fail(400, "请输入就餐人数");
        }
        long storeId = num(b, "storeId");
        JsonObject order = Orders.find(state, storeId, str(desk, "orderNo"));
        long salesmanId = num(b, "salesmanId");
        JsonObject salesman = Orders.staff(state, storeId, salesmanId);
        if (salesmanId > 0 && (salesman == null || num(salesman, "isSale") != 1)) {
            return Reply.fail(400, "营业员不存在");
        }
        order.addProperty("peopleNum", num(b, "peopleNum"));
        order.addProperty("salesManId", salesmanId > 0 ? salesmanId : 0);
        order.addProperty("salesMan", str(salesman, "fullName"));
        return Reply.ok(true);
    }

    /** Moves an occupied desk's order to a free desk; the kitchens get a swap notice. */
    static Reply swap(State state, JsonObject b, JsonObject from) {
        long storeId = num(b, "storeId");
        JsonObject to = Orders.desk(state, storeId, num(b, "newDeskId"));
        if (to == null) {
            return Reply.fail(400, "请选择要换到的桌台");
        }
        if (num(to, "deskStatus") != 0) {
            return Reply.fail(400, "你选择的桌台是非空闲的，请选择其他的桌台");
        }
        JsonObject order = Orders.find(state, storeId, str(from, "orderNo"));
        String fromName = TicketHandlers.deskNo(state, order);
        to.addProperty("deskStatus", num(from, "deskStatus"));
        to.addProperty("orderNo", str(from, "orderNo"));
        to.addProperty("mergeId", num(from, "mergeId"));
        Orders.freeDesk(from);
        order.addProperty("deskId", num(to, "deskId"));
        order.addProperty("deskName", str(to, "deskName"));
        order.addProperty("deskTypeId", num(to, "deskTypeId"));
        JsonArray kitchen = TicketHandlers.swapTargets(state, order, fromName, TicketHandlers.deskNo(state, order));
        return Reply.ok(TicketHandlers.result(state, order, 6, "", "", new JsonArray(), kitchen));
    }

    /**
     * Merges occupied desks with the desk deskId: they share one mergeId (a desk already merged
     * brings its group), and their orders take the main desk's order as mainOrderNo, so they are
     * checked out together.
     */
    static Reply merge(State state, JsonObject b, JsonObject main) {
        long storeId = num(b, "storeId");
        List<JsonObject> desks = new ArrayList<>();
        JsonArray list = b.has("mergeDeskList") && b.get("mergeDeskList").isJsonArray()
                ? b.getAsJsonArray("mergeDeskList") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = new JsonObject();
            item.addProperty("storeId", storeId);
            item.addProperty("deskId", num(e.getAsJsonObject(), "deskId"));
            Object other = occupied(state, item, "deskId");
            if (other instanceof Reply) {
                return (Reply) other;
            }
            if (other != main) {
                desks.add((JsonObject) other);
            }
        }
        if (desks.isEmpty()) {
            return Reply.fail(400, "请选择要合并的桌台");
        }
        JsonObject mainOrder = Orders.find(state, storeId, str(main, "orderNo"));
        for (JsonObject desk : desks) {
            JsonObject order = Orders.find(state, storeId, str(desk, "orderNo"));
            if (Orders.paid(Orders.main(state, order), 0) > 0) {
                return Reply.fail(400, desk.get("deskName").getAsString() + "正在结账，不能并台");
            }
        }
        long mergeId = num(main, "mergeId");
        if (mergeId <= 0) {
            mergeId = state.nextId("desk", "mergeId");
            main.addProperty("mergeId", mergeId);
        }
        String mainOrderNo = str(mainOrder, "mainOrderNo");
        List<JsonObject> joining = new ArrayList<>(desks);
        for (JsonObject desk : desks) {
            if (num(desk, "mergeId") > 0 && num(desk, "mergeId") != mergeId) {
                for (JsonObject other : state.rows("desk", storeId)) {
                    if (num(other, "mergeId") == num(desk, "mergeId") && !joining.contains(other)) {
                        joining.add(other);
                    }
                }
            }
        }
        for (JsonObject desk : joining) {
            desk.addProperty("mergeId", mergeId);
            Orders.find(state, storeId, str(desk, "orderNo")).addProperty("mainOrderNo", mainOrderNo);
        }
        return Reply.ok(true);
    }

    static Reply mergeRemove(State state, JsonObject b) {
        JsonObject desk = Orders.desk(state, num(b, "storeId"), num(b, "deskId"));
        if (desk == null) {
            return Reply.fail(400, "桌台不存在");
        }
        if (num(desk, "mergeId") <= 0) {
            return Reply.fail(400, "此桌台没有并台");
        }
        JsonObject order = Orders.find(state, num(b, "storeId"), str(desk, "orderNo"));
        if (order != null && Orders.paid(Orders.main(state, order), 0) > 0) {
            return Reply.fail(400, "合并的订单正在结账，请先作废已添加的付款");
        }
        Orders.leaveMerge(state, desk);
        return Reply.ok(true);
    }

    /** Gives an order without a desk a free desk. */
    static Reply select(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject order = Orders.find(state, storeId, str(b, "orderNo"));
        if (order == null || num(order, "orderState") != 0) {
            return Reply.fail(400, "订单不存在或已结束");
        }
        if (Orders.heldDesk(state, order) != null) {
            return Reply.fail(400, "此订单已有桌台");
        }
        JsonObject desk = Orders.desk(state, storeId, num(b, "deskId"));
        if (desk == null) {
            return Reply.fail(400, "桌台不存在");
        }
        if (num(desk, "deskStatus") != 0) {
            return Reply.fail(400, "你选择的桌台是非空闲的，请选择其他的桌台");
        }
        Orders.takeDesk(desk, order);
        return Reply.ok(true);
    }

    /**
     * Frees a desk whose order is settled; an opened desk whose order has no dishes is freed and that
     * empty order dropped. A desk with dishes still to pay is refused.
     */
    static Reply clearly(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject desk = Orders.desk(state, storeId, num(b, "deskId"));
        if (desk == null) {
            return Reply.fail(400, "桌台不存在");
        }
        if (num(desk, "deskStatus") == 0) {
            return Reply.fail(400, "此桌台是空闲的，无需清台");
        }
        JsonObject order = Orders.find(state, storeId, str(desk, "orderNo"));
        if (order != null && num(order, "isPay") != 1) {
            if (!Orders.list(order, "lines").isEmpty() || Orders.paid(Orders.main(state, order), 0) > 0) {
                return Reply.fail(400, "此桌台的订单还未结账，不能清台");
            }
            Orders.leaveMerge(state, desk);
            state.table(Orders.ORDER).remove(order);
        } else {
            Orders.leaveMerge(state, desk);
        }
        Orders.freeDesk(desk);
        return Reply.ok(true);
    }

    /** Cancels an unpaid order (it shows among cancelled orders) and frees its desk. */
    static Reply remove(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        if (num(Orders.config(state, storeId), "isRemoveDeskOrder") != 1) {
            return Reply.fail(400, "门店未开启桌台撤单");
        }
        JsonObject order = Orders.find(state, storeId, str(b, "orderNo"));
        if (order == null || num(order, "orderState") == 2) {
            return Reply.fail(400, "订单不存在或已撤单");
        }
        if (num(order, "isPay") == 1) {
            return Reply.fail(400, "订单已结账，不能撤台");
        }
        JsonObject main = Orders.main(state, order);
        if (Orders.paid(main, 0) > 0 || Orders.paid(main, 1) > 0 && main == order) {
            return Reply.fail(400, "订单已有付款，请先作废付款再撤台");
        }
        JsonObject desk = Orders.heldDesk(state, order);
        if (desk != null) {
            Orders.leaveMerge(state, desk);
            Orders.freeDesk(desk);
        }
        order.addProperty("orderState", 2);
        order.addProperty("cancelTime", Rows.now());
        order.addProperty("cancelStaffId", num(b, "staffId"));
        return Reply.ok(true);
    }

    /**
     * The desk usage: desks per status (type 3), the board now (type 1), each class's occupied
     * desks (type 2) and, for a date range, the orders of the period (type 4).
     */
    static Reply statistics(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        List<JsonObject> desks = state.rows("desk", storeId);
        JsonArray items = new JsonArray();
        JsonArray rows = new JsonArray();
        items.add(item("桌台状态", 3));
        items.add(item("桌台概况", 1));
        items.add(item("区域使用", 2));
        int busy = desks.size() - countStatus(desks, 0);
        long people = 0;
        for (JsonObject desk : desks) {
            people += num(Orders.find(state, storeId, str(desk, "orderNo")), "peopleNum");
        }
        rows.add(row("桌台总数", String.valueOf(desks.size()), 1));
        rows.add(row("使用中", String.valueOf(busy), 1));
        rows.add(row("空闲", String.valueOf(desks.size() - busy), 1));
        rows.add(row("使用率", desks.isEmpty() ? "0%" : Math.round(busy * 100.0 / desks.size()) + "%", 1));
        rows.add(row("就餐人数", String.valueOf(people), 1));
        for (JsonObject c : state.rows("deskClass", storeId)) {
            int all = 0, used = 0;
            for (JsonObject desk : desks) {
                if (num(desk, "deskTypeId") == num(c, "deskTypeId")) {
                    all++;
                    used += num(desk, "deskStatus") != 0 ? 1 : 0;
                }
            }
            rows.add(row(str(c, "deskTypeName"), used + "/" + all, 2));
        }
        if (num(b, "dayNum") != 0 || !str(b, "startDateTime").isEmpty()) {
            items.add(item("营业统计", 4));
            int orders = 0;
            long guests = 0;
            double sales = 0;
            for (JsonObject o : state.rows(Orders.ORDER, storeId)) {
                if (num(o, "orderState") != 2 && Orders.inRange(str(o, "inTime"), b)) {
                    orders++;
                    guests += num(o, "peopleNum");
                    sales += num(o, "isPay") == 1 ? Orders.d(o, "orderPrice") : 0;
                }
            }
            rows.add(row("开台次数", String.valueOf(orders), 4));
            rows.add(row("就餐人数", String.valueOf(guests), 4));
            rows.add(row("已结账金额", text(sales), 4));
            rows.add(row("翻台率", desks.isEmpty() ? "0" : text(orders * 1.0 / desks.size()), 4));
        }
        JsonArray statuses = new JsonArray();
        for (JsonObject s : state.rows("deskStatus", storeId)) {
            JsonObject o = new JsonObject();
            o.addProperty("statusName", str(s, "statusName"));
            o.addProperty("statusNum", String.valueOf(countStatus(desks, num(s, "deskStatus"))));
            statuses.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("deskItemList", items);
        data.add("deskStatusList", statuses);
        data.add("summaryDeskList", rows);
        return Reply.ok(data);
    }

    private static JsonObject item(String name, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("deskItemName", name);
        o.addProperty("itemType", type);
        return o;
    }

    private static JsonObject row(String name, String num, int type) {
        JsonObject o = item(name, type);
        o.addProperty("itemNum", num);
        return o;
    }
}
