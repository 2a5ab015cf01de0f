package com.path.base.views.holders;

import android.widget.ImageView;

/**
 * Adds an image view that is never assigned here, so getImageView returns null.
 */
public class MusicArtworkViewHolder extends MusicViewHolder {
    private ImageView imageView;

    public ImageView getImageView() {
        return imageView;
    }

    protected MusicArtworkViewHolder() {
        // Passing null makes the parent constructor's findViewById throw, so this constructor
        // cannot complete.
        super(null);
    }
}
