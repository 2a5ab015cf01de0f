/*
 * A view with a fixed light grey background whose minimum width and height both equal
 * MomentPhotosView.placeholderSize.
 */
package com.path.base.views;

import android.content.Context;
import android.view.View;

class ColorBlockView extends View {
  ColorBlockView(final Context context) {
    super(context);
    setBackgroundColor(0xffdadada);
    setMinimumWidth(MomentPhotosView.placeholderSize);
    setMinimumHeight(MomentPhotosView.placeholderSize);
  }
}
