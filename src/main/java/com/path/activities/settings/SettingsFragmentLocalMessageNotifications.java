package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsPhoneAndEmail;
import com.path.prefs.PostingLocalPreferences;

/**
 * The message row stored in local posting preferences, not in the server settings. Only the push
 * value is used.
 */
class SettingsFragmentLocalMessageNotifications extends SettingsPhoneAndEmail {
   final SettingsFragment fragment;

   SettingsFragmentLocalMessageNotifications(SettingsFragment fragment, boolean showPhone, boolean showEmail) {
      super(showPhone, showEmail);
      this.fragment = fragment;
   }

   @Override
   protected SettingsPhoneAndEmail.Values loadValue() {
      return this.getPostingMessageValues();
   }

   protected SettingsPhoneAndEmail.Values getPostingMessageValues() {
      // Only Boolean.TRUE counts as on, so null reads as off.
      return new SettingsPhoneAndEmail.Values(Boolean.TRUE.equals(PostingLocalPreferences.getInstance().getMessageNotifications()), false);
   }

   @Override
   public int getTitleResId() {
      return 2131493518;
   }

   @Override
   protected void onUserChanged(SettingsPhoneAndEmail.Values value) {
      this.setValues((SettingsPhoneAndEmail.Values)value);
   }

   protected void setValues(SettingsPhoneAndEmail.Values values) {
      PostingLocalPreferences.getInstance().setMessageNotifications(values.firstOptionChecked);
   }
}
