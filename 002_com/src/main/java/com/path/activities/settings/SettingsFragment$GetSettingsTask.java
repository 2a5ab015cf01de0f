package com.path.activities.settings;

import com.path.controllers.SettingsController;
import com.path.server.path.response2.SettingsResponse$Settings;
import com.path.base.tasks.BackgroundTask;
import com.path.views.LoadingRefreshViewUtil$ViewMode;

/**
 * Loads settings. Locally cached settings are shown at once, and the server result replaces them
 * unless the task was cancelled.
 */
class SettingsFragment$GetSettingsTask extends BackgroundTask<SettingsResponse$Settings> {
   final SettingsFragment fragment;
   /**
    * Cancelling only suppresses applying the result. The fetch itself still runs.
    */
   private boolean isCancelled = false;

   public SettingsFragment$GetSettingsTask(SettingsFragment fragment) {
      super(fragment.getBaseActivity(), null, true);
      this.fragment = fragment;
      super.setLoadingView(fragment.loadingRefreshUtil);
   }

   @Override
   public SettingsResponse$Settings call() throws InterruptedException {
      return this.loadSettings();
   }

   public void cancel() {
      this.isCancelled = true;
   }

   @Override
   public void execute() {
      this.executeOn(this.fragment.getBaseActivity().getTaskExecutor());
   }

   @Override
   public void onError(Throwable error) {
      // The error is shown only if no settings object exists. Because the field starts non-null, a
      // failure normally leaves the current values shown.
      if(this.fragment.settings == null) {
         super.onError(error);
      }

   }

   @Override
   public void onFinally() {
      // Clearing the field makes back navigation stop treating a fetch as running.
      this.fragment.getSettingsTask = null;
   }

   @Override
   public void onPreExecute() {
      // Non-default local settings are shown immediately and the loading spinner is skipped.
      // Otherwise the normal loading state appears.
      SettingsResponse$Settings settings = this.fragment.settingsController.getLocalSettings(!this.fragment.userSession.hasSavedSettings());
      if(!settings.isDefaultSettings()) {
         this.fragment.loadingRefreshUtil.setViewMode(LoadingRefreshViewUtil$ViewMode.LOADED);
         this.fragment.applySettings(settings);
      } else {
         super.onPreExecute();
      }

   }

   @Override
   public void onSuccess(SettingsResponse$Settings settings) {
      this.applySettings(settings);
   }

   public void applySettings(SettingsResponse$Settings settings) {
      // A cancelled task neither applies its result nor reports success.
      if(!this.isCancelled) {
         this.fragment.applySettings(settings);
         super.onSuccess(settings);
      }

   }

   public SettingsResponse$Settings loadSettings() throws InterruptedException {
      return SettingsController.getInstance().fetchSettings(true);
   }
}
