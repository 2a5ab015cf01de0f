/*
 * Lets the user drag a list row to a new position. A touch listener handed out to callers starts
 * the drag, which snapshots the row into a floating bitmap drawn over the children.
 * dispatchTouchEvent moves that bitmap with the tracked pointer, and checkForSwap swaps the row
 * with a neighbour in the ReorderableAdapter once the bitmap passes that neighbour's top. It also
 * scrolls the list when the bitmap reaches an edge. On release, touchEventsEnded waits while
 * pendingSwapCount is non-zero, then animates the bitmap onto the row's final slot; cancel drops
 * it at once.
 */
package com.path.base.views;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.path.R;

public class SortableListView extends PathListView {
    private static final TypeEvaluator<Rect> rectEvaluator = new RectEvaluator();

    // Drawable being dragged
    BitmapDrawable dragDrawable;
    /**
     * Current on-screen rectangle of the floating bitmap; it is moved with offsetTo while
     * dragging.
     */
    private Rect dragBounds;
    /**
     * Where the dragged row sat when its snapshot was taken; moves are measured from its top.
     */
    private Rect originalBounds;
    private int hoverLineThickness;

    // Pixels that the list autoscrolls each time
    private int edgeScrollAmount = 75;

    // Duration of animations moving items around in the list
    int moveDuration = 150;

    // Current Y position of the active pointer
    private int currentY = -1;
    int downY = -1;
    int downX = -1;

    // Offset of where the user touched the item. Is factored in so that we don't just
    // hover the item in relation to the center of the cell, but based on where the user actually touched
    int dragOffset = 0;

    // Flag to indicate whether we are currently hovering a cell
    boolean isDragging = false;

    // Flag to indicate that the list is scrolling
    boolean isScrolling = false;

    // pixels per scroll tick
    private int scrollPixels = 0;

    /**
     * Sentinel for no tracked item, used to clear the above, hover and below ids.
     */
    private final int noItemId = -1;

    /**
     * Ids of the dragged item and its two neighbours; checkForSwap only compares against these
     * neighbours.
     */
    long aboveItemId = noItemId;
    long hoverItemId = noItemId;
    long belowItemId = noItemId;

    /**
     * Marks that no pointer is tracked, so ACTION_MOVE is ignored until the next ACTION_DOWN.
     */
    private final int unusedId = MotionEvent.INVALID_POINTER_ID;
    private int activePointerId = unusedId;

    // Set when the drop has to wait for running swap animations
    boolean isPendingSwap = false;
    /**
     * Number of swap animations still in flight; touchEventsEnded defers the drop while it is
     * non-zero.
     */
    int pendingSwapCount = 0;

    private final Paint backgroundPaint = new Paint();
    private final Paint strokePaint = new Paint();

    /**
     * Handed out by getOnDragViewSelectedListener.
     */
    private OnTouchListener dragTouchListener = new DragTouchListener(this);

    private OnScrollListener scrollListener = new DragScrollListener(this);

    public SortableListView(Context context) {
        super(context);
        init(context);
    }

    public SortableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SortableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        hoverLineThickness = (int)getResources().getDimension(R.dimen.sortable_list_hover_line_thickness);
        setOnScrollListener(scrollListener);

        DisplayMetrics dmet = getResources().getDisplayMetrics();

