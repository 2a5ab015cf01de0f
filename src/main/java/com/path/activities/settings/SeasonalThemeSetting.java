/*
 * Checkbox row for the seasonal theme. The setting is stored as "seasonalThemeEnabled" in
 * permanent preferences and reads as enabled when never set. A change saves the flag, records an
 * on or off analytics event, refreshes the current event through EventManager, and then posts
 * ThemeChangedEvent on the owner's event bus.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.PreferencesManager;
import com.path.base.fragments.settings.bubble.CheckBoxItem;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.AnalyticsReporter.Event;
import com.path.events.ui.ThemeChangedEvent;
import com.path.util.EventManager;

class SeasonalThemeSetting extends CheckBoxItem {

    final MainSettingsFragment owner;

    SeasonalThemeSetting(MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Object getValue() {
        return getSeasonalThemeEnabled();
    }

    @Override
    protected void onValueChanged(Object value) {
        Boolean val = (Boolean) value;
        // apply() writes to disk asynchronously but updates the in-memory preferences at once. The
        // event refresh and the theme event below therefore already see the new value.
        PreferencesManager.getInstance(owner.getContext()).getPermanentPreferences().edit()
                .putBoolean("seasonalThemeEnabled", val)
                .apply();

        if (val)
            AnalyticsReporter.getInstance().track(Event.SeasonalThemeButton, "type", "on");
        else
            AnalyticsReporter.getInstance().track(Event.SeasonalThemeButton, "type", "off");

        EventManager.refreshCurrentEvent(owner.getContext());
        owner.eventBus.post(new ThemeChangedEvent());
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_theme_onoff;
    }

    protected Boolean getSeasonalThemeEnabled() {
        return PreferencesManager.getInstance(owner.getContext()).getPermanentPreferences().getBoolean("seasonalThemeEnabled", true);
    }
}
