package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsPhoneAndEmail;

/**
 * The emotion notification row, with a push toggle and an email toggle.
 */
class SettingsFragmentEmotionNotifications extends SettingsPhoneAndEmail {
   final SettingsFragment fragment;

   SettingsFragmentEmotionNotifications(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected SettingsPhoneAndEmail.Values loadValue() {
      return this.getEmotionValues();
   }

   protected SettingsPhoneAndEmail.Values getEmotionValues() {
      // A null stored flag is shown as off.
      return new SettingsPhoneAndEmail.Values(this.fragment.settings.getPathNotificationsEmotion() == null?false:this.fragment.settings.getPathNotificationsEmotion().booleanValue(), this.fragment.settings.getPathEmailsEmotion() == null?false:this.fragment.settings.getPathEmailsEmotion().booleanValue());
   }

   @Override
   public int getTitleResId() {
      return 2131493515;
   }

   @Override
   protected void onUserChanged(SettingsPhoneAndEmail.Values value) {
      this.setValues((SettingsPhoneAndEmail.Values)value);
   }

   protected void setValues(SettingsPhoneAndEmail.Values values) {
      this.fragment.settings.getAppSettings().setPathNotificationsEmotion(values.firstOptionChecked);
      this.fragment.settings.getAppSettings().setPathEmailsEmotion(values.secondOptionChecked);
   }
}
