package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsCover;

/**
 * The cover and photo item of the profile section. It reads the shared cover settings.
 */
class SettingsFragment$13 extends SettingsCover {
   final SettingsFragment fragment;

   SettingsFragment$13(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object getData() {
      return this.getCoverSettings();
   }

   protected SettingsCover.CoverSettings getCoverSettings() {
      return this.fragment.coverSettings;
   }

   @Override
   public void onChangeCover() {
      this.fragment.showCoverPhotoPrompt();
   }

   @Override
   public void onChangeGender() {
      this.fragment.showProfilePhotoPrompt();
   }
}
