/*
 * Callback that cancels an operation, such as a task or a popover animation.
 */
package com.path.base.fragments;

public interface Cancellable {
    void cancel();
}
