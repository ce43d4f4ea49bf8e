// Stand-in for the app's REST backend: deposits (goods a guest leaves in the store) and their take-outs.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * deposit/list, deposit/add, deposit/find/detail, deposit/take, deposit/edit and
 * deposit/location/list.
 *
 * Tables: deposit (state 0 stored, 1 partly taken, -1 all taken; past its endTime it is expired),
 * depositProduct (productNum = the quantity still stored, takeNum = the quantity taken so far,
 * state 0 stored, -1 taken; productId is a dishId), depositLocation. A deposit is kept one year.
 */
public class DepositHandlers {

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("deposit/list", b -> list(state, b));
        routes.put("deposit/add", b -> add(state, b));
        routes.put("deposit/find/detail", b -> withDeposit(state, b, num(b, "depositId"), d -> Reply.ok(detail(state, d))));
        routes.put("deposit/take", b -> withDeposit(state, b, num(b, "depositId"), d -> take(state, d, b)));
        routes.put("deposit/edit", b -> withDeposit(state, b, num(b, "depositId"), d -> edit(state, d, b)));
        routes.put("deposit/location/list", b -> locations(state, b));
    }

    interface DepositAction {
        Reply run(JsonObject deposit);
    }

    static Reply withDeposit(State state, JsonObject b, long depositId, DepositAction action) {
        JsonObject deposit = state.row("deposit", num(b, "storeId"), "depositId", depositId);
        return deposit == null ? Reply.fail(400, "寄存记录不存在") : action.run(deposit);
    }

    static JsonObject info(JsonObject d) {
        return Rows.pick(d, "depositId", "depositNo", "fullName", "mobile", "locationName", "remarks",
                "startTime", "endTime", "state");
    }

    static List<JsonObject> products(State state, JsonObject d) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : state.rows("depositProduct", num(d, "storeId"))) {
            if (num(p, "depositId") == num(d, "depositId")) {
                list.add(p);
            }
        }
        return list;
    }

    /** DepositResult: depositInfo and productList. */
    static JsonObject detail(State state, JsonObject d) {
        JsonArray list = new JsonArray();
        for (JsonObject p : products(state, d)) {
            list.add(Rows.pick(p, "dpId", "productId", "productName", "productImg", "productNum", "state"));
        }
        JsonObject data = new JsonObject();
        data.add("depositInfo", info(d));
        data.add("productList", list);
        return data;
    }

    static boolean expired(JsonObject d) {
        return str(d, "endTime").compareTo(Rows.now()) < 0;
    }

    /** stateId 1 stored (not expired), 2 all taken, 3 expired, 0 any; keyword in name, mobile or number. */
    static Reply list(State state, JsonObject b) {
        long stateId = num(b, "stateId");
        String keyword = str(b, "keyword").trim();
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> deposits = new ArrayList<>(state.rows("deposit", num(b, "storeId")));
        Collections.reverse(deposits);
        for (JsonObject d : deposits) {
            boolean taken = num(d, "state") == -1;
            boolean match = stateId == 1 ? !taken && !expired(d)
                    : stateId == 2 ? taken
                    : stateId == 3 ? !taken && expired(d)
                    : true;
            if (match && (keyword.isEmpty() || str(d, "fullName").contains(keyword)
                    || str(d, "mobile").contains(keyword) || str(d, "depositNo").contains(keyword))) {
                found.add(info(d));
            }
        }
        return Rows.page(found, b);
    }

    /** Checks the depositor's fields shared by add and edit; null when they are fine. */
    static Reply checkForm(State state, JsonObject b) {
        if (!Rows.isMobile(str(b, "mobile"))) {
            return Reply.fail(400, "请输入正确的寄存人手机号");
        }
        if (str(b, "fullName").trim().isEmpty()) {
            return Reply.fail(400, "请输入寄存人姓名");
        }
        if (num(b, "memberId") > 0 && MemberHandlers.member(state, num(b, "storeId"), num(b, "memberId")) == null) {
            return Reply.fail(400, "会员不存在");
        }
        if (!b.has("productList") || !b.get("productList").isJsonArray() || b.getAsJsonArray("productList").size() == 0) {
            return Reply.fail(400, "请选择寄存的商品");
        }
        return null;
    }

    /** The depositor's fields; memberId 0 (the edit screen sends 0 unless a member is picked again) keeps the link. */
    static void applyForm(JsonObject d, JsonObject b) {
        for (String key : new String[]{"fullName", "mobile", "locationName", "remarks"}) {
            d.addProperty(key, str(b, key).trim());
        }
        if (num(b, "memberId") > 0 || !d.has("memberId")) {
            d.addProperty("memberId", num(b, "memberId"));
        }
    }

    /** A new product line of a deposit from a dish (its dpId is given when it is stored); null for an unknown dish. */
    static JsonObject newProduct(State state, JsonObject d, long productId, BigDecimal quantity) {
        JsonObject dish = state.row("dish", num(d, "storeId"), "dishId", productId);
        if (dish == null) {
            return null;
        }
        JsonObject p = new JsonObject();
        p.addProperty("storeId", num(d, "storeId"));
        p.addProperty("depositId", num(d, "depositId"));
        p.addProperty("productId", productId);
        p.addProperty("productName", str(dish, "dishName"));
        p.addProperty("productImg", str(dish, "dishImg"));
        p.addProperty("productNum", Rows.quantity(quantity));
        p.addProperty("takeNum", "0");
        p.addProperty("state", 0);
        return p;
    }

    static BigDecimal quantity(JsonObject p, String key) {
        BigDecimal q = Rows.decimal(p, key);
        return q == null ? BigDecimal.ZERO : q;
    }

    /** -1 when nothing is left, 1 when something was taken, else 0. */
    static void updateState(State state, JsonObject d) {
        boolean left = false;
        boolean taken = false;
        for (JsonObject p : products(state, d)) {
            boolean stored = quantity(p, "productNum").signum() > 0;
            p.addProperty("state", stored ? 0 : -1);
            left |= stored;
            taken |= quantity(p, "takeNum").signum() > 0;
        }
        d.addProperty("state", !left ? -1 : taken ? 1 : 0);
    }

    /** Stores a deposit with its products; answers its deposit number. */
    static Reply add(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        if (state.store(storeId) == null) {
            return Reply.fail(400, "门店不存在");
        }
        Reply refused = checkForm(state, b);
        if (refused != null) {
            return refused;
        }
        long depositId = state.nextId("deposit", "depositId");
        JsonObject d = new JsonObject();
        d.addProperty("depositId", depositId);
        d.addProperty("storeId", storeId);
        d.addProperty("depositNo", "JC" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%04d", depositId));
        d.addProperty("staffId", num(b, "staffId"));
        applyForm(d, b);
        Calendar end = Calendar.getInstance();
        d.addProperty("startTime", Rows.format(end.getTime()));
        end.add(Calendar.YEAR, 1);
        d.addProperty("endTime", Rows.format(end.getTime()));
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("productList")) {
            JsonObject item = e.getAsJsonObject();
            BigDecimal q = Rows.decimal(item, "productNum");
            if (q == null || q.signum() == 0) {
                return Reply.fail(400, "寄存数量必须大于0");
            }
            JsonObject p = newProduct(state, d, num(item, "productId"), q);
            if (p == null) {
                return Reply.fail(400, "寄存的商品不存在");
            }
            lines.add(p);
        }
        for (JsonObject p : lines) {
            p.addProperty("dpId", state.nextId("depositProduct", "dpId"));
            state.table("depositProduct").add(p);
        }
        state.table("deposit").add(d);
        updateState(state, d);
        return Reply.ok(str(d, "depositNo"));
    }

    /**
     * Replaces the depositor's fields and the product lines: listed lines (dpId) get the quantity
     * sent, new lines (dpId 0) are added, lines left out are removed.
     */
    static Reply edit(State state, JsonObject d, JsonObject b) {
        Reply refused = checkForm(state, b);
        if (refused != null) {
            return refused;
        }
        List<JsonObject> kept = new ArrayList<>();
        List<JsonObject> added = new ArrayList<>();
        List<BigDecimal> keptNum = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("productList")) {
            JsonObject item = e.getAsJsonObject();
            BigDecimal q = Rows.decimal(item, "productNum");
            long dpId = num(item, "dpId");
            if (dpId > 0) {
                JsonObject p = state.row("depositProduct", num(d, "storeId"), "dpId", dpId);
                if (p == null || num(p, "depositId") != num(d, "depositId")) {
                    return Reply.fail(400, "寄存商品不存在");
                }
                if (q == null) {
                    return Reply.fail(400, "寄存数量错误");
                }
                kept.add(p);
                keptNum.add(q);
            } else {
                if (q == null || q.signum() == 0) {
                    return Reply.fail(400, "寄存数量必须大于0");
                }
                JsonObject p = newProduct(state, d, num(item, "productId"), q);
                if (p == null) {
                    return Reply.fail(400, "寄存的商品不存在");
                }
                added.add(p);
            }
        }
        long nextDpId = state.nextId("depositProduct", "dpId"); // taken before removing, so no id comes back
        state.table("depositProduct").removeIf(p -> num(p, "depositId") == num(d, "depositId") && !kept.contains(p));
        for (int i = 0; i < kept.size(); i++) {
            kept.get(i).addProperty("productNum", Rows.quantity(keptNum.get(i)));
        }
        for (JsonObject p : added) {
            p.addProperty("dpId", nextDpId++);
            state.table("depositProduct").add(p);
        }
        applyForm(d, b);
        updateState(state, d);
        return Reply.ok(str(d, "depositNo"));
    }

    /**
     * Takes takeNumber of product dpId, or everything left when dpId is 0, after checking the code
     * sent to the deposit's mobile.
     */
    static Reply take(State state, JsonObject d, JsonObject b) {
        if (num(d, "state") == -1) {
            return Reply.fail(400, "该寄存已全部取完");
        }
        List<JsonObject> lines = new ArrayList<>();
        List<BigDecimal> amounts = new ArrayList<>();
        long dpId = num(b, "dpId");
        if (dpId == 0) {
            for (JsonObject p : products(state, d)) {
                lines.add(p);
                amounts.add(quantity(p, "productNum"));
            }
        } else {
            JsonObject p = state.row("depositProduct", num(d, "storeId"), "dpId", dpId);
            if (p == null || num(p, "depositId") != num(d, "depositId")) {
                return Reply.fail(400, "寄存商品不存在");
            }
            BigDecimal left = quantity(p, "productNum");
            if (left.signum() == 0) {
                return Reply.fail(400, "该商品已取完");
            }
            BigDecimal q = Rows.decimal(b, "takeNumber");
            if (q == null || q.signum() == 0) {
                return Reply.fail(400, "请输入正确的领取数量");
            }
            if (q.compareTo(left) > 0) {
                return Reply.fail(400, "领取数量不能大于寄存数量" + Rows.quantity(left));
            }
            lines.add(p);
            amounts.add(q);
        }
        if (!state.useCode(str(d, "mobile"), str(b, "mobileCode"))) {
            return Reply.fail(400, "验证码错误或已失效");
        }
        for (int i = 0; i < lines.size(); i++) {
            JsonObject p = lines.get(i);
            p.addProperty("productNum", Rows.quantity(quantity(p, "productNum").subtract(amounts.get(i))));
            p.addProperty("takeNum", Rows.quantity(quantity(p, "takeNum").add(amounts.get(i))));
        }
        updateState(state, d);
        return Reply.ok(true);
    }

    static Reply locations(State state, JsonObject b) {
        JsonArray list = new JsonArray();
        for (JsonObject l : state.rows("depositLocation", num(b, "storeId"))) {
            list.add(Rows.pick(l, "locationId", "locationName", "isSelect"));
        }
        return Reply.ok(list);
    }
}
