package com.path.activities.settings;

import android.content.Context;

import com.path.facebook.FacebookHandler;
import com.path.util.ActivityHelper;

/**
 * Redraws the Facebook sharing row after connect, but only while the view exists.
 */
class SettingsFragmentFacebookSharingConnectCallback extends FacebookHandler.SaveToPathCallback {
   final SettingsFragmentFacebookSharing sharing;

   SettingsFragmentFacebookSharingConnectCallback(SettingsFragmentFacebookSharing sharing, Context context, ActivityHelper helper) {
      super(context, helper);
      this.sharing = sharing;
   }

   @Override
   public void onSuccess() {
      if(this.sharing.fragment.getView() != null) {
         this.sharing.notifyDataSetChanged();
      }

   }

   @Override
   public void onComplete() {
      if(this.sharing.fragment.getView() != null) {
         this.sharing.notifyDataSetChanged();
      }

   }
}
