/*
 * Wraps one shared Gson instance that writes null fields, with helpers to serialize, parse,
 * deep-copy, test and merge Gson JSON trees. Every helper uses the same instance, created lazily
 * in a nested holder class.
 */
package com.ke.flutter.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 第三方Gson组件的封装工具类，使用GsonBuilder加以一些配置
 */
public class GsonUtils {
    private GsonUtils() {
    }

    private static class GsonInstanceHolder {
        /**
         * Built on first access to the holder class; JVM class initialization runs this once, even
         * with several threads.
         */
        static Gson sInstance = new GsonBuilder().serializeNulls().create();
    }

    public static Gson getGsonInstance() {
        return GsonInstanceHolder.sInstance;
    }

    public static String toJsonString(Object obj) {
        return GsonInstanceHolder.sInstance.toJson(obj);
    }

    public static <T> T toObject(String jsonString, Class<T> clazz) {
        // Null or empty input returns null instead of being handed to Gson.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        return GsonInstanceHolder.sInstance.fromJson(jsonString, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T extends JsonElement> T deepCopy(T jsonElement) {
        if(null == jsonElement){
            return null;
        }else {
            // Copies by writing the element to a JSON string and parsing it back into its own
            // runtime class, so the result shares no nodes with the input.
            return (T) GsonInstanceHolder.sInstance.fromJson(toJsonString(jsonElement),jsonElement.getClass());
        }
    }

    public static boolean isEmpty(JsonObject jsonObject) {
        return jsonObject == null || jsonObject.entrySet().isEmpty();
    }

    public static JsonObject combineJsonObject(JsonObject json1, JsonObject json2) {
        // If either side is null the other is returned as is, not copied; both null gives null.
        if (json1 == null) {
            return json2;
        } else if (json2 == null) {
            return json1;
        }

        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : json1.entrySet()) {
            result.add(entry.getKey(), entry.getValue());
        }

        // Added second, so for a key in both objects json2's value replaces json1's; the values
        // themselves are shared, not copied.
        for (Map.Entry<String, JsonElement> entry : json2.entrySet()) {
            result.add(entry.getKey(), entry.getValue());
        }

        return result;
    }

    /**
     * 将json对象转为指定类型的bean对象
     */
    public static <T> T jsonObjectToBean(@NonNull JsonElement jsonObject, @NonNull Class<T> clazz) {
        return getGsonInstance().fromJson(jsonObject, clazz);
    }

    public static <T> T jsonObjectToBean(@NonNull JsonElement jsonObject, @NonNull Type type) {
        return getGsonInstance().fromJson(jsonObject, type);
    }
}
