/*
 * Reacts to media player state changes for one audio player view, ignoring any event whose source
 * is not the view's current playback source. Preparation marks playback active and starts the
 * progress updates, while completion, error and unbind all reset the view.
 */
package com.path.talk.views.messaging;

import com.path.base.util.MyMediaPlayer;

class PlaybackStateListener implements MyMediaPlayer.StateChangeHandler {

    final AudioPlayerController view;

    PlaybackStateListener(AudioPlayerController view) {
        this.view = view;
    }

    @Override
    public void onPrepared(Object source) {
        if (view.playbackSource == source) {
            view.playbackActive = true;
            // Message 1 starts the handler's self-repeating playback display loop.
            view.progressHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onComplete(Object source) {
        onPlaybackEnded(source);
    }

    @Override
    public void onError(Object source) {
        onPlaybackEnded(source);
    }

    @Override
    public void onUnbind(Object source) {
        onPlaybackEnded(source);
    }

    private void onPlaybackEnded(Object source) {
        // Resets for the same source, whether or not onPrepared has marked playback active.
        if (view.playbackSource == source) {
            view.reset();
        }
    }
}
