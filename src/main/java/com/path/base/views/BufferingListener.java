/*
 * Copies every buffering percentage the MediaPlayer reports into the video view's bufferPercentage
 * field, replacing the previous value.
 */
package com.path.base.views;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
  final PathVideoView videoView;

  BufferingListener(final PathVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    videoView.bufferPercentage = percent;
  }
}
