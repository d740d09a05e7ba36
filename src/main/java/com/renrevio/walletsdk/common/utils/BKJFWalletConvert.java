package com.renrevio.walletsdk.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * json 转换
 */
public class BKJFWalletConvert {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * @return null when the json is empty or does not parse
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            BKJFWalletLog.e("fromJson:" + e);
            return null;
        }
    }
}
