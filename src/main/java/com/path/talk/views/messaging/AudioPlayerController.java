/*
 * Drives voice-message playback and recording timers for chat rows on top of the shared
 * MyMediaPlayer. play either toggles pause and resume for the message already loaded, or stops the
 * player and starts a new stream or local file; startRecording moves the same state into recording
 * mode. Progress ticks are started with handler message 1 for playback and 2 for recording, and
 * reset cancels both. updateProgress attaches a recycled row's TextView to the live counter only
 * when that row shows the current message, and gives other rows their static length.
 */
package com.path.talk.views.messaging;

import android.content.res.Resources;
import android.os.Handler;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.util.MyMediaPlayer;
import com.path.common.util.Logger;
import com.path.messagebase.payloads.AudioPayload;
import com.path.server.path.model2.Message;
import com.path.talk.controllers.message.MessageController;

import java.io.File;

class AudioPlayerController {
    private final MyMediaPlayer.StateChangeHandler playerCallback;
    final Handler progressHandler;
    private final Resources resources;
    private TextView timeView;
    private String currentMessageId;
    Object playbackSource;
    final int maxRecordMs;
    /**
     * Elapsed milliseconds of the current playback or recording; reset sets it to -1.
     */
    int recordedMs;
    /**
     * Total playback length in milliseconds, converted from the payload's seconds; reset sets it
     * to -1.
     */
    int durationMs;
    boolean playbackActive;
    boolean recording;
    long startedAt;

    public AudioPlayerController() {
        progressHandler = new VoicePlaybackHandler(this);
        playerCallback = new PlaybackStateListener(this);
        resources = App.getInstance().getResources();
        // The resource is in seconds and is stored in milliseconds, so 60 becomes 60000.
        maxRecordMs = resources.getInteger(R.integer.chat_max_record_duration_seconds) * 1000;
    }

    public void play(Message message, AudioPayload payload, TextView timeView) {
        String newMessageId = message.id;
        if (recording) {
            Logger.debug("Currently recording. Ignoring request to play message");
            return;
        }

        if (!payload.isReadyForPlayback()) {
            Logger.debug("Audio is not ready for playback. Ignoring request to play message");
            return;
        }

        MyMediaPlayer mediaPlayer = MyMediaPlayer.getInstance();
        // A repeat tap on the loaded message toggles it instead of restarting it, and resuming
        // starts the progress ticks again with message 1.
        if (currentMessageId != null && currentMessageId.equals(newMessageId)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.resume();
                // message 1: playback progress update
                progressHandler.sendEmptyMessage(1);
            }
            return;
        }

        // Any other message or recording is stopped first, so only one source is tracked at a
        // time.
        stopPlayer();
        if (payload.isStreamable()) {
            String url = payload.getUrl();
            if (url != null) {
                startPlayback(message, payload.getDuration(), url, timeView);
                mediaPlayer.play(url, playerCallback);
            } else {
                Logger.warn("Unable to play message %s. Audio payload is flagged as streamable, but no URL is available.", newMessageId);
            }
        } else {
            File localFile = payload.getLocalFile();
            if (localFile != null) {
                startPlayback(message, payload.getDuration(), localFile, timeView);
                mediaPlayer.play(localFile, playerCallback);
            } else {
                Logger.warn("Unable to play message %s. Audio payload is flagged as not streamable and no local file is available.", newMessageId);
            }
        }
    }

    public void updateProgress(String messageId, long duration, ChatBubbleTextView timeView) {
        if (currentMessageId == null || !currentMessageId.equals(messageId)) {
            // Rows for other messages show the duration they were given, formatted as seconds.
            timeView.setText(DateUtils.formatElapsedTime(duration));
            return;
        }
        this.timeView = timeView;
        // While playing, the row shows the time remaining. For example, 30000 ms in total with
        // 12000 elapsed shows 00:18. While recording, it shows the elapsed time instead.
        showTime(recording ? recordedMs : (durationMs - recordedMs));
    }

    public void startRecording(String messageId) {
        stopPlayer();

        recording = true;
        currentMessageId = messageId;
        recordedMs = 0;
        startedAt = System.currentTimeMillis();
        // message 2: recording progress update
        progressHandler.sendEmptyMessage(2);
    }

    public void stopRecording() {
        reset();
    }

    public void stopPlayback() {
        reset();
        MyMediaPlayer.getInstance().onPause();
    }

    /**
     * Marks the message as played and saves that through MessageController, then loads the new
     * state. The starting TextView is attached last, after refreshTimeView has detached the
     * previous one.
     */
    private void startPlayback(Message message, float duration, Object source, TextView startingTimeView) {
        message.contentPlayed = true;
        MessageController.getInstance().markContentPlayed(message);
        currentMessageId = message.id;
        playbackSource = source;
        playbackActive = false;
        refreshTimeView();
        recordedMs = 0;
        durationMs = (int) (duration * 1000);
        timeView = startingTimeView;
    }

    private void stopPlayer() {
        reset();
        MyMediaPlayer.getInstance().stop();
    }

    /**
     * Both progress messages are cancelled so no queued tick runs against cleared state.
     * refreshTimeView runs after recordedMs becomes -1 but before durationMs does, so a 30000 ms
     * clip briefly shows 00:30 before its view is detached.
     */
    void reset() {
        progressHandler.removeMessages(1);
        progressHandler.removeMessages(2);

        playbackActive = false;
        recording = false;
        playbackSource = null;
        currentMessageId = null;
        recordedMs = -1;
        refreshTimeView();
        durationMs = -1;
        startedAt = -1;
    }

    /**
     * Writes the current value to the bound view and then detaches it, so later showTime calls do
     * nothing until a view is bound again.
     */
    private void refreshTimeView() {
        showTime(recording ? recordedMs : (durationMs - recordedMs));
        timeView = null;
    }

    /**
     * Negative values become zero, and milliseconds are truncated to whole seconds, so 1999 shows
     * 00:01.
     */
    void showTime(int duration) {
        if (duration < 0) {
            duration = 0;
        }
        if (timeView != null) {
            timeView.setText(DateUtils.formatElapsedTime(duration / 1000));
        }
    }
}
