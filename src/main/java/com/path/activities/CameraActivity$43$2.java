/*
 * Playback error handler: shows an error string resource and resets the preview state. It returns
 * true so MediaPlayer treats the error as handled and does not also call the completion listener.
 */
package com.path.activities;

import android.media.MediaPlayer;

import com.path.dialogs.SafeToast;

class CameraActivity$43$2 implements android.media.MediaPlayer.OnErrorListener {

    final CameraActivity$43 outer;

    CameraActivity$43$2(CameraActivity$43 playbackTask) {
        outer = playbackTask;
    }

    public boolean onError(MediaPlayer mediaplayer, int i, int j) {
        SafeToast.showMessage(outer.activity.getString(2131493576));
        outer.activity.resetPreviewState();
        return true;
    }
}
