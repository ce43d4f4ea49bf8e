// Stand-in for the app's REST backend: staff login and passwords.
package cn.raldaro.stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;

import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * staff/login, staff/update/password, staff/forget/password, staff/list/sale and staff/list.
 */
public class StaffHandlers {

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("staff/login", b -> login(state, b));
        routes.put("staff/update/password", b -> updatePassword(state, b));
        routes.put("staff/forget/password", b -> forgetPassword(state, b));
        routes.put("staff/list/sale", b -> Reply.ok(Rows.array(search(state, b, true))));
        routes.put("staff/list", b -> Rows.page(search(state, b, num(b, "isSale") == 1), b));
    }

    /** The store's staff (only salespeople when sales) whose name, user name or pinyin holds the keyword. */
    static java.util.List<JsonObject> search(State state, JsonObject b, boolean sales) {
        java.util.List<JsonObject> result = new java.util.ArrayList<>();
        for (JsonObject staff : state.rows("staff", num(b, "storeId"))) {
            boolean matches = Orders.contains(str(b, "keyword"), str(staff, "fullName"), str(staff, "userName"),
                    str(staff, "py"));
            if ((!sales || num(staff, "isSale") == 1) && matches) {
                result.add(staffInfo(staff));
            }
        }
        return result;
    }

    /** The StaffInfo the app reads: the staff row without its password and menu rights. */
    static JsonObject staffInfo(JsonObject staff) {
        return State.copy(staff, "password", "navIds");
    }

    static JsonObject byUserName(State state, long storeId, String userName) {
        for (JsonObject staff : state.rows("staff", storeId)) {
            if (str(staff, "userName").equals(userName)) {
                return staff;
            }
        }
        return null;
    }

    static Reply login(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        if (state.store(storeId) == null) {
            return Reply.fail(400, "门店不存在");
        }
        JsonObject staff = byUserName(state, storeId, str(b, "username"));
        if (staff == null || !str(staff, "password").equals(str(b, "password"))) {
            return Reply.fail(400, "用户名或密码错误");
        }
        return Reply.ok(staffInfo(staff));
    }

    static Reply updatePassword(State state, JsonObject b) {
        JsonObject staff = state.row("staff", num(b, "storeId"), "staffId", num(b, "staffId"));
        if (staff == null) {
            return Reply.fail(400, "员工不存在");
        }
        if (!str(staff, "password").equals(str(b, "oldPassword"))) {
            return Reply.fail(400, "原密码错误");
        }
        if (str(b, "newPassword").isEmpty()) {
            return Reply.fail(400, "新密码不能为空");
        }
        staff.addProperty("password", str(b, "newPassword"));
        staff.addProperty("isFirstLogin", false);
        return Reply.ok(true);
    }

    /** The key staffId carries the user name typed on the login screen. */
    static Reply forgetPassword(State state, JsonObject b) {
        JsonObject staff = byUserName(state, num(b, "storeId"), str(b, "staffId"));
        if (staff == null) {
            return Reply.fail(400, "用户不存在");
        }
        if (str(b, "newPassword").isEmpty()) {
            return Reply.fail(400, "新密码不能为空");
        }
        staff.addProperty("password", str(b, "newPassword"));
        return Reply.ok(true);
    }
}
