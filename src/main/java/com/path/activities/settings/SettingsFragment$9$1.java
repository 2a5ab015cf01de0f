package com.path.activities.settings;

import android.content.Context;

import com.path.facebook.FacebookHandler;
import com.path.util.ActivityHelper;

/**
 * Redraws the Facebook sharing row after connect, but only while the view exists.
 */
class SettingsFragment$9$1 extends FacebookHandler.SaveToPathCallback {
   final SettingsFragment$9 sharing;

   SettingsFragment$9$1(SettingsFragment$9 sharing, Context context, ActivityHelper helper) {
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
