package com.path.activities.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.base.PreferencesManager;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The seasonal theme row is kept in the app's preferences and shown off again when the settings reopen. */
@RunWith(RobolectricTestRunner.class)
public class SeasonalThemeSettingTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void seasonalThemeOffIsKept() {
        CheckBox theme = themeBox(open());
        assertTrue(theme.isChecked());
        Views.tap(theme);
        assertFalse(PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).getPermanentPreferences().getBoolean("seasonalThemeEnabled", true));
        assertFalse(themeBox(open()).isChecked());
    }

    private static Activity open() {
        return VideoSettingFragmentTest.open(MainSettingsFragment.class).get();
    }

    private static CheckBox themeBox(Activity activity) {
        return ((android.view.View) VideoSettingFragmentTest.find(activity.getWindow().getDecorView(),
                activity.getString(R.string.settings_theme_onoff)).getParent()).findViewById(R.id.settings_checkbox_value);
    }
}
