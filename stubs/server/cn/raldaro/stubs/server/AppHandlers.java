// Stand-in for the app's REST backend: version check, SMS codes and the staff's menus.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * ver/check, phone/send, phone/store/send, app/menu/pad/list, app/menu/sublist and
 * app/menu/order/sublist.
 */
public class AppHandlers {

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("ver/check", b -> verCheck(state, b));
        routes.put("phone/send", b -> phoneSend(state, str(b, "mobile")));
        routes.put("phone/store/send", b -> state.store(num(b, "storeId")) == null
                ? Reply.fail(400, "门店不存在") : phoneSend(state, str(b, "mobile")));
        routes.put("app/menu/pad/list", b -> padList(state, b));
        routes.put("app/menu/sublist", b -> subList(state, b));
        routes.put("app/menu/order/sublist", b -> orderSubList(state, b));
    }

    /** The held version when it is newer than the versionName sent; null data when the app is current. */
    static Reply verCheck(State state, JsonObject b) {
        JsonObject app = state.find("appVersion", "Id", String.valueOf(num(b, "Id")));
        if (app == null) {
            return Reply.fail(400, "未找到该应用的版本信息");
        }
        if (compareVersion(str(app, "versionName"), str(b, "versionName")) > 0) {
            return Reply.ok(app);
        }
        return Reply.ok(null);
    }

    /** Compares dotted versions part by part as numbers, e.g. 1.0.0.30 > 1.0.0.29. */
    static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? digits(pa[i]) : 0;
            long y = i < pb.length ? digits(pb[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long digits(String s) {
        String d = s.replaceAll("[^0-9]", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    /** Issues a code for a valid mobile number; false for an invalid one. */
    static Reply phoneSend(State state, String mobile) {
        if (!mobile.matches("1[3-9][0-9]{9}")) {
            return Reply.ok(false);
        }
        state.issueCode(mobile);
        return Reply.ok(true);
    }

    /** The staff member of the request, or null when the store has no such staff id. */
    static JsonObject staff(State state, JsonObject b) {
        return state.row("staff", num(b, "storeId"), "staffId", num(b, "staffId"));
    }

    /** Whether the staff member may use a menu: a staff row without navIds may use all. */
    static boolean allowed(JsonObject staff, long navId) {
        if (!staff.has("navIds")) {
            return true;
        }
        for (JsonElement e : staff.getAsJsonArray("navIds")) {
            if (e.getAsLong() == navId) {
                return true;
            }
        }
        return false;
    }

    /** The menus under a parent (0 = top level) that the staff member may use, in seed order. */
    static List<JsonObject> menus(State state, JsonObject staff, long parentId) {
        List<JsonObject> result = new ArrayList<>();
        if (parentId != 0 && !allowed(staff, parentId)) {
            return result;
        }
        for (JsonObject menu : state.table("menu")) {
            long navId = num(menu, "navId");
            if (num(menu, "parentId") == parentId && allowed(staff, navId)) {
                result.add(menu);
            }
        }
        return result;
    }

    static Reply padList(State state, JsonObject b) {
        JsonObject staff = staff(state, b);
        if (staff == null) {
            return Reply.fail(401, "员工信息已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonObject menu : menus(state, staff, 0)) {
            JsonObject nav = State.copy(menu, "parentId");
            nav.addProperty("storeId", num(staff, "storeId"));
            nav.addProperty("staffId", num(staff, "staffId"));
            nav.addProperty("isSelected", false);
            list.add(nav);
        }
        return Reply.ok(list);
    }

    private static JsonArray columns(State state, JsonObject staff, long parentId) {
        JsonArray list = new JsonArray();
        for (JsonObject menu : menus(state, staff, parentId)) {
            JsonObject column = new JsonObject();
            column.addProperty("navId", num(menu, "navId"));
            column.addProperty("navName", str(menu, "navName"));
            column.addProperty("isSelected", false);
            list.add(column);
        }
        return list;
    }

    /** The columns under parentId; an empty list when the staff member may not use the parent. */
    static Reply subList(State state, JsonObject b) {
        JsonObject staff = staff(state, b);
        if (staff == null) {
            return Reply.fail(401, "员工信息已失效，请重新登录");
        }
        return Reply.ok(columns(state, staff, num(b, "parentId")));
    }

    /** The columns under parentId (orders 231, reports 236) with the date tabs. */
    static Reply orderSubList(State state, JsonObject b) {
        JsonObject staff = staff(state, b);
        if (staff == null) {
            return Reply.fail(401, "员工信息已失效，请重新登录");
        }
        JsonObject data = new JsonObject();
        data.add("appMenu", columns(state, staff, num(b, "parentId")));
        JsonArray dates = new JsonArray();
        for (JsonObject item : state.table("dateItem")) {
            dates.add(item);
        }
        data.add("itemDate", dates);
        return Reply.ok(data);
    }
}
