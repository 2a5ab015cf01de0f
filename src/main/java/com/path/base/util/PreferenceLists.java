/*
 * Stores an iterable in SharedPreferences as one string joined with a separator, and reads it back
 * as a list of strings split on the same separator.
 */
package com.path.base.util;

import android.content.SharedPreferences;

import com.path.common.util.ObjectUtil;

import java.util.ArrayList;

public class PreferenceLists {

    public static void saveJoinedList(SharedPreferences sharedPreferences, String preferenceName, Iterable<?> objects, String separator) {
        // An empty name or a null iterable leaves the stored value unchanged.
        if (ObjectUtil.isEmpty(preferenceName) || objects == null) {
            return;
        }

        // commit writes synchronously on the calling thread.
        sharedPreferences.edit().putString(preferenceName,
                ObjectUtil.join(separator, objects)).commit();
    }

    public static ArrayList<String> loadList(SharedPreferences sharedPreferences, String preferenceName, String separator) {
        // An empty name yields a new empty list rather than null.
        if (ObjectUtil.isEmpty(preferenceName)) {
            return new ArrayList<String>();
        }

        // A missing key reads as an empty string. Any Throwable during the read or the split
        // yields an empty list.
        try {
            String csv = sharedPreferences.getString(preferenceName, "");
            return ObjectUtil.split(csv, separator, ArrayList.class);
        } catch (Throwable t) {
            return new ArrayList<String>();
        }
    }
}
