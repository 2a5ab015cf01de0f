package com.path.video.youtubeview.listener;

/**
 * Callbacks from a {@link com.path.video.youtubeview.YouTubePlayerView}.
 */
public interface YouTubePlayerListener {
    void onPlayerStateChange(int state);

    void onPlayerError(int errorCode);

    void onPlaybackProgress(int position, int duration);

    void onPlayerReady();

    void onVideoStarted();

    void onVideoEnded();

    void onBufferingChange(int percent, boolean buffering);

    void onVideoIdChange(String videoId);
}
