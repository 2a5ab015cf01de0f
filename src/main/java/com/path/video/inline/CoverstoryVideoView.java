package com.path.video.inline;

import android.view.View;

import com.path.server.path.model2.Coverstory;
import com.path.util.ProgressListener;

import java.util.List;

/**
 * A feed header that plays a list of coverstories one after another as inline video: it is the
 * played item and the holder of the playback view at once.
 */
public interface CoverstoryVideoView extends VideoItem, PlaybackHolder, ProgressListener {
    List<Coverstory> getCoverstories();

    Coverstory getCurrentCoverstory();

    void attachPlaybackView(View playbackView);

    void onPlaybackResume();

    void onPlaybackStop();

    void nextCoverstory();

    void fadeOutVideoArea();

    void fadeInVideoArea();

    void togglePlayback();
}
