/*
 * Foursquare row of the sharing settings. Connecting launches the Foursquare OAuth screen for a
 * result under request code 12. Disconnecting clears the UserSession flag and name, blanks the
 * token, redraws the row and drops the Foursquare entry from settingsValues. The subtext is the
 * session's account name, and a connected session with no name queues a job to fetch it.
 */
package com.path.activities.settings;

import com.path.activities.oauth.FoursquareOauthActivity;
import com.path.activities.settings.items.SocialNetworkItem;
import com.path.base.UserSession;
import com.path.jobs.NormalJobManager;
import com.path.jobs.place.FetchFoursquareUserDetailsJob;
import com.path.views.observable.SocialNetworkObserver;

class FoursquareSharingHandler extends SocialNetworkItem {
    final SharingSettingsFragment fragment;

    FoursquareSharingHandler(SharingSettingsFragment fragment, SocialNetworkObserver.SocialNetwork sn) {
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
        UserSession.getInstance().setConnectedWithFoursquare(false);
        UserSession.getInstance().setFoursquareName(null);
        fragment.getSettingsValues().foursquare_token = "";

        refresh();

        fragment.settingsValues.remove(SocialNetworkObserver.SocialNetwork.FOURSQUARE.apiFieldName);
    }

    @Override
    public void onConnect() {
        fragment.startActivityForResult(FoursquareOauthActivity.createIntent(fragment.getActivity()), getRequestCode());
    }

    @Override
    public String getSubText() {
        // Without a view there is no row to label, so neither a name nor a fetch is produced.
        if (fragment.getView() == null) {
            return null;
        }

        final UserSession session = UserSession.getInstance();

        if (session.getFoursquareName() == null && session.isConnectedWithFoursquare()) {
            // odd state. let's fetch details.
            NormalJobManager.getInstance().addJob(new FetchFoursquareUserDetailsJob());
        }

        // Still null right after queuing the fetch, since the job runs separately.
        return session.getFoursquareName();
    }

    protected Boolean isConnected() {
        return UserSession.getInstance().isConnectedWithFoursquare();
    }
}
