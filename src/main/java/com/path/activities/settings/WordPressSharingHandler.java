/*
 * WordPress row of the sharing settings. Connecting launches the WordPress OAuth screen for a
 * result under request code 15. Disconnecting clears the UserSession flag, blanks the token, blog
 * id and blog URL, and redraws the row. The subtext is the host of the stored blog URL.
 */
package com.path.activities.settings;

import android.net.Uri;

import com.path.activities.oauth.WordPressOauthActivity;
import com.path.activities.settings.items.SocialNetworkItem;
import com.path.base.UserSession;
import com.path.views.observable.SocialNetworkObserver;

class WordPressSharingHandler extends SocialNetworkItem {
    final SharingSettingsFragment fragment;

    WordPressSharingHandler(SharingSettingsFragment fragment, SocialNetworkObserver.SocialNetwork sn) {
        super(sn);
        this.fragment = fragment;
    }

    @Override
    public int getRequestCode() {
        return 15;
    }

    @Override
    protected Object getValue() {
        return isConnected();
    }

    @Override
    public void onDisconnect() {
        UserSession.getInstance().setConnectedWithWordPress(false);
        fragment.getSettingsValues().wordPressAccessToken = "";
        fragment.getSettingsValues().wordPressBlogId = "";
        fragment.getSettingsValues().wordPressBlogUrl = "";
        // The token type is reset to "bearer" rather than blanked.
        fragment.getSettingsValues().wordPressTokenType = "bearer";

        refresh();
    }

    @Override
    public void onConnect() {
        fragment.startActivityForResult(WordPressOauthActivity.createIntent(fragment.getActivity()), getRequestCode());
    }

    @Override
    public String getSubText() {
        final String wordPressBlogUrl = fragment.getSettingsValues().wordPressBlogUrl;

        // Only the host is shown, without scheme or path; a null URL gives null, as does a URL in
        // which Uri finds no host.
        return wordPressBlogUrl != null ? Uri.parse(wordPressBlogUrl).getHost() : null;
    }

    protected Boolean isConnected() {
        return UserSession.getInstance().isConnectedWithWordPress();
    }
}
