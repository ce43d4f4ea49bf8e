// Stand-in for the app's REST backend: desks.
package cn.raldaro.stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;

import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * desk/find/detail.
 */
public class DeskHandlers {

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("desk/find/detail", b -> findDetail(state, b));
    }

    /** The DeskInfo the app reads: the desk row with its class name, status name and colour. */
    static JsonObject deskInfo(State state, JsonObject desk) {
        JsonObject info = desk.deepCopy();
        long storeId = num(desk, "storeId");
        JsonObject deskClass = state.row("deskClass", storeId, "deskTypeId", num(desk, "deskTypeId"));
        info.addProperty("deskTypeName", str(deskClass, "deskTypeName"));
        JsonObject status = state.row("deskStatus", storeId, "deskStatus", num(desk, "deskStatus"));
        info.addProperty("deskStatusName", str(status, "statusName"));
        info.addProperty("cardBackgroundColor", str(status, "cardBackgroundColor"));
        return info;
    }

    static Reply findDetail(State state, JsonObject b) {
        JsonObject desk = state.row("desk", num(b, "storeId"), "deskId", num(b, "deskId"));
        if (desk == null) {
            return Reply.fail(400, "桌台不存在");
        }
        return Reply.ok(deskInfo(state, desk));
    }
}
