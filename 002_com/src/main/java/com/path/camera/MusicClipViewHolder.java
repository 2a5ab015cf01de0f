package com.path.camera;

import android.support.v7.widget.fu;

/**
 * Plain holder; all binding happens in MusicClipItemView.bindClip.
 */
class MusicClipViewHolder extends fu {
    MusicClipViewHolder(MusicClipItemView itemView) {
        super(itemView);
    }
}
