package com.path.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.base.fragments.settings.BaseSettingsFragment.AboutPage;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings' support row hands the support page to a viewer. */
@RunWith(RobolectricTestRunner.class)
public class SupportSettingTest {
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
    public void supportRowOpensTheSupportPage() {
        SettingsActivity activity = VideoSettingFragmentTest.open(MainSettingsFragment.class).get();
        Views.tap(((View) VideoSettingFragmentTest.find(activity.getWindow().getDecorView(), activity.getString(R.string.settings_support)).getParent()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(AboutPage.SUPPORT.getUrl(), String.valueOf(next.getData()));
    }
}
