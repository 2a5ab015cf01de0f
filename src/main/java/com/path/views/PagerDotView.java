/*
 * Draws a row of page-indicator dots for a ViewPager, with a dim dot for every page and one
 * coloured dot over the selected page. bindViewPager must run first: it stores the adapter,
 * registers a data set observer, reads the page count and current item, and adds this view as a
 * page-change listener. The selection and scroll-state callbacks then refresh the count (and the
 * position) and invalidate, so onDraw repaints the dots centred in the view.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.path.common.util.CommonsViewUtils;

public class PagerDotView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint;
    /**
     * Held as a float so the division in onDraw is not integer division.
     */
    private float position;
    private int dotColorDim;
    private int dotColor;
    private float dotRadius;
    private float dotSpacing;
    PagerAdapter adapter;
    /**
     * Cached copy of adapter.getCount(), refreshed by the callbacks below; onDraw reads only this
     * value.
     */
    int pageCount;

    public PagerDotView(Context context) {
        this(context, null);
    }

    public PagerDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        dotColorDim = 0xffbdbdbd;
        dotColor = 0xffe7341b;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        dotRadius = CommonsViewUtils.dpToPxFloat(3.0f);
        dotSpacing = CommonsViewUtils.dpToPxFloat(6.0f);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position){
        // onPageScrolled is empty, so the coloured dot jumps to the new page rather than sliding
        // during a drag.
        this.position = position;
        pageCount = adapter.getCount();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int i){
        pageCount = adapter.getCount();
        invalidate();
    }

    public void bindViewPager(ViewPager viewPager){
        // Fails fast, because the adapter is needed here and in the callbacks that reread the page
        // count.
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("call this method with ViewPager which has an adapter");
        }
        adapter = viewPager.getAdapter();
        adapter.registerDataSetObserver(new PagerDotViewObserver(this));

        pageCount = adapter.getCount();
        position = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With zero pages nothing is drawn; this also keeps the width formula below from going
        // negative.
        if (pageCount <= 0) {
            return;
        }

        float centerY = (float) canvas.getHeight() / 2.0F;
        // Total row width is every diameter plus the gaps between dots; for example, radius 3,
        // spacing 6 and 4 pages give 24 + 18 = 42.
        float widthRequired = dotRadius * 2.0f * (float) pageCount + dotSpacing * (float) (pageCount - 1);
        int save = canvas.save();
        // Shifts the row so its middle meets the canvas middle; the translate is undone by
        // restoreToCount at the end.
        float offsetX = (float) canvas.getWidth() / 2.0f - (widthRequired / 2.0f);
        canvas.translate(offsetX, 0f);
        float currentX = 0f;

        paint.setColor(dotColorDim);
        for (int i = 0 ; i < pageCount ; i++) {
            // Each dot centre sits one radius past the previous edge, so with radius 3 and spacing
            // 6 the centres fall at 3, 15, 27 and 39.
            currentX += dotRadius;
            canvas.drawCircle(currentX, centerY, dotRadius, paint);
            currentX += dotSpacing + dotRadius;
        }

        paint.setColor(dotColor);
        // Clamped to at least 1 so a single page does not divide by zero; that page's dot then
        // sits at x = dotRadius.
        int maxPosition = Math.max(1, pageCount - 1);
        // Maps the position linearly from the first to the last centre; for example, 4 pages at
        // position 2 give 3 + (2/3) * 36 = 27, the third dot.
        currentX = dotRadius + (position / maxPosition) * (widthRequired - dotRadius * 2.0f);
        canvas.drawCircle(currentX, centerY, dotRadius, paint);

        canvas.restoreToCount(save);
    }

    public void setDotColorDim(int dotColorDim){
        this.dotColorDim = dotColorDim;
        invalidate();
    }

    public void setDotColor(int dotColor){
        this.dotColor = dotColor;
        invalidate();
    }

    public void setDotRadius(float dotRadius){
        this.dotRadius = dotRadius;
        invalidate();
    }

    public void setDotSpacing(float dotSpacing){
        this.dotSpacing = dotSpacing;
        invalidate();
    }
}
