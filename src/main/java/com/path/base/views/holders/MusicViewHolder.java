/*
 * Holds one music row's views, each looked up once by id in the constructor, together with the
 * ItunesMusic currently bound to the row.
 */
package com.path.base.views.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.server.path.model2.ItunesMusic;

public class MusicViewHolder {
    private final View rootView;
    private final TextView trackNameView;
    private final TextView footerView;
    private final View artworkWrapper;
    private final ImageView artworkImage;

    private ItunesMusic music;

    /**
     * An id missing from the layout leaves its field null; an id on a view of another type fails
     * the cast with ClassCastException.
     */
    public MusicViewHolder(View view) {
        this.rootView = view;
        this.trackNameView = (TextView) view.findViewById(R.id.track_name);
        this.footerView = (TextView) view.findViewById(R.id.footer);
        this.artworkWrapper = view.findViewById(R.id.music_artwork_wrapper);
        this.artworkImage = (ImageView) view.findViewById(R.id.music_artwork);
    }

    public TextView getTrackNameView() {
        return trackNameView;
    }

    public TextView getFooterView() {
        return footerView;
    }

    public View getArtworkWrapper() {
        return artworkWrapper;
    }

    public ImageView getArtworkImage() {
        return artworkImage;
    }

    public ItunesMusic getMusic() {
        return music;
    }

    /**
     * The value is only stored here; no view is updated from it.
     */
    public void setMusic(ItunesMusic music) {
        this.music = music;
    }
}
