package com.path.activities.settings;

import android.content.Context;

import com.path.base.fragments.settings.widgets.SettingsSectionItemObserverInterface;
import com.path.views.observable.SocialNetworkObserver;
import com.path.views.observable.SocialNetworkObserver$SocialNetwork;

/**
 * Base class for life-importer rows. Connected networks are kept in the fragment's networks map,
 * keyed by API field name.
 */
abstract class SettingsFragment$SettingsSocialNetworkObserver extends SocialNetworkObserver implements SettingsSectionItemObserverInterface {
   final SettingsFragment fragment;

   public SettingsFragment$SettingsSocialNetworkObserver(SettingsFragment fragment, SocialNetworkObserver$SocialNetwork network) {
      super(network);
      this.fragment = fragment;
   }

   @Override
   public Object getData() {
      return this.getSavedNetwork();
   }

   @Override
   public int getLayoutRes() {
      return 2130903248;
   }

   @Override
   public Context getContext() {
      return this.fragment.getActivity();
   }

   public SocialNetworkObserver$SocialNetwork getSavedNetwork() {
      // Returns the network only if it is queued in the map. Otherwise it returns null.
      return this.fragment.networks.containsKey(this.getSocialNetwork().apiFieldName)?this.getSocialNetwork():null;
   }

   @Override
   public boolean usesCustomLayout() {
      return true;
   }

   @Override
   public void addNetwork(SocialNetworkObserver$SocialNetwork network) {
      this.fragment.networks.put(network.apiFieldName, this.getNetworkValue(network));
   }

   @Override
   public void removeNetwork() {
      this.fragment.networks.remove(this.getSocialNetwork().apiFieldName);
   }
}
