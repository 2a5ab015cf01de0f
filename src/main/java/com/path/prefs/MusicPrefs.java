/*
 * Keeps two lists of ids, recommendations and recents, each stored as one comma-joined string in
 * the "music" preferences file and split back into a list on load.
 */
package com.path.prefs;

import android.content.SharedPreferences;

import com.path.MyApplication;
import com.path.PathPreferenceManager;
import com.path.common.util.guava.Joiner;
import com.path.common.util.guava.Lists;

import java.util.List;

import roboguice.util.Strings;

public class MusicPrefs {
    public static void setRecommendations(List<String> ids) {
        saveList("recommendations", ids);
    }

    public static List<String> getRecommendations() {
        return loadList("recommendations");
    }

    public static void setRecents(List<String> ids) {
        saveList("recents", ids);
    }

    public static List<String> getRecents() {
        return loadList("recents");
    }

    /**
     * An id that contains a comma comes back as two ids; an empty list is stored as "".
     */
    private static void saveList(String key, List<String> ids) {
        getPrefs().edit().putString(key, Joiner.on(',').join(ids)).commit();
    }

    private static List<String> loadList(String key) {
        // "".split(",") gives [""], so nothing stored yields an empty list. Empty pieces are
        // dropped, so "a,,b" loads as [a, b], and each call returns a new list.
        String[] ids = getPrefs().getString(key, "").split(",");
        List<String> list = Lists.newArrayList();
        for(String id : ids) {
            if(!Strings.isEmpty(id)) list.add(id);
        }
        return list;
    }

    private static SharedPreferences getPrefs() {
        return PathPreferenceManager.forContext(MyApplication.getInstance().getApplicationContext()).getPreferences("music");
    }
}
