/*
 * Sentinel task that PromotionQueue appends when it is missing; running it tells the queue's
 * current listener, if any, that scheduled promotions completed.
 */
package com.path.controllers;

class EndPromotionTask extends PromotionTask {
  final PromotionQueue owner;

  EndPromotionTask(PromotionQueue owner, boolean immediate, String label) {
    super(owner, immediate, label);
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.listener != null) {
      owner.listener.scheduledPromotionsHaveCompleted();
    }
  }
}
