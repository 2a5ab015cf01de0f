/*
 * Renders a capture's bitmap and installs it in a PhotoView's GPU image view. onPreExecute shows
 * the view's progress bar unless showProgress(false) was called beforehand. call delegates to
 * dispatchStart to render, and onResult passes the bitmap to showBitmap, which applies the
 * combined filter and hides the progress bar.
 */
package com.path.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.path.base.task.ActivityTask;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

class BitmapLoadTask extends ActivityTask {
    final PhotoView photoView;
    /**
     * Defaults to showing the spinner; showProgress must run before onPreExecute to have any
     * effect.
     */
    private boolean progressShown = true;

    BitmapLoadTask(PhotoView photoView2, Activity activity) {
        super(activity);
        photoView = photoView2;
    }

    @Override
    public Object call() {
        return dispatchStart();
    }

    @Override
    public void onResult(Object result) {
        showBitmap((Bitmap) result);
    }

    /**
     * With false the photo view's spinner is not shown while the bitmap loads.
     */
    BitmapLoadTask showProgress(boolean progressShown) {
        this.progressShown = progressShown;
        return this;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (progressShown && photoView.progressBar != null) {
            photoView.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public Bitmap dispatchStart() {
        return photoView.captureContext.renderBitmap(5, true);
    }

    public void showBitmap(Bitmap result) {
        super.onResult(result);
        // When the view's loaded flag is false the bitmap is dropped and the GPU view is left as
        // it is, yet the progress bar below is still hidden.
        if (photoView.loaded.get()) {
            photoView.originalWidth = result.getWidth();
            photoView.originalHeight = result.getHeight();
            photoView.gpuView.getGPUImage().deleteImage();
            photoView.gpuView.setImage(result);
            GPUImageFilter filter = photoView.captureContext.getCombinedGpuFilter();
            photoView.gpuView.setFilter(filter);
            photoView.gpuView.setVisibility(View.VISIBLE);
            photoView.requestLayout();
        }
        if (photoView.progressBar != null) {
            photoView.progressBar.setVisibility(View.GONE);
        }
    }
}
