package com.path.video;

import android.media.MediaPlayer;

import com.path.util.ProgressListener;

/**
 * A view that plays one video from a url, reporting its progress, completion and state changes.
 */
public interface PlainVideoPlayer {
    void load(String url, boolean shouldResetPlayer);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener);

    void setOnInfoListener(MediaPlayer.OnInfoListener listener);

    void pause();

    void start();

    void setVolume(float volume);

    void setProgressListener(ProgressListener progressListener);

    void prepare();

    void release();
}
