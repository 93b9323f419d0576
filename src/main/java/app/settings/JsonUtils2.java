/*
 * Static helpers that read optional fields from a JSONObject into string maps, string lists and
 * boxed numbers, and write values, string maps, string lists and JsonModel lists into a
 * JSONStringer. The readers return null for an absent field. The writers emit nothing for a null
 * value, not even the key, so reading that output back gives null again.
 */
package app.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Json utility class.
 */
public class JsonUtils2 {

    public static Map<String, String> getMap(JSONObject jsonObject, String name) throws JSONException {
        JSONObject content = jsonObject.optJSONObject(name);
        if (content == null) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>(content.length());
        Iterator<String> iter = content.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            result.put(key, content.getString(key));
        }
        return result;
    }

    public static Long getLong(JSONObject jsonObject, String name) throws JSONException {
        // A value that is present but not numeric makes getLong throw JSONException instead of
        // yielding null.
        return jsonObject.has(name) ? jsonObject.getLong(name) : null;
    }

    public static List<String> getList(JSONObject jsonObject, String name) throws JSONException {

        // Get array if any.
        JSONArray array = jsonObject.optJSONArray(name);
        // optJSONArray also returns null when the field holds something other than an array, so
        // callers cannot tell a wrong type from absence.
        if (array == null) {
            return null;
        }

        // Get list of array values as strings.
        List<String> idList = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            idList.add(array.getString(i));
        }
        return idList;
    }

    public static Integer getInteger(JSONObject jsonObject, String name) throws JSONException {
        return jsonObject.has(name) ? jsonObject.getInt(name) : null;
    }

    public static void putStringList(JSONStringer stringer, String name, List<String> list) throws JSONException {
        if (list != null) {
            // key then array opens a named array, and endArray must follow to keep the stringer's
            // nesting balanced.
            stringer.key(name).array();
            for (String value : list) {
                stringer.value(value);
            }
            stringer.endArray();
        }
    }

    public static void put(JSONStringer stringer, String name, Object value) throws JSONException {
        if (value != null) {
            stringer.key(name).value(value);
        }
    }

    public static void putMap(JSONStringer stringer, String name, Map<String, String> map) throws JSONException {
        if (map != null) {
            stringer.key(name).object();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                stringer.key(entry.getKey()).value(entry.getValue());
            }
            stringer.endObject();
        }
    }

    public static void putModelList(JSONStringer stringer, String key, List<? extends JsonModel> models) throws JSONException {
        if (models != null) {
            stringer.key(key).array();
            for (JsonModel model : models) {
                // The model writes only its own fields between object and endObject, so toJson
                // must not open or close the enclosing object.
                stringer.object();
                model.toJson(stringer);
                stringer.endObject();
            }
            stringer.endArray();
        }
    }
}
