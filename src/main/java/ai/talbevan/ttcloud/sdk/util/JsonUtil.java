/*
 * Converts JSON to and from objects through one shared Gson, and pretty-prints a JSON string with
 * a separate pretty-printing Gson.
 */
package ai.talbevan.ttcloud.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonUtil {

    private static Gson gson = null;

    static {
        // The static block always sets gson, so fromJson and toJson do not reach their null
        // branches.
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * json字符串转成Object对象
     **/
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (gson != null) {
            // Gson returns null for null json and throws JsonSyntaxException on malformed input.
            return gson.fromJson(json, clazz);
        }
        return null;
    }

    public static String toJson(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    public static String formatJson(String str) {
        // A new pretty-printing Gson is built on each call, and JsonParser throws on malformed
        // input.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonElement je = new JsonParser().parse(str);
        return gson.toJson(je);
    }
}
