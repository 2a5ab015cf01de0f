package com.path.camera;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.base.task.ActivityTask;

/**
 * Copies a photo picked from the library into the media source and shows it in the photo editor.
 */
class PhotoEditTask extends ActivityTask<Void> {
    final CameraActivity activity;
    private final Uri photoUri;
    private boolean progressShown = true;

    PhotoEditTask(CameraActivity activity, Activity host, Uri photoUri) {
        super(host, false);
        this.activity = activity;
        this.photoUri = photoUri;
    }

    /**
     * With false the camera's progress bar is not shown while the photo is copied.
     */
    PhotoEditTask setProgressShown(boolean progressShown) {
        this.progressShown = progressShown;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressShown) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Void call() throws Exception {
        activity.mediaSource.setFilter(activity.cameraSettings.getFilter());
        activity.mediaSource.setLibraryUri(photoUri);
        return null;
    }

    @Override
    protected void onResult(Void result) {
        activity.photoView.setup(activity.mediaSource, activity.progressBar);
    }

    @Override
    protected void onError(Throwable throwable) {
        super.onError(throwable);
        ToastHelper.showText(activity.getString(R.string.camera_error_could_load_from_library));
        activity.finish();
    }

    @Override
    protected void onFinish() {
        if (progressShown) {
            activity.progressBar.setVisibility(View.GONE);
        }
        activity.operationInProgress.set(false);
    }
}
