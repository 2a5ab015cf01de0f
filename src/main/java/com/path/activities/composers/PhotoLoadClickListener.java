/*
 * Once the moment's photo has loaded, it shows the bitmap in the activity's photo view, makes that
 * view visible and makes tapping it open a photo dialog.
 */
package com.path.activities.composers;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.path.base.activities.PhotoDialogBuilder;

class PhotoLoadClickListener extends SimpleImageLoadingListener {
    final ShareMomentActivity activity;

    PhotoLoadClickListener(ShareMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        activity.photo.setImageBitmap(loadedImage);
        activity.photo.setOnClickListener(arg0 -> sharePhoto(arg0));
        activity.photo.setVisibility(View.VISIBLE);
    }

    private void sharePhoto(View sharedView) {
        // For a timehop moment the dialog is given the id of the original moment rather than this
        // one. When editing an existing moment, no moment id is passed at all.
        String momentId = activity.isTimehop ? activity.composer.getMomentData().timehopOriginMomentId : activity.composer.getMomentData().momentId;
        new PhotoDialogBuilder(activity, sharedView).withPhotoInfo(activity.composer.getMomentData().photo, ShareMomentActivity.isEditingMoment ? null : momentId, true).enableMuteMoment().show();
    }
}
