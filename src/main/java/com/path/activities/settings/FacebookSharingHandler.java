/*
 * Facebook row of the sharing settings. onConnect hands a FacebookLoginCallback to the activity's
 * session manager; that callback fills the fragment's settings values on success and calls
 * onDisconnect on error. onDisconnect logs out, blanks the token fields, redraws the row and drops
 * the Facebook entry from the fragment's settingsValues.
 */
package com.path.activities.settings;

import com.path.activities.settings.items.SocialNetworkItem;
import com.path.base.UserSession;
import com.path.facebook.FacebookSessionManager;
import com.path.views.observable.SocialNetworkObserver;

import java.util.Collections;

class FacebookSharingHandler extends SocialNetworkItem {
    final SharingSettingsFragment fragment;

    FacebookSharingHandler(SharingSettingsFragment fragment, SocialNetworkObserver.SocialNetwork sn) {
        super(sn);
        this.fragment = fragment;
    }

    @Override
    public int getRequestCode() {
        return 0;
    }

    @Override
    protected Object getValue() {
        return isConnected();
    }

    @Override
    public void onDisconnect() {
        // Logout runs before refresh, so isConnected, and with it getValue, already reads false
        // when the row redraws.
        FacebookSessionManager.logout();

        fragment.getSettingsValues().facebook_token = "";
        fragment.getSettingsValues().facebook_token_expires = "";
        fragment.getSettingsValues().facebook_token_scope = Collections.emptyList();
        fragment.getSettingsValues().facebook_id = "";

        refresh();

        fragment.settingsValues.remove(SocialNetworkObserver.SocialNetwork.FACEBOOK.apiFieldName);
    }

    @Override
    public void onConnect() {
        fragment.getBaseActivity().getHelper().getFacebookSessionManager().login(new FacebookLoginCallback(this, fragment.getActivity()));
    }

    @Override
    public String getSubText() {
        // The account name comes from UserSession, not from the settings values.
        return UserSession.getInstance().getFacebookName();
    }

    protected Boolean isConnected() {
        return FacebookSessionManager.isLoggedIn();
    }
}
