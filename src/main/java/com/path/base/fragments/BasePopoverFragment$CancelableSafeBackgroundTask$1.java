package com.path.base.fragments;

/**
 * Cancels by setting the owner's flag only; the running work must check isCancelled itself.
 */
class BasePopoverFragment$CancelableSafeBackgroundTask$1 implements BasePopoverFragment.OnTouchCloseCancelTask {
	final BasePopoverFragment.CancelableSafeBackgroundTask owner;

	BasePopoverFragment$CancelableSafeBackgroundTask$1(BasePopoverFragment.CancelableSafeBackgroundTask task) {
		this.owner = task;
	}

	@Override
	public void cancel() {
		this.owner.isCancelled = true;
	}
}
