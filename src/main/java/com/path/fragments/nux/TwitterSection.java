package com.path.fragments.nux;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.activities.oauth.TwitterOauthActivity;
import com.path.activities.support.InvitesAndRequestsModel;
import com.path.activities.support.PostNuxSession;
import com.path.base.UserSession;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;
import com.path.server.path.response2.TwitterFriendsResults;
import com.path.tasks.GetTwitterFriendsTask;
import com.path.util.NuxInviteHelper;

import java.util.List;

/**
 * The Twitter row of the find-friends card: the people are the Twitter friends already on Path.
 * Without a Twitter connection the OAuth screen runs first, under this section's type as request
 * code.
 */
class TwitterSection extends InviteNetworkSection {
    final NuxFindFriendsCardFragment fragment;
    final Activity activity;

    public TwitterSection(NuxFindFriendsCardFragment fragment, Activity activity, PostNuxSession session) {
        super(activity, fragment.list, session, R.drawable.twitter_tiny, R.string.invite_twitter);
        this.fragment = fragment;
        this.activity = activity;
        actionLabel = (TextView) row.findViewById(R.id.select_all_btn);
        actionLabel.setOnClickListener(fragment.rowClickListener);
    }

    @Override
    public boolean handleResult(int responseCode, Intent data) {
        // A cancelled OAuth screen is consumed too; only RESULT_OK connects and loads friends.
        if (responseCode == Activity.RESULT_OK) {
            UserSession.getInstance().setConnectedWithTwitter(true);
            loadTwitterFriends();
        }
        return true;
    }

    @Override
    public int getType() {
        return 101;
    }

    @Override
    public String getNetworkName() {
        return InvitesAndRequestsModel.TWITTER;
    }

    @Override
    public List<NuxInvitePerson> getPeople() {
        return InvitesAndRequestsModel.getInstance().getTwitterRequests();
    }

    @Override
    public boolean isImported() {
        return InvitesAndRequestsModel.getInstance().isRequestsImported(getNetworkName());
    }

    @Override
    public void onClick(View v) {
        if (UserSession.getInstance().isConnectedWithTwitter()) {
            loadTwitterFriends();
        } else {
            fragment.startActivityForResult(TwitterOauthActivity.createIntent(activity, true), getType());
        }
    }

    private void loadTwitterFriends() {
        final InvitesAndRequestsModel model = InvitesAndRequestsModel.getInstance();
        // Only the untouched placeholder list means the friends were never fetched.
        if (model.getTwitterRequests() == model.notYetImportedTwitter) {
            new GetTwitterFriendsTask(activity) {
                @Override
                protected void showResults(TwitterFriendsResults result) {
                    NuxInviteHelper.populateNuxResults(result, getNetworkName(), false);
                    model.setRequestsImported(getNetworkName(), true);
                    fragment.onSectionImported();
                }

                @Override
                protected void onCancelled() {
                }
            }.execute();
        } else {
            model.setRequestsImported(getNetworkName(), true);
            fragment.onSectionImported();
        }
    }
}
