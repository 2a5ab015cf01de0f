/*
 * Stand-in for the IAS Avid viewability library bundled (renamed) in the InMobi SDK, whose walking/tasks classes sit in 002_com (the library is not served): JSON helpers of the tasks.
 */
package com.aldevio.avid.library.inmobi.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** A copy of the data with the time stamp under "timestamp". */
    public static JSONObject withTimestamp(JSONObject data, double timestamp) {
        try {
            JSONObject copy = data == null ? new JSONObject() : new JSONObject(data.toString());
            copy.put("timestamp", timestamp);
            return copy;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether the two hold the same names and values, in any order of names. */
    public static boolean isEquivalent(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.length() != b.length()) {
            return false;
        }
        Iterator<String> names = a.keys();
        while (names.hasNext()) {
            String name = names.next();
            if (!b.has(name) || !same(a.opt(name), b.opt(name))) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object x, Object y) {
        if (x instanceof JSONObject && y instanceof JSONObject) {
            return isEquivalent((JSONObject) x, (JSONObject) y);
        }
        if (x instanceof JSONArray && y instanceof JSONArray) {
            JSONArray xs = (JSONArray) x;
            JSONArray ys = (JSONArray) y;
            if (xs.length() != ys.length()) {
                return false;
            }
            for (int i = 0; i < xs.length(); i++) {
                if (!same(xs.opt(i), ys.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        return x == null ? y == null : x.equals(y);
    }
}
