package com.path.activities.settings;

import com.path.R;
import com.path.base.fragments.settings.widgets.SettingsCover;

/**
 * The cover and photo item of the profile section. It reads the shared cover settings.
 */
class SettingsFragmentCoverAndPhoto extends SettingsCover {
   final SettingsFragment fragment;

   SettingsFragmentCoverAndPhoto(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.getCoverSettings();
   }

   protected SettingsCover.CoverSettings getCoverSettings() {
      return this.fragment.coverSettings;
   }

   @Override
   public void onLeftClick() {
      this.fragment.showCoverPhotoPrompt();
   }

   @Override
   public void onRightClick() {
      this.fragment.showProfilePhotoPrompt();
   }

   @Override
   protected int getLayoutResId() {
      return R.layout.settings_bubble_item_cover;
   }

   @Override
   protected int getCoverViewResId() {
      return R.id.settings_cover;
   }

   @Override
   protected int getLeftButtonResId() {
      return R.id.settings_button_cover;
   }

   @Override
   protected int getRightButtonResId() {
      return R.id.settings_button_picture;
   }

   @Override
   protected int getPictureViewResId() {
      return R.id.settings_picture;
   }
}
