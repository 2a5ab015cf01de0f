/*
 * List popup that sets input-method-needed mode before each show, so a soft keyboard can stay up
 * alongside it. It can also restyle its list with no dividers and a white background.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListPopupWindow;

public class DropdownPopup extends ListPopupWindow {
    public DropdownPopup(Context context) {
        super(context);
    }

    @Override
    public void show() {
        setInputMethodMode(INPUT_METHOD_NEEDED);
        super.show();
    }

    /**
     * ListPopupWindow only has a list view while it is showing, so call this after show().
     */
    public void applyListStyle() {
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        getListView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        getListView().setCacheColorHint(Color.WHITE);
        getListView().setBackgroundColor(Color.WHITE);
    }
}
