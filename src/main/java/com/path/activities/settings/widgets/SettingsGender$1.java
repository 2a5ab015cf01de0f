package com.path.activities.settings.widgets;

import android.view.View;

import com.path.server.path.model2.User;

class SettingsGender$1 implements View.OnClickListener {
    final SettingsGender this$0;

    SettingsGender$1(SettingsGender this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Clicking an already checked box clears it to unspecified instead of keeping it checked.
        User.Gender updatedGender = this.this$0.maleBox.isChecked() ? User.Gender.unspecified : User.Gender.male;
        this.this$0.setGender(updatedGender);
        // Observers hear the same value the boxes were just set to.
        this.this$0.notifyValueChanged(updatedGender);
    }
}
