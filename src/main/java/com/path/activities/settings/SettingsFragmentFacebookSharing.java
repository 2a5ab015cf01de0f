package com.path.activities.settings;

import android.content.Intent;

import com.path.activities.settings.widgets.SettingsSharing;
import com.path.facebook.FacebookHandler;
import com.path.views.observable.SocialNetworkObserver;

import java.util.Arrays;

/**
 * The Facebook sharing row. Disconnecting logs out of the handler and resets the stored token
 * fields.
 */
class SettingsFragmentFacebookSharing extends SettingsSharing {
   final SettingsFragment fragment;

   SettingsFragmentFacebookSharing(SettingsFragment fragment, SocialNetworkObserver.SocialNetwork network) {
      super(network);
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.isFacebookConnected();
   }

   @Override
   public void onDisconnect() {
      this.fragment.facebookHandler.logout();
      this.fragment.settings.setFacebookToken("");
      this.fragment.settings.setFacebookTokenExpires("");
      // The scope is reset to the handler's default rather than cleared.
      this.fragment.settings.setFacebookTokenScope(Arrays.asList(FacebookHandler.DEFAULT_SCOPE.split(",")));
      this.fragment.settings.setFacebookId("");
      this.notifyDataSetChanged();
      // This drops any pending Facebook import and redraws the life-importer rows.
      this.fragment.networks.remove(SocialNetworkObserver.SocialNetwork.FACEBOOK.apiFieldName);
      this.fragment.notifyObservers(this.fragment.socialNetworkObservers.values());
   }

   @Override
   public void onConnect() {
      this.fragment.facebookHandler.connect(this.fragment.getActivity(), new SettingsFragmentFacebookSharingConnectCallback(this, this.fragment.getActivity(), this.fragment.getFragmentActivity().getHelper()));
   }

   @Override
   public String getName() {
      return this.fragment.userSession.getFacebookName();
   }

   @Override
   public int getRequestCode() {
      return 64206;
   }

   protected Boolean isFacebookConnected() {
      return Boolean.valueOf(this.fragment.userSession.isConnectedWithFacebook());
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      this.fragment.facebookHandler.onActivityResult(this.fragment.getActivity(), requestCode, resultCode, data);
   }
}
