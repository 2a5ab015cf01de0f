/*
 * Builds a row with a label and an editable field. Every text change goes through TextItemWatcher
 * into notifyValue, which marks the item enabled. Touching the field shows the cursor, and the
 * keys Enter, D-pad center/up/down and the IME actions GO, SEND, NEXT and DONE hide it again
 * through onTouchEvent(null). setupListeners uses valueView, so createView must run first.
 */
package com.path.base.fragments.settings.bubble;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.path.R;

public abstract class TextItem extends SettingItem<String> {

    private TextView labelView;
protected
    EditText valueView;

    @Override
    public final void setValue(String value) {
        // null is shown as "". Once setupListeners has run, this setText fires the watcher, so
        // setValue also calls notifyValue.
        valueView.setText(value == null ? "" : value);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.settings_bubble_item_text, parent, false);
        labelView = (TextView) view.findViewById(R.id.settings_key);
        CharSequence title = view.getContext().getText(getTitleResId());
        labelView.setText(title);
        valueView = (EditText) view.findViewById(R.id.settings_value);

        onEditTextReady(valueView);

        view.setOnClickListener(v -> focusValue(v));
        return view;
    }

    private void focusValue(View v) {
        valueView.requestFocus();
    }

    @Override
    protected void notifyValue(String value) {
        setEnabled(true);
        super.notifyValue(value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // event may be null when called from the key or editor paths. Only the cursor is hidden,
        // and the base class returns false, so nothing is consumed.
        valueView.setCursorVisible(false);
        return super.onTouchEvent(event);
    }

    @Override
    public final void setupListeners() {
        valueView.setOnKeyListener((view, keyCode, keyEvent) -> onKey(view, keyCode, keyEvent));
        valueView.setOnEditorActionListener((textView, actionId, event) -> onEditorAction(textView, actionId, event));
        valueView.addTextChangedListener(new TextItemWatcher(this));
        valueView.setOnTouchListener((view, event) -> onTouch(view, event));
    }

    private boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so each key press is processed once and not again on
        // release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return onTouchEvent(null);
            }
        }
        return false;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                // Returns the result of onTouchEvent, which is false unless a subclass changes it,
                // so the IME action is not consumed.
                return onTouchEvent(null);
        }
        return false;
    }

    private boolean onTouch(View v, MotionEvent event) {
        valueView.setCursorVisible(true);
        // Returning false lets the EditText handle the touch normally after the cursor is shown.
        return false;
    }

    public void onEditTextReady(EditText valueView) {

    }

    @Override
    public boolean isClickable() {
        return true;
    }

}
