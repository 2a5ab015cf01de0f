package com.path.base.util;

import android.app.Activity;

import com.path.R;
import com.path.base.dialogs.SafeToast;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Saves the fetched photo into the gallery under the given name; a failed fetch or save shows the
 * photo error dialog while the activity is still there.
 */
class SaveToGalleryCallback implements HttpDiskCache.HttpDiskCacheListener {
    final BaseImageUtils owner;
    final WeakReference<Activity> activityRef;
    final String name;

    SaveToGalleryCallback(BaseImageUtils owner, Activity activity, String name) {
        this.owner = owner;
        this.activityRef = new WeakReference<Activity>(activity);
        this.name = name;
    }

    @Override
    public boolean shouldContinueProcessing(String url, String extraId) {
        return true;
    }

    @Override
    public void onDownloadReadyInBackground(String url, String extraId, File file) {
        Activity activity = activityRef.get();
        try {
            BaseImageUtils.saveToMediaStore(activity != null ? activity : com.path.base.App.getAppContext(), file, name);
            SafeToast.showResource(R.string.save_media_saved_photo_to_gallery);
        } catch (Exception e) {
            Logger.error(e, "could not save photo to gallery");
            showError();
        }
    }

    @Override
    public void onFail(String url, String extraId) {
        showError();
    }

    private void showError() {
        final Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseImageUtils.showErrorDialog(activity);
                }
            });
        }
    }
}
