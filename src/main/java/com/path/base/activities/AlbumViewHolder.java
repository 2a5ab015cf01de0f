/*
 * Wraps an AlbumItemView for the album list and sizes its thumbnail to the activity's square
 * thumbnail size when the holder is created.
 */
package com.path.base.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.base.views.AlbumItemView;

class AlbumViewHolder extends RecyclerView.ViewHolder {
    final AlbumPickerActivity activity;
    public final AlbumItemView albumView;

    public AlbumViewHolder(AlbumPickerActivity activity, View view) {
        super(view);
        this.activity = activity;
        // The cast requires an AlbumItemView, which createAlbumViewHolder supplies.
        albumView = (AlbumItemView) view;
        albumView.thumbnail.getLayoutParams().width = activity.thumbnailSize;
        albumView.thumbnail.getLayoutParams().height = activity.thumbnailSize;

    }
}
