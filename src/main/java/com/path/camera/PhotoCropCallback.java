/*
 * Connects the crop view to the multi-photo editor. A ratio picked while cropping is held in
 * pendingRatio and applied only in onCropStarted. That method saves and reloads the current page
 * and, if the ratio changed, pushes it to every other page. isInteracting is true only while
 * NEED_CROP_ALERT is missing or true and there is more than one page; onCropFinished sets the flag
 * to false.
 */
package com.path.camera;

import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.PreferencesManager;

class PhotoCropCallback implements CropListener {
    public AspectRatio pendingRatio;
    final MultiPhotoEditActivity activity;

    PhotoCropCallback(MultiPhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAspectRatioChanged(AspectRatio oldRatio, AspectRatio newRatio) {
        activity.cropView.setAspectRatio(oldRatio, newRatio);
        pendingRatio = newRatio;
    }

    @Override
    public boolean isInteracting() {
        // A missing NEED_CROP_ALERT reads as true, and with one page the result is always false.
        return PreferencesManager.getInstance(App.getAppContext()).getDefaultPreferences().getBoolean("NEED_CROP_ALERT", true)
                && activity.pagerAdapter.getCount() > 1;
    }

    @Override
    public void onCropReset() {
        activity.setUiMode(MultiPhotoEditActivity.UiMode.PhotoEditing);
        pendingRatio = null;
    }

    @Override
    public void onCropStarted() {
        activity.pagerAdapter.currentContext.setCropState(activity.cropView.getCropData());
        activity.pagerAdapter.currentView.reloadImage();
        int imageW = activity.pagerAdapter.currentView.imageWidth;
        int imageH = activity.pagerAdapter.currentView.imageHeight;

        boolean needsUpdate = false;
        AspectRatio aspectRatio = activity.getAspectRatio();
        // The pending ratio is compared by reference; a pick equal to the current ratio changes
        // nothing.
        if (pendingRatio != null && pendingRatio != aspectRatio) {
            needsUpdate = true;
            aspectRatio = pendingRatio;
            activity.setAspectRatio(aspectRatio);
        }

        // pendingRatio is cleared whether or not it was applied, so a later crop starts without a
        // stale pick.
        pendingRatio = null;
        // The Unknown ratio takes the current image's size, e.g. a 3000x2000 image sets
        // resultWidth 3000 and resultHeight 2000. These fields are written on the
        // AspectRatio.Unknown value itself.
        if (aspectRatio == AspectRatio.Unknown && (aspectRatio.resultWidth != imageW || aspectRatio.resultHeight != imageH)) {
            needsUpdate = true;
            aspectRatio.resultWidth = imageW;
            aspectRatio.resultHeight = imageH;
        }

        if (needsUpdate) {
            for (PhotoPageHolder holder : activity.pagerAdapter.holders.values()) {
                // The current page already holds the new crop state and has been reloaded, so it
                // is skipped.
                if (holder.context != activity.pagerAdapter.currentContext) {
                    holder.context.setCropAspectRatio(aspectRatio);
                    holder.view.reloadImage();
                }
            }
        }

        activity.setUiMode(MultiPhotoEditActivity.UiMode.PhotoEditing);
    }

    @Override
    public void onCropFinished() {
        SharedPreferences settings = PreferencesManager.getInstance(App.getAppContext()).getDefaultPreferences();
        // commit writes synchronously, so isInteracting returns false from then on.
        settings.edit().putBoolean("NEED_CROP_ALERT", false).commit();
    }
}
