/*
 * Toggles preview playback when a tagged music view is clicked, updating the helper's shared
 * playing-track state.
 */
package com.path.views.helpers;

import android.view.View;

import com.path.R;
import com.path.server.path.model2.ItunesMusic;
import com.path.common.util.ViewTags;

class MusicViewHelperClickListener implements View.OnClickListener {
    final MusicViewHelper musicViewHelper;

    MusicViewHelperClickListener(MusicViewHelper musicViewHelper) {
        this.musicViewHelper = musicViewHelper;
    }

    @Override
    public void onClick(View v) {
        // Views without a music tag are ignored. Clicking the playing track stops it; any other
        // track starts its preview and replaces the recorded id, and either way the change is
        // posted.
        ItunesMusic music = (ItunesMusic)ViewTags.getTag(v, R.id.view_music_id);
        if (music != null) {
            if (music.trackId.equals(musicViewHelper.playingTrackId)) {
                musicViewHelper.myMediaPlayer.stop();
                musicViewHelper.playingTrackId = null;
            } else {
                musicViewHelper.myMediaPlayer.play(music.previewUrl, musicViewHelper.stateChangeHandler);
                musicViewHelper.playingTrackId = music.trackId;
            }
            musicViewHelper.notifyStateChanged();
        }
    }
}
