/*
 * Implements every PlayerEventListener callback as an empty method, so attaching it to a player
 * reacts to no progress, buffering, playback, readiness, end, duration, error or start event.
 */
package com.path.activities;

import com.path.video.youtubeview.player.PlayerEventListener;

class PermalinkVideoListener implements PlayerEventListener {
    final PermalinkFragment fragment;

    PermalinkVideoListener(PermalinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onBufferChanged(int percentage, int rawPercentage) {
    }

    @Override
    public void onPlayingChanged(int playbackState, boolean playWhenReady) {
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onEnded() {
    }

    @Override
    public void onDuration(int duration) {

    }

    @Override
    public void onVideoError(String error) {
    }

    @Override
    public void onStarted() {
    }
}
