/*
 * Advances a music card's play state each time the play control is tapped, through the fragment's
 * updatePlayState.
 */
package com.path.base.fragments;

import android.view.View;

class MusicControlClickListener implements View.OnClickListener {
    final MediaMusicCardFragment fragment;

    MusicControlClickListener(MediaMusicCardFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        // Stopped starts loading, playing pauses, paused resumes playing; any other state, such as
        // loading, ignores the tap because the switch has no default case.
        switch (fragment.musicState) {
            case MUSIC_STOPPED:
                fragment.updatePlayState(MediaMusicCardFragment.MusicState.MUSIC_LOADING);
                return;
            case MUSIC_PLAYING:
                fragment.updatePlayState(MediaMusicCardFragment.MusicState.MUSIC_PAUSED);
                return;
            case MUSIC_PAUSED:
                fragment.updatePlayState(MediaMusicCardFragment.MusicState.MUSIC_PLAYING);
                return;
        }
    }
}
