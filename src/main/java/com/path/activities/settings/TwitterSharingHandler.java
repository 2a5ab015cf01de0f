/*
 * Twitter row of the sharing settings. Connecting launches the Twitter OAuth screen for a result
 * under request code 11. Disconnecting clears the UserSession flag, blanks the token and secret,
 * and redraws the row. The subtext is the stored username with an @ prefix, and a connected
 * session without a username queues a job to fetch the details.
 */
package com.path.activities.settings;

import com.path.activities.oauth.TwitterOauthActivity;
import com.path.activities.settings.items.SocialNetworkItem;
import com.path.base.UserSession;
import com.path.jobs.NormalJobManager;
import com.path.jobs.twitter.FetchTwitterUserDetailsJob;
import com.path.views.observable.SocialNetworkObserver;

class TwitterSharingHandler extends SocialNetworkItem {
    final SharingSettingsFragment fragment;

    TwitterSharingHandler(SharingSettingsFragment fragment, SocialNetworkObserver.SocialNetwork sn) {
        super(sn);
        this.fragment = fragment;
    }

    @Override
    public int getRequestCode() {
        return 11;
    }

    @Override
    protected Object getValue() {
        return isConnected();
    }

    @Override
    public void onDisconnect() {
        UserSession.getInstance().setConnectedWithTwitter(false);

        fragment.getSettingsValues().twitter_token = "";
        fragment.getSettingsValues().twitter_token_secret = "";

        refresh();
    }

    @Override
    public void onConnect() {
        fragment.startActivityForResult(TwitterOauthActivity.createIntent(fragment.getActivity(), true), getRequestCode());
    }

    @Override
    public String getSubText() {
        // No view means no row to label and no fetch.
        if (fragment.getView() == null){
            return null;
        }

        final String twitterUsername = fragment.getSettingsValues().twitter_username;

        if (UserSession.getInstance().isConnectedWithTwitter() && twitterUsername == null) {
            // odd state. let's fetch details.
            NormalJobManager.getInstance().addJob(new FetchTwitterUserDetailsJob());
            // Returning an empty string avoids showing "@null" while the fetch runs.
            return "";
        }

        // A username of pathuser shows as @pathuser.
        return "@" + twitterUsername;
    }

    protected Boolean isConnected() {
        return UserSession.getInstance().isConnectedWithTwitter();
    }
}
