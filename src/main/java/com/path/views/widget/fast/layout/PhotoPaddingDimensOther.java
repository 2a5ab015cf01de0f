/*
 * Loads three pixel counts from resources: the feed photo padding, photo margin and bubble bottom
 * margin. Only photoPadding is final; package code can still reassign the margins.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.content.res.Resources;

import com.path.R;

class PhotoPaddingDimensOther {
    int photoMargin;
    int bubbleMarginBottom;
    final int photoPadding;

    public PhotoPaddingDimensOther(Context context) {
        Resources res = context.getResources();
        photoPadding = res.getDimensionPixelSize(R.dimen.feed_photo_padding);
        bubbleMarginBottom = res.getDimensionPixelSize(R.dimen.bubble_margin_bottom);
        photoMargin = res.getDimensionPixelSize(R.dimen.feed_photo_margin);
    }
}
