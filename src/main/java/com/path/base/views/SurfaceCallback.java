/*
 * Connects PathVideoView to its surface lifecycle. Creation stores the holder and opens the video.
 * A size change records the surface size and starts playback when the target state is 3 and the
 * surface matches the video size. Destruction clears the holder, hides the controls and releases
 * the player.
 */
package com.path.base.views;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
  final PathVideoView videoView;

  SurfaceCallback(final PathVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    videoView.surfaceWidth = w;
    videoView.surfaceHeight = h;
    // 3: playing
    boolean isValidState = (videoView.targetState == 3);
    boolean hasValidSize = (videoView.videoWidth == w && videoView.videoHeight == h);
    if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
      // A pending seek is applied before starting.
      if (videoView.seekWhenPrepared != 0) {
        videoView.seekTo(videoView.seekWhenPrepared);
      }
      videoView.start();
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    videoView.surfaceHolder = holder;
    videoView.openVideo();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // after we return from this we can't use the surface any more
    videoView.surfaceHolder = null;
    if (videoView.mediaController != null)
      videoView.mediaController.hide();
    videoView.release(true);
  }
}
