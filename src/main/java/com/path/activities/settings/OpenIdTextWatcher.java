/*
 * Re-evaluates the redeem button's enabled state on every edit of the open ID field, using the
 * same state rules as OpenIdSettingsItem.setValue.
 */
package com.path.activities.settings;

import android.text.Editable;
import android.text.TextWatcher;

class OpenIdTextWatcher implements TextWatcher {
    final OpenIdSettingsItem settingsItem;

    OpenIdTextWatcher(OpenIdSettingsItem settingsItem) {
        this.settingsItem = settingsItem;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits before the row's view exists change nothing.
        if (settingsItem.redeemButton == null) {
            return;
        }

        switch (settingsItem.fragment.accountState) {
            case 1:
                // In state 1 the button deactivates, so it stays enabled whatever the text.
                settingsItem.redeemButton.setEnabled(true);
                break;
            case 3:
                settingsItem.redeemButton.setEnabled(settingsItem.isValidInput());
                break;
            case 2:
                settingsItem.redeemButton.setEnabled(settingsItem.isValidInput());
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No-op.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // No-op.
    }
}
