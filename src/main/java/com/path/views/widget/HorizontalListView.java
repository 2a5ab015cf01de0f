package com.path.views.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * HorizontalListView is a horizontally-scrolling list of views supplied by a ListAdapter.
 * It pays no attention to divider drawables, encouraging the developer to put those inside
 * the views managed by the list's adapter. Views are recycled as they scroll off screen.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	//Data set changed
	boolean mDataChanged = false;
	
	public boolean mEnabled = true;
	
	//The adapter supplying the child views
	protected ListAdapter mAdapter;
	
	//Drives flings and programmatic scrolls
	protected Scroller mScroller;
	
	//Listeners
	OnItemClickListener mOnItemClickListener;
	OnItemLongClickListener mOnItemLongClickListener;
	OnItemSelectedListener mOnItemSelectedListener;
	
	//Adapter index just before the leftmost view on the screen
	int mLeftViewAdapterIndex = -1;
	//Index of next right-hand view being added in the adapter
	private int mRightViewAdapterIndex = 0;
	//Largest allowed scroll offset
	private int mMaxScrollX = Integer.MAX_VALUE;
	//Current scroll offset, number of pixels scrolled left
	protected int mCurrentScrollX;
	//Current scroll offset on next draw, the actual, new current scroll offset while scrolling
	//has not stopped.
	protected int mNextScrollX;
	private int mLeftViewX = 0;
	
	private Queue<View> mRecycler = new LinkedList<View>();
	//Handles scrolling.
	private GestureDetector mGestureDetector;
	
	/**
	 * Content changes keep the scroll position and rebuild the children on the next layout.
	 * Invalidation calls reset(), which returns the list to offset 0.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		public void onChanged() {
			// onLayout reads and clears this flag while holding the view's lock, so it is set
			// under the same lock.
			synchronized(HorizontalListView.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};
	
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//The gesture detector needs a looper on the current thread.
		if(Looper.myLooper() == null) Looper.prepare();
		initState();
	}

	/**
	 * Reset key state for this ListView. 
	 */
	private synchronized void initState() {
		// Minus one means no adapter item lies left of the first child. fillListLeft stops once
		// this index drops below zero.
		mLeftViewAdapterIndex = -1;
		mRightViewAdapterIndex = 0;
		mLeftViewX = 0;
		mCurrentScrollX = 0;
		mNextScrollX = 0;
		mMaxScrollX = Integer.MAX_VALUE;
		mScroller = new Scroller(getContext());
		mGestureDetector = new GestureDetector(getContext(), mGestureListener);
	}
	
	/**
	 * Set the item selected listener for this ListView
	 * @param listener
	 */
	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}
	
	/**
	 * Set the item clicked listener for this ListView
	 * @param listener
	 */
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
	
	/**
	 * Set the item long clicked listener for this view
	 * @param listener
	 */
	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	/**
	 * Get the currently applied adapter
	 * @return Adapter
	 */
	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}
	
	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Set the data source for this ListView
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if(mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		// The old adapter is unregistered first so it no longer triggers layouts here. The new one
		// must be registered before reset so its later changes reach this view.
		mAdapter.registerDataSetObserver(mDataSetObserver);
		reset();
	}

	/**
	 * Clear the reset state and display
	 */
	final synchronized void reset() {
		initState();
		removeAllViewsInLayout();
		requestLayout();
	}

	/**
	 * Selection is not supported.
	 */
	@Override
	public void setSelection(int position) {
	}
	
	/**
	 * Run the given view through it's layout params and measure it. If no layout params exist,
	 * then it's done defensively with reasonable defaults
	 * @param child
	 * @param viewPos
	 */
	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if(params == null) {
			// MATCH_PARENT is not greater than 0, so a child given these params is measured
			// UNSPECIFIED in both directions and takes its own preferred size.
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// The in-layout variant with preventRequestLayout set adds the child without asking for
		// another layout while onLayout is running.
		addViewInLayout(child, viewPos, params, true);
		int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(
				(params.width > 0) ? 
						MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) :
						unspecifiedSpec,
				(params.height > 0) ?
						MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) :
						unspecifiedSpec);
	}

	@Override
	synchronized protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if(mAdapter == null) {
			return;
		}
		
		// All children are rebuilt from the adapter, but the old offset becomes the target so the
		// list comes back at the same place.
		if(mDataChanged) {
			int oldCurrentX = mCurrentScrollX;
			initState();
			removeAllViewsInLayout();
			mNextScrollX = oldCurrentX;
			mDataChanged = false;
		}
		
		// While a fling or scrollTo animation runs, its current x becomes the target for this
		// pass.
		if(mScroller.computeScrollOffset()) {
			int scrollx = mScroller.getCurrX();
			mNextScrollX = scrollx;
		}
		// The target is clamped to [0, mMaxScrollX]. Reaching either end stops the animation so it
		// cannot keep pushing past the edge.
		if(mNextScrollX <= 0) {
			mNextScrollX = 0;
			mScroller.forceFinished(true);
		}
		if(mNextScrollX >= mMaxScrollX) {
			mNextScrollX =  mMaxScrollX;
			mScroller.forceFinished(true);
		}
		// dx is how far children shift: going from 100 to 130 gives -30, moving every child 30 px
		// left. Off-screen children are removed first so fill can reuse them, then the gaps are
		// filled, then everything is positioned.
		int dx = mCurrentScrollX - mNextScrollX;
		removeNonVisibleChildren(dx);
		fillList(dx);
		positionChildren(dx);
		
		mCurrentScrollX = mNextScrollX;
		// While the scroller still runs, each layout posts the next one, which steps the animation
		// one frame per pass.
		if(!mScroller.isFinished()) {
			post(new Runnable() {
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * Populate the visible area of the horizontal list view by filling first right, then left
	 * @param dx
	 */
	private void fillList(int dx) {
		// Edges come from the unshifted child positions, and dx is applied inside the fill loops.
		// With no children both edges are 0, so filling starts at the left border.
		View rightView = this.getChildAt(getChildCount() - 1);
		int rightEdge = (rightView != null) ? rightView.getRight() : 0;
		fillListRight(rightEdge, dx);
		View leftView = this.getChildAt(0);
		int leftEdge = (leftView != null) ? leftView.getLeft() : 0;
		fillListLeft(leftEdge, dx);
	}
	
	/**
	 * Given the position of the right edge and distance delta to scroll, populate all child views
	 * from the adapter that are now visible.
	 * @param rightEdge
	 * @param dx
	 */
	private void fillListRight(int rightEdge, int dx) {
		// Views are appended until the shifted right edge reaches the view width or the adapter
		// runs out of items.
		while((rightEdge + dx) < getWidth() && mRightViewAdapterIndex < mAdapter.getCount()) {
			//Get a child view from the adapter and run it through layout params and measurement.
			View child = mAdapter.getView(mRightViewAdapterIndex, mRecycler.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			
			//If we've just loaded in the right most item to the adapter, then we've got the largest 
			//allowable scroll displacement. Use it here to replace the original max scroll displacement.
			if(mRightViewAdapterIndex == mAdapter.getCount() - 1) {
				// The maximum scroll is how far the content's end lies beyond the viewport. For
				// example, scroll 200 with the last item ending at 900 in a 480 px view gives 620.
				mMaxScrollX = mCurrentScrollX + rightEdge - getWidth();
			}
			
			//If scroll displacement is negative (i.e. every view can be onscreen at once), then revert to 0.
			if(mMaxScrollX < 0) {
				mMaxScrollX = 0;
			}
			mRightViewAdapterIndex++;
		}
	}
	
	/**
	 * Given the position of the left edge and distance delta to scroll, prepend all child views
	 * from the adapter that are now visible on the left.
	 * @param leftEdge
	 * @param dx
	 */
	private void fillListLeft(int leftEdge, int dx) {
		// mLeftViewAdapterIndex names the item just before the first child, so that item is
		// fetched and inserted at position 0.
		while((leftEdge + dx) > 0 && mLeftViewAdapterIndex >= 0) {
			View child = mAdapter.getView(mLeftViewAdapterIndex, mRecycler.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewAdapterIndex--;
			// mLeftViewX is the unshifted left edge of the first child, so it moves left by each
			// prepended width.
			mLeftViewX -= child.getMeasuredWidth();
		}
	}

	/**
	 * Detaches all non visible children of the horizontal list view and keeps them for reuse.
	 * @param dx
	 */
	private void removeNonVisibleChildren(int dx) {
		int childCount = getChildCount();
		if(childCount < 1) return;
		View child = getChildAt(0);
		
		//Remove not visible children on the left hand side
		while(child != null && (child.getRight() + dx) <= 0) {
			// Dropping the first child moves the left edge right by its width and advances the
			// index before it by one.
			mLeftViewX += child.getMeasuredWidth();
			mRecycler.offer(child);
			removeViewInLayout(child);
			childCount--;
			mLeftViewAdapterIndex++;
			child = (childCount > 0) ? getChildAt(0) : null;
		}
		
		if(childCount < 1) return;
		child = getChildAt(childCount - 1);
		
		//Remove not visible children on the right hand side
		while(child != null && (child.getLeft() + dx) >= getWidth()) {
			mRecycler.offer(child);
			removeViewInLayout(child);
			childCount--;
			// Stepping back means fillListRight fetches this item again when it comes into view.
			mRightViewAdapterIndex--;
			child = (childCount > 0) ? getChildAt(getChildCount() - 1) : null;
		}
	}
	
	/**
	 * Handle the positioning logistics of all child views currently managed by this scroller.
	 * @param dx
	 */
	private void positionChildren(int dx) {
		int childCount = getChildCount();
		if(childCount > 0) {
			// dx is applied once, after filling, turning the stored left edge into the on-screen
			// position.
			mLeftViewX += dx;
			int leftEdge = mLeftViewX;
			
			for(int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				// Children are laid edge to edge from the top, at their measured sizes, with no
				// gaps.
				child.layout(leftEdge, 0, leftEdge + childWidth, child.getMeasuredHeight());
				leftEdge += childWidth;
			}
		}
	}
	
	/**
	 * Smoothly scroll to the given offset on the X axis.
	 * @param x
	 */
	synchronized public void scrollTo(int x) {
		// The scroll starts from the pending target rather than the drawn offset, so it continues
		// from where the list is already heading.
		mScroller.startScroll(mNextScrollX, 0, x - mNextScrollX, 0);
		requestLayout();
	}
	
	/**
	 * Pass touch events both to the children and to the gesture detector.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Both always see the event. Drags that begin on clickable children therefore still scroll
		// the list.
		boolean handled = false;
		handled |= super.dispatchTouchEvent(ev);
		handled |= mGestureDetector.onTouchEvent(ev);
		return handled;
	}
	
	/**
	 * Once a fling is activated, scroller takes over to move the ListView and 
	 * request layout is alerted.
	 */
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized(HorizontalListView.this){
			// Velocity is negated so a leftward fling raises the offset. Until the last item has
			// been loaded, mMaxScrollX is still Integer.MAX_VALUE.
			mScroller.fling(mNextScrollX, 0, (int)-velocityX, 0, 0, mMaxScrollX, 0, 0);
		}
		requestLayout();
		return true;
	}
	
	/**
	 * When scrolling without a fling, the next measure uses the track of the distance
	 * in the x axis and moves each view as scrolling occurs replacing each new frame
	 * in layout.
	 */
	protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		ViewParent parent = getParent();
		if( parent != null ) {
			// Once a drag starts, the parent stops intercepting, so an enclosing scroller cannot
			// take the gesture.
			parent.requestDisallowInterceptTouchEvent( true );
		}
		synchronized(HorizontalListView.this){
			// distanceX is positive when the finger moves left, which moves the content left.
			mNextScrollX += (int)distanceX;
		}
		requestLayout();
		return true;
	}
	
	protected boolean onDown(MotionEvent e) {
		// Touching down stops a running fling so the list holds still under the finger.
		mScroller.forceFinished(true);
		return true;
	}

	private GestureDetector.OnGestureListener mGestureListener = 
		new GestureDetector.SimpleOnGestureListener() {
		
		/**
		 * Stops any running scroll.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return HorizontalListView.this.onDown(e);
		}
		
		/**
		 * Hands the fling over to the scroller.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return HorizontalListView.this.onScroll(e1, e2, distanceX, distanceY);
		}
		
		/**
		 * When a child in this adapter view has been tapped confirmed, it becomes a selected item.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			boolean handled = false;
			for(int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if(isEventInView(e, child)) {
					if (mOnItemClickListener != null) {
		                // Child i is adapter position mLeftViewAdapterIndex + 1 + i, because that
		                // index sits just before the first child.
		                mOnItemClickListener.onItemClick(HorizontalListView.this, child,
		                		mLeftViewAdapterIndex + 1 + i,
		                        mAdapter.getItemId(mLeftViewAdapterIndex + 1 + i));
		            }
		            if (mOnItemSelectedListener != null) {
		            	mOnItemSelectedListener.onItemSelected(HorizontalListView.this, child,
		            			mLeftViewAdapterIndex + 1 + i,
		                        mAdapter.getItemId(mLeftViewAdapterIndex + 1 + i));
		            }
					handled = true;
					break;
				}
			}
			return handled;
		}
		
		/**
		 * When a child in this adapter view has been long-pressed, it gets a special item long
		 * click listener called with it.
		 */
		@Override 
		public void onLongPress(MotionEvent e) {
			int childCount = getChildCount();
			for(int i = 0; i < childCount; ++i) {
				View child = getChildAt(i);
				if(isEventInView(e, child)) {
					if(mOnItemLongClickListener != null) {
						mOnItemLongClickListener.onItemLongClick(HorizontalListView.this, child,
								mLeftViewAdapterIndex + 1 + i, 
								mAdapter.getItemId(mLeftViewAdapterIndex + 1 + i));
					}
					break;
				}
			}
		}

		/**
		 * Determine if an event is within the bounds of a view
		 * @param e
		 * @param v
		 * @return
		 */
		private boolean isEventInView(MotionEvent e, View v) {
			// Both sides use screen coordinates, so the test does not depend on where this view
			// itself sits.
			Rect viewRect = new Rect();
			int[] listViewCoords = new int[2];
			v.getLocationOnScreen(listViewCoords);
			int x = (int)e.getRawX();
			int y = (int)e.getRawY();
			viewRect.left = listViewCoords[0];
			viewRect.right = viewRect.left + v.getWidth();
			viewRect.top = listViewCoords[1];
			viewRect.bottom = viewRect.top + v.getHeight();
			return viewRect.contains(x, y);
		}
	};
}
