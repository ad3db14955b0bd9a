/*
 * Wraps one shared Gson instance for object-to-JSON and JSON-to-object conversion. Lists are
 * parsed element by element with a Class, so no TypeToken is needed.
 */
package com.ObteRa.obtera.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 工具
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T parserJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String translateToJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * JSON 数组转成 List,空或 null 时返回空表
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Null input, or JSON that is not an array, yields an empty list. Malformed text still
        // throws from JsonParser.
        JsonElement element = json == null ? null : new JsonParser().parse(json);
        if (element == null || !element.isJsonArray()) {
            return list;
        }
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            list.add(gson.fromJson(item, clazz));
        }
        return list;
    }

    /**
     * Same as fromJsonList.
     */
    public static <T> List<T> listJson(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }
}
