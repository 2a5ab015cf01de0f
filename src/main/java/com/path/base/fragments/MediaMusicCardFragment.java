/*
 * Shows a music media card: the header gets track, album and release year, the body gets one
 * artist item, and the cover carries a play/pause button driven by a small state machine.
 * updatePlayState is the one place that records the MusicState, sets spinner and button
 * visibility, padding and icon, and tells the media player to pause, resume or start a preview.
 * onHeaderAdded and createItems load the ItunesMusic info, and onBeforeEnter then picks the
 * starting state from the preview URL and the loading request. onStop reports a timed analytics
 * event.
 */
package com.path.base.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.MyMediaPlayer;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.common.util.guava.Strings;
import com.path.internaluri.providers.MediaUri;
import com.path.server.path.model2.ItunesMusic;

public class MediaMusicCardFragment extends MediaCardFragment {
    /**
     * Media info cast to ItunesMusic, set in onHeaderAdded and createItems; its previewUrl is read
     * when MUSIC_LOADING starts a new preview, so it must be set by then.
     */
    ItunesMusic music;

    /**
     * Last state applied by updatePlayState; the next call compares against it to decide whether
     * the player is paused or resumed.
     */
    MusicState musicState;
    /**
     * When true, entering MUSIC_LOADING resumes the existing playback instead of starting a new
     * preview.
     */
    boolean autoResume;
    private boolean loadingRequested;

