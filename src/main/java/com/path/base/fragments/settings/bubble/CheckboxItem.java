/*
 * Builds a settings row that shows a title or summary, an optional hint line and a clickable
 * checkbox. Subclasses supply the text through getSummary, getHintResId and getTitleResId.
 * createView calls them in that order, binds the widgets and only then calls onViewCreated so
 * subclasses can finish wiring. setupListeners is a final no-op, so any checkbox handling has to
 * be set up in onViewCreated.
 */
package com.path.base.fragments.settings.bubble;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.path.R;

public abstract class CheckboxItem extends SettingItem {

    protected TextView checkbox;
    protected TextView keyView;

    private View rootView;

    protected abstract void onViewCreated();

    /**
     * A non-null result replaces the title resource in keyView; the default null keeps the title.
     */
    protected Spannable getSummary() {
        return null;
    }

    /**
     * Only a positive id shows the hint line; the default 0 hides it with GONE.
     */
    protected int getHintResId() {
        return 0;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.settings_bubble_item_checkbox, parent, false);
        keyView = (TextView) view.findViewById(R.id.settings_key);
        checkbox = (CheckBox) view.findViewById(R.id.settings_checkbox_value);
        Spannable summary = getSummary();
        if (summary != null) {
            keyView.setText(summary);
        } else {
            keyView.setText(getTitleResId());
        }

        TextView hintView = (TextView) view.findViewById(R.id.settings_key_hint);
        int hintResId = getHintResId();
        if (hintResId > 0) {
            hintView.setText(hintResId);
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }

        checkbox.setClickable(true);

        rootView = view;
        // Runs last, so subclasses can rely on checkbox and keyView already being bound and
        // filled.
        onViewCreated();

        return view;
    }

    @Override
    public final void setupListeners() {
    }

    @Override
    public boolean isClickable() {
        return true;
    }

}
