/*
 * Settings row with a label and an editable text value. Each edit goes through a TextInputWatcher
 * to notifyValue, which enables the item first. A tap on the row focuses the field. Key-down
 * events for D-pad up, down, centre and Enter are handed to onTouchEvent with a null event.
 */
package com.path.base.fragments.settings.bubble;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.path.R;

public abstract class TextInputItem extends SettingItem<String> {
    private TextView keyView;
    private EditText valueView;

    @Override
    public final void setValue(String text) {
        // A null value shows as empty text.
        if (text == null) {
            text = "";
        }
        valueView.setText(text);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.settings_bubble_item_text, container, false);
        keyView = (TextView) v.findViewById(R.id.settings_key);
        keyView.setText(v.getContext().getText(getTitleResId()));
        valueView = (EditText) v.findViewById(R.id.settings_value);
        onEditTextCreated(valueView);

        v.setOnClickListener(this::focusField);
        return v;
    }

    private void focusField(View v) {
        valueView.requestFocus();
    }

    public void onEditTextCreated(EditText editText) { }

    @Override
    protected void notifyValue(String text) {
        setEnabled(true);
        super.notifyValue(text);
    }

    @Override
    public final void setupListeners() {
        valueView.setOnKeyListener(this::onKey);

        valueView.addTextChangedListener(new TextInputWatcher(this));
    }

    private boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down half of a press is handled; key-up returns false.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                break;
            default:
                // Enter is handled like the D-pad keys. Every other key returns false, leaving it
                // to normal handling.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        break;
                    default:
                        return false;
                }
        }
        // The result of onTouchEvent decides whether the key counts as handled.
        return onTouchEvent(null);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

}
