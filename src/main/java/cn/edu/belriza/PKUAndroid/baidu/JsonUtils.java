/*
 * Small Gson helpers: serialize a map to a JSON string, and read one field from a JSON object
 * string as text.
 */
package cn.edu.belriza.PKUAndroid.baidu;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

class JsonUtils {
    private static final Gson gson = new Gson();

    static String toJson(Map<String, Object> map) {
        return gson.toJson(map);
    }

    /**
     * Returns null for empty input, a non-object body, a missing or JSON-null key, or any parse
     * error.
     */
    static String optString(String json, String key) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            JsonElement el = JsonParser.parseString(json);
            if (el != null && el.isJsonObject()) {
                JsonObject obj = el.getAsJsonObject();
                JsonElement val = obj.get(key);
                if (val != null && !val.isJsonNull()) {
                    return val.getAsString();
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }
}
