/*
 * RecyclerView view holder around one item view that also keeps the VideoTrimView it belongs to.
 */
package com.path.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class TrimViewHolder extends RecyclerView.ViewHolder {
    final VideoTrimView videoTrim;

    public TrimViewHolder(VideoTrimView videoTrim, View itemView) {
        super(itemView);
        this.videoTrim = videoTrim;
    }

}
