/*
 * Receives player callbacks for the music helper and clears its playing track whenever playback
 * completes, fails or is detached.
 */
package com.path.views.helpers;

import com.path.R;
import com.path.dialogs.SafeToast;
import com.path.util.MyMediaPlayer;

class MusicViewHelperStateHandler implements MyMediaPlayer.StateChangeHandler {
    final MusicViewHelper musicViewHelper;

    MusicViewHelperStateHandler(MusicViewHelper musicViewHelper) {
        this.musicViewHelper = musicViewHelper;
    }

    @Override
    public void onStarted(Object successTag) {
        // there isn't really much to do here...
    }

    @Override
    public void onCompleted(Object tag) {
        // Clearing before notifying makes rebound rows show the preview icon again.
        musicViewHelper.playingTrackId = null;
        musicViewHelper.notifyStateChanged();
    }

    @Override
    public void onError(Object tag) {
        // Same reset as completion, plus a toast so the playback failure is shown to the user.
        musicViewHelper.playingTrackId = null;
        musicViewHelper.notifyStateChanged();
        SafeToast.showToast(musicViewHelper.context.getString(R.string.music_playback_failure));
    }

    @Override
    public void onDetached(Object tag) {
        musicViewHelper.playingTrackId = null;
        musicViewHelper.notifyStateChanged();
    }
}
