package com.path.base.views.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.base.App;
import com.path.base.R;
import com.path.base.dialogs.SafeToast;
import com.path.base.util.MyMediaPlayer;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.holders.ComposeMusicViewHolder;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.ItunesMusic;

import java.util.Locale;
import com.path.base.events.ApplicationBusEvent;

/**
 * A shared helper used to bind views related with itunes music info view holders.
 * These include album covers, track names, artists etc. This is done so that shared playback
 * state can be updated across multiple listening views.
 *
 */
public class MusicViewHelper extends BaseViewHelper {
    private final HttpCachedImageLoader imageLoader;
    /**
     * Static and loaded once on first use, then shared by every instance for the life of the
     * process.
     */
    private static String[] footerFormats;
    private int defaultPlayIcon;
    private int playingIcon;
    final Context appContext;

    /**
     * Use OverlayPlayer to show a media card when a track is clicked.
     */
    final boolean useOverlayPlayer;

    /**
     * The track currently being played.
     */
    String playingTrackId;

    /**
     * The media player being used by this instance.
     */
    final MyMediaPlayer mediaPlayer;

    /**
     * An event used to notify views that the state has changed.
     */
    private final MusicViewHelper.StateChangedEvent stateChangedEvent;

    /**
     * Our media player handler.
     */
    final MyMediaPlayer.StateChangeHandler stateChangeHandler = new MyMediaPlayer.StateChangeHandler() {

        // Nothing to do here, because playingTrackId is already set when the click starts
        // playback.
        @Override
        public void onPrepared(Object tag) {
        }

        @Override
        public void onComplete(Object tag) {
            playingTrackId = null;
            notifyStateChanged();
        }

        @Override
        public void onError(Object tag) {
            playingTrackId = null;
            notifyStateChanged();
            SafeToast.showText(appContext.getString(R.string.overlay_player_error));
        }

        @Override
        public void onUnbind(Object tag) {
            playingTrackId = null;
            notifyStateChanged();
        }
    };

    /**
     * Toggles playback of the clicked track, or hands it to the OverlayPlayer when that
     * is enabled.
     */
    private final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItunesMusic i = (ItunesMusic) ViewTags.getTag(v,
                    R.id.music_view_play_tag);
            // In overlay mode the tag is passed on even when null, since OverlayPlayer.play
            // ignores a null playable.
            if (useOverlayPlayer) {
                OverlayPlayer.play((OverlayPlayer.Playable) i, v);
            } else if (i != null && i.hasValidPreviewUrl()) {
                // Tapping the playing track stops it. Tapping another track starts that one and
                // makes it the playing track, and views are notified either way.
                if (i.trackId.equals(playingTrackId)) {
                    mediaPlayer.stop();
                    playingTrackId = null;
                } else {
                    mediaPlayer.playITunes(i.previewUrl, stateChangeHandler);
                    playingTrackId = i.trackId;
                }
                notifyStateChanged();
            }
        }
    };

    /**
     * Factory method for obtaining the music view helper.
     */
    public static MusicViewHelper create() {
        return new MusicViewHelper(0, 0, true);
    }

    private MusicViewHelper(int defaultPlayIcon, int playingIcon, boolean useOverlayPlayer) {
        this.useOverlayPlayer = useOverlayPlayer;
        this.defaultPlayIcon = defaultPlayIcon;
        this.playingIcon = playingIcon;

        appContext = App.getInstance();
        imageLoader = App.get(HttpCachedImageLoader.class);
        mediaPlayer = App.get(MyMediaPlayer.class);
        stateChangedEvent = new MusicViewHelper.StateChangedEvent();
    }

    /**
     * Convenience method for binding and returning the view for a music view holder. This may
     * still perform a setup on a playback icon if holder is of type
     * {@link ComposeMusicViewHolder$ComposeMusicViewHolderWithPlayButton}.
     *
     * @param view The view.
     * @param itunesMusicViewHolder The view holder.
     * @return The view, in the state of having been bound to the view holder.
     */
    public View bind(View view, ComposeMusicViewHolder itunesMusicViewHolder) {
        // The view itself is returned unchanged; all binding goes through the holder.
        bind(itunesMusicViewHolder);
        return view;
    }

    /**
     * Bind track information to a view holder (sets the track name, footer, and artwork).
     * If holder contains a play button, may optionally also setup the play button. The
     * artwork wrapper gets the play click listener.
     *
     * @param itunesMusicViewHolder The music view holder to bind information to.
     */
    public void bind(ComposeMusicViewHolder itunesMusicViewHolder) {
        ItunesMusic music = itunesMusicViewHolder.getMusic();

        itunesMusicViewHolder.trackName.setText(music.trackName);
        itunesMusicViewHolder.getFooter().setText(formatFooter(music));
        imageLoader.loadImage(itunesMusicViewHolder.getArtwork(),
                music.thumbnailUrl);

        if (itunesMusicViewHolder instanceof ComposeMusicViewHolder.ComposeMusicViewHolderWithPlayButton) {
            // The play button icon is set only when both icon resources are positive. Otherwise
            // the button is left as it is.
            if (defaultPlayIcon > 0 && playingIcon > 0) {
                ImageView playButton = ((ComposeMusicViewHolder.ComposeMusicViewHolderWithPlayButton) itunesMusicViewHolder).getPlayButtonView();
                if (playButton != null) {
                    playButton.setImageResource(music.trackId.equals(playingTrackId) ?
                            playingIcon : defaultPlayIcon);
                }
            }
        }

        View clickable = itunesMusicViewHolder.getArtworkWrapper();
        // Only a ViewGroup wrapper gets the tag and the play listener. Any other wrapper is left
        // without a click handler.
        if (clickable instanceof ViewGroup) {
            ViewTags.setTag(clickable,
                    R.id.music_view_play_tag,
                    itunesMusicViewHolder.getMusic());
            clickable.setClickable(true);
            clickable.setOnClickListener(playClickListener);
        }
    }

    /**
     * Returns the footer text built from the artist, release year and collection name.
     */
    public static String formatFooter(ItunesMusic itunesMusic) {
        if (footerFormats == null) {
            footerFormats = App.getContext().getResources().getStringArray(R.array.compose_music_footer);
        }
        // With no collection name the two-argument format (artist, year) is used. Otherwise the
        // three-argument format also gets the collection name.
        return itunesMusic.collectionName == null ?
                String.format(Locale.getDefault(), footerFormats[0],
                        itunesMusic.artistName, itunesMusic.releaseYear) :
                String.format(Locale.getDefault(), footerFormats[1],
                        itunesMusic.artistName, itunesMusic.releaseYear,
                        itunesMusic.collectionName);
    }

    /**
     * Broadcast the fact that the playback state has changed. Subscribers can then update
     * playback views appropriately.
     */
    final void notifyStateChanged() {
        stateChangedEvent.post();
    }

/**
 * Indicate that the music player's state has changed.
 */
public static class StateChangedEvent extends ApplicationBusEvent {}
}
