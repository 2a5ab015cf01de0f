package com.path.base.fragments;

import android.app.Fragment;

import com.path.base.tasks.SafeBackgroundTask;

/**
 * Background task that a popover can flag as cancelled when it is touch-closed, via getCancelTask.
 */
public abstract class BasePopoverFragment$CancelableSafeBackgroundTask<T> extends SafeBackgroundTask<T> {
	public boolean isCancelled = false;
	/**
	 * Hands out one instance per task, so registering and cancelling use the same object.
	 */
	public BasePopoverFragment$OnTouchCloseCancelTask cancelTask = new BasePopoverFragment$CancelableSafeBackgroundTask$1(this);

	protected BasePopoverFragment$CancelableSafeBackgroundTask(Fragment fragment) {
		super(fragment, null);
	}

	public BasePopoverFragment$OnTouchCloseCancelTask getCancelTask() {
		return this.cancelTask;
	}
}
