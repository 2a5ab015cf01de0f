/*
 * A text tab inflated from media_tab, whose root must be a TextView. Its text comes from a string
 * resource, upper-cased in the default locale unless that is turned off. A tab created bold stays
 * bold; otherwise bold marks the selected tab.
 */
package com.path.base.views;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.common.util.ViewTags;

import java.util.Locale;

public class TabItem extends Tab {
    @Override
    public View getView() {
        // Returns the same view as the base class, typed as a TextView.
        return getTextView();
    }

    public TabItem(ViewGroup parent, int textResId) {
        super(parent);
        // This constructor leaves bold false, so selection toggles the bold face.
        getTextView().setText(parent.getResources().getString(textResId).toUpperCase(Locale.getDefault()));
    }

    boolean bold;
    public TabItem(ViewGroup parent, int textResId, boolean uppercase, boolean bold) {
        super(parent);
        this.bold = bold;
        if(uppercase) {
            getTextView().setText(parent.getResources().getString(textResId).toUpperCase(Locale.getDefault()));
        } else {
            getTextView().setText(parent.getResources().getString(textResId));
        }
        if(this.bold) {
            getTextView().setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            getTextView().setTypeface(Typeface.DEFAULT);
        }
    }

    public TextView getTextView() {
        // Calls the base getView directly, because the overridden getView calls back here.
        return (TextView) super.getView();
    }

    @Override
    public void bind(View.OnClickListener listener, int position) {
        getTextView().setOnClickListener(listener);
        ViewTags.setTag(getTextView(), position);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A tab made bold at construction keeps its face regardless of selection.
        if(!this.bold) {
            if (selected) {
                getTextView().setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                getTextView().setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.media_tab;
    }
}
