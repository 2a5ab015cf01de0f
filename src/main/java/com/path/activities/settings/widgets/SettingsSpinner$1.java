package com.path.activities.settings.widgets;

import android.view.View;
import android.widget.AdapterView;

class SettingsSpinner$1 implements AdapterView.OnItemSelectedListener {
    final SettingsSpinner this$0;

    SettingsSpinner$1(SettingsSpinner this$0) {
        this.this$0 = this$0;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Items come from the String list, so the cast holds.
        this.this$0.notifyValueChanged((String) parent.getAdapter().getItem(position));
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> parent) {
        // Observers get null when the spinner loses its selection, for example when the adapter
        // empties.
        this.this$0.notifyValueChanged(null);
    }
}
