/*
 * A tab whose view is a TextView showing a string resource in upper case. bind wires the click
 * listener and stores the tab's position on the view, and selection switches the typeface between
 * bold and normal.
 */
package com.path.base.views;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.base.R;
import com.path.common.util.ViewTags;

import java.util.Locale;

public class TextTabView extends Tab {

    @Override
    public View getView() {
        return getTextView();
    }

    public TextTabView(ViewGroup root, int string) {
        super(root);
        // The text is upper-cased with the device's default locale, so the result can differ
        // between locales.
        getTextView().setText(root.getResources().getString(string).toUpperCase(Locale.getDefault()));
    }

    public TextView getTextView() {
        // This assumes the base tab view is a TextView; any other view type throws
        // ClassCastException here.
        return (TextView)super.getView();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.media_tab;
    }

    @Override
    public void bind(View.OnClickListener onClickListener, int position) {
        getTextView().setOnClickListener(onClickListener);
        // The position is stored on the view, so a click listener shared by all tabs can read back
        // which tab was tapped.
        ViewTags.setTag(getTextView(), position);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            getTextView().setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            getTextView().setTypeface(Typeface.DEFAULT);
        }
    }
}
