/*
 * Maps media player state changes onto the music spinner's visibility. showSpinner makes it
 * visible, and the prepared, complete, error and unbind events all hide it again.
 */
package com.path.activities.composers;

import android.view.View;

import com.path.base.util.MyMediaPlayer;

class MusicPlayerStateHandler implements MyMediaPlayer.StateChangeHandler {
  final ShareMomentActivity activity;

  MusicPlayerStateHandler(ShareMomentActivity activity) {
    this.activity = activity;
  }

  /**
   * No state callback here calls this, so making the spinner visible is left to the caller.
   */
  public void showSpinner() {
    activity.musicSpinner.setVisibility(View.VISIBLE);
  }

  @Override
  public void onPrepared(Object source) {
    // Same effect as hideSpinner: the spinner is hidden once the player is prepared.
    activity.musicSpinner.setVisibility(View.GONE);
  }

  @Override
  public void onComplete(Object source) {
    hideSpinner();
  }

  @Override
  public void onError(Object source) {
    hideSpinner();
  }

  @Override
  public void onUnbind(Object source) {
    hideSpinner();
  }

  public void hideSpinner() {
    activity.musicSpinner.setVisibility(View.GONE);
  }
}
