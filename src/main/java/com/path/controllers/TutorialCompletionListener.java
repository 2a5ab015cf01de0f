/*
 * Callback that the inner circle tutorial controller invokes when the tutorial completes or is not
 * shown.
 */
package com.path.controllers;

public interface TutorialCompletionListener {
  void onTutorialCompletedOrNotShown();
}
