package com.path.activities.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.activities.oauth.TwitterOauthActivity;
import com.path.base.UserSession;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.SectionAdapter;
import com.path.base.views.SectionedAdapter;
import com.path.common.util.guava.Maps;
import com.path.server.path.model2.User;
import com.path.server.twitter.model.TwitterUser;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;

import java.util.List;
import java.util.Map;

/**
 * Friend finder for Twitter: the people the user follows who are on Path (friend request) and the
 * others (invite by direct message). Without a Twitter connection, Twitter sign-in runs first.
 */
public class ShareByTwitterActivity extends FriendFinderBaseActivity {
    private static final int TWITTER_SIGN_IN = 201;

    /**
     * Whether the features allow Twitter in the friend finder.
     */
    boolean twitterEnabled = true;
    StatusView statusView;
    private final TwitterFeaturesListener prefetchListener = new TwitterFeaturesListener(this);

    @Override
    protected int getLayoutResId() {
        return R.layout.share_by_twitter_activity;
    }

    @Override
    SectionAdapter createAdapter() {
        // Empty until the Twitter friends are matched; FriendMatchTask then replaces it.
        return new SectionAdapter(this);
    }

    /**
     * Runs on the background thread of FriendMatchTask.
     */
    SectionedAdapter createAdapter(List<User> matched, List<TwitterUser> notMatched) {
        FriendFinderAdapter pathAdapter = new FriendFinderAdapter(this, shareButtonListener, true);
        pathAdapter.addUsers(matched);
        FriendFinderAdapter twitterAdapter = new FriendFinderAdapter(this, shareButtonListener, true);
        twitterAdapter.addTwitterUsers(notMatched);
        SectionedAdapter sections = new SectionedAdapter(this);
        sections.addSection(new AlphabeticUsersSection<>(getString(R.string.friend_finder_twitter_on_path), false, pathAdapter));
        sections.addSection(new AlphabeticUsersSection<>(getString(R.string.friend_finder_twitter_to_invite), true, twitterAdapter));
        return sections;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(R.string.invite_tool_twitter_title);
        statusView = new StatusView((TextView) findViewById(R.id.twitter_status));
        analyticsReporter.track(AnalyticsReporter.Event.FriendFinderMethodVisited, "method", "twitter");
        GetSupportedFeaturesPrefetcher.getInstance().addPrefetchListener(prefetchListener);
        GetSupportedFeaturesPrefetcher.getInstance().prefetch();
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        GetSupportedFeaturesPrefetcher.getInstance().removePrefetchListener(prefetchListener);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TWITTER_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                UserSession.getInstance().setConnectedWithTwitter(true);
                loadFriends();
            } else {
                // No Twitter account to read from.
                finish();
            }
        }
    }

    @Override
    protected void onRefresh() {
        if (UserSession.getInstance().isConnectedWithTwitter()) {
            loadFriends();
        } else {
            startActivityForResult(TwitterOauthActivity.createIntent(this, true), TWITTER_SIGN_IN);
        }
    }

    private void loadFriends() {
        // People invited before are left out; only the keys are read.
        Map<String, Object> invited = Maps.newHashMap();
        for (String id : UserSession.getInstance().getTwitterInvitees()) {
            invited.put(id, null);
        }
        new TwitterFriendsTask(this, this, invited).execute();
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.friend_finder_twitter_empty);
    }

    @Override
    protected String getName() {
        return getString(R.string.invite_tool_twitter_title);
    }

    /**
     * Tells the user when Twitter is turned off for the friend finder.
     */
    static class StatusView {
        private final TextView view;

        StatusView(TextView view) {
            this.view = view;
        }

        void showEnabled() {
            view.setVisibility(View.GONE);
        }

        void showDisabled() {
            view.setText(R.string.friend_finder_twitter_disabled);
            view.setVisibility(View.VISIBLE);
        }
    }
}
