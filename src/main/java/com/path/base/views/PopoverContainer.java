/*
 * A FrameLayout for popovers that clears the area outside a rounded rectangle inset by its padding
 * and, in DIMMED mode, shades that area half-black. It finds a ScrollView or AbsListView among the
 * views added to it. Once that view is already at its edge in the drag's direction, it intercepts
 * vertical drags so the container itself handles them. onSizeChanged rebuilds the clip path and
 * reports height changes to an optional listener.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.path.Styleables;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.CommonsViewUtils;

public class PopoverContainer extends FrameLayout {
    public enum ClippingType {
        DIMMED,
        CLEAR;

        /**
         * Maps a stored attribute value to a constant, falling back to DIMMED for anything out of
         * range.
         */
        static ClippingType fromIndex(int index) {
            ClippingType[] values = ClippingType.values();
            if (index >= 0 && index < values.length) {
                return values[index];
            } else {
                return DIMMED;
            }
        }
    }

    private Paint clearPaint;
    private Paint dimPaint;

    /**
     * Even-odd path covering the view bounds minus the rounded rectangle, so it fills only the
     * corners and padding; rebuilt in onSizeChanged.
     */
    private Path clipPath;
    private float cornerRadius;

    private ClippingType clippingType;

    // for catching dragging inside the scrollview
    private float touchSlop;
    /**
     * Raw screen y of the last ACTION_DOWN, compared with the raw y of later moves.
     */
    private float downY;
    /**
     * Set once a vertical drag is intercepted; later moves are then intercepted at once until UP
     * or CANCEL.
     */
    private boolean dragging = false;
    /**
     * Inner scrollable found by addView; when both fields are set, the ScrollView is checked
     * first.
     */
    private ScrollView scrollView;
    private AbsListView listView;

    /**
     * Obtained on the first ACTION_DOWN and recycled when the view is detached.
     */
    private VelocityTracker velocityTracker;
    /**
     * Once a gesture is judged horizontal, it is not intercepted again until the next ACTION_DOWN.
     */
    private boolean horizontalSwipe = false;

    private OnResizeListener heightChangedListener;

    public PopoverContainer(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public PopoverContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public PopoverContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    protected void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        cornerRadius = CommonsViewUtils.dpToPx(10.0f);
        if (attrs != null) {
            // Index 0 of the PopoverContainer styleable holds the clipping type.
            final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.PopoverContainer, defStyle, 0);
            if ( a != null ) {
                clippingType = ClippingType.fromIndex(a.getInt(0, ClippingType.DIMMED.ordinal()));
                a.recycle();
            } else {
                clippingType = ClippingType.DIMMED;
            }
        } else {
            clippingType = ClippingType.DIMMED;
        }

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setFilterBitmap(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        if (clippingType == ClippingType.DIMMED) {
            initDimPaint();
        }

        clipPath = new Path();
    }

    private void initDimPaint() {
        dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimPaint.setColor(Color.BLACK);
        // 127 of 255, about half-opaque black.
        dimPaint.setAlpha(127);
    }

    /**
     * Creates the dim paint whatever the type, so switching to DIMMED after construction has a
     * paint to draw with.
     */
    public void setClippingType(ClippingType clippingType) {
        initDimPaint();
        this.clippingType = clippingType;
    }

    // intercepts vertical drags once the inner scrollable view has reached its edge
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no inner scrollable there is nothing to watch, so the frame's default handling
        // applies.
        if (scrollView == null && listView == null) return super.onInterceptTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                horizontalSwipe = false;

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalSwipe) {
                    return false;
                } else if (dragging) {
                    return true;
                }
                // Relies on an earlier ACTION_DOWN, which creates the tracker.
                velocityTracker.addMovement(event);
                // Velocity in pixels per millisecond; only the comparison of horizontal and
                // vertical speed is used.
                velocityTracker.computeCurrentVelocity(1);
                float currentY = event.getRawY();

                float deltaY = currentY - downY;
                if (Math.abs(velocityTracker.getXVelocity()) > Math.abs(velocityTracker.getYVelocity())) {
                    horizontalSwipe = true;
                    return false;
                } else if (!dragging) {
                    // A downward drag (positive deltaY) is taken when canScrollUp reports the
                    // inner view at its top, and an upward drag when canScrollDown reports it at
                    // its bottom. Example: with touchSlop 16, a 20-pixel move down with the list
                    // at its top returns true, and the rest of the gesture goes to this
                    // container's onTouchEvent.
                    if (deltaY > touchSlop && canScrollUp()) {
                        dragging = true;
                        return true;
                    } else if (deltaY*-1 > touchSlop && canScrollDown()) {
                        dragging = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                horizontalSwipe = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * True when the inner view is at its top: a scroll offset of 0, an empty list, or a first
     * child whose top is 0.
     */
    private boolean canScrollUp() {
        if (scrollView != null) {
            return scrollView.getScrollY() == 0;
        } else if (listView != null) {
            if (listView.getChildCount() == 0) {
                return true;
            }
            return listView.getChildAt(0).getTop() == 0;
        } else {
            return false;
        }
    }

    /**
     * True when the inner view is at its bottom. For a list, the last visible position must equal
     * the adapter's last item shifted by the list header views (20 items and 1 header view need
     * position 20), and the last child must end within the list's height.
     */
    private boolean canScrollDown() {
        if (scrollView != null) {
            return scrollView.getChildAt(0).getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight();
        } else if (listView != null && listView.getAdapter() != null) {
            int headerViews = (listView instanceof ListView) ? ((ListView) listView).getHeaderViewsCount() : 0;
            return listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 + headerViews &&
                   (listView.getChildCount() == 0 ||
                   listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight());
        }
        return false;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // only the added view and its direct children are checked for a scrollable view
        if (!registerScrollable(child)) {
            if (child instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) child;
                int numChildren = viewGroup.getChildCount();
                for (int i=0;i<numChildren; i++) {
                    if (registerScrollable(viewGroup.getChildAt(i))) return;
                }
            }
        }
    }

    /**
     * Each match replaces any earlier view of the same kind.
     */
    private boolean registerScrollable(View view) {
        if (view instanceof ScrollView) {
            scrollView = (ScrollView) view;
            return true;
        } else if (view instanceof AbsListView) {
            listView = (AbsListView) view;
            return true;
        }
        return false;
    }

    public void setOnHeightChangedListerner(OnResizeListener listener) {
        this.heightChangedListener = listener;
    }

    /**
     * Dimming is drawn only in DIMMED mode and only when the view has no hardware or software
     * layer.
     */
    private boolean needsDimming() {
        return getLayerType() == View.LAYER_TYPE_NONE && clippingType == ClippingType.DIMMED;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first; the corner region is then cleared and, if needed, filled
        // with the dim paint, which leaves it half-transparent black.
        super.dispatchDraw(canvas);
        // Clear corners
        canvas.drawPath(clipPath, clearPaint);

        if (needsDimming()) {
            // dim the area outside the rounded rectangle
            canvas.drawPath(clipPath, dimPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only height changes are reported, with the new height first.
        if (heightChangedListener != null && h != oldh) {
            heightChangedListener.onResize(h, oldh);
        }

        // This will automatically account for any padding
        RectF roundRect = new RectF(
                getPaddingLeft() + 0, getPaddingTop() + 0,
                w - getPaddingRight(),
                h - getPaddingBottom()
        );

        // A rounded rectangle plus the full bounds under EVEN_ODD fill leave only the region
        // between them filled, so the corners and padding are what dispatchDraw clears.
        clipPath.reset();
        clipPath.addRoundRect(roundRect, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.addRect(0, 0, w, h, Path.Direction.CW);
        clipPath.setFillType(Path.FillType.EVEN_ODD);
    }
}
