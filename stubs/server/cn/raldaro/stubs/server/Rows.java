// Stand-in for the app's REST backend: helpers shared by the handlers (shapes, paging, amounts, time).
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * Row helpers: a model's shape picked from a row, a page of rows, amounts and quantities, times.
 */
public class Rows {
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** The current time as the app shows it, e.g. 2026-12-17 10:30:00. */
    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    static String format(Date date) {
        return new SimpleDateFormat(TIME).format(date);
    }

    /** A mobile number as the app checks it. */
    static boolean isMobile(String mobile) {
        return mobile.matches("1[3-9][0-9]{9}");
    }

    /** A new object with only the given keys of the row (the fields of one model class). */
    static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            JsonElement e = row.get(key);
            if (e != null) {
                o.add(key, e.deepCopy());
            }
        }
        return o;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    /** The rows of a store whose numeric key equals id, newest (last added) first. */
    static List<JsonObject> newestFirst(State state, String table, long storeId, String key, long id) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : state.rows(table, storeId)) {
            if (num(row, key) == id) {
                result.add(row);
            }
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * One page of rows (page is 1-based; below 1 counts as 1) as a ResultList answer with its page
     * {totalPage, pageSize, totalRecord}.
     */
    static Reply page(List<JsonObject> rows, JsonObject b) {
        int pageSize = (int) num(b, "pageSize");
        if (pageSize <= 0) {
            pageSize = 10;
        }
        int page = (int) Math.max(1, num(b, "page"));
        int total = rows.size();
        int from = Math.min(total, (page - 1) * pageSize);
        int to = Math.min(total, from + pageSize);
        JsonObject p = new JsonObject();
        p.addProperty("totalPage", (total + pageSize - 1) / pageSize);
        p.addProperty("pageSize", pageSize);
        p.addProperty("totalRecord", total);
        return Reply.list(array(rows.subList(from, to)), p);
    }

    /** The rows of one page when the request carries page and pageSize, else all of them. */
    static List<JsonObject> slice(List<JsonObject> rows, JsonObject b) {
        int pageSize = (int) num(b, "pageSize");
        if (!b.has("page") || pageSize <= 0) {
            return rows;
        }
        int page = (int) Math.max(1, num(b, "page"));
        int from = Math.min(rows.size(), (page - 1) * pageSize);
        return rows.subList(from, Math.min(rows.size(), from + pageSize));
    }

    /** A non-negative number sent as text or number, or null when it is not one. */
    static BigDecimal decimal(JsonObject b, String key) {
        try {
            BigDecimal d = new BigDecimal(str(b, key).trim());
            return d.signum() < 0 ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** An amount of money with two decimals, e.g. 12.50. */
    static BigDecimal money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal money(JsonObject row, String key) {
        BigDecimal d = decimal(row, key);
        return money(d == null ? BigDecimal.ZERO : d);
    }

    /** A quantity as text without trailing zeros, e.g. 2 or 1.5. */
    static String quantity(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    /** A signed value for a log line: +10 or -10. */
    static String signed(BigDecimal d, boolean add) {
        return (add ? "+" : "-") + d.toPlainString();
    }
}
