package com.path.activities.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.base.activities.BaseActivity;
import com.path.base.controllers.SettingsController;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.response2.AutoPlayMode;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** L6: the video screen's "never" autoplay row is sent to the stand-in when the screen stops, and read back. */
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
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, BaseActivity.createIntent(
                RuntimeEnvironment.getApplication(), SettingsActivity.class, VideoSettingFragment.class, null, null)).setup();
        SettingsActivity activity = controller.get();
        View never = find(activity.getWindow().getDecorView(), activity.getString(R.string.inline_video_never)); // the inline group's row
        ((View) never.getParent()).findViewById(R.id.settings_checkbox_value).performClick();
        controller.pause().stop();
        StandIn.waitFor(() -> SettingsController.getInstance().fetchSettings(true).getAppSettings().sharing.inlineVideoAutoPlayMode == AutoPlayMode.never);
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
