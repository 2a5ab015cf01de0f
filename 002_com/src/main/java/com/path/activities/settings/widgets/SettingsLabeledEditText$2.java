package com.path.activities.settings.widgets;

import android.text.Editable;

import com.path.util.AbstractTextWatcher;

class SettingsLabeledEditText$2 extends AbstractTextWatcher {
    final SettingsLabeledEditText this$0;

    SettingsLabeledEditText$2(SettingsLabeledEditText this$0) {
        this.this$0 = this$0;
    }

    @Override
    // com.path.util.AbstractTextWatcher, android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        // Fires after every edit, so observers get each intermediate string, not only the final
        // one.
        this.this$0.notifyValueChanged(s.toString());
    }
}
