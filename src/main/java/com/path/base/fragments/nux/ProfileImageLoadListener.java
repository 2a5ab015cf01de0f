/*
 * Shows a loaded profile image. The card is dismissed 1.5 seconds after loading ends, whether it
 * completed, failed or was cancelled.
 */
package com.path.base.fragments.nux;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ProfileImageLoadListener extends SimpleImageLoadingListener {
    final NuxLoginScreenCardFragment fragment;
    final ImageView imageView;

    ProfileImageLoadListener(NuxLoginScreenCardFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        scheduleDismiss();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        imageView.setImageBitmap(loadedImage);
        scheduleDismiss();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        scheduleDismiss();
    }

    public void scheduleDismiss() {
        // The delay runs through the image view's message queue, and the card is dismissed only if
        // it is still attached to an activity at that point.
        imageView.postDelayed(() -> dismissIfAttached(), 1500);
    }

    private void dismissIfAttached() {
        if (fragment.getActivity() != null) {
            fragment.dismiss();
        }
    }
}
