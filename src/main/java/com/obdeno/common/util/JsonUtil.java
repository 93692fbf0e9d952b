package com.obdeno.common.util;


import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON reading and writing on gson. Readers return null when the text is empty or is not valid
 * JSON of the asked shape.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T parseJson(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T jsonStringToObj(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * A JSON array of elements of the given type, as an ArrayList.
     */
    public static <T> List<T> parseList(String json, Type elementType) {
        return fromJson(json, TypeToken.getParameterized(List.class, elementType).getType());
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        return parseList(json, (Type) cls);
    }

    public static <T> List<T> parseArray(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    public static <T> List<T> jsonArrayStringToList(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    public static List<String> parseStringList(String json) {
        return parseList(json, String.class);
    }

    /**
     * The list as a JSON array of the given element class.
     */
    public static String convertList(List<?> list, Class<?> cls) {
        return GSON.toJson(list, TypeToken.getParameterized(List.class, cls).getType());
    }

    /**
     * Writes the object as the given type. When the object is not of that type (a list passed
     * with its element class), it is written by its own class.
     */
    public static String toJson(Object src, Type type) {
        if (type instanceof Class && !((Class<?>) type).isInstance(src)) {
            return GSON.toJson(src);
        }
        return GSON.toJson(src, type);
    }
}
