package com.path.activities.settings;

import android.net.Uri;

import com.path.util.CameraController;

import javax.annotation.Nullable;

/**
 * Profile photo upload from the custom capture screen. The caption is ignored.
 */
class SettingsFragment$41 extends CameraController.CustomCaptureHandler {
   final SettingsFragment fragment;

   SettingsFragment$41(SettingsFragment fragment) {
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
