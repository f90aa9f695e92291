package com.dratemex.boogoo.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads of the backend's JSON: a missing object or key gives "" (strings), null
 * (objects and arrays) or 0 (ints), never an exception.
 */
public class JsonUtils {
    public static String getString(JSONObject jo, String key) {
        return jo == null ? "" : jo.optString(key);
    }

    public static int getInt(JSONObject jo, String key) {
        return jo == null ? 0 : jo.optInt(key);
    }

    public static JSONObject getJSONObject(JSONObject jo, String key) {
        return jo == null ? null : jo.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject jo, String key) {
        return jo == null ? null : jo.optJSONArray(key);
    }

    public static JSONObject getObjFromArray(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}
