/*
 * Gmail row of the sharing settings. Connecting launches the Google OAuth screen for a result
 * under request code 14. The returned intent may carry a serialized Settings object, whose
 * gmail_token is copied into the fragment's settings values before the superclass handles the
 * result. Disconnecting clears the Gmail flag, token and account in UserSession, blanks the token
 * field, redraws the row and drops the Gmail entry from settingsValues.
 */
package com.path.activities.settings;

import android.content.Intent;

import com.path.activities.GoogleOauthActivity;
import com.path.activities.settings.items.SocialNetworkItem;
import com.path.base.UserSession;
import com.path.server.path.response2.SettingsResponse;
import com.path.views.observable.SocialNetworkObserver;

class GoogleSharingHandler extends SocialNetworkItem {
    final SharingSettingsFragment fragment;

    GoogleSharingHandler(SharingSettingsFragment fragment, SocialNetworkObserver.SocialNetwork sn) {
        super(sn);
        this.fragment = fragment;
    }

    @Override
    public int getRequestCode() {
        return 14;
    }

    @Override
    protected Object getValue() {
        return isConnected();
    }

    @Override
    public void onDisconnect() {
        final UserSession session = UserSession.getInstance();

        session.setConnectedWithGmail(false);
        session.setGmailAccessToken(null);
        session.setGmailAccount(null);
        fragment.getSettingsValues().gmail_token = "";

        refresh();

        fragment.settingsValues.remove(SocialNetworkObserver.SocialNetwork.GMAIL.apiFieldName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, or one without the settings extra, leaves the stored token unchanged.
        if (data != null && data.hasExtra("settings")) {
            SettingsResponse.Settings settings = (SettingsResponse.Settings) data.getSerializableExtra("settings");
            fragment.getSettingsValues().gmail_token = settings.gmail_token;
        }

        // The superclass is called in every case, after any token copy.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnect() {
        fragment.startActivityForResult(GoogleOauthActivity.createIntent(fragment.getActivity(), null), getRequestCode());
    }

    @Override
    public String getSubText() {
        if (fragment.getView() == null) {
            return null;
        }

        return UserSession.getInstance().getGmailAccount();
    }

    protected Boolean isConnected() {
        return UserSession.getInstance().isConnectedWithGmail();
    }
}
