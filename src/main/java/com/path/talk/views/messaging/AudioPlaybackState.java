/*
 * Holds the id of the message whose audio is playing and the app resources that
 * AudioPlaybackCallback uses for its error toast; stopPlayback clears the id and pauses the shared
 * player.
 */
package com.path.talk.views.messaging;

import android.content.res.Resources;

import com.path.base.App;
import com.path.base.util.MyMediaPlayer;

class AudioPlaybackState {
    private final MyMediaPlayer.StateChangeHandler playerCallback;
    String playingMessageId;
    final Resources resources;

    AudioPlaybackState() {
        resources = App.getInstance().getResources();
        playerCallback = new AudioPlaybackCallback(this);
    }

    public void stopPlayback() {
        playingMessageId = null;
        MyMediaPlayer.getInstance().onPause();
    }
}
