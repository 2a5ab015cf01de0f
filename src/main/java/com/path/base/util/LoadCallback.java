package com.path.base.util;

import android.widget.ImageView;

/**
 * Told when an image has been loaded for a view, just before it is shown there.
 */
public interface LoadCallback {
    void onLoaded(ImageView imageView);
}
