/*
 * Forwards MediaPlayer prepare, completion and error callbacks to VideoActivity. On these
 * callbacks it logs analytics, sets the activity's isPrepared flag, hides the loading view,
 * rewinds and refreshes the UI, or ends the activity with a decode error. It remembers the last
 * player handed to a callback so that restoreVolume can unduck that player; destroy drops the
 * reference.
 */
package com.path.activities;

import android.media.MediaPlayer;
import android.view.View;

import com.path.R;
import com.path.util.AnalyticsReporter;
import com.path.util.audio.AudioUtils;

import roboguice.util.Ln;

class InternalStateChangedListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    final VideoActivity activity;
    /**
     * Null until a callback fires and again after destroy; restoreVolume passes whatever is held
     * at that moment.
     */
    private MediaPlayer mediaPlayer;

    InternalStateChangedListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Ln.d("Video prepared");

        mediaPlayer = mp;
        activity.track(AnalyticsReporter.Event.VideoPlaybackPrepared);
        activity.isPrepared = true;
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.track(AnalyticsReporter.Event.VideoPlaybackCompleted);
        Ln.d("Video completed");

        this.mediaPlayer = mp;
        activity.rewind();
        activity.updateUI();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Ln.d("Video error");

        this.mediaPlayer = mp;
        activity.track(AnalyticsReporter.Event.VideoPlaybackError,"what",what,"extra",extra);
        activity.finishWithError(R.string.error_decoding_video);
        // In the Android MediaPlayer contract, returning false would also trigger the completion
        // listener, which would rewind and refresh the UI of an activity that is already
        // finishing.
        return true; // suppress on error dialogs
    }

    public void restoreVolume() {
        AudioUtils.unduckAudio(mediaPlayer);
    }

    public void destroy() {
        mediaPlayer = null;
    }
}
