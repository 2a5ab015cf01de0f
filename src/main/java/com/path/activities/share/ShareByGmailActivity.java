package com.path.activities.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.path.KirbyWebServiceClient;
import com.path.R;
import com.path.activities.GoogleOauthActivity;
import com.path.base.UserSession;
import com.path.base.task.ActivityTask;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.SectionAdapter;
import com.path.controllers.KirbyContactAccessController;
import com.path.server.google.model.GoogleUser;
import com.path.server.google.response.GoogleFriendsResponse;
import com.path.server.path.model2.User;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * Friend finder for Gmail: with the user's Google token it lists the Gmail contacts already on
 * Path (friend request) and the others (invite by e-mail). Without a token Google sign-in runs
 * first.
 */
public class ShareByGmailActivity extends FriendFinderBaseActivity {
    private static final int GOOGLE_SIGN_IN = 200;

    KirbyWebServiceClient webServiceClient;
    UserSession userSession;
    KirbyContactAccessController contactAccessController;

    /**
     * Whether the features allow Gmail in the friend finder; the Gmail section shows only then.
     */
    boolean hasGmailFriends = true;
    GmailSection gmailSection;
    private final GmailPrefetchListener prefetchListener = new GmailPrefetchListener(this);

    @Override
    protected int getLayoutResId() {
        return R.layout.share_by_gmail_activity;
    }

    @Override
    SectionAdapter createAdapter() {
        // Empty until the Gmail contacts are loaded; loadFriends then replaces it.
        return createSectionAdapter(null, null);
    }

    SectionAdapter createSectionAdapter(List<User> matched, List<GoogleUser> notMatched) {
        FriendFinderAdapter pathAdapter = new FriendFinderAdapter(this, shareButtonListener, true);
        FriendFinderAdapter gmailAdapter = new FriendFinderAdapter(this, shareButtonListener, true);
        if (matched != null) {
            pathAdapter.addUsers(matched);
        }
        if (notMatched != null) {
            gmailAdapter.addGoogleUsers(notMatched);
        }
        gmailSection = new GmailSection(getString(R.string.friend_finder_gmail_to_invite), gmailAdapter);
        gmailSection.setVisible(hasGmailFriends);
        SectionAdapter sections = new SectionAdapter(this);
        sections.addSection(new FriendSection(getString(R.string.friend_finder_gmail_on_path), false, pathAdapter));
        sections.addSection(gmailSection);
        return sections;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(R.string.invite_tool_gmail_title);
        analyticsReporter.track(AnalyticsReporter.Event.FriendFinderMethodVisited, "method", "gmail");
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
        if (requestCode == GOOGLE_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK && StringUtils.isNotBlank(userSession.getGmailAccessToken())) {
                loadFriends(userSession.getGmailAccessToken());
            } else {
                // No Google account to read from.
                finish();
            }
        }
    }

    @Override
    protected void onRefresh() {
        String token = userSession.getGmailAccessToken();
        if (StringUtils.isBlank(token)) {
            startActivityForResult(GoogleOauthActivity.createIntent(this, null), GOOGLE_SIGN_IN);
        } else {
            loadFriends(token);
        }
    }

    private void loadFriends(final String token) {
        new ActivityTask<GoogleFriendsResponse>(this, getString(R.string.loading_gmail_contacts)) {
            @Override
            public GoogleFriendsResponse call() {
                return webServiceClient.getGoogleFriends(token);
            }

            @Override
            protected void onSuccess(GoogleFriendsResponse response) {
                setAdapter(createSectionAdapter(response.matched, response.notMatched));
            }
        }.execute();
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.friend_finder_gmail_empty);
    }

    @Override
    protected String getName() {
        return getString(R.string.invite_tool_gmail_title);
    }

    /**
     * The Gmail contacts to invite; hidden while the features turn Gmail off.
     */
    class GmailSection extends FriendSection {
        GmailSection(String title, FriendFinderAdapter adapter) {
            super(title, false, adapter);
        }

        void show() {
            setVisible(true);
            ShareByGmailActivity.this.adapter.notifyDataSetChanged();
        }

        void hide() {
            setVisible(false);
            ShareByGmailActivity.this.adapter.notifyDataSetChanged();
        }
    }
}
