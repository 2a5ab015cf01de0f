/*
 * Adds 5dp of spacing to the right of each photo list item, except the add-button slot while its
 * button is hidden, so a hidden button leaves no gap at the end.
 */
package com.path.activities.composers;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.common.util.CommonsViewUtils;

class PhotoSpacingDecoration extends RecyclerView.ItemDecoration {
  final ShareMomentActivity activity;

  PhotoSpacingDecoration(ShareMomentActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Matches the wrapper id that PhotoListAdapter gives the add slot. The wrapper's first child
    // is the button itself.
    if (view.getId() == R.id.photo_add_button_parent && ((ViewGroup) view).getChildAt(0).getVisibility() != View.VISIBLE) {
      outRect.set(0, 0, 0, 0);
    } else {
      outRect.set(0, 0, CommonsViewUtils.dpToPx(5f), 0);
    }
  }
}
