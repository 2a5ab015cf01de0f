package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsGender;
import com.path.server.path.model2.User;
import com.path.server.path.response2.SettingsResponse;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * The gender item. It is stored in settings as the enum constant's name.
 */
class SettingsFragmentGenderItem extends SettingsGender {
   final SettingsFragment fragment;

   SettingsFragmentGenderItem(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.getGender();
   }

   protected User.Gender getGender() {
      // A blank stored value reads as unspecified. A non-blank value must exactly match a constant
      // name, or valueOf throws.
      return StringUtils.isNotBlank(this.fragment.settings.getUserGender())?User.Gender.valueOf(this.fragment.settings.getUserGender()):User.Gender.unspecified;
   }

   @Override
   protected void onUserChanged(Object value) {
      this.saveGender((User.Gender)value);
   }

   protected void saveGender(@Nullable User.Gender gender) {
      SettingsResponse.Settings settings = this.fragment.settings;
      String genderName;
      if(gender == null) {
         // Null is saved as unspecified, but the cover settings receive the raw null.
         genderName = User.Gender.unspecified.name();
      } else {
         genderName = gender.name();
      }

      settings.setUserGender(genderName);
      this.fragment.coverSettings.setGender(gender);
      // Profile observers are redrawn so the cover item reflects the new gender.
      this.fragment.notifyObservers(this.fragment.profileObservers);
   }
}
