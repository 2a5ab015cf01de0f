/*
 * Full-screen video player for either a local file (extra local_video) or a cached download (extra
 * download_request). A download is started through CachedDownloadUtil and followed through
 * EventBus progress and completion events that match this activity's request. On success the
 * downloaded file plays. Four flags (prepared, playing, paused, completed) drive tap handling and
 * whether the play button and progress bar show. Audio focus is taken on resume and given up on
 * pause. Errors end the activity with result 1 and a message resource id.
 */
package com.path.base.activities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.events.application.DownloadCompletedEvent;
import com.path.base.events.application.DownloadProgressEvent;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.network.CachedDownloadUtil;
import com.path.base.views.PathVideoView;
import com.path.base.views.ProgressBarView;
import com.path.common.util.IntentBuilder;
import com.path.common.util.Logger;
import com.path.common.util.audio.AudioFocusController;
import com.path.common.util.audio.AudioFocusListener;
import com.path.common.util.audio.AudioUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.apache.commons.lang3.ArrayUtils;

public class VideoActivity extends BaseActivity {
    AnalyticsReporter analyticsReporter;

    @BindView(R.id.video_root) View root;
    @BindView(R.id.video_view) PathVideoView videoView;
    @BindView(R.id.spinner_wrapper) View spinner;
    @BindView(R.id.video_play_button) View playButton;
    @BindView(R.id.progress_bar) ProgressBarView progressBar;

    /**
     * onCreate sets one of these two, and a local file wins when both extras are present.
     */
    private CachedDownloadUtil.DownloadRequest downloadRequest;
    private File localVideoFile;

    final VideoPlayerListener videoStateListener = new VideoPlayerListener(this);

    /**
     * startPlayback, pausePlayback and markCompleted each leave exactly one of playing, paused and
     * completed true. isPrepared is set on its own once the player reports ready.
     */
    private boolean isPaused;
    private boolean isCompleted;
    private boolean isPlaying;
    boolean isPrepared;

