/*
 * Binds the cover-and-picture row of the account settings screen. The layout and view ids it
 * returns tell the base dual-button item where the cover image, the profile picture and their two
 * buttons are. The left and right actions forward to the owner's changeCover and changePicture.
 * The shown value is the owner's user object, read again on each call, so edits to that user
 * appear on the next refresh.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.fragments.settings.bubble.DualButtonItem;
import com.path.base.fragments.settings.bubble.UserInfo;
import com.path.server.path.model2.User;

class AccountSettingsCoverItem extends DualButtonItem {

    final AccountSettingsFragment owner;

    AccountSettingsCoverItem(AccountSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.settings_bubble_item_cover;
    }

    @Override
    protected int getLeftImageRes() {
        return R.id.settings_cover;
    }

    @Override
    protected int getLeftButtonId() {
        return R.id.settings_button_cover;
    }

    @Override
    protected int getRightButtonId() {
        return R.id.settings_button_picture;
    }

    @Override
    protected int getRightImageId() {
        return R.id.settings_picture;
    }

    @Override
    protected UserInfo getValue() {
        return getItem();
    }

    @Override
    public void onLeftAction() {
        owner.changeCover();
    }

    @Override
    public void onRightAction() {
        owner.changePicture();
    }

    protected UserInfo getItem() {
        return owner.user;
    }

    /**
     * Keeps the shown user's gender in step with the gender row and redraws the row.
     */
    void setGender(User.Gender gender) {
        owner.user.setGender(gender);
        refresh();
    }
}
