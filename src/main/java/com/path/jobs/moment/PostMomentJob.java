/*
 * Base job for publishing a new moment built from MomentData; subclasses do the actual upload in
 * sendMoment. onAdded builds a local Moment and inserts it into the mixed feed and the user's own
 * feed, so it shows before upload. execute skips moments deleted locally and aborts with
 * UserDeletedMomentException when isMomentPending reports the customId. Otherwise it shows an
 * uploading notification around sendMoment and then tracks the stickers used. onCancel removes the
 * notification and, unless the moment is pending, queues a DeleteMomentJob and shows an upload
 * error notification.
 */
package com.path.jobs.moment;

import com.path.R;
import com.path.activities.feed.FeedType;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.controllers.StoreController;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ImageUtils;
import com.path.base.util.database.DatabaseHelper;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.Logger;
import com.path.events.feed.RefreshFeedEvent;
import com.path.jobs.NormalJobManager;
import com.path.model.CommentCache;
import com.path.model.FeedModel;
import com.path.model.MomentModel;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.util.RichNotificationUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.ListIterator;

import org.apache.http.client.HttpResponseException;

import de.greenrobot.event.EventBus;

public abstract class PostMomentJob extends MomentUpdateJob implements Serializable {
    private static final long serialVersionUID = 1L;
    protected MomentData momentData;
    /**
     * Loaded at the start of execute from MomentModel by customId, so subclasses can read it
     * inside sendMoment; null when no local moment is stored.
     */
    Moment localMoment;
    /**
     * Id of the uploading notification, or null when none is shown; cancelUploadNotification sets
     * it back to null, so a second cancel does nothing.
     */
    private Integer notificationId;

    public PostMomentJob(MomentData momentData) {
        super(new JobParamsBuilder(JobPriority.FEED_MOMENT_EDIT).requireNetwork().persist(), true);
        this.momentData = momentData;
    }

    @Override
    void execute() throws ImageUtils.ImageException, IOException {
        localMoment = MomentModel.getInstance().get(momentData.customId);
        if(localMoment != null && localMoment.isDeletedLocally()) {
            Logger.debug("looks like moment has been deleted b4 i could send it to server.");
            // Returns without throwing, so nothing is uploaded.
            return;
        }
        if (isMomentPending(momentData.customId)) {
            Logger.debug("moment deleted by user, skip");
            // rethrow lets this checked exception leave execute, which does not declare it.
            // shouldReRunOnThrowable returns false for it, and onCancel makes the same
            // isMomentPending check before queuing a DeleteMomentJob.
            throw rethrow(new UserDeletedMomentException("moment has been deleted before it was posted."));
        }

        try {
            // Clears a notification left by an earlier failed run before creating a new one.
            // Notification errors are only logged and never stop the upload.
            cancelUploadNotification();
            notificationId = RichNotificationUtil.getInstance().createSimpleNotification(App.getInstance(), R.string.notify_uploading_title,
                    App.getInstance().getResources().getQuantityString(R.plurals.notify_uploading_ticker, 1, 1, 1), null, null);
        } catch (Throwable t) {
            Logger.error(t, "error while creating upload notification");
        }
        // If sendMoment throws, the next line is skipped and the notification stays until onCancel
        // or the next run.
        sendMoment();
        cancelUploadNotification();
        try {
            StoreController.getInstance().trackStickersUsed(momentData.getStickersUsed());
        } catch (Exception e) {
            Logger.error(e, "Fail to track sticker");
        }
    }

    private void cancelUploadNotification() {
        try {
            if (notificationId != null) {
                RichNotificationUtil.getInstance().cancelSimpleNotification(notificationId);
                notificationId = null;
            }
        } catch (Throwable t) {
            Logger.error(t, "error while cancelling upload notification");
        }
    }

    abstract void sendMoment() throws ImageUtils.ImageException, IOException;

    @Override
    public void onAdded() {
        try {
            createLocalMoment();
        } catch (Throwable t) {
            Logger.error(t, "exception while trying to create local moment. ");
        }
    }

    @Override
    protected void onCancel() {
        cancelUploadNotification();
        if (!isMomentPending(momentData.customId)) {
            NormalJobManager.getInstance().addJob(new DeleteMomentJob(momentData.customId, true));
            RichNotificationUtil.getInstance().showGenericUploadErrorNotification(App.getInstance());
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        t.printStackTrace();

        if (t instanceof UserDeletedMomentException) {
            return false;
        }

        if (t instanceof HttpResponseException) {
            int httpCode = ((HttpResponseException) t).getStatusCode();
            // Client errors are final: a 404 returns false, while a 302 or a 503 returns true.
            // Errors that are not HTTP errors are retried.
            return httpCode < 400 || httpCode > 499;
        }
        return true;
    }

    protected void createLocalMoment() throws ImageUtils.ImageException, IOException {
        final Moment moment = Moment.fromMomentData(App.getInstance(), momentData);

        // A moment that fails validate is reported and dropped: nothing is saved and no refresh
        // events are posted.
        if (!moment.validate()) {
            ErrorReporting.report("could not validate locally created moment. custom id:" + moment.customId);
            return;
        }

        final FeedModel feedModel = FeedModel.getInstance();
        final Feed mixedFeed = feedModel.getOrCreateFeed("mixed_feed");
        final Feed selfFeed = feedModel.getOrCreateFeed(Feed.createFeedIdForUser(UserSession.getInstance().getUserId()));

        // Both feeds are fetched or created before the transaction; the comment, moment and feed
        // writes then all run inside runInTransaction.
        DatabaseHelper.getInstance().runInTransaction(() -> addMomentToFeeds(moment, feedModel, mixedFeed, selfFeed));

        EventBus.getDefault().post(new RefreshFeedEvent(FeedType.MIXED));
        EventBus.getDefault().post(new RefreshFeedEvent(FeedType.SELF));
    }

    private static void addMomentToFeeds(Moment moment, FeedModel feedModel, Feed mixedFeed, Feed selfFeed) {
        CommentCache cache = CommentCache.getInstance();
        boolean firstComment = true;
        // the first comment becomes the moment's own text, the rest are stored as comments
        for (ListIterator<Comment> i = moment.getComments().listIterator(); i.hasNext(); ) {
            if (firstComment) {
                firstComment = false;
                moment.text = i.next();
                i.remove();
                continue;
            }
            cache.save(i.next());
        }
        // Saved only after the first comment has been moved into text, so the stored comment list
        // no longer holds it. With no comments the loop never runs and text is left unchanged.
        MomentModel.getInstance().save(moment);
        feedModel.addMoments(mixedFeed, Collections.singletonList(moment));
        feedModel.addMoments(selfFeed, Collections.singletonList(moment));
    }

    // throws a checked exception that the overridden method does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so any Throwable is thrown as it
        // is. Declaring a RuntimeException return type lets callers write throw rethrow(...) and
        // satisfy the compiler.
        throw (T) thrown;
    }

    /**
     * Marks an upload stopped because the user deleted the moment first; shouldReRunOnThrowable
     * never retries it.
     */
    static class UserDeletedMomentException extends Exception {
        public UserDeletedMomentException(String message) {
            super(message);
        }
    }
}
