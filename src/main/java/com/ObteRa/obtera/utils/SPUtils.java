/*
 * Stores values in two private preference files. Primitives and strings go to share_data according
 * to their runtime type. Maps are Java-serialized and Base64-encoded into share_data_map, and
 * saveProduct stores any Serializable object the same way in share_data. get checks the map file
 * first, so a key saved as a Map hides a primitive of the same name. put removes that map entry
 * whenever a non-Map value is written.
 */
package com.ObteRa.obtera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 工具
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";
    /** Map 类型的值另存一个文件,读取时原样返回 HashMap */
    private static final String MAP_FILE_NAME = "share_data_map";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据,按值的类型存放
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Types not listed, such as Double or String, fall through to the string branch via
        // toString. A Double 1.5 is therefore stored as "1.5" and must be read back with a String
        // default.
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Map) {
            // Copying into a HashMap means readObject always returns a HashMap, whatever Map type
            // was passed. Keys and values must be Serializable, or the write fails and is only
            // logged.
            saveObject(context.getSharedPreferences(MAP_FILE_NAME, Context.MODE_PRIVATE), key, new HashMap<>((Map<?, ?>) object));
            return;
        } else {
            // Putting a null string removes the key from SharedPreferences.
            editor.putString(key, object == null ? null : object.toString());
        }
        // Removing the stale map entry stops get from returning an old Map for a key that now
        // holds a primitive.
        context.getSharedPreferences(MAP_FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
        editor.apply();
    }

    /**
     * 读取数据,默认值决定类型
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        SharedPreferences maps = context.getSharedPreferences(MAP_FILE_NAME, Context.MODE_PRIVATE);
        if (maps.contains(key)) {
            return readObject(maps, key);
        }
        // The default's type chooses the getter. A stored value of another type makes that getter
        // throw ClassCastException.
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A String or null default reads the value as a string; for example, get(ctx, "userName",
        // "") returns "" when the key is absent.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * 保存对象(Serializable),null 清除
     */
    public static void saveProduct(Context context, String key, Object object) {
        saveObject(sp(context), key, object);
    }

    private static void saveObject(SharedPreferences sp, String key, Object object) {
        if (object == null) {
            // A null object removes the key, so a later readProduct returns null.
            sp.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.close();
            // apply writes to disk asynchronously, but a read right after it already sees the new
            // value in memory.
            sp.edit().putString(key, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            LogUtils.e("SPUtils", "saveProduct " + e);
        }
    }

    /**
     * 读取 saveProduct 保存的对象,没有时为 null
     */
    public static Object readProduct(Context context, String key) {
        // Reads only share_data. Maps written through put live in share_data_map and are read
        // through get.
        return readObject(sp(context), key);
    }

    private static Object readObject(SharedPreferences sp, String key) {
        String base64 = sp.getString(key, null);
        if (base64 == null) {
            return null;
        }
        try {
            // Any failure, such as bad Base64 or a class whose serialized form no longer matches,
            // is logged and yields null.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            LogUtils.e("SPUtils", "readProduct " + e);
            return null;
        }
    }
}
