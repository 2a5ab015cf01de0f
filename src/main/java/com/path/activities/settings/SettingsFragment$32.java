package com.path.activities.settings;

import android.app.Activity;
import android.view.View;

import com.path.R;
import com.path.dialogs.ListDialog;

/**
 * Builds the about menu. The order of the items is the order in the list.
 */
class SettingsFragment$32 implements View.OnClickListener {
   final SettingsFragment fragment;

   SettingsFragment$32(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      Activity activity = this.fragment.getActivity();
      ListDialog aboutList = new ListDialog(activity);
      aboutList.addItem(activity.getString(R.string.terms_of_service), new SettingsFragment$32$1(this));
      aboutList.addItem(activity.getString(R.string.path_privacy), new SettingsFragment$32$2(this));
      aboutList.addItem(activity.getString(R.string.support), new SettingsFragment$32$3(this));
      aboutList.create().show();
   }
}
