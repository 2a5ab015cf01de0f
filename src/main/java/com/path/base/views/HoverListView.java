/*
 * A ListView that lets the user reorder rows by dragging. The listener from
 * getOnDragViewSelectedListener starts a long-press timer whose LongPressRunnable snapshots the
 * pressed row into a floating drawable, and dispatchTouchEvent then moves that drawable with the
 * finger. When it crosses the row above or below, installScrollCompat swaps the two adapter items
 * and PreDrawTranslateListener slides the displaced row into place. Near the edges the list
 * scrolls itself, and DragScrollListener reruns the swap check as rows move. Release animates the
 * drawable onto the row's slot, or waits until scrolling stops. Drag state sits in package-visible
 * fields shared with these helpers.
 */
package com.path.base.views;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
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
import android.widget.AbsListView;
import android.widget.ListView;

import com.path.R;

public class HoverListView extends PathListView {
    /**
     * One evaluator instance serves every release animation, interpolating each edge of the
     * bounds.
     */
    private static final TypeEvaluator<Rect> rectEvaluator = new RectEvaluator();
    /**
     * Used both as the frame's stroke width and as how far the frame's sides are pushed outside
     * the snapshot.
     */
    private int lineThickness;
    /**
     * Edge auto-scroll step, before it is divided by the screen density.
     */
    private int rawSmoothScrollAmountAtEdge = 75;
    /**
     * Milliseconds the displaced row takes to slide into place after a swap; read by
     * PreDrawTranslateListener.
     */
    int moveDuration = 150;

    /**
     * Latest list-local Y of the tracked pointer; -1 until the first move.
     */
    private int currentY = -1;
    /**
     * Non-null from the long press until the release animation ends or the drag is cancelled;
     * dispatchDraw paints it over the children.
     */
    BitmapDrawable hoverDrawable;
    /**
     * Mutated in place on every move and used as the end value of the release animation.
     */
    private Rect hoverBounds;
    private Rect originalBounds; // fixed instance at the original bounds of the hover drawable
    private final int emptyPosition = ListView.INVALID_POSITION;
    /**
     * -1 means no item. The neighbour ids are refreshed after each swap and whenever the visible
     * window shifts.
     */
    long aboveItemId = -1;
    long hoverItemId = -1;
    long belowItemId = -1;

    /**
     * Base for the finger offset; it is reset to currentY after each swap so the offset restarts
     * from zero.
     */
    int downY = -1;
    int downX = -1;

    /**
     * Sum of the finger offsets already consumed by swaps, so the hover top is the original top
     * plus (currentY - downY) plus this value. Example: a swap after moving 60 px leaves 60 here
     * and resets downY; a further 5 px gives the original top + 65, the full finger travel.
     */
    int hoverScrollOffset = 0;

    /**
     * Set by LongPressRunnable; while true, moves steer the hover image instead of reaching the
     * list.
     */
    boolean dragging = false;
    /**
     * True when the last edge check started a scroll, which tells DragScrollListener to check
     * again once that scroll settles.
     */
    boolean autoScrolling = false;
    private int scrollAmountPx = 0;

    private final int initialPointerId = -1;
    /**
     * -1 means no tracked pointer, and move events then go straight to the list.
     */
    private int activePointerId = initialPointerId;
    /**
     * Set when the finger lifts while the list is still scrolling; DragScrollListener finishes the
     * release at idle.
     */
    boolean pendingRelease = false;
    int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    private final Paint backgroundPaint = new Paint();
    private final Paint borderPaint = new Paint();

    /**
     * Handed out by getOnDragViewSelectedListener, to be attached to the views that start a drag.
     */
    private View.OnTouchListener dragTouchListener = new DragTouchListener(this);
    /**
     * AbsListView holds a single scroll listener, so installing another one would stop the drag
     * logic from seeing scroll changes.
     */
    private AbsListView.OnScrollListener scrollListener2 = new DragScrollListener(this);

