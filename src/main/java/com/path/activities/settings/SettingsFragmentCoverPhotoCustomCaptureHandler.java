package com.path.activities.settings;

import android.net.Uri;

import com.path.tasks.UploadCoverTask;
import com.path.util.CameraController;

import javax.annotation.Nullable;

/**
 * Cover upload from the custom capture screen. The caption is ignored, and picked and captured
 * media are treated the same way.
 */
class SettingsFragmentCoverPhotoCustomCaptureHandler extends CameraController.CustomCaptureHandler {
   final SettingsFragment fragment;

   SettingsFragmentCoverPhotoCustomCaptureHandler(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public void onImageSelected(Uri uri, @Nullable String caption) {
      (new UploadCoverTask(this.fragment.getActivity(), this.fragment.getFragmentActivity().getHelper().webServiceClient, uri, this.fragment.refreshRunnable)).execute();
   }

   @Override
   public void onImageCaptured(Uri uri, @Nullable String caption) {
      (new UploadCoverTask(this.fragment.getActivity(), this.fragment.getFragmentActivity().getHelper().webServiceClient, uri, this.fragment.refreshRunnable)).execute();
   }
}
