/*
 * Fills beans from org.json values by reflection over public fields. parseObject instantiates the
 * class and assigns each matching field through convert. convert handles strings, numeric and
 * boolean types, arrays, typed Lists and nested objects, calling back into parseObject and
 * parseArray for the last three. Any exception inside a parseObject call is logged and makes that
 * call return null.
 */
package com.ObteRa.obtera.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * org.json 与公有字段 bean 的转换
 */
public class JSONHelper {

    /**
     * 按公有字段名从 JSON 取值,失败返回 null
     */
    public static <T> T parseObject(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            // Requires an accessible no-argument constructor; otherwise newInstance throws and the
            // catch returns null.
            T bean = clazz.newInstance();
            // getFields lists only public fields, inherited ones included. Static and final fields
            // are skipped, as are keys missing from the JSON or holding JSON null, so those fields
            // keep their defaults.
            for (Field field : clazz.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
                        || !json.has(field.getName()) || json.isNull(field.getName())) {
                    continue;
                }
                Object value = convert(json.get(field.getName()), field.getType(), field.getGenericType());
                // A null from convert, for an unsupported type, leaves the field at its default
                // instead of overwriting it.
                if (value != null) {
                    field.set(bean, value);
                }
            }
            return bean;
        } catch (Exception e) {
            LogUtils.e("JSONHelper", e.toString());
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(JSONArray array, Class<T> clazz) {
        if (array == null) {
            return null;
        }
        // The result has the same length as the JSON array. An element that is not an object
        // becomes null, because optJSONObject returns null and parseObject maps null to null.
        T[] result = (T[]) Array.newInstance(clazz, array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            result[i] = parseObject(item, clazz);
        }
        return result;
    }

    public static <T> T[] parseArray(String json, Class<T> clazz) {
        try {
            // Malformed text is logged and returns null rather than throwing.
            return parseArray(new JSONArray(json), clazz);
        } catch (JSONException e) {
            LogUtils.e("JSONHelper", e.toString());
            return null;
        }
    }

    private static Object convert(Object value, Class<?> type, Type genericType) {
        if (type == String.class) {
            // Any JSON value becomes its string form; for example, the number 12 becomes "12".
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            // Numbers are narrowed, so 3.9 becomes 3. Strings are parsed, so "42" becomes 42. A
            // non-numeric string throws NumberFormatException, which makes the whole enclosing
            // parseObject return null.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        } else if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
        } else if (type == boolean.class || type == Boolean.class) {
            // Any value other than a Boolean counts as true only if its text is "true", ignoring
            // case.
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        } else if (type.isArray() && value instanceof JSONArray) {
            return parseArray((JSONArray) value, type.getComponentType());
        } else if (List.class.isAssignableFrom(type) && value instanceof JSONArray
                && genericType instanceof ParameterizedType) {
            // Only the first type argument is used. When it is a plain class, each element is
            // converted recursively. Otherwise, as with List<List<X>>, the raw org.json values are
            // stored.
            Type item = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                list.add(item instanceof Class ? convert(array.opt(i), (Class<?>) item, item) : array.opt(i));
            }
            return list;
        } else if (value instanceof JSONObject) {
            // Any other field type receiving a JSON object is parsed as a nested bean. A mismatch,
            // such as a string arriving for a bean field, yields null.
            return parseObject((JSONObject) value, type);
        }
        return null;
    }
}
