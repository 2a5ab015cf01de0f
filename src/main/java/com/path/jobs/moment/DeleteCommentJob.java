/*
 * Deletes a comment optimistically. onAdded marks the cached comment deleted, clears the moment's
 * comment caches, lowers its comment total and posts a MomentUpdatedEvent, so the UI hides the
 * comment at once. execute then either drops a comment that never reached the server, or calls the
 * delete API and passes the response to updateMoment with a callback that removes the cached
 * comment by key. When the job is cancelled, onCancel clears the deleted flag and tells the user,
 * by dialog when the app is visible and by notification otherwise.
 */
package com.path.jobs.moment;

import com.path.R;
import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.events.error.ErrorEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.controllers.MomentController;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.model.CommentCache;
import com.path.model.MomentModel;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.MomentUpdateResponse;
import com.path.util.RichNotificationUtil;

public class DeleteCommentJob extends MomentUpdateJob {

    /**
     * Only the ids are kept. Each step reloads the comment from the cache instead of holding the
     * object.
     */
    private final String momentId;
    private final String commentId;

    public DeleteCommentJob(final Comment comment) {
        super(new JobParamsBuilder(JobPriority.FEED_MOMENT_EDIT).build().requireNetwork(), true);
        this.commentId = comment.id;
        this.momentId = comment.momentId;
    }

    @Override
    public void onAdded() {
        CommentCache commentCache = CommentCache.getInstance();
        Comment comment = commentCache.getById(commentId);
        if (comment != null) {
            comment.deleted = true;
            commentCache.save(comment);
        }
        Moment moment = MomentModel.getInstance().getById(momentId);
        if (moment != null) {
            moment.clearCommentCaches();
            moment.decreaseCommentTotal();
        }
        de.greenrobot.event.EventBus.getDefault().post(new MomentUpdatedEvent(momentId, MomentUpdatedEvent.Reason.DELETE_COMMENT));
    }

    @Override
    public void execute() {
        CommentCache commentCache = CommentCache.getInstance();
        Comment comment = commentCache.getById(commentId);
        // A comment missing from the cache can still be the moment's text. It is used only if its
        // id matches commentId. Otherwise the job ends without a request.
        if (comment == null) {
            // fall back to the moment's first comment
            Moment moment = MomentModel.getInstance().getById(momentId);
            if (moment == null || moment.text == null || !commentId.equals(moment.text.id)) {
                return;
            }
            comment = moment.text;
        }

        if (comment.isCreatedLocally()) {
            // this is a comment without went to the server, so just delete it locally.
            commentCache.remove(commentId);
            de.greenrobot.event.EventBus.getDefault().post(new MomentUpdatedEvent(momentId, MomentUpdatedEvent.Reason.DELETE_COMMENT));
            return;
        }

        // While the moment is pending the job returns without calling the server, and the deleted
        // flag set in onAdded stays in place.
        if (isMomentPending(momentId)) {
            return;
        }
        MomentUpdateResponse response = PathApiClient.getInstance().deleteComment(momentId, commentId);
        // The Runnable deletes the local comment from within updateMoment once the server response
        // has been applied.
        updateMoment(momentId, response, response.comments, new Runnable() {
            @Override
            public void run() {
                deleteLocalComment();
            }
        }, true);
    }

    private void deleteLocalComment() {
        CommentCache.getInstance().removeByKey(commentId);
    }

    @Override
    protected void onCancel() {
        Comment comment = CommentCache.getInstance().getById(commentId);
        // Without a cached comment there is nothing to restore, so no error is shown.
        if (comment == null) return;

        // For a pending moment the comment stays marked deleted and the user sees no error.
        if (isMomentPending(momentId)) return;
        comment.deleted = false;
        CommentCache.getInstance().save(comment);
        de.greenrobot.event.EventBus.getDefault().post(new MomentUpdatedEvent(momentId, MomentUpdatedEvent.Reason.DELETE_COMMENT));

        if (App.getInstance().isVisible()) {
            de.greenrobot.event.EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.permalink_dialog_delete_comment, R.string.permalink_dialog_delete_comment_error));
        } else {
            RichNotificationUtil.getInstance().createSimpleNotification(R.string.permalink_dialog_delete_comment, R.string.permalink_dialog_delete_comment_error, new MomentUri(momentId, false), null);
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Checked first, so an error the waiting check accepts is retried before it can be treated
        // as a missing moment.
        if (shouldWaitForSlaves(momentId, throwable)) {
            return true;
        }
        // The comment's moment no longer exists on the server, so it is reported deleted locally
        // and the job stops.
        if (isMissingMomentError(throwable)) {
            MomentController.getInstance().onMomentDeleted(momentId, false);
            return false;
        }
        // MissingDataException ends the job. Every other error is retried.
        if (throwable instanceof MissingDataException) {
            return false;
        }
        return true;
    }
}
