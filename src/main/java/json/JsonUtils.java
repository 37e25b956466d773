package json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

/**
 * JSON text to objects and back.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The JSON object in text, or null for empty text; malformed text throws.
     */
    public static JsonObject parseObject(String text) {
        JSONObject object = JSON.parseObject(text);
        return object == null ? null : new JsonObject(object);
    }
}
