package com.path.activities.support;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.path.util.ViewUtils;

import roboguice.util.Ln;

public class NuxViewUtils {

    /**
     * Centers the image horizontally in its parent and places it below the anchor
     * view, using the image matrix.
     *
     * @param contrib the image view to position
     * @param anchor the view the image is placed below
     * @param marginBelowAnchorDp margin below the anchor, in dp
     */

    public static void positionImage(ImageView contrib, View anchor, int marginBelowAnchorDp) {
      View parentView = ViewUtils.getParentView(contrib);

      // Integer division: for a 481 px parent and a 100 px image, x = 240 - 50 = 190.
      int x = parentView.getWidth() / 2 - contrib.getDrawable().getIntrinsicWidth() / 2;

      // The y position uses the anchor's bottom edge plus the margin converted to pixels; this
      // assumes the bounds are in the same coordinates as the parent.
      int y = ViewUtils.getViewBounds(anchor, false, null, null).bottom + ViewUtils.dpToPx(
             contrib.getContext().getApplicationContext(),
          marginBelowAnchorDp
      );
      Matrix matrix = new Matrix();
      matrix.setTranslate(x,y);
      Ln.d("Sketch matrix = %s", matrix);
      contrib.setImageMatrix(matrix);
    }


}
