/*
 * Converts JSON object text into plain Java values. toMap walks each key and toValue recurses,
 * turning nested objects into maps, arrays into lists and JSON null into Java null. Strings,
 * numbers and booleans pass through as org.json gives them. A parse error anywhere makes the whole
 * result null.
 */
package com.renrevio.walletsdk.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * json 对象转成 Map，嵌套对象为 Map，数组为 List
 */
public class BKJFWalletJsonToMap {

    /**
     * @return null when the json is empty or not an object
     */
    public static Map<String, Object> jsonToMap(String json) {
        if (BKWalletStringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            BKJFWalletLog.e("jsonToMap:" + e);
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // The JSONObject.NULL sentinel is replaced so callers see plain null.
        return value == JSONObject.NULL ? null : value;
    }
}
