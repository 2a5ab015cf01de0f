package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsPhoneAndEmail;

/**
 * The tagged notification row, with a push toggle and an email toggle.
 */
class SettingsFragment$21 extends SettingsPhoneAndEmail {
   final SettingsFragment fragment;

   SettingsFragment$21(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object getData() {
      return this.getTaggedValues();
   }

   protected SettingsPhoneAndEmail.Values getTaggedValues() {
      // A null stored flag is shown as off.
      return new SettingsPhoneAndEmail.Values(this.fragment.settings.getPathNotificationsTagged() == null?false:this.fragment.settings.getPathNotificationsTagged().booleanValue(), this.fragment.settings.getPathEmailsTagged() == null?false:this.fragment.settings.getPathEmailsTagged().booleanValue());
   }

   @Override
   public int getTitleRes() {
      return 2131493513;
   }

   @Override
   protected void setData(Object value) {
      this.setValues((SettingsPhoneAndEmail.Values)value);
   }

   protected void setValues(SettingsPhoneAndEmail.Values values) {
      this.fragment.settings.setPathNotificationsTagged(values.phone);
      this.fragment.settings.setPathEmailsTagged(values.email);
   }
}
