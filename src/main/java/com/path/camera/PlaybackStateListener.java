/*
 * Reacts to ExoPlayer state changes in the preview layout to play a separate MediaPlayer
 * soundtrack alongside the video and to loop them. When playback becomes ready and a sound other
 * than index 0 is chosen, it creates and starts that track once, then asks the layout to update
 * playback. When playback ends, it stops the progress ticker, seeks the video to the start, and
 * rewinds or restarts the soundtrack. All other events are ignored.
 */
package com.path.camera;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.ExoPlaybackException;

class PlaybackStateListener implements com.google.android.exoplayer2.Player.EventListener {

    final VideoPreviewLayout player;
    final Context context;

    PlaybackStateListener(VideoPreviewLayout player, Context context) {
        this.player = player;
        this.context = context;
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPositionDiscontinuity(int newRepeatMode) {

    }

    @Override
    public void onLoadingChanged(boolean newShuffleModeEnabled) {

    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playback state 3 is ready, 4 is ended
        if (playWhenReady && playbackState == 3) {
            // The null check reuses a track that already exists, so a later ready state never
            // starts a second one.
            if (player.soundIndex > 0 && player.mediaPlayer == null) {
                // Slot 1 of the option row holds the raw audio resource id.
                player.mediaPlayer = MediaPlayer.create(context, (int) CoverStoryCameraActivity.musicOptions[player.soundIndex][1]);
                player.mediaPlayer.start();
            }
            player.updatePlayback();
        } else if (playWhenReady && playbackState == 4) {
            player.removeCallbacks(player.progressTicker);
            player.player.seekTo(0, 0L);
            if (player.mediaPlayer != null) {
                if (player.mediaPlayer.isPlaying()) {
                    player.mediaPlayer.seekTo(0);
                } else {
                    player.mediaPlayer.start();
                }
            }
        }
    }
}
