/*
 * Plain view that paints whatever drawable the pager currently holds as active. It draws nothing
 * while that drawable is null.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class CoverstoryOverlayView extends View {
    final CoverstoryViewPager pager;

    CoverstoryOverlayView(CoverstoryViewPager pager, Context context) {
        super(context);
        this.pager = pager;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager.activeDrawable != null) {
            pager.activeDrawable.draw(canvas);
        }
    }
}
