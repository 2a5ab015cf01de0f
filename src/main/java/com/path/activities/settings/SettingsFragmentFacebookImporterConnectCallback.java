package com.path.activities.settings;

import android.content.Context;

import com.path.facebook.FacebookHandler;
import com.path.util.ActivityHelper;
import com.path.views.observable.SocialNetworkObserver;

/**
 * After a Facebook connect, the network is queued for upload before the view check, so it is kept
 * even if the view is gone.
 */
class SettingsFragmentFacebookImporterConnectCallback extends FacebookHandler.SaveToPathCallback {
   final SettingsFragmentFacebookImporter observer;

   SettingsFragmentFacebookImporterConnectCallback(SettingsFragmentFacebookImporter observer, Context context, ActivityHelper helper) {
      super(context, helper);
      this.observer = observer;
   }

   @Override
   public void onSuccess() {
      this.observer.markConnected(SocialNetworkObserver.SocialNetwork.FACEBOOK);
      if(this.observer.fragment.getView() != null) {
         this.observer.notifyDataSetChanged();
      }

   }

   @Override
   public void onComplete() {
      if(this.observer.fragment.getView() != null) {
         // Sharing rows depend on the Facebook state too, so they are redrawn.
         this.observer.fragment.notifyObservers(this.observer.fragment.sharingObservers);
      }

   }
}
