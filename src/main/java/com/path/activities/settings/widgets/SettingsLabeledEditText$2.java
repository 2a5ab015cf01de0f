package com.path.activities.settings.widgets;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class SettingsLabeledEditText$2 extends TextWatcherAdapter {
    final SettingsLabeledEditText this$0;

    SettingsLabeledEditText$2(SettingsLabeledEditText this$0) {
        this.this$0 = this$0;
    }

    @Override
    // com.path.base.util.TextWatcherAdapter, android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        // Fires after every edit, so observers get each intermediate string, not only the final
        // one.
        this.this$0.notifyValueChanged(s.toString());
    }
}
