package com.path.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A logged-in user opens path://app/settings, turns "only friends" on, and the stand-in keeps it. "only friends
 * can tag me" turned on is kept at the stand-in and shows on the row when the screen opens again; the footer shows
 * the installed build's version. The automatic neighborhood turned off with location on stays off when the screen
 * opens again and another setting is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {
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
    public void onlyFriendsReachesTheServerAndIsReadBack() throws Exception {
        Activity activity = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://app/settings"))).setup().get();
        ActivityController<? extends Activity> controller = null;
        for (int hops = 0; hops < 5 && !(activity instanceof SettingsActivity); hops++) {
            Activity from = activity;
            StandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull("no screen after " + activity.getClass().getName(), next);
            controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            activity = controller.get();
        }
        View row = find(activity.getWindow().getDecorView(), activity.getString(R.string.settings_only_friends));
        CheckBox onlyFriends = ((View) row.getParent()).findViewById(R.id.settings_checkbox_value);
        StandIn.waitFor(onlyFriends::isEnabled);
        assertFalse(onlyFriends.isChecked());
        Views.tap(onlyFriends);
        controller.pause();

        StandIn.waitFor(() -> Boolean.FALSE.equals(SettingsController.getInstance().fetchSettings(true).getAppSettings().sharing.isPublic));
    }

    @Test
    public void tagPermissionReachesTheServerAndShows() throws Exception {
        PerfAnalyzer.markAppInitialized();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.path").versionName = "8.1.2";
        ActivityController<SettingsActivity> controller = VideoSettingFragmentTest.open(MainSettingsFragment.class);
        assertNotNull("no footer with the installed version", VideoSettingFragmentTest.find(controller.get().getWindow().getDecorView(),
                controller.get().getString(R.string.settings_footer_version, " 8.1.2")));
        CheckBox tagging = tagPermission(controller.get());
        StandIn.waitFor(tagging::isEnabled);
        assertFalse(tagging.isChecked());
        Views.tap(tagging);
        controller.pause();
        StandIn.waitFor(() -> Boolean.TRUE.equals(SettingsController.getInstance().fetchSettings(true).getAppSettings().sharing.onlyFriendsCanTagMe));

        CheckBox shown = tagPermission(VideoSettingFragmentTest.open(MainSettingsFragment.class).get());
        StandIn.waitFor(shown::isEnabled);
        assertTrue(shown.isChecked());
    }

    @Test
    public void neighborhoodTurnedOffStaysOff() throws Exception {
        PerfAnalyzer.markAppInitialized();
        ActivityController<SettingsActivity> controller = VideoSettingFragmentTest.open(MainSettingsFragment.class);
        LocationManager location = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CheckBox metadata = checkBox(controller.get(), R.string.settings_location_metadata);
        StandIn.waitFor(metadata::isEnabled);
        Views.tap(metadata);
        CheckBox neighborhood = checkBox(controller.get(), R.string.settings_automatic_neighborhood);
        if (!neighborhood.isChecked()) {
            Views.tap(neighborhood);
        }
        Views.tap(neighborhood); // off
        assertFalse(neighborhood.isChecked());
        controller.pause();
        StandIn.waitFor(() -> Boolean.TRUE.equals(SettingsController.getInstance().fetchSettings(true).getAppSettings().getLocationEnabled())
                && Boolean.FALSE.equals(SettingsController.getInstance().fetchSettings(true).getAppSettings().sharing.ambientDistanceMoments));

        controller = VideoSettingFragmentTest.open(MainSettingsFragment.class);
        CheckBox readReceipts = checkBox(controller.get(), R.string.settings_read_receipts);
        StandIn.waitFor(readReceipts::isEnabled);
        assertFalse(checkBox(controller.get(), R.string.settings_automatic_neighborhood).isChecked());
        Views.tap(readReceipts); // another setting, so the settings are saved
        boolean receipts = readReceipts.isChecked();
        controller.pause();
        StandIn.waitFor(() -> receipts == Boolean.TRUE.equals(SettingsController.getInstance().fetchSettings(true).getAppSettings().messaging.readReceipt));
        assertEquals(Boolean.FALSE, SettingsController.getInstance().fetchSettings(true).getAppSettings().sharing.ambientDistanceMoments);
    }

    private static CheckBox checkBox(Activity activity, int title) {
        return VideoSettingFragmentTest.row(activity, activity.getString(title)).findViewById(R.id.settings_checkbox_value);
    }

    private static CheckBox tagPermission(Activity activity) {
        return VideoSettingFragmentTest.row(activity, activity.getString(R.string.settings_only_friends_can_tag_me)).findViewById(R.id.settings_checkbox_value);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
