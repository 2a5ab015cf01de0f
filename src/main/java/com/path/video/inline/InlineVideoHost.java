/*
 * Contract for an inline video view driven by its parent: start, resume, pause and stop playback,
 * query status and auto-play eligibility, toggle controls, and receive activity lifecycle
 * callbacks.
 */
package com.path.video.inline;

import android.view.View;

import com.path.base.util.ActivityLifecycle;
import com.path.server.path.model2.Moment;

public interface InlineVideoHost extends ActivityLifecycle {
    void startPlayback(VideoItem videoItem);
    boolean isAutoPlayAllowed(boolean autoPlayAllowed);

    View getPlaybackView();
    Moment getPlayingVideoMoment();
    int getVideoStatus();

    void toggleControlVisibility();

    void pauseOnHighVelocity();
    void resumePlayback();
    void pausePlayback();
    void stopInParent();

    void setCornerRadius(int radius);
}
