/*
 * Drives a PathVideoControlView from seek bar drags, button clicks and ExoPlayer events. A drag
 * sets the view's dragging flag and suspends the hide timer, so progress changes only update the
 * time labels until release seeks once; user changes outside a drag seek at once. Player state,
 * position and timeline events refresh the play/pause, navigation and progress display through the
 * view.
 */
package com.path.views;

import android.view.View;
import android.widget.SeekBar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.path.base.util.AnalyticsReporter;

final class VideoControlListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, com.google.android.exoplayer2.Player.EventListener {

    final PathVideoControlView view;

    VideoControlListener(PathVideoControlView inst){
        view = inst;
    }
    // SeekBar.OnSeekBarChangeListener implementation

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Removing the pending hide action keeps the controls visible for the whole drag;
        // onStopTrackingTouch restarts the timer.
        view.removeCallbacks(view.hideAction);
        view.dragging = true;
        view.updatePlayPauseButton();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            // We're not interested in programmatically generated changes to the progress bar.
            return;
        }
        // The progress value is mapped to a media position by the view, and both time labels are
        // optional.
        long position = view.getPositionForProgress(progress);
        String time = view.stringForTime(position);
        if (view.positionView != null) {
            view.positionView.setText(time);
        }

        if(view.exoPositionBig != null){
            view.exoPositionBig.setText(time);
        }
        if (view.player != null && !view.dragging) {
            // Seek right away unless the user is dragging; a drag seeks on release.
            view.seekToPosition(position);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.dragging = false;
        view.updatePlayPauseButton();
        if (view.player != null) {
            long position = view.getPositionForProgress(seekBar.getProgress());
            // Direction is taken before seeking, while the player still reports the old position:
            // at 10000 ms, releasing at 4000 gives -6000, so backward; an equal position also
            // counts as backward.
            String direction = position - view.player.getCurrentPosition() > 0L ? "forward" : "backward";
            view.seekToPosition(position);
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.VideoSeekBar, "direction", direction);
        }
        view.resetHideTimer();
    }

    // Player event callbacks

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    /**
     * Errors, loading, track, parameter and seek-processed callbacks leave the controls as they
     * are.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        view.updatePlayPauseButton();
        view.updateProgress();
    }

    @Override
    public void onPositionDiscontinuity(int repeatMode) {
        view.updateNavigationButtons();
        view.updateProgress();
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters parameters) {
    }

    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {
        // A new timeline can change which windows exist, so the navigation buttons are
        // re-evaluated along with the progress.
        view.updateNavigationButtons();
        view.updateProgress();
    }

    // OnClickListener implementation
    @Override
    public void onClick(View v) {
        // Buttons are matched by identity; without a player a click changes nothing but still
        // restarts the hide timer.
        if (view.player != null) {
            if (view.playButton == v) {
                view.player.setPlayWhenReady(true);
            } else if (view.pauseButton == v) {
                view.player.setPlayWhenReady(false);
            } else if (view.rewButton == v) {
                view.rewind();
            } else if (view.ffwdButton == v) {
                view.fastForward();
            }else if (view.nextButton == v){
                // Next and previous move to the adjacent window, as the media keys do.
                view.next();
            }else if(view.prevButton == v){
                view.previous();
            }
        }
        view.resetHideTimer();
    }
}
