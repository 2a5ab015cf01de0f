/*
 * Runs queued promotion tasks one per runNext call, through ThreadUtil.post2 or the pool depending
 * on each task's immediate flag. Each run ends with the END sentinel, which notifies the listener.
 * hasActive gates execution: enqueue sets it, while clearQueue and an empty hasPending check clear
 * it.
 */
package com.path.controllers;

import com.path.base.util.ThreadUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PromotionQueue {
  public final PromotionTask endTask = new EndPromotionTask(this, true, "END");
  private BlockingQueue<PromotionTask> queue = new LinkedBlockingQueue<>();
  /**
   * Starts true. Once cleared, runNext still polls but runs nothing until enqueue sets it again.
   */
  private boolean hasActive = true;
  PromotionCompletionListener listener;

  private int delayMs = 2500;

  private static PromotionQueue instance;

  public static PromotionQueue getInstance() {
    if (instance == null) {
      instance = new PromotionQueue();
    }
    return instance;
  }

  public void setListener(PromotionCompletionListener listener) {
    this.listener = listener;
  }

  public void clearListener() {
    this.listener = null;
  }

  public int getDelayMs() {
    return delayMs;
  }

  public boolean hasPending() {
    // END counts toward the size, so a queue holding only END still reports pending.
    if (queue.size()==0 || !hasActive) {
      hasActive = false;
      return false;
    } else {
      return true;
    }
  }

  public void enqueue(PromotionTask task) {
    if (task != null) {
      queue.add(task);
      hasActive = true;
    }
  }

  public void clearQueue() {
    queue.clear();
    hasActive = false;
  }

  /**
   * END is re-added whenever it is missing, so each call that polls END queues it again. The label
   * is read only when the poll returns a task.
   */
  public void runNext() {
    if(!queue.contains(endTask))
      queue.add(endTask);

    // Example: [A] becomes [A, END], and this call runs A. The next call runs END and empties the
    // queue, after which hasPending returns false.
    PromotionTask task = queue.poll();

    com.path.common.util.Logger.verbose("PMP going to run %s", task != null ? task.getLabel() : null);

    if (task!=null && hasActive) {
      if (task.isImmediate()) {
        ThreadUtil.post2(task);
      } else {
        ThreadUtil.executeOnPool(task);
      }
    }
  }
}
