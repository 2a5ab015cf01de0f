package com.path.base.util;

import android.app.Activity;
import android.net.Uri;

import com.path.base.R$string;
import com.path.base.dialogs.SafeToast;
import com.path.base.util.network.DownloadUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly, so a pending download does not keep a finished activity alive. Toasts
 * are skipped once it is gone.
 */
class VideoUtils$VideoFileDownloadListener extends DownloadUtil.DownloadListener {
    WeakReference<Activity> activityRef;
    final VideoUtils videoUtils;
    String title;

    public VideoUtils$VideoFileDownloadListener(VideoUtils videoUtils, Activity activity, String title) {
        this.videoUtils = videoUtils;
        this.title = title;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onError(DownloadUtil.DownloadError downloadError) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            SafeToast.showText(activity.getString(downloadError.getMessage()));
        }
    }

    @Override
    public void onDownloaded(Uri uri) {
        // The downloaded file is addressed by the URI's encoded path.
        File file = new File(uri.getEncodedPath());
        try {
            // Saves with the application context, so the file is stored even if the activity has
            // been destroyed.
            this.videoUtils.saveToGallery(this.videoUtils.appContext, file, this.title);
            Activity activity = this.activityRef.get();
            if (activity != null) {
                SafeToast.showText(activity.getString(R$string.save_media_saved_video_to_gallery));
            }
        } catch (Exception e) {
            Activity activity2 = this.activityRef.get();
            if (activity2 != null) {
                SafeToast.showText(activity2.getString(R$string.error_could_not_save_video));
            }
        }
    }
}
