/*
 * Collects people to recommend on the friends tool screen and hands them to the suggestions
 * section when done. Sources are tried in order: an optional contact upload, server
 * recommendations, address-book search, then Twitter and Gmail when connected. Each failure is
 * only logged, so one broken source does not stop the rest. Matches are merged into one list
 * sorted by first name; friend suggestions are fetched separately. setAccess marks the loader busy
 * from restoreRefreshView until onFinish.
 */
package com.path.activities.share;

import android.text.TextUtils;

import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.controllers.ContactAccessController;
import com.path.base.task.ActivityTask;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.server.google.response.GoogleFriendsResponse;
import com.path.server.path.model2.FriendSuggestion;
import com.path.server.path.model2.User;
import com.path.server.path.response.SearchContactsResponse;
import com.path.server.twitter.response.TwitterFriendsResponse;

import java.util.Collections;
import java.util.List;

class FriendsRecommendationsLoader extends ActivityTask<Void> {
    final FriendsToolActivity activity;
    /**
     * The contact upload and the address-book search run only when this is true.
     */
    private boolean includeContacts;

    /**
     * Filled only in call() through addRecommendations, and read in onResult after call() returns.
     */
    private List<User> matchedUsers = Lists.newArrayList();
    /**
     * Keeps its empty initial value if the suggestions request throws.
     */
    private List<FriendSuggestion> friendSuggestions = Lists.newArrayList();

    public FriendsRecommendationsLoader(FriendsToolActivity activity, boolean includeContacts) {
        super(activity);
        this.activity = activity;
        this.includeContacts = includeContacts;
    }

    @Override
    public Void call() {
        if (includeContacts) {
            try {
                // Runs before the address-book search below, so the search covers the uploaded
                // contacts.
                ContactAccessController.getInstance().uploadContacts(false);
            } catch (Throwable t) {
                Logger.log(t, "failed to upload contacts");
            }
        }

        UserSession session = UserSession.getInstance();
        String userId = session.getUserId();

        PathApiClient pathApiClient = PathApiClient.getInstance();

        try {
            // A null blacklist means server recommendations are not filtered by invitees.
            addRecommendations(pathApiClient.getNuxRecommendations(), null, userId);
        } catch (Throwable e) {
            Logger.log(e, "failed to retrieve nux recommendations");
        }

        if (includeContacts) {
            try {
                SearchContactsResponse response = pathApiClient.searchAddressBook();
                if (response != null) {
                    // Contacts the user already invited are excluded through the session's invitee
                    // list.
                    addRecommendations(response.matched, session.getContactInvitees(), userId);
                }
            } catch (Throwable e) {
                Logger.log(e, "failed to retrieve contacts recommendations");
            }
        }

        if (session.isConnectedWithTwitter()) {
            try {
                TwitterFriendsResponse twitterResponse = pathApiClient.getTwitterFriends();
                if (twitterResponse != null) {
                    addRecommendations(twitterResponse.matched, session.getTwitterInvitees(), userId);
                }
            } catch (Throwable e) {
                Logger.log(e, "failed to retrieve twitter recommendations");
            }
        }

        if (session.isConnectedWithGmail()) {
            try {
                GoogleFriendsResponse googleResponse = pathApiClient.getGoogleFriends(session.getGmailAccessToken());
                if (googleResponse != null) {
                    addRecommendations(googleResponse.matched, session.getGmailInvitees(), userId);
                }
            } catch (Throwable e) {
                Logger.log(e, "failed to retrieve gmail recommendations");
            }
        }

        // Sorting once after every source has been merged keeps the order independent of which
        // source supplied a user.
        if(matchedUsers.size() > 0)
            Collections.sort(matchedUsers, User.SORT_BY_FIRST_NAME);

        try {
            // Replaces the list with the server's; if the call throws, the earlier empty list
            // stays.
            friendSuggestions = pathApiClient.getFriendSuggestions().friendSuggestions;
        } catch (Throwable e) {
            Logger.log(e, "failed to retrieve friend suggestions");
        }

        return null;
    }

    /**
     * Keeps a user only if it is not the current user, not already a friend or outgoing request,
     * not in the blacklist and not already added. The contains check uses User equality, so a user
     * returned by both the server recommendations and Twitter is added once, by the first source.
     */
    private void addRecommendations(Iterable<User> recommendations, List<String> blacklist, final String userId) {
        if (recommendations != null) {
            for (User user : recommendations) {
                if (!TextUtils.equals(userId, user.getId())
                        && !user.isFriendOrOutgoingRequest()
                        && (blacklist == null || !blacklist.contains(user.getId()))
                        && !matchedUsers.contains(user)) {
                    matchedUsers.add(user);
                }
            }
        }
    }

    @Override
    public void onResult(Void result) {
        super.onResult(result);
        // Runs after call() and passes both lists to the suggestions section.
        activity.suggestionsSection.setData(matchedUsers, friendSuggestions);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Clears the busy mark set in restoreRefreshView; the mark is keyed by this class.
        activity.setAccess(getClass(), false);
    }

    @Override
    public void restoreRefreshView() {
        activity.setAccess(getClass(), true);
        super.restoreRefreshView();
    }
}
