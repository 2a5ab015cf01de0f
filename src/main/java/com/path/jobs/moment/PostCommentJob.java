/*
 * Posts a user's comment on a moment. onAdded shows the comment at once: it saves it to
 * CommentCache, raises the moment's comment total and posts a MomentUpdatedEvent. execute later
 * reloads the comment by its customId, sends it through PathApiClient.addComment and passes the
 * response to the inherited updateMoment. onCancel removes the cached comment, rebuilds the
 * moment's view data and may show an error dialog. Only the two ids are non-transient, so a
 * restored job works from the cached comment and not from createdComment.
 */
package com.path.jobs.moment;

import com.path.R;
import com.path.base.App;
import com.path.base.events.error.ErrorEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.controllers.MomentController;
import com.path.PathApiClient;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.model.CommentCache;
import com.path.model.MomentModel;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.MomentUpdateResponse;

import java.util.Date;

import de.greenrobot.event.EventBus;

public class PostCommentJob extends MomentUpdateJob {
    private final String momentId, commentId;
    transient Comment createdComment;

    public PostCommentJob(Comment comment) {
        super(new JobParamsBuilder(JobPriority.FEED_MOMENT_EDIT).requireNetwork().persist(), true);
        this.momentId = comment.momentId;
        this.commentId = comment.customId;
        // Location and creation time are stamped here, when the job is built, not when the comment
        // is finally sent.
        this.createdComment = comment.withLocation(Location.getLocationMetadata()).withCreatedDateTime(new Date());
    }

    @Override
    public void onAdded() {
        CommentCache.getInstance().save(createdComment);

        Moment moment = MomentModel.getInstance().get(momentId);
        if (moment != null) {
            moment.clearCommentCaches();
            moment.increaseCommentTotal();
        }
        EventBus.getDefault().post(new MomentUpdatedEvent(momentId, MomentUpdatedEvent.Reason.POST_COMMENT));
    }

    @Override
    public void execute() throws MissingDataException {
        CommentCache commentCache = CommentCache.getInstance();

        Comment commentToPost = commentCache.get(commentId);
        if (commentToPost == null) {
            // This failure is permanent, because shouldReRunOnThrowable returns false for
            // MissingDataException.
            throw new MissingDataException("cannot find the local comment in db");
        }
        // A comment deleted locally before upload is removed from the cache, and the job ends
        // without sending anything.
        if (commentToPost.isDeleted()) {
            commentCache.remove(commentId);
            return;
        }

        if (isMomentPending(momentId)) {
            return;
        }
        final MomentUpdateResponse updateResponse = PathApiClient.getInstance().addComment(commentToPost);
        // deleteLocalComment is handed to updateMoment as a callback bound to this job's
        // commentId.
        super.updateMoment(momentId, updateResponse, updateResponse.comments, this::deleteLocalComment, true);
        // Reached only when addComment and updateMoment both return without throwing.
        App.coordinator.endEvent("uploadcomment");
    }

    private void deleteLocalComment() {
        CommentCache.getInstance().remove(commentId);
    }

    @Override
    protected void onCancel() {
        CommentCache.getInstance().remove(commentId);

        Moment moment = MomentModel.getInstance().get(momentId);
        if (moment != null) {
            moment.invalidateViewDataCache();
            moment.cacheViewData();
        }

        EventBus.getDefault().post(new MomentUpdatedEvent(momentId, MomentUpdatedEvent.Reason.POST_COMMENT));

        // No error dialog is posted when either deletion check reports the moment as deleted.
        if(!MomentController.getInstance().isDeleted(momentId) && !MomentController.getInstance().isMomentDeleted(moment)) {
            EventBus.getDefault().post(new ErrorEvent(
                    ErrorEvent.DisplayType.dialog,
                    R.string.permalink_comment_hint,
                    R.string.permalink_error_comment
            ));
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        // Order matters: the wait check runs first, so an error that passes it is retried even if
        // it is also a missing-moment error. Errors not matched below are retried.
        if (shouldWaitForSlaves(momentId, t)) {
            return true;
        }

        if (isMissingMomentError(t)) {
            MomentController.getInstance().onMomentDeleted(momentId, false);
            return false;
        }

        if (t instanceof MissingDataException) {
            return false;
        }

        return true;
    }
}
