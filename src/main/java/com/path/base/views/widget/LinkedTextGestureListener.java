/*
 * Turns gestures detected on a CacheableLinkifiedTextView into clicks or long clicks passed to
 * that view's ancestors, but only while the view's touch flags allow it.
 */
package com.path.base.views.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class LinkedTextGestureListener extends GestureDetector.SimpleOnGestureListener {
	final CacheableLinkifiedTextView textView;
	
	LinkedTextGestureListener(CacheableLinkifiedTextView textView) {
		this.textView = textView;
	}
	
	@Override 
	public void onLongPress(MotionEvent event) {
		if ((textView.shouldListenToTouches) && (textView.shouldBubbleUpLongClicks)) {
			CacheableLinkifiedTextView.longClickAncestors(textView);
		}
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if (textView.shouldListenToTouches) {
			CacheableLinkifiedTextView.clickAncestors(textView);
			// The tap is reported as consumed only when it was forwarded; otherwise other handlers
			// may still act on it.
			return true;
		} else {
			return false;
		}
	}


}
