/*
 * Forwards media player state changes to its RichNotificationUtil owner so the currently playing
 * notification is redrawn. Preparing sets the owner's currentlyPlayingReady flag and then redraws
 * with false. Completion, error and unbind each redraw with true.
 */
package com.path.util;

import com.path.base.util.MyMediaPlayer;

class RichNotificationPlayerListener implements MyMediaPlayer.StateChangeHandler {
    final RichNotificationUtil owner;

    RichNotificationPlayerListener(RichNotificationUtil owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(Object player) {
        // Set before re-rendering so that render already sees playback as ready.
        this.owner.currentlyPlayingReady = true;
        this.owner.reRenderCurrentlyPlaying(false);
    }

    @Override
    public void onComplete(Object player) {
        this.owner.reRenderCurrentlyPlaying(true);
    }

    @Override
    public void onError(Object player) {
        this.owner.reRenderCurrentlyPlaying(true);
    }

    @Override
    public void onUnbind(Object player) {
        this.owner.reRenderCurrentlyPlaying(true);
    }
}
