package com.path.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;

import com.path.PathApiClient;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.receivers.RichNotificationClickReceiver;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.internaluri.providers.moments.SetEmotionUri;
import com.path.jobs.moment.PostNormalMomentJob;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3: the love action of a moment's rich notification, tapped, reaches its receiver and posts the emotion to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RichNotificationActionTest {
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
    public void loveActionPostsTheEmotion() throws Exception {
        MomentData data = PersistentFeedFragmentTest.thought("a quiet evening");
        PostNormalMomentJob post = new PostNormalMomentJob(data);
        post.onAdded();
        post.onRun();
        Moment moment = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0);

        Context app = RuntimeEnvironment.getApplication();
        PendingIntent love = RichNotificationUtil.getInstance().makeActionIntent(app, "moment", moment, new SetEmotionUri(moment.id, EmotionType.love), "Ann: a quiet evening");
        new RichNotificationClickReceiver().onReceive(app, shadowOf(love).getSavedIntent());
        StandIn.waitFor(() -> PathApiClient.getInstance().getMoment(moment.id, false, 10).getMoments().get(0).getTotalEmotionCount() == 1);
    }
}
