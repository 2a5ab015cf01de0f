package com.path.activities.settings;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.base.activities.BaseActivity;
import com.path.base.controllers.SettingsController;
import com.path.base.fragments.settings.BaseSettingsFragment;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.response2.AutoPlayMode;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The video screen's "never" autoplay row is sent to the stand-in when the screen stops, and read back. */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingFragmentTest {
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
    public void neverAutoplayReachesTheServer() throws Exception {
        ActivityController<SettingsActivity> controller = open(VideoSettingFragment.class);
        SettingsActivity activity = controller.get();
        Views.tap(row(activity, activity.getString(R.string.inline_video_never)).findViewById(R.id.settings_checkbox_value)); // the inline group's row
        controller.pause().stop();
        StandIn.waitFor(() -> SettingsController.getInstance().fetchSettings(true).getAppSettings().sharing.inlineVideoAutoPlayMode == AutoPlayMode.never);
    }

    /** Opens the settings screen on the fragment, as its rows do. */
    public static ActivityController<SettingsActivity> open(Class<? extends Fragment> fragment) {
        return Robolectric.buildActivity(SettingsActivity.class, BaseActivity.createIntent(
                RuntimeEnvironment.getApplication(), SettingsActivity.class, fragment, null, null)).setup();
    }

    /** Opens the account settings and waits until they have loaded from the stand-in. */
    public static SettingsActivity openAccount() throws Exception {
        SettingsActivity activity = open(AccountSettingsFragment.class).get();
        Object fragment = activity.getSupportFragmentManager().getFragments().get(0);
        Field loader = BaseSettingsFragment.class.getDeclaredField("loader");
        loader.setAccessible(true);
        StandIn.waitFor(() -> loader.get(fragment) == null);
        return activity;
    }

    /** The settings row that shows the text. */
    public static View row(Activity activity, String text) {
        return (View) find(activity.getWindow().getDecorView(), text).getParent();
    }

    static View find(View view, String text) {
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
