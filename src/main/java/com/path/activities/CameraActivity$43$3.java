/*
 * When playback finishes, shows the play image again and seeks back to 1000 ms, the same position
 * the prepared listener uses.
 */
package com.path.activities;

import android.media.MediaPlayer;

class CameraActivity$43$3 implements android.media.MediaPlayer.OnCompletionListener {

    final CameraActivity$43 outer;

    CameraActivity$43$3(CameraActivity$43 playbackTask) {
        outer = playbackTask;
    }

    public void onCompletion(MediaPlayer mediaplayer) {
        outer.activity.playImage.setVisibility(0);
        mediaplayer.seekTo(1000);
    }
}
