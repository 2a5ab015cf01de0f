package com.path.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.PathPreferenceManager;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The fifth moment uploaded asks for a review on the screen in front; its "now" opens the app's store page. */
@RunWith(RobolectricTestRunner.class)
public class KirbyAppMarketReviewPromptUtilTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void fifthPostPromptsAndOpensTheStorePage() throws Exception {
        SharedPreferences prefs = PathPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).getPreferences("rate_popup");
        prefs.edit().putInt("ratePopupPostCount", 3).commit(); // three moments posted before
        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();

        PersistentFeedFragmentTest.post(PersistentFeedFragmentTest.thought("fourth"));
        StandIn.waitFor(() -> prefs.getInt("ratePopupPostCount", 0) == 4);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        PersistentFeedFragmentTest.post(PersistentFeedFragmentTest.thought("fifth"));
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.a_good_review_title), shadowOf(prompt).getTitle().toString());
        assertEquals(main.getString(R.string.a_good_review_message), shadowOf(prompt).getMessage().toString());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.path", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
