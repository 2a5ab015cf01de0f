package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsPhoneAndEmail;

/**
 * The comment notification row, with a push toggle and an email toggle.
 */
class SettingsFragmentCommentNotifications extends SettingsPhoneAndEmail {
   final SettingsFragment fragment;

   SettingsFragmentCommentNotifications(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected SettingsPhoneAndEmail.Values loadValue() {
      return this.getCommentValues();
   }

   protected SettingsPhoneAndEmail.Values getCommentValues() {
      // A null stored flag is shown as off.
      return new SettingsPhoneAndEmail.Values(this.fragment.settings.getPathNotificationsComment() == null?false:this.fragment.settings.getPathNotificationsComment().booleanValue(), this.fragment.settings.getPathEmailsComment() == null?false:this.fragment.settings.getPathEmailsComment().booleanValue());
   }

   @Override
   public int getTitleResId() {
      return 2131493514;
   }

   @Override
   protected void onUserChanged(SettingsPhoneAndEmail.Values value) {
      this.setValues((SettingsPhoneAndEmail.Values)value);
   }

   protected void setValues(SettingsPhoneAndEmail.Values values) {
      this.fragment.settings.getAppSettings().setPathNotificationsComment(values.firstOptionChecked);
      this.fragment.settings.getAppSettings().setPathEmailsComment(values.secondOptionChecked);
   }
}