    /**
     * Resolved once when the class loads; the play arrow gets separate left and right padding,
     * while the pause icon uses one value for both sides.
     */
    private static final int playLeftPadding = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.play_button_left_padding);
    private static final int playRightPadding = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.play_button_right_padding);
    private static final int pauseHorizontalPadding = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.pause_button_horizontal_padding);

    /**
     * Both callbacks are built with this fragment, so button clicks and player state changes have
     * this card as their target.
     */
    private View.OnClickListener playClickListener = new MusicControlClickListener(this);

    private MyMediaPlayer.StateChangeHandler playStateHandler = new MusicStateChangeHandler(this);

    @Override
    public void onStop() {
        super.onStop();
        // Reports the "media_card"/"music" timed event, timed from lastResumeTime2 in the base
        // class.
        App.coordinator.trackTimedEvent("media_card", "music", lastResumeTime2);
    }

    // switches the player to the given state and updates the play button
    void updatePlayState(MusicState newState) {
        // Returns before musicState is changed, so views and player stay as they were while the
        // fragment or its activity is finishing.
        if(isFinishing() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        MusicState oldState = musicState;
        musicState = newState;
        switch(newState) {
            case NO_MUSIC:
                playSpinner.setVisibility(View.GONE);
                mediaCoverImagePlay.setVisibility(View.GONE);
                break;
            case MUSIC_PAUSED:
                // Pauses the player only if it was playing; STOPPED to PAUSED, for example, just
                // redraws the play arrow below.
                if(oldState == MusicState.MUSIC_PLAYING) {
                    getMediaPlayer().pause();
                }
                // falls through
            case MUSIC_STOPPED:
            {
                playSpinner.setVisibility(View.GONE);
                mediaCoverImagePlay.setVisibility(View.VISIBLE);
                mediaCoverImagePlay.setPadding(playLeftPadding, mediaCoverImagePlay.getPaddingTop(), playRightPadding, mediaCoverImagePlay.getPaddingBottom());
                mediaCoverImagePlay.setImageDrawable(getResources().getDrawable(R.drawable.popover_play_arrow));
            }
                break;
            case MUSIC_LOADING:
                playSpinner.setVisibility(View.VISIBLE);
                mediaCoverImagePlay.setVisibility(View.GONE);
                // The button is hidden and cleared while the spinner shows, so no stale play or
                // pause icon reappears before the next state sets one.
                mediaCoverImagePlay.setImageDrawable(getResources().getDrawable(R.color.clear));
                // The recursive call runs with oldState MUSIC_LOADING, so the PLAYING branch shows
                // the pause icon but does not call resume() a second time.
                if(autoResume) {
                    getMediaPlayer().resume();
                    updatePlayState(MusicState.MUSIC_PLAYING);
                } else {
                    // Starts the preview; playStateHandler gets the player's state changes, and
                    // the spinner stays until a later state is applied.
                    getMediaPlayer().playITunes(music.previewUrl, playStateHandler);
                }
                break;
            case MUSIC_PLAYING:
                playSpinner.setVisibility(View.GONE);
                mediaCoverImagePlay.setVisibility(View.VISIBLE);
                mediaCoverImagePlay.setPadding(pauseHorizontalPadding, mediaCoverImagePlay.getPaddingTop(), pauseHorizontalPadding, mediaCoverImagePlay.getPaddingBottom());
                mediaCoverImagePlay.setImageDrawable(getResources().getDrawable(R.drawable.popover_pause));
                // Resume happens only after PAUSED; from LOADING or STOPPED this branch only
                // redraws the button.
                if(oldState == MusicState.MUSIC_PAUSED) {
                    getMediaPlayer().resume();
                }
                break;
        }
    }

    private static void openArtist(String trackName) {
        //not recording analytics here, onStop will take care of that
        NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.ARTIST, null, trackName, null));
    }

    @Override
    protected void onQueryChanged(final String newQuery) {
        // The overlay player is finished first; the artist URI is posted from the completion
        // callback with the new query.
        OverlayPlayer.getInstance().finish(() -> openArtist(newQuery));
    }

    @Override
    protected void onHeaderAdded(View headerView) {
        music = (ItunesMusic) getMediaInfo();
        String albumName = music.collectionName;
        String trackName = music.trackName;
        String artistName = music.artistName;
        String trackReleaseTime = music.releaseYear;

        TextView titleTextView = (TextView)headerView.findViewById(R.id.media_header_title);
        TextView subTextView = (TextView) headerView.findViewById(R.id.media_header_gray_sub_title);
        // An empty or null track name falls back to a title built from the artist name.
        if (!Strings.isNullOrEmpty(trackName)) {
            HtmlTextHelper.setHtmlText(titleTextView, trackName);
        } else {
            HtmlTextHelper.setHtmlText(titleTextView,getResources().getString(R.string.media_music_card_no_album, artistName));
        }

        // Only null picks the no-album string; an empty album name still goes into the album
        // format.
        if (albumName != null) {
            HtmlTextHelper.setHtmlText(subTextView, getResources().getString(R.string.media_music_card_sub2, albumName, trackReleaseTime));
        } else {
            HtmlTextHelper.setHtmlText(subTextView, getResources().getString(R.string.media_music_card_sub2_no_album, trackReleaseTime));
        }
    }

    @Override
    protected MediaCardItem[] createItems(LayoutInflater layoutInflater) {
        music = (ItunesMusic) getMediaInfo();
        // Resets the button to NO_MUSIC while the items are built; onBeforeEnter later chooses the
        // real state.
        updatePlayState(MusicState.NO_MUSIC);
        String artistName = music.artistName;
        String artistId = music.artistId;

        MediaCardItem artistMediaCardItem = new MediaCardItem(this);
        artistMediaCardItem.grayTitle = getResources().getString(R.string.track_by);
        artistMediaCardItem.title = artistName;
        artistMediaCardItem.targetId = artistId;

        return new MediaCardItem[]{artistMediaCardItem};
    }

    @Override
    protected void onBeforeEnter() {
        // Order: requested loading with a URL starts loading, a URL alone shows the stopped play
        // arrow, and anything else, including music still null, gives NO_MUSIC with no click
        // listener attached.
        boolean hasUrl = music != null && music.hasValidPreviewUrl();
        if(loadingRequested && hasUrl) {
            updatePlayState(MusicState.MUSIC_LOADING);
            mediaCoverImagePlay.setOnClickListener(playClickListener);
        } else if(hasUrl) {
            updatePlayState(MusicState.MUSIC_STOPPED);
            mediaCoverImagePlay.setOnClickListener(playClickListener);
        } else {
            updatePlayState(MusicState.NO_MUSIC);
        }
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.media_card_header;
    }

    // defines music state machine
    enum MusicState {
        NO_MUSIC,
        MUSIC_LOADING,
        MUSIC_PLAYING, // music is played
        MUSIC_PAUSED, // pause state
        MUSIC_STOPPED}
}
