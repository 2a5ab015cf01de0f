package com.path.activities.settings;

import android.net.Uri;

import com.path.tasks.UploadCoverTask;
import com.path.util.CameraController;

/**
 * Uploads a captured cover photo. refreshRunnable fetches the user details again after a delay.
 */
class SettingsFragmentCoverPhotoCaptureHandler extends CameraController.CaptureSuccessHandler {
   final SettingsFragment fragment;

   SettingsFragmentCoverPhotoCaptureHandler(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public void onImageCaptured(Uri uri) {
      (new UploadCoverTask(this.fragment.getActivity(), this.fragment.getFragmentActivity().getHelper().webServiceClient, uri, this.fragment.refreshRunnable)).execute();
   }
}
