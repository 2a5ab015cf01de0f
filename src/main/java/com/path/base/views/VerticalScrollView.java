/*
 * A ScrollView without fading edges that intercepts a touch only when both ScrollView's own check
 * and a gesture detector backed by VerticalScrollGestureListener return true.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
	private GestureDetector gestureDetector;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		gestureDetector = new GestureDetector(context, new VerticalScrollGestureListener(this));
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The non-short-circuit & makes the detector see every event, even when super returns
		// false.
		return super.onInterceptTouchEvent(event) & gestureDetector.onTouchEvent(event);
	}
}
