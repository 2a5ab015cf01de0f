/*
 * Receives state events from the shared media player for an AudioPlaybackState and clears its
 * playingMessageId when playback errors, completes or is unbound. Only the error path also tells
 * the user, through a toast.
 */
package com.path.talk.views.messaging;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.MyMediaPlayer;

class AudioPlaybackCallback implements MyMediaPlayer.StateChangeHandler {
    final AudioPlaybackState owner;

    AudioPlaybackCallback(AudioPlaybackState owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(Object source) {
    }

    @Override
    public void onError(Object source) {
        owner.playingMessageId = null;
        ToastHelper.showText(owner.resources.getString(R.string.overlay_player_error));
    }

    @Override
    public void onComplete(Object source) {
        owner.playingMessageId = null;
    }

    @Override
    public void onUnbind(Object source) {
        owner.playingMessageId = null;
    }
}
