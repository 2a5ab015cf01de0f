/*
 * Reads the new video size from the player into the view. When both sides are non-zero, it fixes
 * the surface holder to that size so the surface buffer matches the video.
 */
package com.path.base.views;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
  final PathVideoView videoView;

  VideoSizeListener(final PathVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    videoView.videoWidth = mp.getVideoWidth();
    videoView.videoHeight = mp.getVideoHeight();
    if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
      videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
    }
  }
}
