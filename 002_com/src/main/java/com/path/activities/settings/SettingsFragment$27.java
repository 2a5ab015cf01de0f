package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsCheckBox;

import javax.annotation.Nullable;

/**
 * This checkbox always reads false, and setting it stores nothing.
 */
class SettingsFragment$27 extends SettingsCheckBox {
   final SettingsFragment fragment;

   SettingsFragment$27(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   protected Object getData() {
      return this.getExtraValue();
   }

   protected Boolean getExtraValue() {
      return Boolean.valueOf(false);
   }

   @Override
   public int getTitleRes() {
      return 2131493533;
   }

   @Override
   protected int getDescriptionRes() {
      return 2131493534;
   }

   @Override
   protected void setData(Object value) {
      this.setExtraValue((Boolean)value);
   }

   protected void setExtraValue(@Nullable Boolean value) {
   }
}
