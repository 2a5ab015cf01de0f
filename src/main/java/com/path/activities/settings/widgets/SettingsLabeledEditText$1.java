package com.path.activities.settings.widgets;

import android.view.View;

class SettingsLabeledEditText$1 implements View.OnClickListener {
    final SettingsLabeledEditText this$0;

    SettingsLabeledEditText$1(SettingsLabeledEditText this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Only moves focus; it does not change the text or notify observers.
        this.this$0.editText.requestFocus();
    }
}
