/*
 * Wraps one MusicClipItemView as a RecyclerView row; the constructor accepts only that view type.
 */
package com.path.camera;

import android.support.v7.widget.RecyclerView;

class MusicClipViewHolder extends RecyclerView.ViewHolder {
    MusicClipViewHolder(MusicClipItemView itemView) {
        super(itemView);
    }
}
