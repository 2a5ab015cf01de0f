/*
 * Handles the end of a video download. On success it copies the file into the media store through
 * VideoSaver and shows a success or failure toast; on error it shows a toast with the download
 * error's message.
 */
package com.path.base.util;

import android.app.Activity;
import android.net.Uri;

import com.path.R;
import com.path.base.App;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.network.DownloadUtil;

import java.io.File;
import java.lang.ref.WeakReference;

class VideoDownloadListener extends DownloadUtil.DownloadListener {

    String fileLabel;
    /**
     * A weak reference, so the listener does not keep the activity reachable; toasts are skipped
     * once the activity is gone.
     */
    WeakReference<Activity> activityRef;

    public VideoDownloadListener(Activity activity, String fileLabel){
        this.fileLabel = fileLabel;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onSuccess(Uri uri) {
        // The file path is taken from the URI's encoded path.
        File videoFile = new File(uri.getEncodedPath());
        // Any exception from the copy becomes the error toast, and nothing is rethrown.
        try {
            VideoSaver.copyToMediaStore(App.getAppContext(), videoFile, this.fileLabel);
            Activity activity = activityRef.get();
            if (activity != null) {
                ToastHelper.showText(activity.getString(R.string.save_media_saved_video_to_gallery));
            }
        } catch (Exception e) {
            Activity activity = activityRef.get();
            if (activity != null) {
                ToastHelper.showText(activity.getString(R.string.error_could_not_save_video));
            }
        }
    }

    @Override
    public void onError(DownloadUtil.DownloadError downloadError) {
        Activity activity = activityRef.get();
        if (activity != null) {
            // The value returned by getMessage() is used as a string resource id.
            ToastHelper.showText(activity.getString(downloadError.getMessage()));
        }
    }
}
