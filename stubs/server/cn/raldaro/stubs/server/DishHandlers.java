// Stand-in for the app's REST backend: the menu (classes, dishes, tastes) and sold-out stock.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * dish/list, dish/find/detail, dish/taste/list, dish/class/list, dish/clearly/list,
 * dish/clearly/add and dish/clearly/delete.
 * <p>
 * A dish's stock is its row in the table "dishClearly" (stock 0 = sold out, above 0 = that many
 * left); a dish without one has stock -1 (no limit). Ordering lowers it.
 */
public class DishHandlers {

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("dish/list", b -> dishList(state, b));
        routes.put("dish/find/detail", b -> findDetail(state, b));
        routes.put("dish/taste/list", b -> tasteList(state, b));
        routes.put("dish/class/list", b -> Reply.ok(Rows.array(state.rows("dishClass", num(b, "storeId")))));
        routes.put("dish/clearly/list", b -> clearlyList(state, b));
        routes.put("dish/clearly/add", b -> clearlyAdd(state, b));
        routes.put("dish/clearly/delete", b -> clearlyDelete(state, b));
    }

    static JsonObject dish(State state, long storeId, long dishId) {
        return state.row("dish", storeId, "dishId", dishId);
    }

    /** -1 without a limit, else what is left. */
    static int stock(State state, long storeId, long dishId) {
        JsonObject c = state.row("dishClearly", storeId, "dishId", dishId);
        return c == null ? -1 : (int) num(c, "stock");
    }

    /** Lowers a limited stock by a quantity the caller has checked. */
    static void takeStock(State state, long storeId, long dishId, double quantity) {
        JsonObject c = state.row("dishClearly", storeId, "dishId", dishId);
        if (c != null) {
            c.addProperty("stock", Math.max(0, (int) Math.ceil(num(c, "stock") - quantity)));
        }
    }

    /** DishInfo: the dish row with its current stock. */
    static JsonObject dishInfo(State state, JsonObject dish) {
        JsonObject o = dish.deepCopy();
        o.addProperty("stock", stock(state, num(dish, "storeId"), num(dish, "dishId")));
        o.addProperty("selectNumber", 0);
        return o;
    }

    static boolean matches(JsonObject dish, String keyword) {
        return Orders.contains(keyword, str(dish, "dishName"), str(dish, "goodsPy"), str(dish, "thirdGoodsId"));
    }

    /**
     * The menu by the flags: dishClassList when isDishClass is 1, dishCategoryList (each big class
     * with its classes) when isBigClass is 1, and the dishes matching keyword. isFirstOrder 2 (classes
     * locked to the first order) keeps only the classes marked isFirstOrder 1 and their dishes.
     */
    static Reply dishList(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        boolean locked = num(b, "isFirstOrder") == 2;
        JsonArray classes = new JsonArray();
        java.util.Set<Long> classIds = new java.util.HashSet<>();
        for (JsonObject c : state.rows("dishClass", storeId)) {
            if (!locked || num(c, "isFirstOrder") == 1) {
                classes.add(c.deepCopy());
                classIds.add(num(c, "dishClassId"));
            }
        }
        JsonArray dishes = new JsonArray();
        for (JsonObject dish : state.rows("dish", storeId)) {
            if (classIds.contains(num(dish, "dishClassId")) && matches(dish, str(b, "keyword"))) {
                dishes.add(dishInfo(state, dish));
            }
        }
        JsonObject data = new JsonObject();
        if (num(b, "isDishClass") == 1) {
            data.add("dishClassList", classes);
        }
        if (num(b, "isBigClass") == 1) {
            JsonArray categories = new JsonArray();
            for (JsonObject cate : state.rows("dishCategory", storeId)) {
                JsonObject o = cate.deepCopy();
                JsonArray sub = new JsonArray();
                for (com.google.gson.JsonElement c : classes) {
                    if (num(c.getAsJsonObject(), "cateId") == num(cate, "cateId")) {
                        sub.add(c);
                    }
                }
                o.add("subClassList", sub);
                if (sub.size() > 0) {
                    categories.add(o);
                }
            }
            data.add("dishCategoryList", categories);
        }
        data.add("dishList", dishes);
        return Reply.ok(data);
    }

    static Reply findDetail(State state, JsonObject b) {
        JsonObject dish = dish(state, num(b, "storeId"), num(b, "dishId"));
        if (dish == null) {
            return Reply.fail(400, "菜品不存在");
        }
        return Reply.ok(dishInfo(state, dish));
    }

    static Reply tasteList(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject data = new JsonObject();
        data.add("tasteClassList", Rows.array(state.rows("tasteClass", storeId)));
        data.add("tasteList", Rows.array(state.rows("taste", storeId)));
        return Reply.ok(data);
    }

    /** DishClearlyInfo of a dish with its stock. */
    static JsonObject clearlyInfo(State state, JsonObject dish) {
        JsonObject o = Rows.pick(dish, "dishId", "dishName", "dishImg");
        o.addProperty("stock", stock(state, num(dish, "storeId"), num(dish, "dishId")));
        return o;
    }

    /** clearType 1: the dishes with a stock limit; otherwise every dish matching the keyword. */
    static Reply clearlyList(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonArray list = new JsonArray();
        for (JsonObject dish : state.rows("dish", storeId)) {
            boolean limited = stock(state, storeId, num(dish, "dishId")) >= 0;
            if ((num(b, "clearType") != 1 || limited) && matches(dish, str(b, "keyword"))) {
                list.add(clearlyInfo(state, dish));
            }
        }
        return Reply.ok(list);
    }

    static Reply clearlyAdd(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject dish = dish(state, storeId, num(b, "dishId"));
        if (dish == null) {
            return Reply.fail(400, "菜品不存在");
        }
        java.math.BigDecimal stock = Rows.decimal(b, "stock");
        if (stock == null || stock.stripTrailingZeros().scale() > 0) {
            return Reply.fail(400, "沽清的数量必须是大于或等于0的整数");
        }
        JsonObject c = state.row("dishClearly", storeId, "dishId", num(dish, "dishId"));
        if (c == null) {
            c = new JsonObject();
            c.addProperty("storeId", storeId);
            c.addProperty("dishId", num(dish, "dishId"));
            state.table("dishClearly").add(c);
        }
        c.addProperty("stock", stock.intValue());
        return Reply.ok(true);
    }

    /** Removes one dish's limit (dishId) or every limit of the store (no dishId). */
    static Reply clearlyDelete(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        long dishId = num(b, "dishId");
        if (dishId > 0 && state.row("dishClearly", storeId, "dishId", dishId) == null) {
            return Reply.fail(400, "此菜品未沽清");
        }
        Iterator<JsonObject> it = state.table("dishClearly").iterator();
        while (it.hasNext()) {
            JsonObject c = it.next();
            if (num(c, "storeId") == storeId && (dishId <= 0 || num(c, "dishId") == dishId)) {
                it.remove();
            }
        }
        return Reply.ok(true);
    }
}
