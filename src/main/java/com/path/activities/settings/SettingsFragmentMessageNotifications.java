package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsPhoneAndEmail;

/**
 * The message notification row. Only the push value is used, and email is always false.
 */
class SettingsFragmentMessageNotifications extends SettingsPhoneAndEmail {
   final SettingsFragment fragment;

   SettingsFragmentMessageNotifications(SettingsFragment fragment, boolean showPhone, boolean showEmail) {
      super(showPhone, showEmail);
      this.fragment = fragment;
   }

   @Override
   protected SettingsPhoneAndEmail.Values loadValue() {
      return this.getMessageValues();
   }

   protected SettingsPhoneAndEmail.Values getMessageValues() {
      // Only Boolean.TRUE counts as on, so null reads as off.
      return new SettingsPhoneAndEmail.Values(Boolean.TRUE.equals(this.fragment.settings.getPathNotificationsMessage()), false);
   }

   @Override
   public int getTitleResId() {
      return 2131493517;
   }

   @Override
   protected void onUserChanged(SettingsPhoneAndEmail.Values value) {
      this.setValues((SettingsPhoneAndEmail.Values)value);
   }

   protected void setValues(SettingsPhoneAndEmail.Values values) {
      this.fragment.settings.getAppSettings().messaging.notificationsMessage = values.firstOptionChecked;
   }
}
