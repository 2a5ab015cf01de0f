/*
 * Shows a string setting as a drop-down over a fixed list of choices, optionally with a title on
 * its left. createView builds the adapter and spinner that setValue and bindListeners then use, so
 * it must run first. A value is shown by selecting the matching choice, and a user's selection
 * flows from the listener through notifyValueChanged to applyValue and onUserChanged.
 */
package com.path.activities.settings.widgets;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.path.base.fragments.settings.widgets.SettingsSectionItemObserver;
import com.path.common.util.guava.Lists;

import java.util.List;

import javax.annotation.Nullable;
import android.widget.AdapterView;

public abstract class SettingsSpinner extends SettingsSectionItemObserver {

    ArrayAdapter adapter = null;
    Spinner spinner = null;
    /**
     * Choices as given to the constructor; the adapter displays this same list.
     */
    List<String> items;

    @Override
    protected void onValueChanged(Object data) { this.setValue((String)data); }

    public SettingsSpinner(String[] theItems) {
        this(Lists.newArrayList(theItems));
    }

    public SettingsSpinner(List<String> items) {
        this.items = items;
    }

    @Override
    public void bindListeners() {
        spinner.setOnItemSelectedListener(new ItemSelectionListener(this));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        spinner = new Spinner(inflater.getContext());
        adapter = new ArrayAdapter(inflater.getContext(), android.R.layout.simple_list_item_1, items);
        spinner.setAdapter(adapter);
        ViewGroup result = spinner;
        // With a title id of zero or below, the bare spinner is the row's view; otherwise a
        // FrameLayout holds the title at the left and the spinner at the right.
        if (getTitleResId() > 0) {
            FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            spinnerParams.gravity = Gravity.RIGHT;
            spinner.setLayoutParams(spinnerParams);

            TextView text = new TextView(inflater.getContext());
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.LEFT;
            text.setLayoutParams(textParams);
            text.setText(getTitleResId());

            FrameLayout viewGroup = new FrameLayout(inflater.getContext());
            result = viewGroup;
            result.addView(text);
            result.addView(spinner);
        }
        return result;
    }


    @Override
    public boolean isClickable() {
        return false;
    }

    /**
     * Selects the first choice equal to value; a value not in the list, or null, selects the first
     * choice instead. With items a, b, c: b selects position 1, while z or null selects position
     * 0.
     */
    protected void setValue(@Nullable String value) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(value)) {
                spinner.setSelection(i, true);
                return;
            }
        }
        spinner.setSelection(0, true);
    }

    /**
     * A value the user chose: stored through the row's onUserChanged.
     */
    final void notifyValueChanged(String value) {
        applyValue(value);
    }

static class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    final SettingsSpinner this$0;

    ItemSelectionListener(SettingsSpinner this$0) {
        this.this$0 = this$0;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.this$0.notifyValueChanged((String) parent.getAdapter().getItem(position));
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> parent) {
        this.this$0.notifyValueChanged(null);
    }
}
}
