/*
 * When the playback player is prepared, shows the play image, lets the activity adjust the video
 * layout, and positions playback at 1000 ms without starting it.
 */
package com.path.activities;

import android.media.MediaPlayer;

class CameraActivity$43$1 implements android.media.MediaPlayer.OnPreparedListener {

    final CameraActivity$43 outer;

    CameraActivity$43$1(CameraActivity$43 playbackTask) {
        outer = playbackTask;
    }

    public void onPrepared(MediaPlayer mediaplayer) {
        outer.activity.playImage.setVisibility(0);
        outer.activity.adjustVideoLayout();
        mediaplayer.seekTo(1000);
    }
}
