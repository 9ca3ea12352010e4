// Replaces com.lzj.arch (private app framework, not on Maven Central): null-safe reads of a Gson JsonObject (an absent or null member gives false, 0 or null).
package com.lzj.arch.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static boolean getBoolean(JsonObject object, String key) {
        JsonElement element = get(object, key);
        return element != null && element.getAsBoolean();
    }

    public static int getInt(JsonObject object, String key) {
        JsonElement element = get(object, key);
        return element == null ? 0 : element.getAsInt();
    }

    public static String getString(JsonObject object, String key) {
        JsonElement element = get(object, key);
        return element == null ? null : element.getAsString();
    }

    private static JsonElement get(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }
}
