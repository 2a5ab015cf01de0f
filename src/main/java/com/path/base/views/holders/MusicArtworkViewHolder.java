/*
 * Extends MusicViewHolder with an extra ImageView field and getter; the parent constructor does
 * all the view lookup.
 */
package com.path.base.views.holders;

import android.view.View;
import android.widget.ImageView;

public class MusicArtworkViewHolder extends MusicViewHolder {
    private ImageView imageView;

    public ImageView getImageView() {
        return imageView;
    }

    protected MusicArtworkViewHolder(View view) {
        super(view);
    }
}
