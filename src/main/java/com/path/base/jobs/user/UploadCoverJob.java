/*
 * Uploads a new cover photo, given either a local Uri or a remote URL, with notifications for its
 * progress. A URL is first downloaded into the HTTP disk cache and copied into a managed temp
 * file, and that file's Uri is uploaded. After the upload the temp file is deleted and a finished
 * notification replaces the uploading one. CoverController is then asked to fetch the cover again,
 * with the cover URL read before the upload. Cancellation shows an error dialog when the app is
 * visible and logged in, otherwise a failure notification.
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
import com.path.base.util.network.HttpDiskCache;
import com.path.model.CoverModel;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.Location;
import com.path.util.RichNotificationUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

public class UploadCoverJob extends PathBaseJob {
    /**
     * The Uri is transient, so a persisted job keeps uriPath and rebuilds the Uri from it on a
     * later run.
     */
    transient Uri photo;
    private String url;
    private String uriPath;
    /**
     * Each show method cancels the notification held here before storing the new one. A run that
     * finds it set skips the uploading notification.
     */
    private Integer notificationId;
    /**
     * Location metadata is captured when the job is built, so the upload carries where the job was
     * queued rather than where it runs.
     */
    private final Location location;

    public UploadCoverJob(Uri photo) {
        super(new JobParamsBuilder(JobPriority.FETCH_USER).persist().requireNetwork());
        this.photo = photo;
        this.uriPath = photo.toString();
        this.location = Location.getLocationMetadata();
    }

    public UploadCoverJob(String url) {
        super(new JobParamsBuilder(JobPriority.FETCH_USER).persist().requireNetwork());
        this.url = url;
        this.location = Location.getLocationMetadata();
    }

    private void showUploadingNotification() {
        cancelNotification();
        notificationId = RichNotificationUtil.getInstance().createSimpleNotification(
                R.string.app_name,
                R.string.progress_dialog_uploading_cover,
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
                R.string.error_photo_cannot_upload_cover_photo,
                null);
    }

    private void showUploadedNotification() {
        cancelNotification();
        notificationId = RichNotificationUtil.getInstance().createSimpleNotification(
                R.string.app_name,
                R.string.progress_dialog_uploaded_cover,
                5000l);

    }

    @Override
    public void onRun() throws ImageUtils.ImageException, IOException, InterruptedException {
        // Only a URL job without a local copy yet downloads; once uriPath is set, later runs reuse
        // the temp file.
        if (url != null && uriPath == null) {
            File preCacheFile = HttpDiskCache.getInstance().preCacheSync(url, 90, TimeUnit.SECONDS);
            String uri = Uri.fromFile(preCacheFile).toString();
            // The text after the last dot becomes the temp file type, so a cached file ending in
            // .jpg gives the suffix jpg.
            String suffix = uri.substring(uri.lastIndexOf(".") + 1);

            ManagedTempFileUtil.ManagedTempFile managedTempFile = ManagedTempFileUtil.getInstance()
                    .createTempFileOfType(suffix, 86400000);
            FileUtils.copyFile(preCacheFile, managedTempFile.getFile());
            photo = managedTempFile.getUri();
            uriPath = photo.toString();
        }

        if (photo == null) {
            photo = Uri.parse(uriPath);
            if (photo == null) {
                throw sneakyThrow(new NonSerializeableUriException());
            }
        }

        if (notificationId == null) {
            showUploadingNotification();
        }

        // Read before the upload so the later fetch can tell the old cover from the new one.
        String currentCoverSmallUrl = (CoverModel.getInstance().getCached(getUserId())).smallUrl;
        PathApiClient.getInstance().setCoverPhoto(photo, -1, false, location);

        // Deletion failures are swallowed so a completed upload does not fail the run.
        try {
            ManagedTempFileUtil.getInstance().deleteFileByUri(photo);
        } catch (Throwable throwable) {
        }

        showUploadedNotification();
        CoverController.getInstance().fetchCoverFor(getUserId(), currentCoverSmallUrl, 1*1000);
    }

    @Override
    protected void onCancel() {
        if (App.getInstance().isVisible() && UserSession.getInstance().isLoggedIn()) {
            EventBus.getDefault().post(new ErrorEvent(
                    ErrorEvent.DisplayType.dialog,
                    R.string.error_photo_title,
                    R.string.error_photo_cannot_upload_cover_photo));
        } else {
            showUploadFailedNotification();
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A Uri that cannot be rebuilt, or a NullPointerException, stops retries; every other
        // throwable re-runs the job.
        return !(throwable instanceof NonSerializeableUriException || throwable instanceof NullPointerException);
    }

    @Override
    public void onAdded() {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    class NonSerializeableUriException extends Exception {
    }
}
