/*
 * Parses a JSON string into an instance of the given class, using a new Gson instance on each
 * call.
 */
package com.ObteRa.obtera.utils;

import com.google.gson.Gson;

/**
 * 通用工具
 */
public class Util {

    /**
     * 把json字符串解析成对应的bean
     */
    public static <T> T getJsonBean(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
