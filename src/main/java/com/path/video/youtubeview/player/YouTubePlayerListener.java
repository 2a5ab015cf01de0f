package com.path.video.youtubeview.player;

/**
 * Callbacks of an embedded YouTube player for a banner.
 */
public interface YouTubePlayerListener {
    void onReady();

    void onPlayerError(int what, int extra);

    void onVideoLoaded(String videoId);

    void onVideoError(int errorCode);

    void onPlaybackStarted();

    void onPlaybackEnded();

    void onProgressChanged(int progress, boolean fromUser);

    void onStateChanged(int state);
}
