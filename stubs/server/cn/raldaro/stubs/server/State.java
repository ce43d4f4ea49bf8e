// Stand-in for the app's REST backend: its data, in memory, seeded from a JSON file.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

/**
 * Tables of JSON rows whose keys are the field names of the app's model classes. Top-level arrays
 * of the seed are global tables (store, menu, dateItem, appVersion); the members of "storeData"
 * belong to the first store and get its storeId. Keys starting with "_" are notes.
 */
public class State {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new SecureRandom();

    public State(String seedPath) {
        JsonObject root;
        try {
            String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
            root = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seedPath, e);
        }
        for (Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getKey().startsWith("_") && e.getValue().isJsonArray()) {
                addRows(e.getKey(), e.getValue(), 0);
            }
        }
        long storeId = num(table("store").get(0), "storeId");
        for (Entry<String, JsonElement> e : root.getAsJsonObject("storeData").entrySet()) {
            if (!e.getKey().startsWith("_")) {
                addRows(e.getKey(), e.getValue(), storeId);
            }
        }
    }

    private void addRows(String name, JsonElement value, long storeId) {
        JsonArray array = new JsonArray();
        if (value.isJsonArray()) {
            array = value.getAsJsonArray();
        } else {
            array.add(value);
        }
        for (JsonElement item : array) {
            JsonObject row = item.getAsJsonObject();
            if (storeId > 0 && !row.has("storeId")) {
                row.addProperty("storeId", storeId);
            }
            table(name).add(row);
        }
    }

    /** All rows of a table; the list itself, so adding to it stores a row. */
    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The rows of one store. */
    public List<JsonObject> rows(String name, long storeId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : table(name)) {
            if (num(row, "storeId") == storeId) {
                result.add(row);
            }
        }
        return result;
    }

    /** The first row of a store whose numeric key equals id, or null. */
    public JsonObject row(String name, long storeId, String key, long id) {
        for (JsonObject row : rows(name, storeId)) {
            if (num(row, key) == id) {
                return row;
            }
        }
        return null;
    }

    /** The first row of a global table whose key equals value (compared as text), or null. */
    public JsonObject find(String name, String key, String value) {
        for (JsonObject row : table(name)) {
            if (str(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** A store's single row of a table (its canteen config, level rule), or null. */
    public JsonObject first(String name, long storeId) {
        List<JsonObject> rows = rows(name, storeId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public JsonObject store(long storeId) {
        return first("store", storeId);
    }

    /** One more than the largest numeric key of the table. */
    public long nextId(String name, String key) {
        long max = 0;
        for (JsonObject row : table(name)) {
            max = Math.max(max, num(row, key));
        }
        return max + 1;
    }

    public String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Issues a new verification code for a mobile; the text message is printed instead of sent. */
    public String issueCode(String mobile) {
        String code = randomDigits(6);
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    /** The code last issued to a mobile and not yet used, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Checks a code; a matching code is used up. */
    public boolean useCode(String mobile, String code) {
        String issued = smsCodes.get(mobile);
        if (issued != null && issued.equals(code)) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    /** A numeric value sent as a number or as text; 0 when absent or not a number. */
    public static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return new BigDecimal(e.getAsString().trim()).longValue();
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    /** A text value; "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy of a row without the given keys (server-only fields such as a password). */
    public static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String key : drop) {
            c.remove(key);
        }
        return c;
    }
}
