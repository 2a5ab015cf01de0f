/*
 * Frame that holds the tooltip's content, caps its width, and dismisses the tooltip on touch when
 * the config asks for that.
 */
package com.path.base.views.helpers;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class TooltipContentView extends FrameLayout {
    final Tooltip tooltip;
    private int maxWidth;

    public TooltipContentView(Tooltip tooltip, View view) {
        super(view.getContext());
        this.tooltip = tooltip;
        maxWidth = tooltip.contentWidth;
        addView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures once at natural size, then again at an exact width capped at maxWidth. A
        // natural width of 500 with a cap of 400 is measured again at exactly 400, while 300 stays
        // 300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() > maxWidth ? maxWidth : width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tooltip.config.dismissOnTouch) {
            tooltip.dismiss();
            // Consumes the touch so it does not reach the view below.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Setting a background lowers the cap by the tooltip's popupX, using popupX as it stands
        // at this call.
        maxWidth = tooltip.contentWidth - tooltip.popupX;
    }
}