    public HoverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HoverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HoverListView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        lineThickness = (int) getResources().getDimension(R.dimen.sortable_list_hover_line_thickness);
        setOnScrollListener(scrollListener2);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: at density 2.0 the default 75 gives 37 px per step, since the cast truncates
        // 37.5.
        scrollAmountPx = (int) (rawSmoothScrollAmountAtEdge / displayMetrics.density);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);
        // An alpha of 230 of 255 leaves the snapshot background slightly see-through.
        backgroundPaint.setAlpha(230);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(lineThickness);
        borderPaint.setColor(Color.GRAY);
    }

    public View.OnTouchListener getOnDragViewSelectedListener() {
        return dragTouchListener;
    }

    /**
     * Needs a laid-out view, because a bitmap cannot be created with zero width or height. The
     * drawable starts exactly over the row in list coordinates. originalBounds stays there for the
     * whole drag while hoverBounds moves.
     */
    BitmapDrawable createHoverDrawable(View v) {
        final int width = v.getWidth();
        final int height = v.getHeight();
        final int top = v.getTop();
        final int left = v.getLeft();

        final Bitmap bitmap = createHoverBitmap(v);
        final BitmapDrawable hover = new BitmapDrawable(getResources(), bitmap);

        originalBounds = new Rect(left, top, left + width, top + height);
        hoverBounds = new Rect(originalBounds);
        hover.setBounds(hoverBounds);

        return hover;
    }

    /**
     * Layers a translucent white fill, then the row itself, then a gray stroked frame.
     */
    private Bitmap createHoverBitmap(View v) {
        final Bitmap itemBitmap = createViewBitmap(v);
        final Rect bounds = new Rect(0, 0, itemBitmap.getWidth(), itemBitmap.getHeight());
        final Bitmap result = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(result);

        canvas.drawRect(bounds, backgroundPaint);
        canvas.drawBitmap(itemBitmap, 0, 0, null);

        // Pushing the frame's sides out by lineThickness puts the vertical strokes outside the
        // bitmap, so only the top and bottom lines show.
        bounds.left = -lineThickness;
        bounds.right = itemBitmap.getWidth() + lineThickness;
        canvas.drawRect(bounds, borderPaint);

        return result;
    }

    /**
     * Draws the view in its own coordinates at full ARGB_8888 depth before it is composited onto
     * the 4-bits-per-channel result.
     */
    private Bitmap createViewBitmap(View v) {
        final Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Finds the hovered item's position through the visible children, so this only works while
     * that row is on screen. It then takes the ids one position before and one after from the
     * adapter.
     */
    void updateAdjacentIds(long hoverId) {
        final int hoverPosition = getPositionForItemId(hoverId);
        final ReorderableListAdapter adapter = (ReorderableListAdapter) getAdapter();
        aboveItemId = adapter.getItemId(hoverPosition - 1);
        belowItemId = adapter.getItemId(hoverPosition + 1);
    }

    /**
     * Searches only the visible children, taking child i to hold adapter position firstVisible +
     * i. Returns null when the item is scrolled off.
     */
    public View getViewForItemId(long itemId) {
        final int firstVisiblePosition = getFirstVisiblePosition();
        final ReorderableListAdapter adapter = (ReorderableListAdapter) getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            final View v = getChildAt(i);
            final int position = firstVisiblePosition + i;
            final long id = adapter.getItemId(position);
            if (id == itemId) {
                return v;
            }
        }
        return null;
    }

    public int getPositionForItemId(long itemId) {
        final View v = getViewForItemId(itemId);
        if (v == null) {
            return ListView.INVALID_POSITION;
        } else {
            return getPositionForView(v);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the hover image always floats above them.
        super.dispatchDraw(canvas);
        if (hoverDrawable != null) {
            hoverDrawable.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before any child sees the event, so drag tracking works whichever row the finger is
        // on.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // List-local coordinates; LongPressRunnable passes them to pointToPosition to find
                // the pressed row.
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Works out which pointer went up, so lifting a second finger does not end a drag
                // started by the first.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    touchEventsEnded(ev);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchEventsEnded(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                touchEventsCancelled(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == -1) {
                    break;
                }

                final int pointerIndex = ev.findPointerIndex(activePointerId);
                currentY = (int) ev.getY(pointerIndex);
                final int offset = currentY - downY;

                if (dragging) {
                    // The left edge stays fixed; the image moves only vertically.
                    hoverBounds.offsetTo(originalBounds.left, originalBounds.top + offset + hoverScrollOffset);
                    hoverDrawable.setBounds(hoverBounds);
                    invalidate();
                    installScrollCompat();
                    // Cleared first so the flag reflects only whether this move's edge check
                    // started a scroll.
                    autoScrolling = false;
                    updateAutoScroll();
                    // Returning false without calling super keeps the list from scrolling and the
                    // children from seeing the move while a drag is active.
                    return false;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Swaps the hovered item with the neighbour above or below once the hover view has moved past it.
     */
    final void installScrollCompat() {
        // The hover top is recomputed as in dispatchTouchEvent. A swap with the row below happens
        // once that top passes the row's top, for example a top of 201 against a row top of 200. A
        // swap with the row above happens once the top rises above that row's top.
        final int deltaY = currentY - downY;
        final int hoverContentViewShifted = deltaY + originalBounds.top + hoverScrollOffset;
        final View contentSrcView = getViewForItemId(belowItemId);
        final View hoverView = getViewForItemId(hoverItemId);
        final View contentDestView = getViewForItemId(aboveItemId);
        final boolean contentUp = contentSrcView != null && hoverContentViewShifted > contentSrcView.getTop();
        final boolean contentDown = contentDestView != null && hoverContentViewShifted < contentDestView.getTop();
        if (contentUp || contentDown) {
            final long contentItemId = contentUp ? belowItemId : aboveItemId;
            final View contentView = contentUp ? contentSrcView : contentDestView;

            final int hoverPosition = getPositionForView(hoverView);
            final int contentPosition = getPositionForView(contentView);
            // A veto only reports the two positions through onMoveCancelled; no swap happens and
            // the ids stay as they are.
            if (!canMoveItem(contentItemId)) {
                onMoveCancelled(hoverPosition, contentPosition);
                return;
            } else if (contentView == null) {
                updateAdjacentIds(hoverItemId);
                return;
            }

            final ReorderableListAdapter adapter = (ReorderableListAdapter) getAdapter();
            adapter.swapItems(hoverPosition, contentPosition);
            // Runs after the adapter swap and before the change notification.
            selectFromTop(hoverPosition, contentPosition);
            adapter.notifyDataSetChanged();

            // The consumed offset moves into hoverScrollOffset in the pre-draw listener, so the
            // hover image does not jump.
            downY = currentY;
            // Visibility is swapped ahead of the relayout; the pre-draw listener finds both rows
            // by id afterwards and sets their final state.
            hoverView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
            updateAdjacentIds(hoverItemId);

            final ViewTreeObserver vto = getViewTreeObserver();
            // Registered after notifyDataSetChanged, so it runs once the new layout is in place
            // but before that layout is drawn.
            vto.addOnPreDrawListener(new PreDrawTranslateListener(this, vto, contentItemId, deltaY));
        }
    }

    /**
     * DragScrollListener also calls this with null to finish a deferred release, so ev may be null
     * in every hook reached from here. With no drag active and nothing pending, the call is
     * handled as a cancel.
     */
    final void touchEventsEnded(MotionEvent ev) {
        final View hoverView = getViewForItemId(hoverItemId);
        if (dragging || pendingRelease) {
            dragging = false;
            pendingRelease = false;
            autoScrolling = false;
            activePointerId = initialPointerId;

            // The drop animation runs only when the list is idle. Otherwise the release is marked
            // pending and resumes here on idle.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The target is the hovered row's current top, which after any swaps is its new
                // slot.
                hoverBounds.offsetTo(originalBounds.left, hoverView.getTop());
                final ObjectAnimator hoverAnimator = ObjectAnimator.ofObject(hoverDrawable, "bounds", rectEvaluator, hoverBounds);
                // The drawable is not a child view, so each animation frame must invalidate the
                // list for it to be redrawn.
                hoverAnimator.addUpdateListener(this::onHoverAnimationUpdate);
                hoverAnimator.addListener(new HoverAnimatorListener(this, ev));
                hoverAnimator.start();
                // Fires as the animation starts, not when it ends; HoverAnimatorListener reports
                // the end.
                onTouchEventsEnded(ev);
            } else {
                pendingRelease = true;
            }
        } else {
            touchEventsCancelled(ev);
        }
    }

    private void onHoverAnimationUpdate(ValueAnimator valueAnimator) {
        invalidate();
    }

    /**
     * Unlike a release, the hover image is dropped at once with no animation. Flags and the
     * pointer id are reset even when no drag was active.
     */
    private void touchEventsCancelled(MotionEvent ev) {
        final View hoverView = getViewForItemId(hoverItemId);
        if (dragging) {
            aboveItemId = -1;
            hoverItemId = -1;
            belowItemId = -1;
            hoverView.setVisibility(View.VISIBLE);
            hoverDrawable = null;
            invalidate();
        }
        dragging = false;
        autoScrolling = false;
        activePointerId = initialPointerId;
        onTouchEventsCancelled(ev);
    }

    final void updateAutoScroll() {
        // DragScrollListener calls this again each time a scroll settles, so a hover image parked
        // at an edge keeps the list scrolling step after step.
        autoScrolling = autoScrollIfNeeded(hoverBounds);
    }

    /**
     * Scrolls one step toward the edge the bounds touch, but only if the list has more content
     * that way. Example: with height 800, a 100 px image at top 720 reaches 820, so the list
     * scrolls down if offset + extent < range. Returns whether a scroll started.
     */
    public boolean autoScrollIfNeeded(Rect boundsToCheck) {
        boolean scrolled = false;

        final int offset = this.computeVerticalScrollOffset();
        final int height = getHeight();
        final int extent = this.computeVerticalScrollExtent();
        final int range = this.computeVerticalScrollRange();

        final int mTouchTopEdge = boundsToCheck.top;
        final int hoverViewHeight = boundsToCheck.height();

        if (mTouchTopEdge <= 0 && offset > 0) {
            // The second argument of smoothScrollBy is the duration, here zero.
            smoothScrollBy(-1 * scrollAmountPx, 0);
            scrolled = true;
        } else if (mTouchTopEdge + hoverViewHeight >= height && ((offset + extent) < range)) {
            smoothScrollBy(scrollAmountPx, 0);
            scrolled = true;
        }
        return scrolled;
    }

    public void setRawSmoothScrollAmountAtEdge(int px) {
        rawSmoothScrollAmountAtEdge = px;
        // Uses the same conversion as init, so the new value applies from the next edge step.
        scrollAmountPx = (int) (rawSmoothScrollAmountAtEdge / getResources().getDisplayMetrics().density);
    }

    public void setMoveDuration(int durationMs) {
        moveDuration = durationMs;
    }
    
    ///// Hooks allowing customization
    /**
     * Called after two items have been swapped in the adapter, so that
     * subclasses can sync up their data model.
     */
    protected void selectFromTop(int from, int to) {
    }

    /**
     * Called when canMoveItem refused a move between the given positions.
     */
    protected void onMoveCancelled(int from, int to) {

    }

    /**
     * Let callers decide whether or not to allow a move to take place
     * @param itemId the item the hover view would be swapped with
     * @return true if the move should happen, false otherwise
     */
    protected boolean canMoveItem(long itemId) {
        // The default allows every swap.
        return true;
    }

    /**
     * Called when hover drawable has finished animation back to its returned position.
     * @param ev the event that ended the drag, may be null
     */
    protected void onHoverViewAnimationEnd(MotionEvent ev) {

    }
    /**
     * Callback for when all touch events end on a hover view and we are trying to release it
     * @param ev the event that caused the hover view end to fire
     */
    protected void onTouchEventsEnded(MotionEvent ev) {

    }
    /**
     * Callback for when touch events end without a hover view being released
     * @param ev the cancelling event
     */
    protected void onTouchEventsCancelled(MotionEvent ev) {

    }
}
