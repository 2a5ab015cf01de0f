/*
 * Callback that EndPromotionTask invokes when the promotion queue runs its END task.
 */
package com.path.controllers;

public interface PromotionCompletionListener {
  void scheduledPromotionsHaveCompleted();
}
