package com.path.tasks;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.path.base.util.ThreadUtil;

import javax.annotation.Nullable;

/**
 * Same delivery rules as SafeBackgroundTask, but run on the local executor.
 */
public abstract class SafeBackgroundTaskWithoutNetwork<T> extends SafeBackgroundTask<T> {
  public SafeBackgroundTaskWithoutNetwork(Fragment fragment) {
    super(fragment);
  }

  public SafeBackgroundTaskWithoutNetwork(Fragment fragment, @Nullable String progressMessage) {
    super(fragment, progressMessage);
  }

  public SafeBackgroundTaskWithoutNetwork(Activity activity) {
    super(activity);
  }

  public SafeBackgroundTaskWithoutNetwork(Activity activity, @Nullable String progressMessage) {
    super(activity, progressMessage);
  }

  /**
   * Replaces execute() entirely, so the reset of result, failure and isCancelled in the parent is
   * skipped.
   */
  @Override
  public void execute() {
    // Runs on the local executor instead of the default one
    execute(ThreadUtil.getLocalExecutor());
  }
}
