/*
 * Settings row that shows its key in the red color resource and, when tapped, hands control to the
 * owning account fragment's disableAccount; its title comes from a fixed string resource.
 */
package com.path.activities.settings;

import android.widget.TextView;

import com.path.R;
import com.path.base.fragments.settings.bubble.ClickableItem;

class AccountDisableItem extends ClickableItem {
    final AccountSettingsFragment fragment;

    AccountDisableItem(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onViewCreated(TextView keyView) {
        keyView.setTextColor(fragment.getResources().getColor(R.color.path_red));
    }

    @Override
    public void onItemClick() {
        fragment.disableAccount();
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_disable_account;
    }
}
