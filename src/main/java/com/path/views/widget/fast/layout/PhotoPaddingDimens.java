/*
 * Reads the feed photo padding, photo margin and bubble bottom margin as pixel counts; only
 * photoPadding is final, and the other two can be reassigned within the package.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.content.res.Resources;

import com.path.R;

class PhotoPaddingDimens {
    int photoMargin;
    int bubbleMarginBottom;
    final int photoPadding;

    public PhotoPaddingDimens(Context context) {
        Resources res = context.getResources();
        photoPadding = res.getDimensionPixelSize(R.dimen.feed_photo_padding);
        bubbleMarginBottom = res.getDimensionPixelSize(R.dimen.bubble_margin_bottom);
        photoMargin = res.getDimensionPixelSize(R.dimen.feed_photo_margin);
    }
}
