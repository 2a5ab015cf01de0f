/*
 * Shows a loaded photo bitmap in the activity's photo view. Unlike PhotoLoadClickListener, it sets
 * no tap action and does not change the view's visibility.
 */
package com.path.activities.composers;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PhotoLoadListener extends SimpleImageLoadingListener {
    final ShareMomentActivity activity;

    PhotoLoadListener(ShareMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        activity.photo.setImageBitmap(loadedImage);
    }
}
