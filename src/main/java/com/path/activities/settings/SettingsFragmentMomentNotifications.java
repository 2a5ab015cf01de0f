package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsPhoneAndEmail;

/**
 * The moment notification row, with a push toggle and an email toggle.
 */
class SettingsFragmentMomentNotifications extends SettingsPhoneAndEmail {
   final SettingsFragment fragment;

   SettingsFragmentMomentNotifications(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected SettingsPhoneAndEmail.Values loadValue() {
      return this.getMomentValues();
   }

   protected SettingsPhoneAndEmail.Values getMomentValues() {
      // A null stored flag is shown as off.
      return new SettingsPhoneAndEmail.Values(this.fragment.settings.getPathNotificationsMoment() == null?false:this.fragment.settings.getPathNotificationsMoment().booleanValue(), this.fragment.settings.getPathEmailsMoment() == null?false:this.fragment.settings.getPathEmailsMoment().booleanValue());
   }

   @Override
   public int getTitleResId() {
      return 2131493512;
   }

   @Override
   protected void onUserChanged(SettingsPhoneAndEmail.Values value) {
      this.setValues((SettingsPhoneAndEmail.Values)value);
   }

   protected void setValues(SettingsPhoneAndEmail.Values values) {
      this.fragment.settings.getAppSettings().setPathNotificationsMoment(values.firstOptionChecked);
      this.fragment.settings.getAppSettings().setPathEmailsMoment(values.secondOptionChecked);
   }
}
