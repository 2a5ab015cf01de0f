/*
 * Uploads a chosen image as the user's cover photo in a persistent, high-priority job and keeps
 * the user informed through one status-bar notification. Adding the job shows an uploading
 * notification. onRun rebuilds the transient Uri from its saved string, uploads the image, deletes
 * the managed temp file, shows success and schedules a cover fetch. Each notification helper
 * cancels the notification whose id is held before posting another, so notificationId always names
 * the latest one. Cancelling shows a dialog while the app is visible and an error notification
 * otherwise.
 */
package com.path.jobs.user;

import android.net.Uri;

import com.google.inject.Inject;
import com.path.base.App;
import com.path.R;
import com.path.base.controllers.CoverController;
import com.path.events.error.ErrorEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.jobs.NormalJobManager;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ManagedTempFileUtil;
import com.path.util.RichNotificationUtil;
import com.path.base.util.ThreadUtil;

import lombok.SneakyThrows;

public class UploadCoverJob extends BaseJob {
    transient Uri photo;
    /**
     * String form of photo, kept so the Uri can be rebuilt after the job is restored without it.
     */
    String uriPath;
    Integer notificationId;

    @Inject
    transient NormalJobManager jobManager;

    @Inject
    transient CoverController coverController;

    public UploadCoverJob(Uri photo) {
        super(JobPriority.HIGH, EstimatedRuntime.LONG);
        this.photo = photo;
        this.uriPath = photo.toString();
    }

    @Override
    public void onAdded() {
        showUploadingNotification();
    }

    private void showUploadingNotification() {
        dismissNotification();
        notificationId = RichNotificationUtil.getInstance().createSimpleNotification(R.string.uploading_cover_photo_title, R.string.uploading_cover_photo_message, 5000L);
    }

    private void dismissNotification() {
        if(notificationId != null) {
            RichNotificationUtil.getInstance().cancelSimpleNotification(notificationId);
        }
    }

    private void showErrorNotification() {
        dismissNotification();
        notificationId = RichNotificationUtil.getInstance().createSimpleNotification(R.string.error_message_error, R.string.error_cover_upload_error, null);
    }

    private void showSuccessNotification() {
        dismissNotification();
        notificationId = RichNotificationUtil.getInstance().createSimpleNotification(R.string.uploading_cover_photo_title, R.string.uploading_cover_photo_success_message, 5000L);
    }

    @Override
    @SneakyThrows
    public void onRun() {
        // When no notification id is held, the uploading notification is shown here as well.
        if(notificationId == null) {
            showUploadingNotification();
        }
        if(photo == null) {
            photo = Uri.parse(uriPath);
            if(photo == null) {
                throw new NonSerializeableUriException(this);
            }
        }
        webServiceClient.setCoverPhoto(photo, -1, false, null);
        try {
            // A failure to delete the temp file is ignored, so it cannot turn a finished upload
            // into a retry.
            ManagedTempFileUtil.getInstance().deleteFileByUri(photo);
        } catch(Throwable t) {}
        showSuccessNotification();

        // The cover is fetched three seconds after the upload, posted through ThreadUtil.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                coverController.fetchCover(getUserId());
            }
        }, 3000L);
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    protected void onCancel() {
        if(App.getInstance().isVisible()) {
            eventBus.post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.error_message_error, R.string.error_cover_upload_error));
        } else {
            showErrorNotification();
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Every other failure asks for a rerun.
        return !(throwable instanceof NonSerializeableUriException);
    }

    static class NonSerializeableUriException extends Exception {
        final UploadCoverJob job;

        NonSerializeableUriException(UploadCoverJob job) {
            this.job = job;
        }
    }
}
