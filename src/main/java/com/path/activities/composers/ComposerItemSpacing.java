/*
 * Sets the gap between items in the composer's horizontal list: each item gets a 5 dp gap on its
 * right, except the add-photo button while its first child is not visible, which gets none.
 */
package com.path.activities.composers;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.common.util.CommonsViewUtils;

class ComposerItemSpacing extends RecyclerView.ItemDecoration {
    final ShareMomentActivity activity;

    ComposerItemSpacing(ShareMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No gap after the add button while its content is hidden.
        if (view.getId() == R.id.photo_add_button_parent && ((ViewGroup) view).getChildAt(0).getVisibility() != View.VISIBLE) {
            outRect.set(0, 0, 0, 0);
        } else {
            // Only the right edge gets a gap, so items sit 5 dp apart with no space above, below
            // or to the left.
            outRect.set(0, 0, CommonsViewUtils.dpToPx(5.0F), 0);
        }
    }
}
