/*
 * Wraps two shared Gson instances, one writing compact JSON and one indenting it. The fromJson
 * variants and fromJsonToMap turn a JsonParseException into null, so callers check the result for
 * null instead of catching. Writing goes straight to Gson with no such catch.
 */
package com.cydetec.common.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson in one place. Reading gives null instead of throwing when the text is no such JSON.
 */
public class JsonTools {

    /**
     * A Gson instance can be shared across threads, so each of the two is built once for the whole
     * class.
     */
    private static final Gson GSON = new Gson();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

    private JsonTools() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static Map<String, String> fromJsonToMap(String json) {
        try {
            // The anonymous TypeToken keeps the generic Map<String, String> type that Map.class
            // alone would lose; for example {"a":"1"} gives a map from a to 1.
            return GSON.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toPrettyJsonString(Object object) {
        return PRETTY_GSON.toJson(object);
    }
}
