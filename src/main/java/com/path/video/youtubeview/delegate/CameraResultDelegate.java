package com.path.video.youtubeview.delegate;

import android.widget.ImageView;

/**
 * Loads an image into a view for the YouTube player views (thumbnails and the like);
 * the app's image loader implements it.
 */
public interface CameraResultDelegate {
    void loadImage(ImageView imageView, String path, int resId, int maxSize);
}
