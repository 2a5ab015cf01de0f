/*
 * Settings row that is just a tappable title with no value. The value hooks are fixed no-ops, and
 * a click anywhere on the row calls onItemClick. Subclasses can adjust the title view through
 * onViewCreated.
 */
package com.path.base.fragments.settings.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;

public abstract class ClickableItem extends SettingItem<Void> {
    private View rootView;

    public abstract void onItemClick();

    @Override
    protected final void onValueChanged(Void result) {}

    @Override
    public final void setValue(Void value) {}

    @Override
    protected final Void getValue() {
        return null;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        this.rootView = inflater.inflate(R.layout.settings_bubble_item_clickable, container, false);
        TextView keyView = (TextView) this.rootView.findViewById(R.id.settings_key);
        keyView.setText(inflater.getContext().getText(getTitleResId()));
        onViewCreated(keyView);
        return this.rootView;
    }

    protected void onViewCreated(TextView nameView) { }

    private void onKeyClick(View view) {
        onItemClick();
    }

    @Override
    public void setupListeners() {
        // Uses the row built in createView, so createView must run first.
        rootView.setOnClickListener(this::onKeyClick);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

}
