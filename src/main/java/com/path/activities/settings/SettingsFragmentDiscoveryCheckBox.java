package com.path.activities.settings;

import com.path.base.fragments.settings.widgets.SettingsCheckBox;

/**
 * The discovery toggle, bound directly to the settings flag.
 */
class SettingsFragmentDiscoveryCheckBox extends SettingsCheckBox {
   final SettingsFragment fragment;

   SettingsFragmentDiscoveryCheckBox(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.getAmbientDistanceMoments();
   }

   protected Boolean getAmbientDistanceMoments() {
      return this.fragment.settings.getAppSettings().getPathAmbientDistanceMoments();
   }

   @Override
   public int getTitleResId() {
      return 2131493500;
   }

   @Override
   protected void onUserChanged(Object value) {
      this.setAmbientDistanceMoments((Boolean)value);
   }

   protected void setAmbientDistanceMoments(Boolean on) {
      this.fragment.settings.setPathAmbientDistanceMoments(on);
   }
}
