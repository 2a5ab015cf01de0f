/*
 * Relays media player callbacks to a music card fragment: preparation starts playing and sets
 * autoResume, completion stops, errors show a toast, and unbinding ends the overlay player's
 * playback at once.
 */
package com.path.base.fragments;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.MyMediaPlayer;
import com.path.base.views.helpers.OverlayPlayer;

class MusicStateChangeHandler implements MyMediaPlayer.StateChangeHandler {

    final MediaMusicCardFragment fragment;

    MusicStateChangeHandler(MediaMusicCardFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onPrepared(Object item) {
        fragment.updatePlayState(MediaMusicCardFragment.MusicState.MUSIC_PLAYING);
        fragment.autoResume = true;
    }


    @Override
    public void onComplete(Object item) {
        fragment.updatePlayState(MediaMusicCardFragment.MusicState.MUSIC_STOPPED);
    }


    @Override
    public void onError(Object item) {
        // The error toast appears only while the fragment still has music set; errors after it is
        // cleared stay silent.
        if (fragment.music != null) {
            ToastHelper.showText(fragment.getContext().getString(R.string.media_music_card_error));
        }
    }


    @Override
    public void onUnbind(Object item) {
        OverlayPlayer.getInstance().finishPlaybackNow();
    }
}
