/*
 * Bare view holder wrapping a place card. All binding is done by the adapter.
 */
package com.path.base.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class MomentViewHolder extends RecyclerView.ViewHolder {

    MomentViewHolder(View itemView) {
        super(itemView);
    }

}
