/*
 * Runnable that empties the given view's overlay bitmap and hides it with GONE, so it takes no
 * layout space.
 */
package com.path.nativebitmap.widget;

import android.view.View;

class ImageClearTask implements Runnable {
    final NativeImageView imageView;

    ImageClearTask(NativeImageView view) {
        imageView = view;
    }

    @Override
    public void run() {
        imageView.overlayImage.setImageBitmap(null);
        imageView.overlayImage.setVisibility(View.GONE);
    }
}
