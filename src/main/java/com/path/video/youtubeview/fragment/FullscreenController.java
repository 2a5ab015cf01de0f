package com.path.video.youtubeview.fragment;

/**
 * Implemented by the player fragment that can show the video full screen.
 */
public interface FullscreenController {
    boolean isFullscreen();

    void setFullscreen(boolean fullscreen);
}
