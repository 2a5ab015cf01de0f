package com.path.activities.settings;

import com.path.base.fragments.settings.widgets.SettingsBirthday;
import com.path.base.views.observable.DateObserver;

/**
 * The birthday item. A null date clears the stored birthday instead of setting it.
 */
class SettingsFragmentBirthdayItem extends SettingsBirthday {
   final SettingsFragment fragment;

   SettingsFragmentBirthdayItem(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.getBirthday();
   }

   protected DateObserver.TheDate getBirthday() {
      return this.fragment.settings.getBirthdayAsDate();
   }

   @Override
   public int getTitleResId() {
      return 2131493505;
   }

   @Override
   protected void onUserChanged(Object value) {
      this.saveBirthday((DateObserver.TheDate)value);
   }

   protected void saveBirthday(DateObserver.TheDate birthday) {
      if(birthday == null) {
         this.fragment.settings.clearBirthday();
      } else {
         this.fragment.settings.setBirthdayFromDate(birthday);
      }

   }
}
