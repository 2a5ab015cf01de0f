package com.path.base.fragments;

/**
 * Action run when a popover closes by touch.
 */
public interface BasePopoverFragment$OnTouchCloseCancelTask {
	void cancel();
}
