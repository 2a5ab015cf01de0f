/*
 * Clickable settings row that starts an ACTION_VIEW intent, through the owning fragment, for the
 * support URL from AboutPage.SUPPORT.
 */
package com.path.activities.settings;

import android.content.Intent;
import android.net.Uri;

import com.path.R;
import com.path.base.fragments.settings.BaseSettingsFragment.AboutPage;
import com.path.base.fragments.settings.bubble.ClickableItem;

class SupportSetting extends ClickableItem {
    final MainSettingsFragment owner;

    SupportSetting(MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick() {
        owner.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(AboutPage.SUPPORT.getUrl())));
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_support;
    }
}
