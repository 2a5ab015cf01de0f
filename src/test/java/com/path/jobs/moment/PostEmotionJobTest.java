package com.path.jobs.moment;

import static org.junit.Assert.assertEquals;

import com.path.PathApiClient;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.model.MomentModel;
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

/** An emotion picked on a moment (EmotionPicker hands it to MomentController) reaches the server and the moment. */
@RunWith(RobolectricTestRunner.class)
public class PostEmotionJobTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void loveReachesTheServerAndShowsOnTheMoment() throws Exception {
        MomentData data = PersistentFeedFragmentTest.thought("a quiet evening");
        PostNormalMomentJob post = new PostNormalMomentJob(data);
        post.onAdded();
        post.onRun();
        Moment posted = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0);
        MomentModel.getInstance().save(posted);

        PostEmotionJob job = new PostEmotionJob(posted.id, EmotionType.love);
        job.onAdded();
        job.onRun();

        Moment onServer = PathApiClient.getInstance().getMoment(posted.id, false, 10).getMoments().get(0);
        assertEquals(1, onServer.getTotalEmotionCount());
        Moment local = MomentModel.getInstance().get(posted.id);
        assertEquals(1, local.emotions.size());
        assertEquals(EmotionType.love, local.emotions.get(0).getEmotionType());
    }
}
