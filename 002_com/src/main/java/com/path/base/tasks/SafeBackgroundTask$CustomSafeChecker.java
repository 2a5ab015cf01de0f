package com.path.base.tasks;

/**
 * A fragment or activity that implements this overrides the default check for whether it can take
 * task results.
 */
public abstract interface SafeBackgroundTask$CustomSafeChecker
{
  public abstract boolean isSafe();
}
