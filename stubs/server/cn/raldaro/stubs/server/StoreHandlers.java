// Stand-in for the app's REST backend: the store settings the settings tabs read into their caches.
package cn.raldaro.stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cn.raldaro.stubs.server.State.num;

/**
 * shop/find/detail, shop/payment/list, shop/retreat/reason/list, shop/member/config/list,
 * shop/canteen/config/list and shop/canteen/detail. The app has no update path for these: its
 * "update" buttons read them again, so each answer is the store's current rows (the same tables
 * shop/config/list answers from).
 */
public class StoreHandlers {

    interface StoreRead {
        Object read(State state, long storeId, JsonObject b);
    }

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("shop/find/detail", b -> read(state, b, (s, id, r) -> ShopHandlers.shopInfo(s.store(id))));
        routes.put("shop/payment/list", b -> read(state, b, StoreHandlers::payments));
        routes.put("shop/retreat/reason/list", b -> read(state, b,
                (s, id, r) -> Rows.array(sorted(s.rows("retreatReason", id)))));
        routes.put("shop/member/config/list", b -> read(state, b, StoreHandlers::memberConfig));
        routes.put("shop/canteen/config/list", b -> read(state, b, StoreHandlers::canteenConfig));
        routes.put("shop/canteen/detail", b -> read(state, b, (s, id, r) -> s.first("canteenConfig", id)));
    }

    static Reply read(State state, JsonObject b, StoreRead reader) {
        long storeId = num(b, "storeId");
        if (state.store(storeId) == null) {
            return Reply.fail(400, "门店不存在");
        }
        return Reply.ok(reader.read(state, storeId, b));
    }

    /** Rows in their orderBy order. */
    static List<JsonObject> sorted(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>(rows);
        list.sort((x, y) -> Long.compare(num(x, "orderBy"), num(y, "orderBy")));
        return list;
    }

    /** The payment methods; platform 2 (this pad app) gets those with isPadPay 1. */
    static Object payments(State state, long storeId, JsonObject b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pay : sorted(state.rows("payment", storeId))) {
            if (num(b, "platform") != 2 || num(pay, "isPadPay") == 1) {
                list.add(pay);
            }
        }
        return Rows.array(list);
    }

    /** MemberConfigResult. */
    static Object memberConfig(State state, long storeId, JsonObject b) {
        JsonObject data = new JsonObject();
        data.add("ageGroup", Rows.array(state.rows("ageGroup", storeId)));
        data.add("level", Rows.array(state.rows("level", storeId)));
        data.add("source", Rows.array(state.rows("source", storeId)));
        data.add("levelRule", state.first("levelRule", storeId));
        return data;
    }

    /** CanteenConfigResult. */
    static Object canteenConfig(State state, long storeId, JsonObject b) {
        JsonObject data = new JsonObject();
        data.add("canteenConfig", state.first("canteenConfig", storeId));
        data.add("canteenConfigList", Rows.array(state.rows("canteenConfigItem", storeId)));
        return data;
    }
}
