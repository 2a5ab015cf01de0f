/*
 * RecyclerView that always installs its own HeaderFooterAdapter and puts any caller-given adapter
 * inside it, so header views, footer views and load-more callbacks work with a plain list adapter.
 * Under a grid layout it wraps the span lookup so header and footer rows fill the full width. It
 * can also draw a centered footer drawable, with optional text under it, below the headers after
 * the children are drawn. footerDrawableId and footerText must be set before the view is attached,
 * because onAttachedToWindow loads them. When horizontal interception is off, horizontal drags are
 * left to child views.
 */
package com.path.base.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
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

/**
 * Extends RecyclerView to support load more features.
 *
 */
public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * Read directly by HeaderFooterAdapter while binding; null disables load-more.
     */
    LoadMoreListener loadMoreListener;
    final HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(this);
    private final Rect drawableBounds = new Rect();
    private final Rect textBounds = new Rect();
    private int[] location = new int[2];

    /**
     * Public settings for the drawn footer. Text and drawable are loaded on attach, and nothing is
     * drawn until drawFooter is true.
     */
    public String footerText;
    public int footerDrawableId;
    public boolean drawFooter = false;

    private Drawable footerDrawable;
    private TextPaint footerTextPaint;
    private int footerTextPadding;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The wrapper adapter is set from the start, so headers added before any setAdapter call
        // are already shown.
        super.setAdapter(headerFooterAdapter);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layout;
            // Header and footer rows take the span size returned by manager.getSpanCount(), and other rows
            // defer to manager.getSpanSizeLookup() with header-shifted positions. Setting a new SpanSizeLookup
            // after this replaces the wrapper.
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup2(this,
                    manager.getSpanCount(),
                    manager.getSpanSizeLookup()));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The caller's adapter goes inside the wrapper, and the wrapper is what RecyclerView
        // actually holds; getAdapter therefore returns the HeaderFooterAdapter.
        headerFooterAdapter.setInnerAdapter(adapter);
        super.setAdapter(headerFooterAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // this is a hack to layout footer view inside RecyclerView. Step 1
        if (footerDrawableId > 0 && footerDrawable == null) {
            footerDrawable = getResources().getDrawable(footerDrawableId);
        }

        if (footerText != null) {
            // The paint is rebuilt on every attach while footerText is set. It uses grey at 14sp,
            // with a gap from dpToPx(1.0f) between drawable and text.
            footerTextPaint = new TextPaint();
            Resources resources = getResources();
            footerTextPaint.setColor(resources.getColor(R.color.path_grey));
            float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, resources.getDisplayMetrics());
            footerTextPaint.setTextSize(textSizePx);
            footerTextPadding = BaseViewUtils.dpToPx(1.0f);
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the footer on top of the children.
        super.dispatchDraw(canvas);

        // this is a hack to layout footer view inside RecyclerView. Step 2
        if (drawFooter && footerDrawable != null) {
            layoutFooterDrawable();
            if (footerText != null && footerTextPaint != null) {
                footerTextPaint.getTextBounds(footerText, 0, footerText.length(), textBounds);
                int textOffset = footerTextPadding;
                // Shifts the drawable up by half the text block so that drawable and text together
                // stay centered. For example, text 20px tall with padding 2 gives an offset of
                // -11.
                float drawableOffset = -(textBounds.height() + textOffset) / 2.0f;

                // Save and restoreToCount undo the translate, so later drawing is not shifted.
                int checkpoint = canvas.save();

                canvas.translate(0, drawableOffset);
                footerDrawable.draw(canvas);

                // The text is centered on the full canvas width.
                float textX = canvas.getWidth() / 2.0f - textBounds.width() / 2.0f;
                // The font metrics' top is negative, so subtracting it puts the baseline a full
                // ascent below the drawable's bottom plus padding.
                float textY = footerDrawable.getBounds().bottom + textOffset - footerTextPaint.getFontMetrics().top;
                canvas.drawText(footerText, textX, textY, footerTextPaint);

                canvas.restoreToCount(checkpoint);
            } else {
                footerDrawable.draw(canvas);
            }
        }
    }

    private void layoutFooterDrawable() {
        // Vertical band: from the bottom of the headers (their summed measured heights plus top
        // padding) down to the height minus bottom padding.
        drawableBounds.setEmpty();
        if (getAdapter() instanceof HeaderFooterAdapter) {
            if (((HeaderFooterAdapter)getAdapter()).headers.size() > 0) {
                for (View header : ((HeaderFooterAdapter)getAdapter()).headers) {
                    drawableBounds.top += header.getMeasuredHeight();
                }
            }
        }
        drawableBounds.top += getPaddingTop();
        // Centered horizontally in the width minus both horizontal paddings, at the drawable's
        // intrinsic width.
        drawableBounds.left = Math.round((getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f - footerDrawable.getIntrinsicWidth() / 2.0f);
        drawableBounds.right = Math.round((getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f + footerDrawable.getIntrinsicWidth() / 2.0f);
        drawableBounds.bottom = getHeight() - getPaddingBottom();
        // center align vertically
        float centerY = (drawableBounds.top + drawableBounds.bottom) / 2.0f;
        // For example, headers 100px tall, no padding and a height of 500 give a center of 300, so
        // a 40px drawable gets top 280 and bottom 320.
        drawableBounds.top = Math.round(centerY - footerDrawable.getIntrinsicHeight() / 2.0f);
        drawableBounds.bottom = Math.round(centerY + footerDrawable.getIntrinsicHeight() / 2.0f);

        footerDrawable.setBounds(drawableBounds);
    }

    private float lastX, lastY;
    private float verticalDistance;
    private float horizontalDistance;
    /**
     * When false, horizontal drags are not intercepted; the setter turns on the default
     * RecyclerView behavior.
     */
    private boolean interceptHorizontalTouch = false;

    public void setInterceptTouchEventWhenMovingHorizontally(boolean interceptHorizontalTouch) {
        this.interceptHorizontalTouch = interceptHorizontalTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!interceptHorizontalTouch) {
            final int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Distances are totals of absolute movement since ACTION_DOWN, not net
                    // displacement.
                    verticalDistance = horizontalDistance = 0.0f;
                    lastX = e.getX();
                    lastY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float currentX = e.getX();
                    final float currentY = e.getY();
                    horizontalDistance += Math.abs(currentX - lastX);
                    verticalDistance += Math.abs(currentY - lastY);
                    lastX = currentX;
                    lastY = currentY;
                    // Once total horizontal movement exceeds vertical, this returns false without
                    // asking super, so children keep the gesture. For example, moves of (5,1) then
                    // (4,2) give 9 against 3.
                    if (horizontalDistance > verticalDistance) {
                        return false;
                    }
            }
        }

        return super.onInterceptTouchEvent(e);
    }

    public int getHeaderViewsCount() {
        // Comes from the counts cached at the adapter's last getItemCount call.
        return headerFooterAdapter.headerCount;
    }

    public int getFooterViewsCount() {
        return headerFooterAdapter.footerCount;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean canScrollVertically(int direction) {
        // With no children, no scrolling is reported in either direction; downward checks are left
        // to RecyclerView.
        if (getChildCount() == 0) {
            return false;
        }
        if (direction < 1) {
            boolean original = super.canScrollVertically(direction);
            // also report scrollable while the first child sits above the top padding
            return !original && getChildAt(0) != null && getChildAt(0).getTop() < getPaddingTop() || original;
        } else {
            return super.canScrollVertically(direction);
        }
    }

    public void addHeaderView(View view) {
        headerFooterAdapter.addHeader(view);
    }

    public void addFooterView(View view) {
        headerFooterAdapter.addFooter(view);
    }

    public View getHeaderView(int position) {
        // Returns null when position is at or past the count.
        if (headerFooterAdapter.headers.size() > position) {
            return headerFooterAdapter.headers.get(position);
        } else {
            return null;
        }
    }

    public View getFooterView(int position) {
        if (headerFooterAdapter.footers.size() > position) {
            return headerFooterAdapter.footers.get(position);
        } else {
            return null;
        }
    }

    public void setSelection(int i) {
        // Uses the raw adapter position, so header rows are counted.
        scrollToPosition(i);
    }
}
