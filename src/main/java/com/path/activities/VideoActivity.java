/*
 * Plays a video either from a local file path or from a web URL that is first downloaded through
 * DownloadUtil, with a progress bar shown while it downloads. Playback state lives in four flags
 * plus a saved position. startPlayback, pause and rewind each set exactly one of isPlaying,
 * isPaused and isRewound, and updateUI maps the flags to the play button and progress bar. Audio
 * focus is requested in onResume and abandoned in onPause. Every analytics event carries the video
 * URL, and any failure ends the activity with RESULT_FIRST_USER and an error-message extra.
 */
package com.path.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.path.MyApplication;
import com.path.R;
import com.path.server.path.model2.Video;
import com.path.util.AnalyticsReporter;
import com.path.common.util.IntentBuilder;
import com.path.util.audio.AudioFocusController;
import com.path.util.audio.AudioFocusListener;
import com.path.util.audio.AudioUtils;
import com.path.base.util.network.DownloadUtil;
import com.path.base.views.PathVideoView;
import com.path.base.views.ProgressBarView;

import java.io.File;

import javax.inject.Inject;

import org.apache.commons.lang3.ArrayUtils;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class VideoActivity extends BaseActivity {
    private static final String EXTRA_WEB_VIDEO_URL = "web_video_url";
    private static final String EXTRA_LOCAL_VIDEO_PATH = "local_video_file_path";

    /**
     * finishWithError stores an int string-resource id under this key in the result intent.
     */
    public static final String EXTRA_ERROR_MSG = "error_msg";

    /**
     * Milliseconds saved by pause. startPlayback seeks to it once and then zeroes it, so later
     * starts do not seek again.
     */
    private int position;
    @InjectView(R.id.videoView)
    PathVideoView videoView;
    @InjectView(R.id.player_progress_loading)
    View loadingView;
    @InjectView(R.id.progress_bar)
    ProgressBarView progressBar;
    @InjectView(R.id.play)
    private View playButton;
    @InjectView(R.id.play_button_container)
    private View videoContainer;

    /**
     * Set only by the prepared callback and cleared by reset; updateUI hides the play button only
     * once it is true.
     */
    boolean isPrepared;
    boolean isPlaying;
    boolean isPaused;
    boolean isRewound;

    private String webVideoUrl;
    private String localVideoPath;

    private final AudioManager audioManager = MyApplication.getInstance().getAudioManager();
    /**
     * In this class the listener is used only through restoreVolume, when focus is lost
     * transiently with ducking allowed.
     */
    final InternalStateChangedListener stateChangedListener = new InternalStateChangedListener(this);
    private final AudioFocusController audioFocusController = AudioUtils.createFocusController();
    private final AudioFocusListener audioFocusListener = new AudioFocusListener() {
        @Override
        public void onFocusGained() {
        }

        @Override
        public void onFocusLost() {
        }

        @Override
        public void onFocusLostTransient() {
        }

        @Override
        public void onFocusLostTransientCanDuck() {
            // This is the only focus callback with a body; the other focus changes leave playback
            // as it is.
            stateChangedListener.restoreVolume();
        }
    };
    @Inject AnalyticsReporter analyticsReporter;

    public static Intent intentFor(Context context, Video video) {
        return intentFor(context, video.getUrl());
    }

    public static Intent intentFor(Context context, String webVideoUrl) {
        return new IntentBuilder(context, VideoActivity.class)
                .withExtra(EXTRA_WEB_VIDEO_URL, webVideoUrl)
                .getIntent();

    }

    public static Intent intentFor(Context context, File videoFile) {
        return new IntentBuilder(context, VideoActivity.class)
                .withExtra(EXTRA_LOCAL_VIDEO_PATH, videoFile.getAbsolutePath())
                .getIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        String url = getIntent().getStringExtra(EXTRA_WEB_VIDEO_URL);
        // webVideoUrl stays null when the extra is absent, and track then reports "not_set".
        if(url != null) {
            webVideoUrl = url;
        }
        // Read even when a web URL is also present; initPlayer gives the local path priority.
        localVideoPath = getIntent().getStringExtra(EXTRA_LOCAL_VIDEO_PATH);

        track(AnalyticsReporter.Event.VideoPlaybackInit);
        initPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();

        audioFocusController.requestFocus(audioManager, audioFocusListener, AudioManager.STREAM_MUSIC, false);

        updateUI();
    }

    public void track(AnalyticsReporter.Event event, Object ... pairs) {
        if(analyticsReporter==null) {
            Ln.e("trying to track event but analytics reporter is null? %s", event.name());
        } else {
            // pairs is null only when a caller passes an explicit null array. The URL pair is
            // appended at the end, so track(VideoPlaybackError, "what", 1, "extra", 0) sends what,
            // 1, extra, 0, video_url, <url>.
            if(pairs==null) pairs = new Object[0];
            pairs = ArrayUtils.addAll(pairs, "video_url", webVideoUrl != null ? webVideoUrl : "not_set");
            analyticsReporter.track(event, pairs);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause stores the current position, so playback resumes from there instead of from the
        // beginning.
        pause();
        audioFocusController.abandonFocus(audioManager);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // startPlayback only sets flags when the window lacks focus; this callback completes the
        // deferred start once focus arrives.
        if (hasFocus && isPlaying) {
            startPlayback();
        }
    }

    private void initPlayer() {

        // Clears all flags and the position before the listeners that read them are attached.
        reset();

        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing but not yet prepared matches neither branch and is ignored.
                if (isPlaying && isPrepared) {
                    pause();
                    updateUI();
                } else if (isPaused || isRewound) {
                    startPlayback();
                    updateUI();
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Ln.d("Video error");
                track(AnalyticsReporter.Event.VideoPlaybackError,"what",what,"extra",extra);
                finishWithError(R.string.error_decoding_video);
                return true; // suppress on error dialogs
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Ln.d("Video prepared");
                track(AnalyticsReporter.Event.VideoPlaybackPrepared);
                isPrepared = true;
                loadingView.setVisibility(View.GONE);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                track(AnalyticsReporter.Event.VideoPlaybackCompleted);
                Ln.d("Video completed");
                rewind();
                updateUI();
            }
        });

        // A local path plays directly with no download; the web URL is used only when no local
        // path was given.
        if (localVideoPath != null) {
            videoView.setVideoPath(localVideoPath);
            startPlayback();
            updateUI();
        } else if(webVideoUrl != null) {
            downloadVideo();
        } else {
            Ln.e("No local video filepath or URL supplied");
            // With neither source the activity finishes at once with the decode-error message.
            finishWithError(R.string.error_decoding_video);
        }
    }

    private void downloadVideo() {
        DownloadUtil.getInstance().downloadFile(webVideoUrl, downloadListener);
    }

    private final DownloadUtil.DownloadListener downloadListener = new DownloadUtil.DownloadListener() {
        @Override
        public void onError(DownloadUtil.DownloadError downloadError) {
            track(AnalyticsReporter.Event.VideoPlaybackOnDownloadError,"error",downloadError.name());
            finishWithError(downloadError.getMessage());
        }

        @Override
        public void onSuccess(Uri uri) {
            track(AnalyticsReporter.Event.VideoPlaybackOnDownload);
            videoView.setVideoURI(Uri.parse(uri.getEncodedPath()));
            startPlayback();
            updateUI();
        }

        public boolean shouldCache() {
            return false;
        }

        @Override
        public void onProgress(int bytesRead, final int totalBytes) {
            // Reports the downloaded fraction from 0 to 1, e.g. 250 of 1000 bytes gives 0.25. With
            // totalBytes 0 the float division gives Infinity or NaN instead of throwing.
            progressBar.setProgress((float) bytesRead / (float) totalBytes);
        }

        @Override
        public int getExpireDuration() {
            // 2 x 24 x 60 x 60 x 1000 = 172,800,000 ms.
            return 2 * 24 * 60 * 60 * 1000; // two days
        }
    };

    private void reset() {
        isPlaying = false;
        isPrepared = false;
        isPaused = false;
        isRewound = false;
        position = 0;
    }

    final void startPlayback() {
        isPlaying = true;
        isPaused = false;
        isRewound = false;
        // Without window focus only the flags change, and onWindowFocusChanged calls this method
        // again later. The seek happens only for a saved position above 0, which is then cleared.
        if (hasWindowFocus()) {
            if (position > 0) {
                videoView.seekTo(position);
                position = 0;
            }
            videoView.start();
            progressBar.setVisibility(View.GONE);
        }
    }

    final void pause() {
        isPlaying = false;
        isPaused = true;
        isRewound = false;
        videoView.pause();
        // The position is read after pausing, so it reflects where playback actually stopped.
        position = videoView.getCurrentPosition();
    }

    final void rewind() {
        isPlaying = false;
        isPaused = false;
        isRewound = true;
        // No seek is done here; position 0 makes the next startPlayback skip seekTo.
        position = 0;
    }

    final void finishWithError(int errorMessageRes) {
        playButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        // The result carries the resource id rather than text, so the caller must resolve the
        // string.
        setResult(Activity.RESULT_FIRST_USER, new IntentBuilder().withExtra(EXTRA_ERROR_MSG, errorMessageRes).getIntent());
        finish();
    }

    final void updateUI() {
        // When the player is playing but not yet prepared, neither branch runs and the views keep
        // their current visibility; the prepared callback hides the loading view separately.
        if (isPlaying && isPrepared) {
            playButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if (isPaused || isRewound) {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
