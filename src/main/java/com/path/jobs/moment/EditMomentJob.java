/*
 * Sends an edited moment to the server and, when the response reports success, queues
 * FetchEditedMomentJob to reload that moment from the server. Any upload notification whose id is
 * held is cancelled before and after the request, and again on cancel. UserDeletedMomentException
 * and HTTP 4xx responses stop the job. Every other failure is retried.
 */
package com.path.jobs.moment;

import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;
import com.path.server.path.request.MomentData;
import com.path.util.RichNotificationUtil;

import java.io.Serializable;

import org.apache.http.client.HttpResponseException;

public class EditMomentJob extends MomentUpdateJob implements Serializable {
    private static final long serialVersionUID = 1L;
    private MomentData momentData;
    private Integer notificationId;

    public EditMomentJob(MomentData momentData) {
        super(new JobParamsBuilder(JobPriority.FEED_MOMENT_EDIT).build().requireNetwork(), true);
        this.momentData = momentData;
    }

    @Override
    void execute() {
        try {
            cancelUploadNotification();
        } catch (Throwable e) {
            Logger.error(e, "error while creating upload notification");
        }
        // For a first comment of sticker type, the comment id is cleared before sending. The
        // change is made on momentData itself, so retries also send it cleared.
        if (momentData.commentId != null && momentData.isFirstCommentStickerType) {
            momentData.commentId = null;
        }
        if (PathApiClient.getInstance().updateMoment(momentData).success) {
            // The arguments mean: network required, no short hash, not marked seen, refetch
            // allowed, no callback, no delay.
            NormalJobManager.getInstance().addJob(new FetchEditedMomentJob(true, momentData.momentId, null, false, true, null, 0L));
        }
        cancelUploadNotification();
    }

    @Override
    public void onAdded() {
    }

    private void cancelUploadNotification() {
        try {
            if (notificationId != null) {
                RichNotificationUtil.getInstance().cancelSimpleNotification(notificationId);
                // Nulling the id makes later calls do nothing, so the notification is cancelled at
                // most once across the three call sites.
                notificationId = null;
            }
        } catch (Throwable e) {
            Logger.error(e, "error while cancelling upload notification");
        }
    }

    @Override
    protected void onCancel() {
        cancelUploadNotification();
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        if (throwable instanceof EditMomentJob.UserDeletedMomentException) {
            return false;
        }
        if (throwable instanceof HttpResponseException) {
            int statusCode = ((HttpResponseException) throwable).getStatusCode();
            // False for 400–499, true for every other status.
            return (statusCode < 400 || statusCode > 499);

        }
        return true;
    }


static class UserDeletedMomentException extends Exception {
}
}
