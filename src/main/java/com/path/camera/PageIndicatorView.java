/*
 * Draws a white bar over a background drawable, one slot wide per page, and slides it across the
 * view as a ViewPager scrolls. It follows onPageScrolled only and ignores page selection and
 * scroll-state events.
 */
package com.path.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.path.R;
import com.path.base.util.BaseViewUtils;

class PageIndicatorView extends View implements android.support.v4.view.ViewPager.OnPageChangeListener {

    private final float inset;
    private int currentPage;
    private int pageCount;
    private float pageOffset;
    private Paint paint;

    public PageIndicatorView(Context context, int pageCount) {
        super(context);
        setBackgroundResource(R.drawable.coverstory_page_indicator_bg);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        this.pageCount = pageCount;
        this.inset = BaseViewUtils.dpToPxFloat(0.5f);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 101 px wide view with a 0.5 px inset and 3 pages gives slots of 33.33 px; at
        // page 1 with offset 0.5 the bar's left edge is 0.5 + 33.33 + 16.67 = 50.5.
        float width = (getWidth() - (inset * 2)) / pageCount;
        float left = inset + (currentPage * width) + (pageOffset * width);
        canvas.drawRect(left, inset, left + width, getHeight() - inset, paint);
    }
}
