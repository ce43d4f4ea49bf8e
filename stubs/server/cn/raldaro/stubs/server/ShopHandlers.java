// Stand-in for the app's REST backend: shop sign-up, store config and this device's registration.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * shop/register, shop/config/list, device/register, device/push/start and device/push/stop.
 */
public class ShopHandlers {

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("shop/register", b -> shopRegister(state, b));
        routes.put("shop/config/list", b -> shopConfigList(state, b));
        routes.put("device/register", b -> deviceRegister(state, b));
        routes.put("device/push/start", b -> setPush(state, b, 1));
        routes.put("device/push/stop", b -> setPush(state, b, 0));
    }

    /** The ShopInfo the app reads: the store row without its owner's sign-up fields. */
    static JsonObject shopInfo(JsonObject store) {
        return State.copy(store, "mobile", "company", "linkName");
    }

    /**
     * Creates a store for a new merchant after the SMS check, with a manager login whose user name
     * is the mobile; the store id, account and password go out by (printed) text message.
     */
    static Reply shopRegister(State state, JsonObject b) {
        String mobile = str(b, "mobile");
        if (str(b, "company").isEmpty() || str(b, "linkName").isEmpty()) {
            return Reply.fail(400, "请填写公司名称和联系人");
        }
        if (!state.useCode(mobile, str(b, "mobileCode"))) {
            return Reply.fail(400, "验证码错误或已失效");
        }
        if (state.find("store", "mobile", mobile) != null) {
            return Reply.fail(400, "该手机号已注册");
        }
        long storeId = state.nextId("store", "storeId");
        JsonObject store = new JsonObject();
        store.addProperty("storeId", storeId);
        store.addProperty("shopName", str(b, "company"));
        store.addProperty("storeName", "");
        store.addProperty("address", "");
        store.addProperty("tel", mobile);
        store.addProperty("shopLogo", "");
        store.addProperty("bgLogo", "");
        store.addProperty("shopKey", state.randomDigits(16));
        store.addProperty("isShowCompany", true);
        store.addProperty("isShowLogo", false);
        store.addProperty("mobile", mobile);
        store.addProperty("company", str(b, "company"));
        store.addProperty("linkName", str(b, "linkName"));
        state.table("store").add(store);

        String password = state.randomDigits(6);
        JsonObject staff = new JsonObject();
        staff.addProperty("staffId", state.nextId("staff", "staffId"));
        staff.addProperty("storeId", storeId);
        staff.addProperty("userName", mobile);
        staff.addProperty("password", password);
        staff.addProperty("fullName", str(b, "linkName"));
        staff.addProperty("py", "");
        staff.addProperty("isFirstLogin", true);
        state.table("staff").add(staff);
        System.out.println("SMS to " + mobile + ": 门店ID " + storeId + " 账号 " + mobile + " 密码 " + password);
        return Reply.ok(true);
    }

    /** Binds a device to a store after checking the store's mobile and the SMS code. */
    static Reply deviceRegister(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject store = state.store(storeId);
        if (store == null) {
            // The app reads a success without a shop as "store not found".
            return Reply.ok(null);
        }
        String mobile = str(b, "mobile");
        if (!state.useCode(mobile, str(b, "mobileCode"))) {
            return Reply.fail(400, "验证码错误或已失效");
        }
        if (!mobile.equals(str(store, "mobile"))) {
            return Reply.fail(400, "手机号与门店登记的手机号不一致");
        }
        String regDeviceId = str(b, "regDeviceId");
        JsonObject device = state.find("device", "regDeviceId", regDeviceId);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("uuid", state.nextId("device", "uuid"));
            device.addProperty("regDeviceId", regDeviceId);
            device.addProperty("registrationId", "");
            device.addProperty("isPush", 0);
            device.addProperty("pushType", 0);
            device.addProperty("jpType", 0);
            state.table("device").add(device);
        }
        device.addProperty("storeId", storeId);
        device.addProperty("deviceName", str(b, "appName"));
        for (String key : new String[]{"deviceType", "appName", "versionName", "packageName", "mobile"}) {
            device.addProperty(key, str(b, key));
        }
        return Reply.ok(shopInfo(store));
    }

    /** Records whether a registered device receives the store's push messages. */
    static Reply setPush(State state, JsonObject b, int isPush) {
        JsonObject device = state.find("device", "regDeviceId", str(b, "deviceId"));
        if (device == null || num(device, "storeId") != num(b, "storeId")) {
            return Reply.fail(400, "设备未绑定该门店");
        }
        device.addProperty("registrationId", str(b, "registrationId"));
        device.addProperty("isPush", isPush);
        return Reply.ok(true);
    }

    /** The store's whole config, as the app caches it when syncing store data. */
    static Reply shopConfigList(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        JsonObject store = state.store(storeId);
        if (store == null) {
            return Reply.fail(400, "门店不存在");
        }
        JsonObject data = new JsonObject();
        data.add("shopInfo", shopInfo(store));
        data.add("canteenConfig", state.first("canteenConfig", storeId));
        data.add("levelRule", state.first("levelRule", storeId));
        data.add("canteenConfigList", array(state.rows("canteenConfigItem", storeId)));
        data.add("payment", array(state.rows("payment", storeId)));
        data.add("retreatReason", array(state.rows("retreatReason", storeId)));
        data.add("level", array(state.rows("level", storeId)));
        data.add("source", array(state.rows("source", storeId)));
        data.add("ageGroup", array(state.rows("ageGroup", storeId)));
        return Reply.ok(data);
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }
}