    /**
     * Audio focus controller: focus is requested in onResume with downloadListener and abandoned
     * in onPause.
     */
    private final AudioFocusController downloadManager = AudioUtils.createAudioFocusController();
    private final AudioFocusListener downloadListener = new VideoDownloadListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);

        String localVideoPath = getIntent().getStringExtra("local_video");
        if (localVideoPath != null) {
            localVideoFile = new File(localVideoPath);
        } else {
            downloadRequest = getIntent().getParcelableExtra("download_request");
            // Without either extra the activity finishes before it registers for events or touches
            // the player.
            if (downloadRequest == null) {
                Logger.error("video activity has been initialized with bad download request");
                finish();
                return;
            }
        }
        // Subscribes only to the two download event types. Each handler compares the event's
        // request with this one using equals.
        EventBus.getDefault().register(this, DownloadProgressEvent.class, DownloadCompletedEvent.class);
        initPlayer();
    }

    /**
     * Progress for any other request is ignored, and so is all progress when a local file is
     * playing, because the request is null then.
     */
    public void onEventMainThread(DownloadProgressEvent event) {
        if (event.getDownloadRequest().equals(downloadRequest)) {
            progressBar.setProgress(event.getProgress());
        }
    }

    /**
     * A successful download plays at once. A failure is tracked with the error name, or unknown,
     * and ends the activity with the error's message id, or the generic not-playable message when
     * there is no error.
     */
    public void onEventMainThread(DownloadCompletedEvent event) {
        if (event.getDownloadRequest().equals(downloadRequest)) {
            if (event.isSuccess()) {
                trackEvent(AnalyticsReporter.Event.VideoPlaybackOnDownload);
                videoView.setVideoPath(event.getFile().getAbsolutePath());
                startPlayback();
                updateControls();
            } else {
                trackEvent(AnalyticsReporter.Event.VideoPlaybackOnDownloadError, "error",event.getDownloadError()==null?"unknown":event.getDownloadError().name());
                finishWithError(event.getDownloadError() == null
                        ? R.string.error_video_not_playable_message
                        : event.getDownloadError().getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes audio focus for the music stream on each resume, paired with abandonFocus in
        // onPause.
        downloadManager.requestFocus((AudioManager) getSystemService(Context.AUDIO_SERVICE), downloadListener, AudioManager.STREAM_MUSIC, false);
        updateControls();
    }

    /**
     * Appends video_url to the key/value args: the request URL, or not_set for local files. A null
     * array counts as empty. For example, ("what", 1) becomes ("what", 1, "video_url", url).
     */
    public void trackEvent(AnalyticsReporter.Event event, Object... args) {
        Object[] addAll = ArrayUtils.addAll(args == null ? new Object[0] : args, "video_url", downloadRequest != null ? downloadRequest.getUrl() : "not_set");
        AnalyticsReporter.getInstance().track(event, addAll);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
        downloadManager.abandonFocus((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        // Reports the time since the base activity's resumedAt under video_detail.
        App.coordinator.trackTiming("video_detail", this.resumedAt);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // startPlayback only starts the view when the window has focus. So a start requested while
        // focus was away happens here when focus returns.
        if (hasFocus && isPlaying) {
            startPlayback();
        }
    }

    private void initPlayer() {
        // Listeners are attached before any video path is set. A local file plays at once, while a
        // download only starts here and playback begins in the completion handler.
        resetState();
        root.setOnClickListener(view -> videoOnTapped(view));
        videoView.setOnErrorListener((player, what, extra) -> videoOnError(player, what, extra));
        videoView.setOnPreparedListener(player -> videoOnPrepared(player));
        videoView.setOnCompletionListener(player -> videoOnCompleted(player));

        if (localVideoFile != null) {
            videoView.setVideoPath(localVideoFile.getAbsolutePath());
            startPlayback();
            updateControls();
        } else if (downloadRequest != null) {
            CachedDownloadUtil.getInstance().download(downloadRequest);
        } else {
            Logger.error("No local video filepath or URL supplied");
            finishWithError(R.string.error_video_not_playable_message);
        }
    }

    /**
     * A tap pauses when the video is playing and prepared, and resumes when it is paused or
     * completed. Otherwise, for example while still preparing, the tap does nothing.
     */
    private void videoOnTapped(View view) {
        if (isPlaying && isPrepared) {
            pausePlayback();
            updateControls();
        } else if (isPaused || isCompleted) {
            startPlayback();
            updateControls();
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not call the completion
     * listener afterwards.
     */
    private boolean videoOnError(MediaPlayer mp, int what, int extra) {
        Logger.debug("Video error");
        trackEvent(AnalyticsReporter.Event.VideoPlaybackError, "what", what, "extra", extra);
        finishWithError(R.string.error_video_not_playable_message);
        return true;
    }

    private void videoOnPrepared(MediaPlayer mp) {
        Logger.debug("Video prepared");
        isPrepared = true;
        spinner.setVisibility(View.GONE);
    }

    private void videoOnCompleted(MediaPlayer mp) {
        Logger.debug("Video completed");
        markCompleted();
        updateControls();
    }

    private void resetState() {
        isPrepared = false;
        isPlaying = false;
        isPaused = false;
        isCompleted = false;
    }

    /**
     * The flags change even without window focus, and the real start then waits for
     * onWindowFocusChanged. The progress bar is hidden only when playback really starts.
     */
    private void startPlayback() {
        isPlaying = true;
        isPaused = false;
        isCompleted = false;
        if (hasWindowFocus()) {
            videoView.start();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Also runs from onPause, so after leaving the screen the video is marked paused. On return,
     * updateControls shows the play button instead of resuming.
     */
    void pausePlayback() {
        isPlaying = false;
        isPaused = true;
        isCompleted = false;
        videoView.pause();
    }

    final void markCompleted() {
        isPlaying = false;
        isPaused = false;
        isCompleted = true;
    }

    /**
     * Sets result code 1 with the message resource id in the error_msg extra. The button and
     * spinner are hidden first so the closing screen shows neither.
     */
    void finishWithError(int errorMsgResId) {
        playButton.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        setResult(1,
                new IntentBuilder().withExtra("error_msg", errorMsgResId).getIntent());
        finish();
    }

    /**
     * Only the playing and prepared state and the paused or completed state change anything. In
     * any other state, for example before the first start, the views keep their current
     * visibility.
     */
    final void updateControls() {
        // change visibiliy of the play
        if (isPlaying && isPrepared) {
            playButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if (isPaused || isCompleted) {
            playButton.setVisibility(View.VISIBLE);
        }
    }
}