        // Converts the amount by dividing by screen density, then truncates; with the default 75
        // at density 2.0 this gives 37 pixels per scroll.
        scrollPixels = (int) (edgeScrollAmount / dmet.density);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);
        // 230 of 255 keeps the white backing nearly opaque behind the snapshot.
        backgroundPaint.setAlpha(230);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(hoverLineThickness);
        strokePaint.setColor(Color.GRAY);
    }

    public OnTouchListener getOnDragViewSelectedListener() {
        return dragTouchListener;
    }

    private BitmapDrawable createDragDrawable(View v) {
        int width = v.getWidth();
        int height = v.getHeight();
        int top = v.getTop();
        int left = v.getLeft();

        Bitmap b = createDragBitmap(v);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), b);

        // Bounds are in this list's coordinates, so the bitmap covers the row exactly when it is
        // first drawn.
        originalBounds = new Rect(left, top , left + width, top + height);
        dragBounds = new Rect(originalBounds);
        drawable.setBounds(dragBounds);

        return drawable;
    }

    private Bitmap createDragBitmap(View v) {
        Bitmap orig = createViewBitmap(v);

        Rect canvasBounds = new Rect(0, 0, orig.getWidth(), orig.getHeight());
        // The view is first drawn at full quality, then copied onto this lower-depth bitmap over a
        // white fill.
        Bitmap result = Bitmap.createBitmap(canvasBounds.width(), canvasBounds.height(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        canvas.drawRect(canvasBounds, backgroundPaint);
        canvas.drawBitmap(orig, 0f, 0f, null);

        // Widening the stroke rectangle past both sides pushes the left and right lines off the
        // bitmap, leaving only the top and bottom separators visible.
        canvasBounds.left = -hoverLineThickness;
        canvasBounds.right = orig.getWidth() + hoverLineThickness;
        canvas.drawRect(canvasBounds, strokePaint);

        return result;
    }

    private Bitmap createViewBitmap(View v) {
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        v.draw(canvas);
        return bm;
    }

    /**
     * Reads the ids one position above and below the dragged item, so the next checkForSwap
     * compares against its new neighbours; what is returned at the list ends depends on the
     * adapter's getItemId.
     */
    private void updateNeighborIds(long hoverId) {
        int hoverPos = getPositionForItemId(hoverId);

        ReorderableAdapter adapter = (ReorderableAdapter) getAdapter();

        aboveItemId = adapter.getItemId(hoverPos - 1);
        belowItemId = adapter.getItemId(hoverPos + 1);
    }

    /**
     * Scans only the attached children, mapping child index i to adapter position first + i, so it
     * returns null for any item scrolled off screen.
     */
    public View findViewByItemId(long itemId) {
        int first = this.getFirstVisiblePosition();
        View result = null;
        int pos;

        ReorderableAdapter adapter = (ReorderableAdapter) getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            pos = i + first;

            if (adapter.getItemId(pos) == itemId) {
                result = child;
                break;
            }
        }

        return result;
    }

    public int getPositionForItemId(long itemId) {
        View foundView = findViewByItemId(itemId);
        if (foundView != null) {
            return this.getPositionForView(foundView);
        } else {
            // The item is not currently on screen.
            return AdapterView.INVALID_POSITION;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The floating bitmap is drawn after the children so it stays on top of every row.
        super.dispatchDraw(canvas);

        if (dragDrawable != null) {
            dragDrawable.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean returnVal = false;

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_UP:
                // Extracts which pointer was lifted; only lifting the tracked pointer ends the
                // drag.
                int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                
                int pointerId = ev.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    touchEventsEnded(ev);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // The first finger becomes the tracked pointer; extra fingers are ignored (see
                // ACTION_POINTER_DOWN).
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // deliberately left blank to not collect more points
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != unusedId) {
                    pointerIndex = ev.findPointerIndex(activePointerId);
                    currentY = (int) ev.getY(pointerIndex);
                    int deltaY = currentY - downY;

                    if (isDragging) {
                        // The bitmap top follows the finger from the row's original top; for
                        // example original top 200, down at 500, now at 540 and offset 0 gives a
                        // top of 240.
                        dragBounds.offsetTo(originalBounds.left, originalBounds.top + deltaY + dragOffset);
                        dragDrawable.setBounds(dragBounds);

                        invalidate();

                        // Swapping and edge scrolling are checked on every move; isScrolling is
                        // cleared so autoScroll decides afresh.
                        checkForSwap();
                        isScrolling = false;
                        autoScrollIfNeeded();

                        // Consume the move while dragging instead of passing it on to super
                        return returnVal;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchEventsEnded(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                touchEventsCancelled(ev);
                break;
        }

        // Every event not consumed above still reaches the normal list handling.
        returnVal = super.dispatchTouchEvent(ev);
        return returnVal;
    }

    final void checkForSwap() {
        int deltaY = currentY - downY;

        // Computed the same way as the bitmap top in dispatchTouchEvent.
        int dragTop = originalBounds.top + dragOffset + deltaY;

        View belowView = findViewByItemId(belowItemId);
        View hoverView = findViewByItemId(hoverItemId);
        View aboveView = findViewByItemId(aboveItemId);

        // A neighbour is crossed once the bitmap top passes that neighbour's top edge, so a swap
        // happens after moving roughly one row height.
        boolean isBelow = (belowView != null) && (dragTop > belowView.getTop());
        boolean isAbove = (aboveView != null) && (dragTop < aboveView.getTop());

        if (isBelow || isAbove) {
            final long switchItemId = isBelow ? belowItemId : aboveItemId;
            View switchView = isBelow ? belowView : aboveView;
            final int originalItem = getPositionForView(hoverView);
            int switchItem = getPositionForView(switchView);

            // A subclass can veto the swap; it is then told via onItemsSwapFinished, and the
            // adapter is left unchanged.
            if (! canReorder(switchItemId)) {
                onItemsSwapFinished(originalItem, switchItem);
                return;
            }

            if (switchView == null) {
                updateNeighborIds(hoverItemId);
                return;
            }

            ReorderableAdapter adapter = (ReorderableAdapter) getAdapter();
            // The adapter swaps the data first; onItemsSwapped runs before notifyDataSetChanged
            // rebinds the rows.
            adapter.swapItems(originalItem, switchItem);

            onItemsSwapped(originalItem, switchItem);

            adapter.notifyDataSetChanged();

            // Resetting the baseline makes later deltaY values count only movement since this
            // swap; the pre-draw listener gets the deltaY from before the reset.
            downY = currentY;

            hoverView.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.VISIBLE);

            // Must follow the swap, since the neighbours are read from the new positions.
            updateNeighborIds(hoverItemId);

            final ViewTreeObserver observer = getViewTreeObserver();
            // Runs after the relayout from notifyDataSetChanged and before that frame is drawn; it
            // is given the observer it was registered on.
            observer.addOnPreDrawListener(new SwapPreDrawListener(this, observer, switchItemId, deltaY));
        }
    }

    /**
     * Hook for subclasses to block moving past a given item; the default allows every swap.
     */
    protected boolean canReorder(long switchItemId) {
        return true;
    }
    
    protected void onItemsSwapped(int originalItemPosition, int switchItemPosition) { }

    protected void onItemsSwapFinished(int originalItemPosition, int switchItemPosition) { }

    /**
     * Called on the tracked pointer's lift or ACTION_UP; when no drag or deferred drop is active,
     * it goes down the cancel path instead.
     */
    final void touchEventsEnded(MotionEvent ev) {
        final View hoverView = findViewByItemId(hoverItemId);

        if (isDragging || isPendingSwap) {
            isDragging = false;
            isPendingSwap = false;
            isScrolling = false;
            activePointerId = unusedId;

            // Wait until any animations are finished before dropping the item
            if (pendingSwapCount != 0) {
                // Flags are already cleared, but isPendingSwap is set again so a later call can
                // finish the drop once the swap animations end.
                isPendingSwap = true;
                return;
            }

            // Targets the row's current slot, which may differ from where the drag started after
            // swaps.
            dragBounds.offsetTo(originalBounds.left, hoverView.getTop());

            // Animates the drawable's bounds from where the finger left it to that slot.
            ObjectAnimator lastAnimator = ObjectAnimator.ofObject(dragDrawable, "bounds", rectEvaluator, dragBounds);
            lastAnimator.addUpdateListener(new DragUpdateListener(this));

            lastAnimator.addListener(new DragAnimationListener(this, ev));
            lastAnimator.start();

            // The hook runs at once, not after the drop animation.
            onTouchEventsEnded(ev);
        } else {
            touchEventsCancelled(ev);
        }
    }

    /**
     * Drops the floating bitmap without animation and shows the real row again, so nothing stays
     * hidden.
     */
    private void touchEventsCancelled(MotionEvent ev) {
        View hoverView = findViewByItemId(hoverItemId);
        if (isDragging) {
            aboveItemId = noItemId;
            hoverItemId = noItemId;
            belowItemId = noItemId;

            hoverView.setVisibility(View.VISIBLE);
            dragDrawable = null;
            // With dragDrawable null, dispatchDraw stops painting the snapshot.
            invalidate();
        }

        isDragging = false;
        isScrolling = false;
        activePointerId = unusedId;
        onTouchEventsCancelled(ev);
    }

    /**
     * Fired immediately from a user raising their fingers. You can override this to
     * do things like auto-scroll to the top of the list, change adapter data or pretty
     * much anything you want.
     * @param ev touch event
     */
    protected void onTouchEventsEnded(MotionEvent ev) { }
    protected void onTouchEventsCancelled(MotionEvent ev) { }

    protected void onHoverViewAnimationEnd(MotionEvent ev) { }

    /**
     * Fired when a user moves the cell over an edge of the list. The maximum pixel scroll amount
     * can be set with {@link #setRawSmoothScrollAmountAtEdge(int)}. By default it is set to 75
     */
    final void autoScrollIfNeeded() {
        isScrolling = autoScroll(dragBounds);
    }

    /**
     * Scrolls up only if the bitmap touches the top and content lies above (offset > 0). It
     * scrolls down only if the bitmap reaches the bottom and offset + extent < range. The duration
     * passed is 0.
     */
    public boolean autoScroll(Rect dragBounds) {
        boolean autoScrolled = false;

        int scroll = 0;

        int offset = computeVerticalScrollOffset();
        final int height = getHeight();
        int extent = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();
        int hoverTop = dragBounds.top;
        int hoverHeight = dragBounds.height();

        if (hoverTop <= 0 && offset > 0) {
            smoothScrollBy(-scrollPixels, scroll);
            autoScrolled = true;
        } else if ((hoverTop + hoverHeight >= height) && ((offset + extent) < range)) {
            smoothScrollBy(scrollPixels, scroll);
            autoScrolled = true;
        }

        return autoScrolled;
    }

    public void setRawSmoothScrollAmountAtEdge(int edgeScrollDistance) {
        edgeScrollAmount = edgeScrollDistance;
        // Applies the same density division as init.
        scrollPixels = (int) (edgeScrollAmount / getResources().getDisplayMetrics().density);
    }

    public void setMoveDuration(int duration) {
        moveDuration = duration;
    }
}
