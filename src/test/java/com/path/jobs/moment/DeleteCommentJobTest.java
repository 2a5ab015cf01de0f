package com.path.jobs.moment;

import static org.junit.Assert.assertEquals;

import com.path.PathApiClient;
import com.path.model.MomentModel;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On a moment posted from this phone (which the app keeps under its local id) a comment is added, then deleted at the server. */
@RunWith(RobolectricTestRunner.class)
public class DeleteCommentJobTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void commentOnALocallyPostedMomentIsDeletedAtTheServer() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.thought);
        data.thought = "a quiet evening";
        PostNormalMomentJob post = new PostNormalMomentJob(data);
        post.onAdded();
        post.onRun();
        String serverId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;

        Comment comment = Comment.createNewLocalComment(data.customId); // as the moment's screen makes it
        comment.body = "nice one";
        PostCommentJob add = new PostCommentJob(comment);
        add.onAdded();
        add.onRun();
        assertEquals(1, PathApiClient.getInstance().getMoment(serverId, false, 10).comments.get(serverId).size());

        DeleteCommentJob delete = new DeleteCommentJob(MomentModel.getInstance().get(data.customId).getComments().get(0));
        delete.onAdded();
        delete.onRun();
        assertEquals(0, PathApiClient.getInstance().getMoment(serverId, false, 10).comments.get(serverId).size());
    }
}
