/*
 * Base for runnable promotion steps queued in PromotionQueue. The immediate flag makes runNext use
 * ThreadUtil.post2 instead of the pool, and the label appears in its log line.
 */
package com.path.controllers;

public abstract class PromotionTask implements Runnable {
  final PromotionQueue owner;
  private boolean immediate;
  String label;

  public PromotionTask(PromotionQueue owner, boolean immediate, String label) {
    this.owner = owner;
    this.immediate = immediate;
    this.label = label;
  }

  public boolean isImmediate() {
    return immediate;
  }

  public String getLabel() {
    return label;
  }
}
