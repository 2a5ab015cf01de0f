/*
 * Ties a String value to an EditText. Every text change reaches onValueChanged through
 * EditTextWatcher, and setValue writes text back only when it differs, so refresh with unchanged
 * text fires no change.
 */
package com.path.base.views.observable;

import android.widget.EditText;

public abstract class EditTextObserver extends ValueObserver<String> {
    private final EditText editText;

    /**
     * Adds the watcher in the constructor, so changes are reported for the observer's whole life.
     */
    public EditTextObserver(EditText editText) {
        this.editText = editText;
        this.editText.addTextChangedListener(new EditTextWatcher(this));
    }

    @Override
    protected final void setValue(String value) {
        if (editText.getText().toString().equals(value)) return;
        editText.setText(value);
    }

}
