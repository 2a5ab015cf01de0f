/*
 * Clears the binder's playing track and posts a change whenever inline playback completes, fails
 * or is unbound. An error also shows a toast, and preparation is ignored.
 */
package com.path.base.views.helpers;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.MyMediaPlayer;

class MusicPlayerStateHandler implements MyMediaPlayer.StateChangeHandler {
    final MusicItemBinder owner;

    MusicPlayerStateHandler(MusicItemBinder owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(Object tag) {}

    @Override
    public void onComplete(Object tag) {
        owner.playingTrackId = null;
        owner.notifyChanged();
    }

    @Override
    public void onError(Object tag) {
        owner.playingTrackId = null;
        owner.notifyChanged();
        // Uses the context the binder took from App.getInstance(), so no activity is needed here.
        ToastHelper.showText(owner.context.getString(R.string.overlay_player_error));
    }

    @Override
    public void onUnbind(Object tag) {
        owner.playingTrackId = null;
        owner.notifyChanged();
    }
}
