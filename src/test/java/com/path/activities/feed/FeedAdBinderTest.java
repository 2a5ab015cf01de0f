package com.path.activities.feed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.activities.MainActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An in-house ad card that comes with the home feed shows as its own row; its button reports the click. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdBinderTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void inHouseAdShowsInTheHomeTimeline() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        String adId = api.addInHouseAd("Stickers for spring", "Get them", "path://app/settings");

        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();
        View root = main.getWindow().getDecorView();
        PersistentFeedFragmentTest.scrollUntil(main, list -> Views.hasText(root, "Stickers for spring"));
        TextView button = root.findViewById(R.id.action_button);
        assertEquals("Get them", button.getText().toString());
        Views.tap(button);
        StandIn.waitFor(() -> api.adFeedbackOf(adId).contains("click"));
        assertEquals("impress", api.adFeedbackOf(adId).get(0)); // the embedded ad counted as shown once cached
    }
}
