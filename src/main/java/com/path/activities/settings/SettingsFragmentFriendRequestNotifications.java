package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsPhoneAndEmail;

/**
 * The friend request notification row, with a push toggle and an email toggle.
 */
class SettingsFragmentFriendRequestNotifications extends SettingsPhoneAndEmail {
   final SettingsFragment fragment;

   SettingsFragmentFriendRequestNotifications(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected SettingsPhoneAndEmail.Values loadValue() {
      return this.getFriendRequestValues();
   }

   protected SettingsPhoneAndEmail.Values getFriendRequestValues() {
      // A null stored flag is shown as off.
      return new SettingsPhoneAndEmail.Values(this.fragment.settings.getPathNotificationsFriendReq() == null?false:this.fragment.settings.getPathNotificationsFriendReq().booleanValue(), this.fragment.settings.getPathEmailsFriendReq() == null?false:this.fragment.settings.getPathEmailsFriendReq().booleanValue());
   }

   @Override
   public int getTitleResId() {
      return 2131493511;
   }

   @Override
   protected void onUserChanged(SettingsPhoneAndEmail.Values value) {
      this.setValues((SettingsPhoneAndEmail.Values)value);
   }

   protected void setValues(SettingsPhoneAndEmail.Values values) {
      this.fragment.settings.getAppSettings().setPathNotificationsFriendReq(values.firstOptionChecked);
      this.fragment.settings.getAppSettings().setPathEmailsFriendReq(values.secondOptionChecked);
   }
}
