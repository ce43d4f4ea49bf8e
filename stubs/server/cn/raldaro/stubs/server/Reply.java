// Stand-in for the app's REST backend: the {code, message, data[, page]} envelope.
package cn.raldaro.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * One answer. 200 is success, 201 asks the app to re-authorize (401 on the app/menu paths), any
 * other code is a failure whose message the app shows.
 */
public class Reply {
    final int code;
    final String message;
    final Object data;
    final Object page;

    Reply(int code, String message, Object data, Object page) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.page = page;
    }

    public static Reply ok(Object data) {
        return new Reply(200, "success", data, null);
    }

    /** A ResultList answer: the list and its page {totalPage, pageSize, totalRecord}. */
    public static Reply list(Object data, Object page) {
        return new Reply(200, "success", data, page);
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, message, null, null);
    }

    String toJson(Gson gson) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", gson.toJsonTree(data));
        }
        if (page != null) {
            o.add("page", gson.toJsonTree(page));
        }
        return gson.toJson(o);
    }
}
