package com.path.base.views;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.util.Log;

import com.path.R;

class ErrorListener implements MediaPlayer.OnErrorListener {
  final PathVideoView videoView;

  ErrorListener(final PathVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
    Log.d(videoView.tag, "Error: " + framework_err + "," + impl_err);
    // error state
    videoView.currentState = -1;
    videoView.targetState = -1;
    if (videoView.mediaController != null) {
      videoView.mediaController.hide();
    }

    /* If an error handler has been supplied, use it and finish. */
    if (videoView.onErrorListener != null) {
      // A handler returning false still lets the dialog below appear.
      if (videoView.onErrorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) {
        return true;
      }
    }

    /* Otherwise, pop up an error dialog so the user knows that
     * something bad has happened. Only try and pop up the dialog
     * if we're attached to a window. When we're going away and no
     * longer have a window, don't bother showing the user an error.
     */
    if (videoView.getWindowToken() != null) {
      videoView.getContext().getResources();

      new AlertDialog.Builder(videoView.getContext())
          .setTitle(R.string.error_video_not_playable_title)
          .setMessage(R.string.error_video_not_playable_message)
          .setPositiveButton(R.string.dialog_ok,
              (dialog, whichButton) -> {
                /* Report the video as finished. */
                if (videoView.onCompletionListener != null)
                  videoView.onCompletionListener.onCompletion(videoView.mediaPlayer);
              })
          .setCancelable(false)
          .show();
    }
    // Always claims the error as handled, so the player's own completion callback is not expected
    // afterwards.
    return true;
  }

}
