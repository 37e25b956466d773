package json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A parsed JSON object whose nested objects are read as JsonObject again.
 */
public class JsonObject extends JSONObject {

    public JsonObject(Map<String, Object> map) {
        super(map);
    }

    /**
     * The nested object under key; a string value holding JSON is parsed. Null when missing.
     */
    public JsonObject getJsonObject(String key) {
        Object value = get(key);
        if (value instanceof JsonObject) {
            return (JsonObject) value;
        }
        if (value instanceof JSONObject) {
            return new JsonObject((JSONObject) value);
        }
        if (value instanceof String) {
            return JsonUtils.parseObject((String) value);
        }
        if (value instanceof Map) {
            return new JsonObject(new JSONObject((Map<String, Object>) value));
        }
        return value == null ? null : JsonUtils.parseObject(JSON.toJSONString(value));
    }
}
