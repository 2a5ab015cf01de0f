/*
 * Handles taps on music artwork, taking the track from the view's tag. With the overlay on, the
 * tap opens the overlay player; otherwise it toggles inline preview playback.
 */
package com.path.base.views.helpers;

import android.view.View;

import com.path.R;
import com.path.base.util.MyMediaPlayer;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.ItunesMusic;

class MusicPlayClickListener implements View.OnClickListener {
    final MusicItemBinder owner;

    MusicPlayClickListener(MusicItemBinder mediaCardItemBinder) {
        this.owner = mediaCardItemBinder;
    }

    @Override
    public void onClick(View v) {
        ItunesMusic itunesMusic = (ItunesMusic) ViewTags.getTag(v, R.id.music_view_play_tag);
        if(owner.useOverlay) {
            OverlayPlayer.play(itunesMusic, v);
        } else {
            // Tapping the playing track stops it, and tapping any other track starts it. Either
            // way playingTrackId changes and a change event is posted. A track without a valid
            // preview URL is ignored.
            if (itunesMusic != null && itunesMusic.hasValidPreviewUrl()) {
                if(itunesMusic.trackId.equals(owner.playingTrackId)) {
                    MyMediaPlayer.getInstance().stop();
                    owner.playingTrackId = null;
                } else {
                    MyMediaPlayer.getInstance().playITunes(itunesMusic.previewUrl, owner.stateHandler);
                    owner.playingTrackId = itunesMusic.trackId;
                }
                owner.notifyChanged();
            }
        }
    }
}
