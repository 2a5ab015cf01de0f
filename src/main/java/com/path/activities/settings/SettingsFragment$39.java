package com.path.activities.settings;

import android.net.Uri;

import com.path.tasks.UploadCoverTask;
import com.path.util.CameraController;

/**
 * Uploads a captured cover photo. refreshRunnable fetches the user details again after a delay.
 */
class SettingsFragment$39 extends CameraController.CaptureSuccessHandler {
   final SettingsFragment fragment;

   SettingsFragment$39(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public void onImageCaptured(Uri uri) {
      (new UploadCoverTask(this.fragment.getActivity(), this.fragment.getFragmentActivity().getHelper().webServiceClient, uri, this.fragment.refreshRunnable)).execute();
   }
}
