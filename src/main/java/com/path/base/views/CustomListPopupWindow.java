/*
 * A ListPopupWindow that switches to INPUT_METHOD_NEEDED on every show and has a helper that
 * restyles its list; the constructors only pass through to the platform ones.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListPopupWindow;

public class CustomListPopupWindow extends ListPopupWindow {
    public CustomListPopupWindow(Context context) {
        super(context);
    }

    public CustomListPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void show() {
        // This is set on each show, before super.show(), so an input mode set elsewhere between
        // shows is overridden.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        super.show();
    }

    // removes dividers and gives the list a white background
    public void styleListView() {
        // ListPopupWindow.getListView() returns null until the popup is shown, so call this only
        // after show().
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        getListView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The cache color hint matches the white background so the list fades in white while
        // scrolling.
        getListView().setCacheColorHint(Color.WHITE);
        getListView().setBackgroundColor(Color.WHITE);
    }
}
