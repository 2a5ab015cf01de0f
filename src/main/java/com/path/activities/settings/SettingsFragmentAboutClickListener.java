package com.path.activities.settings;

import android.app.Activity;
import android.view.View;

import com.path.R;
import com.path.dialogs.ListDialog;

/**
 * Builds the about menu. The order of the items is the order in the list.
 */
class SettingsFragmentAboutClickListener implements View.OnClickListener {
   final SettingsFragment fragment;

   SettingsFragmentAboutClickListener(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      Activity activity = this.fragment.getActivity();
      ListDialog aboutList = new ListDialog(activity);
      aboutList.addItem(activity.getString(R.string.terms_of_service), new SettingsFragmentShowTermsAction(this));
      aboutList.addItem(activity.getString(R.string.path_privacy), new SettingsFragmentShowPrivacyAction(this));
      aboutList.addItem(activity.getString(R.string.support), new SettingsFragmentOpenSupportAction(this));
      aboutList.create().show();
   }
}
