/*
 * Popup window that shows a tooltip by wrapping the supplied view in a TooltipContentView sized to
 * its content. It receives outside touches, does not take focus, and sends background drawables to
 * the content view so the width cap is recomputed.
 */
package com.path.base.views.helpers;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.views.SafePopupWindow;

class TooltipPopupWindow extends SafePopupWindow {
    final Tooltip tooltip;
    private TooltipContentView contentView;

    public TooltipPopupWindow(Tooltip tooltip, View view) {
        super(view.getContext());
        this.tooltip = tooltip;
        contentView = new TooltipContentView(tooltip, view);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.tooltip_animation);
        setOutsideTouchable(true);
        // With focus off, the window underneath keeps key input while the popup is shown.
        setFocusable(false);
    }

    @Override
    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        // Does not call the superclass, so the popup window itself keeps no background.
        contentView.setBackgroundDrawable(backgroundDrawable);
    }
}
