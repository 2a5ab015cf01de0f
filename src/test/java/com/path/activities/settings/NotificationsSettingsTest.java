package com.path.activities.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.base.controllers.SettingsController;
import com.path.base.fragments.settings.BaseSettingsFragment;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** E-mail for comments, turned on in the notification settings, reaches the stand-in and is read back. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsSettingsTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
        PerfAnalyzer.markAppInitialized(); // as the launcher does once the home screen is up: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void commentEmailsReachTheServer() throws Exception {
        ActivityController<SettingsActivity> controller = VideoSettingFragmentTest.open(NotificationsSettingsFragment.class);
        SettingsActivity activity = controller.get();
        Field loader = BaseSettingsFragment.class.getDeclaredField("loader");
        loader.setAccessible(true);
        Object fragment = activity.getSupportFragmentManager().getFragments().get(0);
        StandIn.waitFor(() -> loader.get(fragment) == null);
        View row = find(activity.getWindow().getDecorView(), activity.getString(R.string.settings_notify_comments));
        CheckBox email = ((View) row.getParent()).findViewById(R.id.settings_value_email);
        Views.tap(email);
        controller.pause();

        StandIn.waitFor(() -> Boolean.TRUE.equals(SettingsController.getInstance().fetchSettings(true).getAppSettings().sharing.emailsComment));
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
