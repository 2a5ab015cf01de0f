/*
 * Uploads a chosen image as the user's profile photo in a persistent, high-priority job. Adding
 * the job posts a toast. onRun rebuilds the transient Uri from the saved string, uploads the
 * image, deletes the managed temp file and fetches the cover at once. Cancelling shows an error
 * dialog, and only NonSerializeableUriException stops retries.
 */
package com.path.jobs.user;

import android.net.Uri;

import com.google.inject.Inject;
import com.path.R;
import com.path.base.controllers.CoverController;
import com.path.events.error.ErrorEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ManagedTempFileUtil;

import lombok.SneakyThrows;

public class UploadProfilePhotoJob extends BaseJob {
    transient Uri photo;
    String uriPath;

    @Inject
    transient CoverController coverController;

    public UploadProfilePhotoJob(Uri photo) {
        super(JobPriority.HIGH, EstimatedRuntime.LONG);
        this.photo = photo;
        // Stores the full Uri string, so a restored job rebuilds the complete Uri from it.
        uriPath = photo.toString();
    }

    @Override
    public void onAdded() {
        eventBus.post(new ErrorEvent(ErrorEvent.DisplayType.toast, R.string.upload_pic_started_message));
    }

    @Override
    @SneakyThrows
    public void onRun() {
        if(photo == null) {
            photo = Uri.parse(uriPath);
            if(photo == null) {
                throw new NonSerializeableUriException(this);
            }
        }
        webServiceClient.updateProfilePhoto(photo);
        // This call is not wrapped in a try, so a delete failure propagates from onRun and, under
        // shouldReRunOnThrowable, leads to a rerun.
        ManagedTempFileUtil.getInstance().deleteFileByUri(photo);
        coverController.fetchCover(getUserId());
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    protected void onCancel() {
        eventBus.post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.error_message_error, R.string.error_picture_upload_error));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return !(throwable instanceof NonSerializeableUriException);
    }

    /**
     * Marks a Uri that could not be rebuilt; shouldReRunOnThrowable treats it as the only failure
     * not worth retrying.
     */
    static class NonSerializeableUriException extends Exception {
        final UploadProfilePhotoJob job;

        NonSerializeableUriException(UploadProfilePhotoJob job) {
            this.job = job;
        }
    }
}
