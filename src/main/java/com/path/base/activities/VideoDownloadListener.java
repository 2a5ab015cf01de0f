package com.path.base.activities;

import com.path.common.util.audio.AudioFocusListener;

/**
 * Audio focus listener of the video screen: the playback pauses when another app takes the audio
 * focus for good or for a while; a ducking request or regained focus leaves it as it is.
 */
class VideoDownloadListener implements AudioFocusListener {
    final VideoActivity activity;

    VideoDownloadListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusGained() {
    }

    @Override
    public void onFocusLostTemporarily() {
        activity.pausePlayback();
    }

    @Override
    public void onFocusDucked() {
    }

    @Override
    public void onFocusLost() {
        activity.pausePlayback();
    }
}
