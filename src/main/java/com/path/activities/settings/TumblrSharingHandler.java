/*
 * Tumblr row of the sharing settings. Connecting launches the Tumblr OAuth screen for a result
 * under request code 12. Disconnecting clears the UserSession flag, blanks the id, token and token
 * secret, and redraws the row. The subtext is the stored tumblr_id.
 */
package com.path.activities.settings;

import com.path.activities.oauth.TumblrOauthActivity;
import com.path.activities.settings.items.SocialNetworkItem;
import com.path.base.UserSession;
import com.path.views.observable.SocialNetworkObserver;

class TumblrSharingHandler extends SocialNetworkItem {
    final SharingSettingsFragment fragment;

    TumblrSharingHandler(SharingSettingsFragment fragment, SocialNetworkObserver.SocialNetwork sn) {
        super(sn);
        this.fragment = fragment;
    }

    @Override
    public int getRequestCode() {
        return 12;
    }

    @Override
    protected Object getValue() {
        return isConnected();
    }

    @Override
    public void onDisconnect() {
        UserSession.getInstance().setConnectedWithTumblr(false);

        // All three fields become empty strings, not null, so getSubText then returns an empty
        // string.
        fragment.getSettingsValues().tumblr_id = "";
        fragment.getSettingsValues().tumblr_token = "";
        fragment.getSettingsValues().tumblr_token_secret = "";

        refresh();
    }

    @Override
    public void onConnect() {
        fragment.startActivityForResult(TumblrOauthActivity.createIntent(fragment.getActivity()), getRequestCode());
    }

    @Override
    public String getSubText() {
        return fragment.getSettingsValues().tumblr_id;
    }

    protected Boolean isConnected() {
        return UserSession.getInstance().isConnectedWithTumblr();
    }
}
