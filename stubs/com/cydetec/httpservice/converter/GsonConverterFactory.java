/*
 * Replacement for outside code: com.cydetec.httpservice's JSON converter, which is retrofit2's Gson
 * converter.
 */
package com.cydetec.httpservice.converter;

import com.google.gson.Gson;

public final class GsonConverterFactory {

    private GsonConverterFactory() {
    }

    public static retrofit2.converter.gson.GsonConverterFactory create() {
        return retrofit2.converter.gson.GsonConverterFactory.create();
    }

    public static retrofit2.converter.gson.GsonConverterFactory create(Gson gson) {
        return retrofit2.converter.gson.GsonConverterFactory.create(gson);
    }
}
