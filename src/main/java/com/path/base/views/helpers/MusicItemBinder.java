/*
 * Fills music rows from an ItunesMusic: the track name, a footer with the artist, the year and an
 * optional album, the artwork, and a clickable artwork wrapper tagged with the track. Inline
 * playback state is shared with MusicPlayClickListener and MusicPlayerStateHandler through
 * playingTrackId, and each change is announced by posting a PlaybackBusEvent.
 */
package com.path.base.views.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.R;
import com.path.base.App;
import com.path.base.util.MyMediaPlayer;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.holders.MusicArtworkViewHolder;
import com.path.base.views.holders.MusicViewHolder;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.ItunesMusic;

import java.util.Locale;

public class MusicItemBinder extends ViewBinder {

    private final View.OnClickListener playClickListener;
    /**
     * Loaded from resources on first use and shared by all binders. Index 0 is the format for
     * tracks with no album, and index 1 the format for tracks with an album.
     */
    private static String[] footerFormats;
    private int placeholderRes;
    private int playingRes;
    final boolean useOverlay;
    String playingTrackId;

    final Context context;
    final MyMediaPlayer.StateChangeHandler stateHandler;
    private final PlaybackBusEvent playbackEvent;

    /**
     * create() passes zero for both drawables, so the playing/placeholder swap in bind is off, and
     * useOverlay sends taps to the overlay player.
     */
    private MusicItemBinder(int placeholderRes, int playingRes, boolean useOverlay) {
        this.playClickListener = new MusicPlayClickListener(this);
        this.useOverlay = useOverlay;
        this.placeholderRes = placeholderRes;
        this.playingRes = playingRes;
        this.context = App.getInstance();
        // The same event instance is reused for every post by notifyChanged.
        this.playbackEvent = new PlaybackBusEvent();
        this.stateHandler = new MusicPlayerStateHandler(this);
    }

    public static MusicItemBinder create() {
        return new MusicItemBinder(0, 0, true);
    }

    public View getView(View view, MusicViewHolder holder) {
        bind(holder);
        return view;
    }

    public void bind(MusicViewHolder holder) {
        ItunesMusic music = holder.getMusic();
        holder.getTrackNameView().setText(music.trackName);
        holder.getFooterView().setText(footerText(music));
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.getArtworkImage(), music.thumbnailUrl);

        if(holder instanceof MusicArtworkViewHolder) {
            // Only artwork holders with both drawables set show the playing or placeholder image,
            // chosen by comparing the track id with playingTrackId.
            if(placeholderRes > 0 && playingRes > 0) {
                ImageView imageView = ((MusicArtworkViewHolder) holder).getImageView();
                if(imageView != null) {
                    imageView.setImageResource(music.trackId.equals(playingTrackId) ? playingRes : placeholderRes);
                }
            }
        }

        // The track is tagged on the wrapper because MusicPlayClickListener reads it back from the
        // clicked view. A wrapper that is not a ViewGroup gets no click handling.
        View wrapper = holder.getArtworkWrapper();
        if(wrapper instanceof ViewGroup) {
            ViewTags.setTag(wrapper, R.id.music_view_play_tag, holder.getMusic());
            wrapper.setClickable(true);
            wrapper.setOnClickListener(playClickListener);
        }
    }

    /**
     * The artist and year fill the format, plus the album as a third argument when collectionName
     * is set.
     */
    public static String footerText(ItunesMusic music) {
        if(footerFormats == null) {
            footerFormats = App.getInstance().getResources().getStringArray(R.array.compose_music_footer);
        }
        final String footerText;
        if(music.collectionName == null) {
            footerText = String.format(Locale.getDefault(), footerFormats[0], music.artistName, music.releaseYear);
        } else {
            footerText = String.format(Locale.getDefault(), footerFormats[1], music.artistName, music.releaseYear, music.collectionName);
        }
        return footerText;
    }

    final void notifyChanged() {
        playbackEvent.post();
    }
}
