/*
 * Shows the About entry of the main settings screen. Tapping it opens a dialog with four labelled
 * choices: three pass an AboutPage value to the owning fragment's openAboutPage, and the fourth
 * starts a view intent for the blog URL. The owner fragment supplies the activity, the strings and
 * the navigation, so the item only works while that fragment is attached to an activity.
 */
package com.path.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.path.R;
import com.path.base.dialog.DialogBuilder;
import com.path.base.fragments.settings.BaseSettingsFragment.AboutPage;
import com.path.base.fragments.settings.bubble.ClickableItem;

class AboutSetting extends ClickableItem {
    final MainSettingsFragment owner;

    AboutSetting(MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick() {
        // The activity is read once and reused as the dialog context and as the source of every
        // label string.
        final Activity activity = owner.getActivity();
        new DialogBuilder(activity)
                .addLabelItem(activity.getString(R.string.settings_terms_of_use), this::showTermsOfUse)
                .addLabelItem(activity.getString(R.string.settings_privacy_policy), this::showPrivacyPolicy)
                .addLabelItem(activity.getString(R.string.settings_licenses), this::showLicenses)
                .addLabelItem(activity.getString(R.string.settings_blog), this::openBlog)
                .create().show();
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_about;
    }

    private void showTermsOfUse() {
        owner.openAboutPage(AboutPage.TERMS_OF_USE);
    }

    private void showPrivacyPolicy() {
        owner.openAboutPage(AboutPage.PRIVACY);
    }

    private void showLicenses() {
        owner.openAboutPage(AboutPage.LICENSES);
    }

    private void openBlog() {
        owner.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(AboutPage.BLOG.getUrl())));
    }
}
