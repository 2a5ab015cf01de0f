/*
 * Forwards each finished edit, including text set by setValue, to the owner's onValueChanged.
 */
package com.path.base.views.observable;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class EditTextWatcher extends TextWatcherAdapter {
    EditTextWatcher(EditTextObserver observer) {
        owner = observer;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        owner.onValueChanged(editable.toString());
    }

    final EditTextObserver owner;

}
