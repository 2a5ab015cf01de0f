package com.path.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.path.base.util.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import roboguice.util.Ln;

/**
 * The old version's JSON helper: (de)serializing goes through the main version's JsonUtils; JSONObject
 * helpers for tracking payloads: puts that never throw (a failed put is logged and left out) and
 * reads with defaults.
 */
public class JsonUtil {
    public static <T> T fromJson(String json, Class<T> type) throws IOException {
        return JsonUtils.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return JsonUtils.toJson(value);
    }

    public static JSONObject put(JSONObject json, String key, Object value) {
        putSafely(json, key, value);
        return json;
    }

    public static JSONObject putString(JSONObject json, String key, String value) {
        return put(json, key, value);
    }

    public static JSONObject putLong(JSONObject json, String key, long value) {
        return put(json, key, value);
    }

    public static JSONObject putBoolean(JSONObject json, String key, boolean value) {
        return put(json, key, value);
    }

    public static JSONObject putValue(JSONObject json, String key, Object value) {
        return put(json, key, value);
    }

    public static JSONObject putQuietly(JSONObject json, String key, Object value) {
        return put(json, key, value);
    }

    /**
     * False when the value could not be put (a null key, or a number JSON cannot hold).
     */
    public static boolean putSafely(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
            return true;
        } catch (JSONException e) {
            Ln.w(e, "could not put %s into json", key);
            return false;
        }
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    /**
     * All of the object's keys.
     */
    public static String[] getNames(JSONObject json) {
        int count = json.length();
        String[] names = new String[count];
        Iterator<String> keys = json.keys();
        for (int i = 0; keys.hasNext(); i++) {
            names[i] = keys.next();
        }
        return names;
    }

    public static JsonNode parseJson(String json) throws IOException {
        return new ObjectMapper().readTree(json);
    }
}
