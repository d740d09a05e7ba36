/*
 * Converts between objects and JSON text with one shared Gson instance. The string readers give
 * null for a null, empty or malformed input, so callers test for null instead of catching. The
 * asset reader instead turns an unreadable file into an IllegalStateException.
 */
package com.lorletec.matrixgs.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * JSON through Gson. A string that is empty or does not parse reads back as null.
 */
public class JsonUtil {

    /**
     * Gson instances are thread-safe, so one is shared by every call.
     */
    private static final Gson GSON = new Gson();

    public static String toJsonStr(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T getData(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> List<T> getListData(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Type erasure leaves clazz as the only element type known at run time. The
            // parameterized type makes Gson build clazz elements rather than generic maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Reads a JSON file that ships in the app's assets.
     */
    public static <T> T getObjectFromAssets(Context context, Class<T> clazz, String fileName) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, clazz);
        } catch (IOException e) {
            throw new IllegalStateException("asset " + fileName + " cannot be read", e);
        }
    }
}
