package com.path.base.util;

import android.content.SharedPreferences;

import com.path.common.util.ObjectUtil;

import java.util.ArrayList;

public class SharedPrefsUtil {

    /**
     * Serializes the given items into a delimited string and stores it in the SharedPreferences with
     * the specified key.
     */
    public static void putStringList(
            SharedPreferences prefs, String key, Iterable<?> iterableToStore, String delimiter) {
        // Nothing is written for an empty key or null items. commit writes synchronously before
        // returning.
        if (!ObjectUtil.isEmpty(key) && iterableToStore != null) {
            prefs.edit().putString(key,
                    ObjectUtil.join(delimiter, iterableToStore)).commit();
        }
    }

    /**
     * Returns an ArrayList of strings stored in the SharedPreferences with the specified key.
     * Returns an empty ArrayList if the key is empty or the stored value cannot be read.
     */
    public static ArrayList<String> getStringList(SharedPreferences prefs, String key,
            String delimiter) {
        if (ObjectUtil.isEmpty(key)) {
            return new ArrayList<String>();
        } else {
            try {
                // A missing key reads as "". Any exception, including a stored value that is not a
                // String, gives an empty list.
                String previousIdsStr = prefs.getString(key, "");
                return ObjectUtil.split(previousIdsStr, delimiter,
                        ArrayList.class);
            } catch (Throwable e) {
                return new ArrayList<String>();
            }
        }
    }
}
