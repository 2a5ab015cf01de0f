/*
 * Rotates a full turn every 900 ms at constant speed, repeating forever, around the centre of a
 * width × height box.
 */
package com.path.base.views;

import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

class SpinnerAnimation extends RotateAnimation {

  private final int width;
  private final int height;

  public SpinnerAnimation(final int width, final int height) {
    super(0, 360, width / 2, height / 2);
    this.width = width;
    this.height = height;
    setDuration(900l);
    setInterpolator(new LinearInterpolator());
    setRepeatCount(-1);
  }

  public void restart() {
    reset();
    // Re-initialises with the stored size so the pivot is recomputed before starting again.
    initialize(width, height, width, height);
    startNow();
  }

}
