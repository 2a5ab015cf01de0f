/*
 * Holds one boolean preference per BadgeableNewTabs value, each defaulting to true, in a shared
 * preference controller that is cleared when the database is cleared and is not user scoped.
 */
package com.path.talk.controllers;

import com.path.base.controllers.BooleanPreference;
import com.path.base.controllers.PreferenceController;

import java.util.HashMap;
import java.util.Map;

public class NewTabController extends PreferenceController {
    private static final NewTabController instance = new NewTabController();
    private final Map<BadgeableNewTabs, BooleanPreference> badgeByTab = new HashMap<>();
    public static NewTabController getInstance() {
        return instance;
    }

    private String badgeKeyFor(BadgeableNewTabs tab) {
        // PLACES, for example, is stored under "PLACES_IsNewTab".
        return tab.name() + "_IsNewTab";
    }

    private NewTabController() {
        for (BadgeableNewTabs tab : BadgeableNewTabs.values()) {
            // The map is filled once here, so every enum constant has an entry from construction
            // on.
            badgeByTab.put(tab, new BooleanPreference(this, badgeKeyFor(tab), true));
        }
    }

    @Override
    protected String getPrefsName() {
        return "PaperboyMainTabToolTipController";
    }

    @Override
    protected boolean shouldClearOnDatabaseClear() {
        return true;
    }

    @Override
    protected boolean isUserScoped() {
        return false;
    }

    public enum BadgeableNewTabs {
        PLACES
    }
}
