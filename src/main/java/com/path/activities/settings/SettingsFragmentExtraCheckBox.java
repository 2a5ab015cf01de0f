package com.path.activities.settings;

import com.path.base.fragments.settings.widgets.SettingsCheckBox;

import javax.annotation.Nullable;

/**
 * This checkbox always reads false, and setting it stores nothing.
 */
class SettingsFragmentExtraCheckBox extends SettingsCheckBox {
   final SettingsFragment fragment;

   SettingsFragmentExtraCheckBox(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.getExtraValue();
   }

   protected Boolean getExtraValue() {
      return Boolean.valueOf(false);
   }

   @Override
   public int getTitleResId() {
      return 2131493533;
   }

   @Override
   protected int getHintResId() {
      return 2131493534;
   }

   @Override
   protected void onUserChanged(Object value) {
      this.setExtraValue((Boolean)value);
   }

   protected void setExtraValue(@Nullable Boolean value) {
   }
}
