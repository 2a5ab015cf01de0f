package com.path.activities.settings;

import com.path.activities.settings.widgets.SettingsCover$CoverSettings;
import com.path.server.path.response2.Response;
import com.path.base.tasks.BackgroundTask;
import com.path.util.ViewUtils;

/**
 * Fetches the user's cover and photo URLs and updates the profile section.
 */
class SettingsFragment$FetchUserDetailsTask extends BackgroundTask<Response> {
   final SettingsFragment fragment;

   public SettingsFragment$FetchUserDetailsTask(SettingsFragment fragment) {
      super(fragment.getBaseActivity());
      this.fragment = fragment;
   }

   @Override
   public Response call() {
      return this.fetchUser();
   }

   public Response fetchUser() {
      return this.fragment.getBaseActivity().getHelper().webServiceClient.getUserDetails(this.fragment.userSession.getUserId());
   }

   @Override
   public void onSuccess(Response response) {
      this.applyUserDetails(response);
   }

   public void applyUserDetails(Response response) {
      // The result is dropped if the activity is gone. Each of cover and user is applied only when
      // present.
      if(this.getActivity() != null) {
         if(response.getCover() != null) {
            SettingsCover$CoverSettings coverSettings = this.fragment.coverSettings;
            String coverUrl;
            if(ViewUtils.shouldUseMediumImages(this.getActivity())) {
               coverUrl = response.getCover().getMediumUrl();
            } else {
               coverUrl = response.getCover().getSmallUrl();
            }

            coverSettings.setCoverUrl(coverUrl);
         }

         if(response.getUser() != null) {
            SettingsCover$CoverSettings coverSettings = this.fragment.coverSettings;
            String photoUrl;
            if(ViewUtils.shouldUseMediumImages(this.getActivity())) {
               photoUrl = response.getUser().getMediumUrl();
            } else {
               photoUrl = response.getUser().getSmallUrl();
            }

            coverSettings.setPhotoUrl(photoUrl);
         }

         // The data is stored even without a view, and redrawing waits for the next notification.
         if(this.fragment.getView() != null) {
            this.fragment.notifyObservers(this.fragment.profileObservers);
         }

      }
   }
}
