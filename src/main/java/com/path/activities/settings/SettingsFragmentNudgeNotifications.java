package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsPhoneAndEmail;

/**
 * The nudge notification row, with a push toggle and an email toggle.
 */
class SettingsFragmentNudgeNotifications extends SettingsPhoneAndEmail {
   final SettingsFragment fragment;

   SettingsFragmentNudgeNotifications(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected SettingsPhoneAndEmail.Values loadValue() {
      return this.getNudgeValues();
   }

   protected SettingsPhoneAndEmail.Values getNudgeValues() {
      // A null stored flag is shown as off.
      return new SettingsPhoneAndEmail.Values(this.fragment.settings.getPathNotificationsNudge() == null?false:this.fragment.settings.getPathNotificationsNudge().booleanValue(), this.fragment.settings.getPathEmailsNudge() == null?false:this.fragment.settings.getPathEmailsNudge().booleanValue());
   }

   @Override
   public int getTitleResId() {
      return 2131493516;
   }

   @Override
   protected void onUserChanged(SettingsPhoneAndEmail.Values value) {
      this.setValues((SettingsPhoneAndEmail.Values)value);
   }

   protected void setValues(SettingsPhoneAndEmail.Values values) {
      this.fragment.settings.getAppSettings().setPathNotificationsNudge(values.firstOptionChecked);
      this.fragment.settings.getAppSettings().setPathEmailsNudge(values.secondOptionChecked);
   }
}
