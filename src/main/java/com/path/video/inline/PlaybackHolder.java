package com.path.video.inline;

import android.view.View;

import com.path.server.path.model2.Moment;

/**
 * A view that hosts a moment's inline video (a feed row's media area, a cover, a grid item): it
 * tells which moment it plays and where the video area is.
 */
public interface PlaybackHolder {
    String getVideoMomentId();

    Moment getPlayingVideoMoment();

    View getVideoAreaView();

    void setTimehop(boolean timehop);

    // What the hosted InlineVideoView tells its holder; a holder overrides those it answers.

    default void onVideoClicked() {
    }

    /**
     * Told which video view now plays in this holder.
     */
    default void setVideoHost(InlineVideoHost videoHost) {
    }

    default void onVideoStarted() {
    }

    default void onVideoRendering() {
    }

    default void onVideoStopped() {
    }

    default void onVideoCompleted() {
    }

    /**
     * Lets go of the playback view it hosts, before the view moves to another holder.
     */
    default void detachPlayback() {
    }

    /**
     * Asks the holder to stop the video it hosts.
     */
    default void stopVideo() {
    }

    /**
     * Stops the video the holder played before and lets go of its playback view, before the
     * holder shows another moment.
     */
    default void cleanUpPreviousVideo() {
        stopVideo();
        detachPlayback();
    }

    // The media partial layouts name the same steps after their photo or media area: the feed row
    // (MomentMediaPartialLayout) and the open moment (OMMomentPartialLayout). A holder without such
    // an area keeps these defaults.

    default void setPlaybackView(View playbackView) {
        attachPlaybackView(playbackView);
    }

    default void attachPlaybackView(View playbackView) {
    }

    default void resetPlayback() {
        detachPlayback();
    }

    default void detachPlaybackView() {
        detachPlayback();
    }

    default void pausePlayback() {
        stopVideo();
    }

    default void resumePlayback() {
    }

    default void onPlaybackStarted() {
        onVideoStarted();
    }

    default void onPlaybackStopped() {
        onVideoStopped();
    }

    default void hidePhotoLayout() {
        hideMediaLayout();
    }

    default void showPhotoLayout() {
        showMediaLayout();
    }

    default void clickPhotoLayout() {
        performMediaClick();
    }

    default void hideMediaLayout() {
    }

    default void showMediaLayout() {
    }

    default void performMediaClick() {
    }
}
