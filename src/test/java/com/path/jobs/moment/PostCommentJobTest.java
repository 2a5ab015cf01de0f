package com.path.jobs.moment;

import static org.junit.Assert.assertEquals;

import com.path.PathApiClient;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.server.path.model2.Comment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A comment on a moment, as the permalink screen hands it to MomentController, reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PostCommentJobTest {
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
    public void commentReachesTheServerAndTheMoment() throws Exception {
        MomentData data = PersistentFeedFragmentTest.thought("a quiet evening");
        PostNormalMomentJob post = new PostNormalMomentJob(data);
        post.onAdded();
        post.onRun();
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;

        Comment comment = Comment.createNewLocalComment(momentId);
        comment.body = "nice one";
        PostCommentJob job = new PostCommentJob(comment);
        job.onAdded();
        job.onRun();

        List<Comment> onServer = PathApiClient.getInstance().getMoment(momentId, false, 10).comments.get(momentId);
        assertEquals(1, onServer.size());
        assertEquals("nice one", onServer.get(0).body);
    }
}
