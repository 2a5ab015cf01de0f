package com.path.activities.settings;

import android.net.Uri;

import com.path.tasks.UploadProfilePhotoTask;
import com.path.util.ImageUtils;

/**
 * Uploads the profile photo. On success the user details are fetched again after a delay. On
 * failure the standard upload error is shown.
 */
class SettingsFragment$SettingsUploadProfilePhotoTask extends UploadProfilePhotoTask {
   final SettingsFragment fragment;

   public SettingsFragment$SettingsUploadProfilePhotoTask(SettingsFragment fragment, Uri uri) {
      super(fragment.getBaseActivity(), fragment.getBaseActivity().getHelper().webServiceClient, uri);
      this.fragment = fragment;
   }

   @Override
   protected void onUploaded() {
      this.fragment.refreshRunnable.run();
   }

   @Override
   protected void onFailure(Exception e) {
      ImageUtils.showUploadError(this.getActivity());
   }
}
