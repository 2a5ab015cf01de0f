package com.path.views.widget;

import android.view.View;

/**
 * A tap on a photo page does what a tap on the moment's media does.
 */
class GestureListener implements View.OnClickListener {
    final MultiPhotoMediaLayout layout;

    GestureListener(MultiPhotoMediaLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if (layout.mediaClickListener != null) {
            layout.mediaClickListener.onClick(layout);
        }
    }
}
