package com.path.video.youtubeview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.path.video.youtubeview.delegate.CameraResultDelegate;
import com.path.video.youtubeview.fragment.FullscreenController;
import com.path.video.youtubeview.listener.YouTubePlayerListener;
import com.path.video.youtubeview.player.PlayerEventListener;

/**
 * Holds one YouTube video in a list or page. Playback itself is done by an outside player;
 * this view keeps the video id, the host fragment and the play state, and tells its listener
 * of every change.
 */
public class YouTubePlayerView extends FrameLayout {
    public static final String FRAGMENT_TAG = "YouTubeFragmentTAG";

    public static final int STATE_UNSTARTED = -1;
    public static final int STATE_ENDED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private String videoId;
    private YouTubePlayerListener listener;
    private Fragment fragment;
    private boolean autoPlay = true;
    private boolean active;
    private int state = STATE_UNSTARTED;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String apiKey, String videoId, String playerUrl, int playerType, YouTubePlayerListener listener, Fragment fragment, CameraResultDelegate imageLoader) {
        this.listener = listener;
        this.fragment = fragment;
        boolean changed = videoId == null ? this.videoId != null : !videoId.equals(this.videoId);
        this.videoId = videoId;
        setState(STATE_UNSTARTED);
        if (listener != null) {
            if (changed) {
                listener.onVideoIdChange(videoId);
            }
            listener.onPlayerReady();
        }
        if (autoPlay && active) {
            play();
        }
    }

    public void initialize(String apiKey, String videoId, String playerUrl, int playerType, PlayerEventListener listener, Fragment fragment, CameraResultDelegate imageLoader) {
        initialize(apiKey, videoId, playerUrl, playerType, listener == null ? null : new EventListenerAdapter(listener), fragment, imageLoader);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            pause();
        } else if (autoPlay && videoId != null && state != STATE_PLAYING) {
            play();
        }
    }

    public Fragment getFragment() {
        return fragment;
    }

    private void play() {
        setState(STATE_PLAYING);
        if (listener != null) {
            listener.onVideoStarted();
        }
    }

    public void resume() {
        if (active && autoPlay && videoId != null && state == STATE_PAUSED) {
            play();
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }

    /**
     * Leaves full screen if the player fragment shows it.
     *
     * @return whether the back press was used
     */
    public boolean handleBackPress() {
        if (fragment == null || fragment.getHost() == null) {
            return false;
        }
        Object player = fragment.getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (player instanceof FullscreenController && ((FullscreenController) player).isFullscreen()) {
            ((FullscreenController) player).setFullscreen(false);
            return true;
        }
        return false;
    }

    public void release() {
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            setState(STATE_ENDED);
            if (listener != null) {
                listener.onVideoEnded();
            }
        }
        listener = null;
        fragment = null;
        state = STATE_UNSTARTED;
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (listener != null) {
            listener.onPlayerStateChange(newState);
        }
    }

    /**
     * Passes the view's events on to a {@link PlayerEventListener}.
     */
    private static class EventListenerAdapter implements YouTubePlayerListener {
        private final PlayerEventListener listener;

        EventListenerAdapter(PlayerEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPlayerStateChange(int state) {
            listener.onPlayingChanged(state, state == STATE_PLAYING);
        }

        @Override
        public void onPlayerError(int errorCode) {
            listener.onVideoError(String.valueOf(errorCode));
        }

        @Override
        public void onPlaybackProgress(int position, int duration) {
            listener.onDuration(duration);
            listener.onProgress(position);
        }

        @Override
        public void onPlayerReady() {
            listener.onReady();
        }

        @Override
        public void onVideoStarted() {
            listener.onStarted();
        }

        @Override
        public void onVideoEnded() {
            listener.onEnded();
        }

        @Override
        public void onBufferingChange(int percent, boolean buffering) {
            listener.onBufferChanged(percent, percent);
        }

        @Override
        public void onVideoIdChange(String videoId) {
        }
    }
}
