package com.path.base.task;

/**
 * A screen that tells whether it can still take results: tasks and loaders skip their work or
 * delivery while it is not active.
 */
public interface ScreenStateCheck {
    boolean isScreenActive();
}
