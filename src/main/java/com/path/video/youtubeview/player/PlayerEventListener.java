package com.path.video.youtubeview.player;

/**
 * Playback events of a {@link com.path.video.youtubeview.YouTubePlayerView}, in the player's own terms.
 */
public interface PlayerEventListener {
    void onProgress(int progress);

    void onBufferChanged(int percentage, int rawPercentage);

    void onPlayingChanged(int playbackState, boolean playWhenReady);

    void onReady();

    void onEnded();

    void onDuration(int duration);

    void onVideoError(String error);

    void onStarted();
}
