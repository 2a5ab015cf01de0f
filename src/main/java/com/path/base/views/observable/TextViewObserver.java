/*
 * Keeps an EditText and a stored String in step: every text edit is stored through storeValue, and
 * displaying a value rewrites the text only when it differs.
 */
package com.path.base.views.observable;

import android.text.Editable;
import android.widget.EditText;

import com.path.base.util.TextWatcherAdapter;

public abstract class TextViewObserver extends ViewDataObserver {
    private final EditText editText;

    @Override
    protected void displayValue(Object value) {
        updateText((String) value);
    }

    public TextViewObserver(EditText editText) {
        this.editText = editText;
        this.editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                storeValue(s.toString());
            }
        });
    }

    protected final void updateText(String text) {
        // Skipping equal text keeps setText from firing the watcher again and storing the same
        // value.
        if (!editText.getText().toString().equals(text)) {
            editText.setText(text);
        }
    }
}
