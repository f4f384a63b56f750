// Stand-in for the renamed JSON library's object (y1.c), read from Android's org.json. The balance
// query callbacks and the billing code name it y1.c; the widget and SwitchableTask named it
// json.JsonResponse and call it by that type's method names (get, getBoolean, getArray,
// optionalString, requireLong, requireInt), which answer as their y1.c counterparts.
package y1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class c {
    /** The members: nested objects as y1.c, nested arrays as y1.a_2, JSON null as null. */
    public final Map<String, Object> a = new LinkedHashMap<>();

    /** Parses a JSON object text. */
    public c(String json) throws b_2 {
        try {
            fill(new JSONObject(json));
        } catch (JSONException e) {
            throw new b_2(e.getMessage());
        }
    }

    private c(JSONObject object) throws JSONException {
        fill(object);
    }

    private void fill(JSONObject object) throws JSONException {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            a.put(key, wrap(object.get(key)));
        }
    }

    static Object wrap(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return new c((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new a_2((JSONArray) value);
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** The value of key; throws when it is missing or null. */
    public Object a(String key) throws b_2 {
        Object value = a.get(key);
        if (value == null) {
            throw new b_2("JSONObject[\"" + key + "\"] not found.");
        }
        return value;
    }

    /** The boolean of key (true/false, or their text); throws otherwise. */
    public boolean b(String key) throws b_2 {
        Object value = a(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())) {
            return Boolean.parseBoolean(value.toString());
        }
        throw new b_2("JSONObject[\"" + key + "\"] is not a Boolean.");
    }

    /** The int of key (a number, or a whole number's text); throws otherwise. */
    public int d(String key) throws b_2 {
        return (int) number(key);
    }

    /** The array of key; throws when it is missing or isn't an array. */
    public a_2 e(String key) throws b_2 {
        Object value = a(key);
        if (value instanceof a_2) {
            return (a_2) value;
        }
        throw new b_2("JSONObject[\"" + key + "\"] is not a JSONArray.");
    }

    /** The array of key, or null. */
    public a_2 l(String key) {
        Object value = a.get(key);
        return value instanceof a_2 ? (a_2) value : null;
    }

    /** The text of key, or fallback when it is missing or null. */
    public String n(String key, String fallback) {
        Object value = a.get(key);
        return value == null ? fallback : value.toString();
    }

    private long number(String key) throws b_2 {
        Object value = a(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            throw new b_2("JSONObject[\"" + key + "\"] is not a number.");
        }
    }

    public Object get(String key) throws b_2 {
        return a(key);
    }

    public boolean getBoolean(String key) throws b_2 {
        return b(key);
    }

    public a_2 getArray(String key) throws b_2 {
        return e(key);
    }

    public String optionalString(String key) {
        return n(key, "");
    }

    public long requireLong(String key) throws b_2 {
        return number(key);
    }

    public int requireInt(String key) throws b_2 {
        return d(key);
    }
}
