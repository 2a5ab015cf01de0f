/*
 * Forwards MediaPlayer events to a VideoActivity: preparation hides the spinner and marks it
 * prepared, completion marks it completed and refreshes controls, and an error is tracked with its
 * what and extra codes before the activity finishes with an error message. Each callback stores
 * the player it was given so releasePlayer releases the last one seen.
 */
package com.path.base.activities;

import android.media.MediaPlayer;
import android.view.View;

import com.path.R;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.Logger;
import com.path.common.util.audio.AudioUtils;

class VideoPlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    final VideoActivity activity;
    private MediaPlayer player;

    VideoPlayerListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Logger.log("Video prepared");
        player = mediaPlayer;
        activity.isPrepared = true;
        activity.spinner.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.log("Video completed");
        player = mediaPlayer;

        activity.markCompleted();
        activity.updateControls();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.log("Video error");
        player = mediaPlayer;

        activity.trackEvent(AnalyticsReporter.Event.VideoPlaybackError, "what", what, "extra", extra);
        activity.finishWithError(R.string.error_video_not_playable_message);
        // Returning true reports the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public void releasePlayer() {
        AudioUtils.release(player);
    }

}
