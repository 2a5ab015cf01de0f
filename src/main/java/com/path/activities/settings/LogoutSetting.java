/*
 * Offers two logout choices in a dialog with a cancel button: log out everywhere, or only on this
 * device. Both paths set the owner's loggingOut flag, record an analytics event tagged "all" or
 * "one", and call ActivityHelper.logoutActivity with true or false.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.dialog.DialogBuilder;
import com.path.base.fragments.settings.bubble.ClickableItem;
import com.path.base.util.ActivityHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.AnalyticsReporter.Event;

class LogoutSetting extends ClickableItem {
    final MainSettingsFragment owner;

    LogoutSetting(MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick() {
        DialogBuilder dialogBuilder = new DialogBuilder(owner.getActivity());
        dialogBuilder
                .addLabelItem(owner.getString(R.string.logout_all), this::logoutAll)
                .addLabelItem(owner.getString(R.string.logout_only_this), this::logoutThisDevice)
                .setNegativeButton(owner.getString(R.string.dialog_cancel))
                .create().show();
    }

    private void logoutAll() {
        // The flag is set before the logout call, so it is already true while logoutActivity runs.
        owner.loggingOut = true;
        AnalyticsReporter.getInstance().track(Event.LogoutButtonPressed, "type","all");
        ActivityHelper.logoutActivity(owner.getActivity(), true);
    }

    private void logoutThisDevice() {
        owner.loggingOut = true;
        AnalyticsReporter.getInstance().track(Event.LogoutButtonPressed, "type","one");
        ActivityHelper.logoutActivity(owner.getActivity(), false);
    }

    @Override
    public int getTitleResId() {
        return R.string.menu_item_logout;
    }
}
