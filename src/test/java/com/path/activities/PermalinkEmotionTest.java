package com.path.activities;

import static org.junit.Assert.assertEquals;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.App;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * An emotion picked on a friend's moment in its permalink reaches the server. Its own class (JVM): it switches the
 * logged-in user, after which a later test in the same JVM no longer opens the permalink.
 */
@RunWith(RobolectricTestRunner.class)
public class PermalinkEmotionTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void emotionPickedOnAFriendsMomentReachesTheServer() throws Exception {
        api = StandIn.start();
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        api.addFriends(ann, StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim"));
        MomentData data = PersistentFeedFragmentTest.thought("a quiet evening");
        PathApiClient.getInstance().postMoment(data, false);
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("ann@example.com", "secret1"), "ann@example.com");

        PermalinkFragment permalink = PermalinkFragmentTest.openPermalink(momentId);
        Views.tap(permalink.seenItEmotionButton);
        ShadowLooper.idleMainLooper(); // as a phone does: the popup is laid out
        Views.tap(permalink.emotionPopup.getContentView().findViewById(R.id.emotion_button_love));
        assertEquals(EmotionType.love, permalink.moment.getCurrentReactionType());
        StandIn.waitFor(() -> PathApiClient.getInstance().getMoment(momentId, false, 10).getMoments().get(0).getTotalEmotionCount() == 1);
    }
}
