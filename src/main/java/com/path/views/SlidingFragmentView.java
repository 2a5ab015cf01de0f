/*
 * Shifts the view sideways by writing equal and opposite left and right margins, so it moves
 * without changing width, and passes each new offset to an optional listener. A runnable driven by
 * a linear Scroller moves that offset frame by frame and posts itself again while the scroll runs.
 * After a fast fling it adds up to two short bounces, then calls the fling-end listener. Offsets
 * apply only while the layout params are margin params.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlidingFragmentView extends FrameLayout {

	/**
	 * One runnable is reused, so its scroller, velocity and bounce count carry over between runs.
	 */
	private final FlingRunnable fling = new FlingRunnable();
	private OnFlingEndListener flingEndListener;
	private OnSlidingListener slidingListener;
	private OffsetChangeListener offsetChangeListener;

	public boolean sliding = false;
	public boolean interceptEnabled = true;
	
	public SlidingFragmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingFragmentView(Context context) {
		this(context, null);
	}

	public static interface OnSlidingListener {

	}

	public static abstract interface OnFlingEndListener {
		public abstract void onFlingEnd();
	}
	
	public static abstract interface OffsetChangeListener {
		public abstract void onOffsetChanged(float offset);
	}


	private class FlingRunnable implements Runnable {
		private int currX = 0;
		private int delta = 0;
		private int lastX = 0;
		private boolean scrolling = false;

		private final Scroller scroller= new Scroller(getContext(), new LinearInterpolator());
		private int velocity;
		/**
		 * Counts bounces already started; at two, the next finished state ends the fling.
		 */
		private int flingCount;

		public FlingRunnable() {
		}

		@Override
		public void run() {
			if (scroller.isFinished()) {
				// Fast flings get up to two short bounces, the second in the opposite direction
				if (Math.abs(velocity) > 2000 && flingCount < 2) {
					lastX = getWidth() / 2;
					// Only the change in x matters, so half the width is just a start point;
					// velocity 3000 gives a 6 px bounce, then a -6 px one, each lasting 100 ms.
					scroller.startScroll(lastX, 0, flingCount == 0 ? velocity / 500 : (-velocity / 500), 0, 100);
					flingCount++;
					post(this);
				} else {
					notifyFlingEnd();
				}
			} else {
				// Returns false once the scroll is done, and the runnable then stops posting
				// itself.
				scrolling = scroller.computeScrollOffset();
				currX = scroller.getCurrX();
				// The offset moves by currX minus lastX: lastX 200 and currX 206 give delta -6, so
				// the offset grows by 6.
				delta = lastX - currX;
				if (delta != 0) {
					setLeftOffset(getLeftOffset() - delta);
					lastX = currX;
				}
				if (scrolling) {
					post(this);
				}
			}
		}

		private void notifyFlingEnd() {
			OnFlingEndListener listener = SlidingFragmentView.this.flingEndListener;
			if (listener != null) {
				listener.onFlingEnd();
			}
		}
	}
	
	public void setOnFlingEndListener(OnFlingEndListener flingEndListener) {
		this.flingEndListener = flingEndListener;
	}
	
	public void setOnSlidingListener(OnSlidingListener slidingListener) {
		this.slidingListener = slidingListener;
	}
	
	public void setOffsetChangeListener(OffsetChangeListener offsetChangeListener) {
		this.offsetChangeListener = offsetChangeListener;
	}

	public void setLeftOffset(float offset) {
		ViewGroup.LayoutParams params = this.getLayoutParams();
		if(params instanceof MarginLayoutParams) {
			MarginLayoutParams marginLayoutParams = (MarginLayoutParams) params;
			marginLayoutParams.leftMargin = (int) offset;
			// Making the right margin the negative of the left shifts the view without stretching
			// or shrinking it.
			marginLayoutParams.rightMargin = (int) -offset;
			OffsetChangeListener offsetListener = this.offsetChangeListener;
			// The listener is called before the new params are applied.
			if(offsetListener != null) offsetListener.onOffsetChanged(offset);
			// Setting the params again makes the changed margins take effect in layout.
			this.setLayoutParams(marginLayoutParams);
		}
	}
	
	public float getLeftOffset() {
		ViewGroup.LayoutParams params = this.getLayoutParams();
		// Returns 0 when there are no margin params, so offset changes then start from 0.
		return params instanceof MarginLayoutParams ? ((MarginLayoutParams) params).leftMargin : 0;
	}

}
