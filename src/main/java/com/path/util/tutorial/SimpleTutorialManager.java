package com.path.util.tutorial;

import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.PathPreferenceManager;
import com.path.base.UserSession;
import com.path.common.util.guava.Lists;

import java.util.List;

/**
 * Per-user state of the simple tutorial (the NUX panes of NuxSimpleTutorialActivity): whether it is on for a user,
 * whether the upgrade tutorial is, kept in the "simple_tutorial" preferences.
 */
public class SimpleTutorialManager {

    /**
     * The analytics description of each pane, indexed by pane id (the panes NuxSimpleTutorialFragment shows).
     */
    public static final List<String> SIMPLE_TUTORIAL_PANE_DESCRIPTIONS = Lists.newArrayList(
            "camera", "filters", "home", "likes", "comments", "messaging", "smiley", "moments_of_mind");

    private static final String KEY_ENABLED = "enabled_";
    private static final String KEY_UPGRADE = "upgrade_";

    private static SimpleTutorialManager instance;

    private final SharedPreferences prefs;
    /**
     * Whether tutorial state was stored before this run of the app (false on a fresh install).
     */
    private final boolean keyPreexisted;

    private SimpleTutorialManager() {
        prefs = PathPreferenceManager.getInstance(App.getContext()).getPreferences("simple_tutorial");
        keyPreexisted = !prefs.getAll().isEmpty();
    }

    public static synchronized SimpleTutorialManager getInstance() {
        if (instance == null) {
            instance = new SimpleTutorialManager();
        }
        return instance;
    }

    public boolean tutorialKeyPreexisted() {
        return keyPreexisted;
    }

    public void enableTutorialsForUser(String userId) {
        prefs.edit().putBoolean(KEY_ENABLED + userId, true).apply();
    }

    public void disableTutorialsForUser(String userId) {
        prefs.edit().putBoolean(KEY_ENABLED + userId, false).putBoolean(KEY_UPGRADE + userId, false).apply();
    }

    public void setUpgradeTutorialEnabled(String userId) {
        prefs.edit().putBoolean(KEY_UPGRADE + userId, true).apply();
    }

    /**
     * The user left the tutorial: it is not shown to the signed-in user again.
     */
    public void cancelCurrentSimpleTutorial() {
        String userId = UserSession.getInstance().getUserId();
        if (userId != null) {
            disableTutorialsForUser(userId);
        }
    }
}
