package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsCheckBox;

/**
 * The discovery toggle, bound directly to the settings flag.
 */
class SettingsFragment$4 extends SettingsCheckBox {
   final SettingsFragment fragment;

   SettingsFragment$4(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object getData() {
      return this.getAmbientDistanceMoments();
   }

   protected Boolean getAmbientDistanceMoments() {
      return this.fragment.settings.getPathAmbientDistanceMoments();
   }

   @Override
   public int getTitleRes() {
      return 2131493500;
   }

   @Override
   protected void setData(Object value) {
      this.setAmbientDistanceMoments((Boolean)value);
   }

   protected void setAmbientDistanceMoments(Boolean on) {
      this.fragment.settings.setPathAmbientDistanceMoments(on);
   }
}
