/*
 * Keeps the child views of one music row, looked up once by id from the row's root view, together
 * with the music item shown in that row and whether the row is selected. Callers read the views
 * through getters, and set and read the item and the selection themselves.
 */
package com.path.views.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.server.path.model2.ItunesMusic;

public class ComposeMusicViewHolder {
    private final View rootView;
    private final TextView titleView;
    private final TextView artistView;
    private final View containerView;
    private final ImageView networkIconView;
    private final ImageView thumbnailView;
    private final ImageView albumArtView;

    /**
     * Null until setMusic is called, because the constructor only looks up views.
     */
    private ItunesMusic music;
    /**
     * False until setSelected is called. It only stores the flag and changes no view.
     */
    private boolean selected;

    public ComposeMusicViewHolder(View view) {
        this.rootView = view;
        this.titleView = (TextView)view.findViewById(R.id.titleView);
        this.artistView = (TextView)view.findViewById(R.id.artistView);
        this.containerView = view.findViewById(R.id.containerView);
        this.networkIconView = (ImageView)view.findViewById(R.id.networkIconView);
        this.thumbnailView = (ImageView)view.findViewById(R.id.thumbnailView);
        this.albumArtView = (ImageView)view.findViewById(R.id.albumArtView);
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getArtistView() {
        return artistView;
    }

    public View getContainerView() {
        return containerView;
    }

    public ImageView getNetworkIconView() {
        return networkIconView;
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    public ImageView getAlbumArtView() {
        return albumArtView;
    }

    public ItunesMusic getMusic() {
        return music;
    }

    public void setMusic(ItunesMusic music) {
        this.music = music;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
