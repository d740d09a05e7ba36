/*
 * Wraps Android SharedPreferences with one cached wrapper per file name, storing primitives
 * directly and other objects as Gson JSON strings. The first getInstance for a name opens the file
 * through LibConfig.getContext(), so LibConfig.init must run before it. Each write opens its own
 * editor and commits synchronously, returning whether the commit succeeded. Collections written
 * with save are read back one element at a time by getList, getSet or getMap.
 */
package com.cydetec.flutter.im.net.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydetec.common.utils.base.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SPManager {
    private static final String TAG = SPManager.class.getSimpleName();

    private SPManager() {}

    private SharedPreferences mSp;
    private Gson mGson = new Gson(); // 主要用于解决 object <--> json 存取问题

    /**
     * Shared across threads, hence the synchronized map; entries are never removed, so each name
     * keeps one wrapper for the life of the process.
     */
    private static Map<String,SPManager> sSpManagerMap = Collections.synchronizedMap(new HashMap<String,SPManager>());

    public static SPManager getInstance() {
        return getInstance("config");
    }

    /**
     * The unlocked lookup serves the common case, and the second lookup under the class lock stops
     * two threads from both creating a wrapper for the same name. Mode 0 is Context.MODE_PRIVATE.
     */
    public static SPManager getInstance(String name) {
        SPManager manager = sSpManagerMap.get(name);
        if (manager==null){
            synchronized (SPManager.class){
                manager = sSpManagerMap.get(name);
                if (manager==null){
                    manager = new SPManager();
                    manager.mSp = LibConfig.getContext().getSharedPreferences(name,0);
                    sSpManagerMap.put(name,manager);
                }
            }
        }
        return manager;
    }

    public boolean save(String key, String value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public String getString(String key,String defaultValue) {
        return mSp.getString(key, defaultValue);
    }

    public boolean save(String key, int value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public int getInt(String key, int i) {
        // Both branches return the stored int, or i when the key is absent; for i of 0 the second
        // branch gives the same result. getBoolean follows the same pattern.
        return i != 0 ? mSp.getInt(key, i) : mSp.getInt(key, 0);
    }

    public boolean save(String key, long value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public long getLong(String key) {
        return mSp.getLong(key, 0);
    }

    public boolean save(String key, float value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public float getFloat(String key) {
        return mSp.getFloat(key, 0);
    }

    public boolean getBoolean(String key,boolean defaultValue) {
        return defaultValue ? mSp.getBoolean(key, true) : mSp.getBoolean(key, false);
    }

    public boolean save(String key, boolean value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }


    //自定义object对象的书写
    public boolean save(String key, Object value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString(key, mGson.toJson(value));
        return editor.commit();
    }


    /**
     * With nothing stored, the JSON string is null and Gson returns null, so the caller gets null
     * and no exception.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String info = mSp.getString(key, null);
        return mGson.fromJson(info, clazz);
    }

    public <T> boolean save(String key, List<T> objList) {
        // The cast selects the Object overload, which serializes the whole list as a JSON array;
        // without it the call would resolve to this method again.
        return save(key, (Object) objList);
    }

    /**
     * Each array element is converted separately with clazz because the element type is not known
     * at runtime. A missing key gives an empty list. On JSON that cannot be parsed, the error is
     * logged and the elements converted before the failure are returned.
     */
    public <T> List<T> getList(String key, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        String string = mSp.getString(key, null);
        if (string != null) {
            try {
                JsonArray array = new JsonParser().parse(string).getAsJsonArray();
                for (JsonElement e : array) {
                    list.add(mGson.fromJson(e, clazz));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i(TAG, "can not parse result to json array" + string);
            }
        } else {
            LogUtil.i(TAG, "can not find List<" + clazz + "> value with key=" + key);
        }
        return list;
    }

    public <T> boolean save(String key, Set<T> set) {
        return save(key, (Object) set);
    }

    /**
     * Works like getList but without the catch, so a stored value that is not a JSON array makes
     * the parse or getAsJsonArray throw. Elements that are equal collapse into one.
     */
    public <T> Set<T> getSet(String key, Class<T> clazz) {
        Set<T> set = new HashSet<>();
        String info = mSp.getString(key, null);
        if (info != null) {
            JsonArray array = new JsonParser().parse(info).getAsJsonArray();
            for (JsonElement e : array) {
                set.add(mGson.fromJson(e, clazz));
            }
        } else {
            LogUtil.i(TAG, "can not find Set<" + clazz + "> value with key=" + key);
        }
        return set;
    }

    public <T> boolean save(String key, Map<String, T> map) {
        return save(key, (Object) map);
    }

    /**
     * Expects a JSON object, as Gson writes for a map with string keys; each value is converted
     * with clazz, and a missing key gives an empty map.
     */
    public <T> Map<String, T> getMap(String key, Class<T> clazz) {
        Map<String, T> map = new HashMap<>();
        String info = mSp.getString(key, null);
        if (info != null) {
            JsonObject obj = new JsonParser().parse(info).getAsJsonObject();
            Set<Entry<String, JsonElement>> set = obj.entrySet();
            for (Entry<String, JsonElement> e : set) {
                map.put(e.getKey(), mGson.fromJson(e.getValue(), clazz));
            }
        } else {
            LogUtil.i(TAG, "can not find Map<String," + clazz + "> value with key=" + key);
        }
        return map;
    }

    public boolean delete(String key) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.remove(key);
        return editor.commit();
    }

    public boolean clearAll() {
        SharedPreferences.Editor editor = mSp.edit();
        editor.clear();
        return editor.commit();
    }

    public boolean containsKey(String key) {
        return mSp.contains(key);
    }

}
