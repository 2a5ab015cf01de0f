package com.path.video;

import com.path.server.path.model2.Coverstory;

import java.util.List;

/**
 * Plays a person's cover stories one after another in a loop, as on a profile header.
 */
public interface CoverstoryPlayer extends PlainVideoPlayer {
    void setVideos(List<Coverstory> videos);

    void showLoading();

    void hideLoading();

    void showError();

    void setDimEnabled(boolean dimEnabled);
}
