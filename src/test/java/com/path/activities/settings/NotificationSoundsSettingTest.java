package com.path.activities.settings;

import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.base.controllers.SettingsController;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The sound effects row of the settings is saved at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSoundsSettingTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void soundEffectsAreSaved() throws Exception {
        ActivityController<SettingsActivity> controller = VideoSettingFragmentTest.open(MainSettingsFragment.class);
        CheckBox sounds = VideoSettingFragmentTest.row(controller.get(), controller.get().getString(R.string.settings_notification_sounds_effects))
                .findViewById(R.id.settings_checkbox_value);
        StandIn.waitFor(sounds::isEnabled);
        assertFalse(sounds.isChecked());
        Views.tap(sounds);
        controller.pause();
        StandIn.waitFor(() -> Boolean.TRUE.equals(SettingsController.getInstance().fetchSettings(true).getAppSettings().sharing.notificationsSharingMessageSounds));
    }
}
