/*
 * Lazily creates one shared executor backed by a single-thread pool, so its tasks run one at a
 * time in submission order, with perf tracking under "ui_task".
 */
package com.path.tasks;

import com.google.inject.Singleton;
import com.path.util.ExecutorWithPerfTracking;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Singleton
public class UITaskExecutor extends ExecutorWithPerfTracking {
  private static UITaskExecutor instance;

  /**
   * Synchronized, so concurrent first calls still create only one instance.
   */
  public synchronized static UITaskExecutor getInstance() {
    if (instance == null) {
      instance = new UITaskExecutor(Executors.newFixedThreadPool(1));
    }
    return instance;
  }

  private UITaskExecutor(ExecutorService executor) {
    super(executor, "ui_task", 500, 500);
  }
}
