/*
 * Reads the "recommendations" and "recents" string lists from the "music" preferences. Both public
 * getters go through getList, which builds a new list on each call, so callers can change the
 * result without touching the stored value.
 */
package com.path.base.prefs;

import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.PathPreferenceManager;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.Lists;

import java.util.List;

public class MusicPrefs
{
    public static List<String> getRecommendations()
    {
        return MusicPrefs.getList("recommendations");
    }

    public static List<String> getRecents()
    {
        return MusicPrefs.getList("recents");
    }

    // Values are stored as a single comma-separated string; empty entries are skipped.
    private static List<String> getList(String key)
    {
        // A missing key falls back to "", which splits into a single empty entry that the filter
        // drops, so the result is an empty list rather than null.
        final String[] array = getPrefs().getString(key, "").split(",");
        final List<String> list = Lists.newArrayList();
        for (String uri : array)
            if (!ObjectUtil.isEmpty(uri))
                list.add(uri);
        return list;
    }

    /**
     * Each call fetches the preferences again through the manager for the app instance; nothing is
     * cached here.
     */
    private static SharedPreferences getPrefs()
    {
        return PathPreferenceManager.getInstance(App.getInstance()).getPreferences("music");
    }
}
