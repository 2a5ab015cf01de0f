package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsPhoneAndEmail;

/**
 * The tagged notification row, with a push toggle and an email toggle.
 */
class SettingsFragmentTaggedNotifications extends SettingsPhoneAndEmail {
   final SettingsFragment fragment;

   SettingsFragmentTaggedNotifications(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected SettingsPhoneAndEmail.Values loadValue() {
      return this.getTaggedValues();
   }

   protected SettingsPhoneAndEmail.Values getTaggedValues() {
      // A null stored flag is shown as off.
      return new SettingsPhoneAndEmail.Values(this.fragment.settings.getPathNotificationsTagged() == null?false:this.fragment.settings.getPathNotificationsTagged().booleanValue(), this.fragment.settings.getPathEmailsTagged() == null?false:this.fragment.settings.getPathEmailsTagged().booleanValue());
   }

   @Override
   public int getTitleResId() {
      return 2131493513;
   }

   @Override
   protected void onUserChanged(SettingsPhoneAndEmail.Values value) {
      this.setValues((SettingsPhoneAndEmail.Values)value);
   }

   protected void setValues(SettingsPhoneAndEmail.Values values) {
      this.fragment.settings.getAppSettings().setPathNotificationsTagged(values.firstOptionChecked);
      this.fragment.settings.getAppSettings().setPathEmailsTagged(values.secondOptionChecked);
   }
}
