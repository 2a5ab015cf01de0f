/*
 * Checkbox bound to messaging.readReceipt in the main settings fragment's user settings.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;

class ReadReceiptSetting extends CheckBoxItem {

    final MainSettingsFragment outerFragment;

    ReadReceiptSetting(MainSettingsFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_read_receipts;
    }

    @Override
    protected void onValueChanged(Object value) {
        setReadReceipt((Boolean) value);
    }

    @Override
    protected Object getValue() {
        return getReadReceipt();
    }

    protected Boolean getReadReceipt() {
        // A null stored value shows as unchecked.
        return Boolean.TRUE.equals(outerFragment.getUserSettings().messaging.readReceipt);
    }

    protected void setReadReceipt(Boolean readReceipt) {
        // Stored unchanged, null included, so reading a null back later still shows unchecked.
        outerFragment.getUserSettings().messaging.readReceipt = readReceipt;
    }
}
