package com.path.activities.settings;

import com.path.base.fragments.settings.widgets.SettingsCheckBox;

/**
 * The sound effects toggle. The value may be null as stored.
 */
class SettingsFragmentSoundEffectsCheckBox extends SettingsCheckBox {
   final SettingsFragment fragment;

   SettingsFragmentSoundEffectsCheckBox(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.getSoundEffects();
   }

   @Override
   protected void onUserChanged(Object value) {
      this.setSoundEffects((Boolean)value);
   }

   protected Boolean getSoundEffects() {
      return this.fragment.settings.getSoundEffects();
   }

   @Override
   public int getTitleResId() {
      return 2131493536;
   }

   protected void setSoundEffects(Boolean on) {
      this.fragment.settings.getAppSettings().setSoundEffects(on);
   }
}
