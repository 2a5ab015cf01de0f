/*
 * Drives the audio player view's time display by posting messages to itself about every 33 ms.
 * Message 1 follows media player playback and message 2 follows recording time. Each loop ends by
 * itself once playback stops or recording ends.
 */
package com.path.talk.views.messaging;

import android.os.Handler;
import android.os.Message;

import com.path.base.util.MyMediaPlayer;
import com.path.common.util.Logger;

class VoicePlaybackHandler extends Handler {
    final AudioPlayerController view;

    VoicePlaybackHandler(AudioPlayerController view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        int position;
        switch (msg.what) {
            case 1: // playback display update
                MyMediaPlayer mp = MyMediaPlayer.getInstance();
                if (mp.isPlaying()) {
                    updateProgress(mp.getCurrentPosition(), mp.getDuration());
                    // Reposting after 33 ms gives roughly 30 display updates a second.
                    sendEmptyMessageDelayed(1, 33);
                } else {
                    // Once playback has stopped, the display shows the full duration and no
                    // further message is posted.
                    view.showTime(view.durationMs);
                }
                break;
            case 2: // record display update
                if (view.recording) {
                    // Elapsed time is capped at maxRecordMs and stored as the duration, e.g. 70000
                    // ms elapsed with a 60000 cap gives 60000.
                    position = (int) (System.currentTimeMillis() - view.startedAt);
                    position = Math.min(position, view.maxRecordMs);
                    view.durationMs = position;
                    updateProgress(position, view.maxRecordMs);
                    sendEmptyMessageDelayed(2, 33);
                }
                break;
            default:
                Logger.debug("Unable to handle message = %d", msg.what);
                break;
        }
    }

    private void updateProgress(int position, int duration) {
        // Math.max(duration, 1) avoids dividing by zero, and the clamps below keep progress in 0
        // to 1 and position in 0 to duration.
        float progress = position / (float) Math.max(duration, 1);
        if (progress < 0) progress = 0;
        if (progress > 1.0f) progress = 1.0f;
        if (position < 0) position = 0;
        if (position > duration) position = duration;

        // recordedMs only grows, so a smaller position is replaced by the furthest one seen and
        // the display never moves backward.
        if (position < view.recordedMs) {
            position = view.recordedMs;
        } else {
            view.recordedMs = position;
        }

        Logger.log("Current voice message progress/position: %f / %d", progress, position);
        // Recording shows elapsed time and playback shows remaining time, e.g. position 4000 of
        // 10000 displays 6000.
        view.showTime(view.recording ? position : (duration - position));
    }
}
