/*
 * Links an EditText to an untyped observer value in both directions: each edit is stored through
 * setValue, and onValueChanged writes the value back into the field. setTextIfChanged skips
 * identical text, because setText would fire the text watcher again and reset the field.
 */
package com.path.views.observable;

import android.text.Editable;
import android.widget.EditText;

import com.path.base.util.TextWatcherAdapter;

import javax.annotation.Nullable;

public abstract class TextViewObserver extends ViewDataObserver {
    private final EditText editText;

    public TextViewObserver(EditText editText) {
        this.editText = editText;
        this.editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                setValue(editable.toString());
            }
        });
    }

    @Override
    protected void onValueChanged(Object o) {
        setTextIfChanged((String) o);
    }

    protected final void setTextIfChanged(@Nullable String s) {
        if (!editText.getText().toString().equals(s))
            editText.setText(s);
    }
}
