package com.path.activities.settings;

import android.net.Uri;

import com.path.util.CameraController;

import javax.annotation.Nullable;

/**
 * Profile photo upload from the custom capture screen. The caption is ignored.
 */
class SettingsFragmentProfilePhotoCustomCaptureHandler extends CameraController.CustomCaptureHandler {
   final SettingsFragment fragment;

   SettingsFragmentProfilePhotoCustomCaptureHandler(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public void onImageSelected(Uri uri, @Nullable String caption) {
      (new SettingsFragment.SettingsUploadProfilePhotoTask(this.fragment, uri)).execute();
   }

   @Override
   public void onImageCaptured(Uri uri, @Nullable String caption) {
      (new SettingsFragment.SettingsUploadProfilePhotoTask(this.fragment, uri)).execute();
   }
}
