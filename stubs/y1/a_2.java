// Stand-in for the renamed JSON library's array (y1.a_2), read from Android's org.json. The callers
// name it y1.a_2; the widget (once json.JsonResponse's array) reads it with getObject.
package y1;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    /** The elements: nested objects as y1.c, nested arrays as y1.a_2, JSON null as null. */
    public final List<Object> a = new ArrayList<>();

    a_2(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            a.add(c.wrap(array.get(i)));
        }
    }

    /** The object at index; throws when there is none or it isn't an object. */
    public c c(int index) throws b_2 {
        Object value = g(index);
        if (value instanceof c) {
            return (c) value;
        }
        throw new b_2("JSONArray[" + index + "] is not a JSONObject.");
    }

    /** The value at index, or null when there is none. */
    public Object g(int index) {
        return index >= 0 && index < a.size() ? a.get(index) : null;
    }

    public c getObject(int index) throws b_2 {
        return c(index);
    }
}
