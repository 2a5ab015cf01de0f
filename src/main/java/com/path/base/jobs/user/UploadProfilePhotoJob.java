/*
 * Uploads a new profile photo from a local Uri at urgent priority, tagged with the class name, and
 * keeps the user informed through notifications. After the upload the temp file behind the Uri is
 * deleted and a finished notification replaces the uploading one. CoverController then fetches the
 * cover again 3000 ms later, with the photo URL read before the upload. Cancellation shows an
 * error dialog when the app is visible and logged in, otherwise a failure notification.
 */
package com.path.base.jobs.user;

import android.net.Uri;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.controllers.CoverController;
import com.path.base.events.error.ErrorEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ImageUtils;
import com.path.base.util.ManagedTempFileUtil;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.util.RichNotificationUtil;

import de.greenrobot.event.EventBus;

public class UploadProfilePhotoJob extends PathBaseJob {
    /**
     * The Uri is transient, so uriPath holds its text and onRun parses it again after the job is
     * restored.
     */
    transient Uri photo;
    String uriPath;
    /**
     * Each show method replaces this after cancelling the previous notification. While it is set,
     * a run skips the uploading notification.
     */
    private Integer notificationId;

    public UploadProfilePhotoJob(Uri photo) {
        super(new JobParamsBuilder(JobPriority.URGENT).persist().requireNetwork().addTags(UploadProfilePhotoJob.class.getSimpleName()).addTags(new String[]{UploadProfilePhotoJob.class.getSimpleName()}));
        this.photo = photo;
        this.uriPath = photo.toString();
    }

    private void showUploadingNotification() {
        cancelNotification();
        notificationId = RichNotificationUtil.getInstance().createSimpleNotification(
                R.string.app_name,
                R.string.progress_dialog_uploading_profile_picture,
                5000l);
    }

    private void cancelNotification() {
        if (notificationId != null) {
            RichNotificationUtil.getInstance().cancelSimpleNotification(notificationId);
        }
    }
    private void showUploadFailedNotification() {
        cancelNotification();
        notificationId = RichNotificationUtil.getInstance().createSimpleNotification(
                R.string.error_photo_title,
                R.string.error_photo_cannot_upload_profile_picture,
                null);
    }

    private void showUploadedNotification() {
        cancelNotification();
        notificationId = RichNotificationUtil.getInstance().createSimpleNotification(
                R.string.app_name,
                R.string.progress_dialog_uploaded_profile_picture,
                5000l);

    }

    @Override
    public void onRun() throws ImageUtils.ImageException {
        if (photo == null) {
            photo = Uri.parse(uriPath);
            if (photo == null) {
                throw sneakyThrow(new NonSerializeableUriException());
            }
        }

        if (notificationId == null) {
            showUploadingNotification();
        }

        User me = UserModel.getInstance().getMe();
        // Without a loaded user the previous URL is null, and that null is passed on to the cover
        // fetch.
        String currentProfilePhotoUrl = me != null ? me.getPhotoUrl() : null;

        PathApiClient.getInstance().updateProfilePhoto(photo);
        // A deletion failure is not caught here, so it fails the run, and by
        // shouldReRunOnThrowable the whole upload runs again.
        ManagedTempFileUtil.getInstance().deleteFileByUri(photo);

        showUploadedNotification();
        CoverController.getInstance().fetchCoverFor(getUserId(), currentProfilePhotoUrl, 3*1000);
    }

    @Override
    protected void onCancel() {
        if (App.getInstance().isVisible() && UserSession.getInstance().isLoggedIn()) {
            EventBus.getDefault().post(new ErrorEvent(
                    ErrorEvent.DisplayType.dialog, 
                   R.string.error_photo_title, 
                    R.string.error_photo_cannot_upload_profile_picture));
        } else {
            showUploadFailedNotification();
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Only the rebuilt-Uri failure stops retries; any other throwable, ImageException
        // included, re-runs the job.
        return !(throwable instanceof NonSerializeableUriException);
    }

    @Override
    public void onAdded() {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return type is RuntimeException only so callers can write throw sneakyThrow(...);
        // the method itself never returns.
        throw (T) thrown;
    }

    class NonSerializeableUriException extends Exception {
    }
}
