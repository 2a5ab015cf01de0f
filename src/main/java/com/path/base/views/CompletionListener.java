/*
 * When playback completes, sets the video view's current and target state to 5, hides its media
 * controller if one is set, and then passes the view's player to the view's own completion
 * listener.
 */
package com.path.base.views;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
  final PathVideoView videoView;

  CompletionListener(final PathVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // playback completed
    videoView.currentState = 5;
    videoView.targetState = 5;
    if (videoView.mediaController != null) {
      videoView.mediaController.hide();
    }
    if (videoView.onCompletionListener != null)
      videoView.onCompletionListener.onCompletion(videoView.mediaPlayer);
  }
}
