package com.path.views.widget;

import android.app.Activity;
import android.view.View;

/**
 * A long press on a photo page opens the moment menu for the photo on that page.
 */
class PhotoLongClickListener implements View.OnLongClickListener {
    final MultiPhotoMediaLayout layout;

    PhotoLongClickListener(MultiPhotoMediaLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!(view.getContext() instanceof Activity) || layout.moment == null) {
            return false;
        }
        layout.mediaHelper.showAtIndex((Activity) view.getContext(), layout.moment, layout.pageIndex);
        return true;
    }
}
