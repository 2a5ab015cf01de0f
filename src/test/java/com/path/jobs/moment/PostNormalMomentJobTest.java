package com.path.jobs.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.path.PathApiClient;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/**
 * The upload path: a thought as the share screen hands it on is stored locally for the feed, posted to the
 * API stand-in from the job queue's thread, and comes back in the home feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PostNormalMomentJobTest {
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
    public void thoughtReachesTheServerAndTheFeed() throws Exception {
        MomentData data = PersistentFeedFragmentTest.thought("a quiet evening");
        PostNormalMomentJob job = new PostNormalMomentJob(data);
        job.onAdded();
        Moment local = MomentModel.getInstance().get(data.customId); // the local moment is dated now
        assertTrue(Math.abs(local.createDateMillis - new Date().getTime()) < 60000);
        // the job queue runs the job on its own consumer thread
        Throwable[] failure = new Throwable[1];
        Thread consumer = new Thread(() -> {
            try {
                job.onRun();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        consumer.start();
        consumer.join();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }

        List<Moment> feed = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
        assertEquals(1, feed.size());
        assertEquals(data.customId, feed.get(0).customId);
        assertEquals(Moment.MomentType.thought, feed.get(0).type);
    }
}
