package com.path.base.views.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * An auto-complete field that shows its full suggestion list on tap or focus, not only after
 * typing.
 */
public class ShowItemsAutoCompleteTextView extends AutoCompleteTextView {

    boolean showRequested;

    public ShowItemsAutoCompleteTextView(Context context) {
        super(context);
        initView();
    }

    public ShowItemsAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        showRequested = false;
        setOnClickListener(view -> onViewClicked(view));
    }

    private void onViewClicked(View view) {
        // The drop-down only opens after a tap; showDropDown does nothing until then.
        showRequested = true;
        showDropDown();
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getAdapter() != null && !getAdapter().isEmpty()) {
            performFiltering("", 0); //show all suggestions
            showDropDown();
        }
    }

    @Override
    public void showDropDown() {
        if (showRequested) {
            super.showDropDown();
        }
    }

    @Override
    public void dismissDropDown() {
        // Dismissing resets the request, so the list needs another tap to reopen.
        showRequested = false;
        super.dismissDropDown();
    }

    @Override
    public boolean enoughToFilter() {
        // Filtering always runs, even on empty text, so every item can be shown.
        return true;
    }

}
