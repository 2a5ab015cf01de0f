package com.path.activities.settings;

import com.path.base.fragments.settings.widgets.SettingsCheckBox;
import com.path.server.path.response2.SettingsResponse;

/**
 * The checkbox shows the inverse of isPublic, so checked means private.
 */
class SettingsFragmentPrivateProfileCheckBox extends SettingsCheckBox {
   final SettingsFragment fragment;

   SettingsFragmentPrivateProfileCheckBox(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.getPublicProfile();
   }

   protected Boolean getPublicProfile() {
      // Null stays null, not false, so an unknown value is kept unknown.
      return this.fragment.settings.getAppSettings().isPublic() == null?null:Boolean.valueOf(!this.fragment.settings.getAppSettings().isPublic().booleanValue());
   }

   @Override
   public int getTitleResId() {
      return 2131493538;
   }

   @Override
   protected void onUserChanged(Object value) {
      this.setPublicProfile((Boolean)value);
   }

   protected void setPublicProfile(Boolean privateProfile) {
      SettingsResponse.Settings settings = this.fragment.settings;
      Boolean isPublic;
      // The inversion keeps null as null.
      if(privateProfile == null) {
         isPublic = null;
      } else {
         isPublic = Boolean.valueOf(!privateProfile.booleanValue());
      }

      settings.getAppSettings().setPublic(isPublic);
   }
}
