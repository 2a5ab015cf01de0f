package com.path.base.views;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
  final PathVideoView videoView;

  PreparedListener(final PathVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // prepared
    videoView.currentState = 2;

    // Pause and seeking are always allowed once prepared.
    videoView.canPause = videoView.canSeekBack = videoView.canSeekForward = true;

    if (videoView.onPreparedListener != null)
      videoView.onPreparedListener.onPrepared(videoView.mediaPlayer);
    if (videoView.mediaController != null)
      videoView.mediaController.setEnabled(true);
    videoView.videoWidth = mp.getVideoWidth();
    videoView.videoHeight = mp.getVideoHeight();

    // seekWhenPrepared may be changed after seekTo() call
    int seekToPosition = videoView.seekWhenPrepared;
    if (seekToPosition != 0) {
      videoView.seekTo(seekToPosition);
    }

    if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
      videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);

      // Starting here is needed only when the surface already matches; otherwise the surface
      // callback starts playback.
      if (videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight == videoView.videoHeight) {
        // The surface already has the needed size, so no "surface changed"
        // callback will come; start the video here instead.
        // 3: playing
        if (videoView.targetState == 3) {
          videoView.start();
          if (videoView.mediaController != null) {
            videoView.mediaController.show();
          }
        } else if (!videoView.isPlaying()
            && (seekToPosition != 0 || videoView
            .getCurrentPosition() > 0)) {
          if (videoView.mediaController != null) {
            // Show the media controls when we're paused into
            // a video and make 'em stick.
            videoView.mediaController.show(0);
          }
        }
      }
    } else {
      // We don't know the video size yet, but should start anyway.
      // The video size might be reported to us later.
      if (videoView.targetState == 3) {
        videoView.start();
      }
    }
  }
}
