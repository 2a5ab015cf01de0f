package com.path.activities.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** Location metadata can't be turned on while the phone's location is off (a prompt shows); with it on, it is saved at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocationMetadataSettingTest {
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
    public void refusedWhileLocationIsOffThenSaved() throws Exception {
        ActivityController<SettingsActivity> controller = VideoSettingFragmentTest.open(MainSettingsFragment.class);
        SettingsActivity activity = controller.get();
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        CheckBox metadata = VideoSettingFragmentTest.row(activity, activity.getString(R.string.settings_location_metadata))
                .findViewById(R.id.settings_checkbox_value);
        StandIn.waitFor(metadata::isEnabled);
        assertFalse(metadata.isChecked());
        Views.tap(metadata);
        assertFalse(metadata.isChecked());
        assertNotNull(ShadowAlertDialog.getLatestDialog());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Views.tap(metadata);
        controller.pause();
        StandIn.waitFor(() -> Boolean.TRUE.equals(SettingsController.getInstance().fetchSettings(true).getAppSettings().getLocationEnabled()));
    }
}
