package com.path.activities.settings;

import android.net.Uri;

import com.path.util.CameraController;

/**
 * Uploads a camera-captured profile photo.
 */
class SettingsFragmentProfilePhotoCaptureHandler extends CameraController.CaptureSuccessHandler {
   final SettingsFragment fragment;

   SettingsFragmentProfilePhotoCaptureHandler(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public void onImageCaptured(Uri uri) {
      (new SettingsFragment.SettingsUploadProfilePhotoTask(this.fragment, uri)).execute();
   }
}
