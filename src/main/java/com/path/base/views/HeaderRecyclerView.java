/*
 * A RecyclerView that always installs its own HeaderRecyclerAdapter, wrapping whatever adapter the
 * caller passes so header and footer views can surround the items. For grid layouts it replaces
 * the span lookup with a HeaderSpanSizeLookup built from the column count and the previous lookup.
 * When showHeader is on and an icon is loaded, it paints that icon, with optional text beneath,
 * centred in the space below the header views after the children are drawn. It can also decline to
 * intercept gestures that are mostly horizontal, leaving them to the children.
 */
package com.path.base.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.path.R;
import com.path.base.util.BaseViewUtils;

public class HeaderRecyclerView extends FitRecyclerView {
    /**
     * Created with the view, so header and footer calls and counts work even before setAdapter is
     * called.
     */
    final HeaderRecyclerAdapter headerFooterAdapter = new HeaderRecyclerAdapter(this);
    /**
     * headerIconResId and headerText are read only in onAttachedToWindow, so they must be set
     * before the view is attached to take effect there.
     */
    public int headerIconResId;
    public String headerText;
    private Drawable headerIcon;
    private TextPaint textPaint;
    private int textPadding;
    private final Rect headerBounds = new Rect();
    private final Rect textBounds = new Rect();
    public boolean showHeader = false;
    EndReachedListener loadMoreListener;

    private int[] location = new int[2];

    public HeaderRecyclerView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public HeaderRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrSet) {
        this(context, attrSet, 0);
    }

    /**
     * When false (the default), onInterceptTouchEvent lets mostly horizontal drags pass through to
     * children.
     */
    private boolean interceptTouchEventWhenMovingHorizontally = false;

    public void setInterceptTouchEventWhenMovingHorizontally(boolean intercept) {
        interceptTouchEventWhenMovingHorizontally = intercept;
    }

    public void setLoadMoreListener(EndReachedListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            final int numberOfColumns = gridLayoutManager.getSpanCount();
            // The new lookup wraps whichever lookup the manager holds at this moment; a lookup set
            // on the manager later would replace it.
            final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this, numberOfColumns, originalLookup));
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // From here on, getAdapter() returns the wrapper, not the adapter passed in.
        headerFooterAdapter.setWrappedAdapter(adapter);
        super.setAdapter(headerFooterAdapter);
    }

    public void setSelection(int position) {
        scrollToPosition(position);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The icon is loaded once. A resource id of zero or less skips it, and without an icon
        // dispatchDraw draws nothing.
        if (headerIconResId > 0 && headerIcon == null) {
            headerIcon = getResources().getDrawable(headerIconResId);
        }
        // The paint exists only if headerText was set before attachment; text set later is not
        // drawn, because textPaint stays null.
        if (headerText != null) {
            textPaint = new TextPaint();
            textPaint.setColor(getResources().getColor(R.color.path_grey));
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
            textPadding = BaseViewUtils.dpToPx(1.0F);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the icon overlays them.
        if (showHeader && headerIcon != null) {
            updateHeaderBounds();
            if (headerText != null && textPaint != null) {
                textPaint.getTextBounds(headerText, 0, headerText.length(), textBounds);
                int restoreCount = canvas.save();
                // Shifts icon and text up by half the text height plus padding, so the pair stays
                // centred on the icon's computed centre; text 20px tall with 2px padding moves
                // everything up 11px.
                canvas.translate(0, -(textBounds.height() + textPadding) / 2f);
                headerIcon.draw(canvas);
                // fontMetrics.top is negative, so subtracting it puts the text's top just below
                // the icon bottom plus padding. The x position centres the text on the full canvas
                // width.
                canvas.drawText(headerText, canvas.getWidth() / 2f - textBounds.width() / 2f, headerIcon.getBounds().bottom + textPadding - textPaint.getFontMetrics().top, textPaint);
                canvas.restoreToCount(restoreCount);
            } else {
                headerIcon.draw(canvas);
            }
        }
    }

    /**
     * Places the icon at its intrinsic size, centred horizontally within the padded width.
     * Vertically it is centred in the region from the bottom of the header views (sum of their
     * measured heights plus top padding) to the bottom padding. Example: header heights 100 and
     * 50, top padding 10, height 600, bottom padding 0 give region 160..600 and centre 380; a 48px
     * icon gets top 356 and bottom 404.
     */
    private void updateHeaderBounds() {
        headerBounds.setEmpty();
        if (getAdapter() instanceof HeaderRecyclerAdapter) {
            if (((HeaderRecyclerAdapter)getAdapter()).headerViews.size() > 0) {
                for (View view : ((HeaderRecyclerAdapter)getAdapter()).headerViews) {
                    headerBounds.top += view.getMeasuredHeight();
                }
            }
        }
        headerBounds.top += getPaddingTop();
        headerBounds.left = Math.round(getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - headerIcon.getIntrinsicWidth() / 2f);
        headerBounds.right = Math.round(getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f + headerIcon.getIntrinsicWidth() / 2f);
        headerBounds.bottom = getHeight() - getPaddingBottom();
        float centerY = (headerBounds.top + headerBounds.bottom) / 2f;
        headerBounds.top = Math.round(centerY - headerIcon.getIntrinsicHeight() / 2f);
        headerBounds.bottom = Math.round(centerY + headerIcon.getIntrinsicHeight() / 2f);

        headerIcon.setBounds(headerBounds);
    }

    private float horizontalMovement, verticalMovement;
    private float lastTouchX, lastTouchY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!interceptTouchEventWhenMovingHorizontally) {
            // Adds up absolute movement since ACTION_DOWN. Once the horizontal total exceeds the
            // vertical total, the method returns false and children keep the gesture. Example:
            // moves of (5,2) then (3,4) total 8 horizontal against 6 vertical, so no interception.
            // Otherwise RecyclerView's own logic decides.
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    horizontalMovement = verticalMovement =  0;
                    lastTouchX = e.getX();
                    lastTouchY = e.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float x = e.getX();
                    float y = e.getY();
                    horizontalMovement += Math.abs(x - lastTouchX);
                    verticalMovement += Math.abs(y - lastTouchY);
                    lastTouchX = x;
                    lastTouchY = y;
                    if (horizontalMovement > verticalMovement) {
                        return false;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    public int getHeaderViewsCount() {
        // Both counts are read from the wrapper adapter, not the caller's adapter.
        return headerFooterAdapter.headerCount;
    }

    public int getFooterViewsCount() {
        return headerFooterAdapter.footerCount;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean canScrollVertically(int direction) {
        // An empty list reports no scrolling in either direction.
        if (getChildCount() == 0) return false;
        // A direction of zero is handled as upward here.
        if (direction < 1) {
            // still scrollable upwards while the first child sits above the top padding
            boolean canScrollUp = super.canScrollVertically(direction);
            return canScrollUp || (getChildAt(0) != null && getChildAt(0).getTop() < getPaddingTop());
        } else {
            return super.canScrollVertically(direction);
        }
    }

    public void addHeaderView(View view) {
        headerFooterAdapter.addHeaderView(view);
    }

    public void addFooterView(View view) {
        headerFooterAdapter.addFooterView(view);
    }

    public void clearHeaderViews() {
        headerFooterAdapter.removeHeaderViews();
    }
}
