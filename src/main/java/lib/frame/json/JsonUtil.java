/*
 * Converts JSON text to objects with one shared Gson instance.
 */
package lib.frame.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON 与对象的转换
 */
public class JsonUtil {

    private static final JsonUtil instance = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return instance;
    }

    /**
     * 文本不是该类型的 JSON 时为 null
     */
    public <T> T fromJson(String json, Class<T> type) {
        // Only JsonSyntaxException is turned into null; other exceptions from Gson still
        // propagate.
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
