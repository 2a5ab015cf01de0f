/*
 * Holds a thought moment's layout; unbind clears its moment, hides its sticker and passes the
 * sticker view to ImageUtils.recycleView.
 */
package com.path.views.moment;

import android.view.View;

import com.path.base.util.ImageUtils;
import com.path.views.MomentThoughtPartialLayout;

public class MomentThoughtViewHolder {
    public MomentThoughtPartialLayout thoughtLayout;

    public void unbind() {
        thoughtLayout.setMoment(null);
        thoughtLayout.getSticker().setVisibility(View.GONE);
        ImageUtils.recycleView(thoughtLayout.getSticker());
    }
}
