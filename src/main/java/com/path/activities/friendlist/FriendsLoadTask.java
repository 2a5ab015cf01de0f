/*
 * Holds two loaders for the friends list fragment. The outer task asks the server for friend
 * recommendations. It keeps the listed ids in order, minus the signed-in user, missing entries,
 * existing friends or outgoing requests, and duplicates, and hands them to friendsAdapter. Local
 * takes the locally loaded friends, fills sectionAdapter, writes a "count/max" header highlighted
 * near the limit, shows a friends-versus-outgoing breakdown when there are outgoing requests,
 * binds the request header and notifies the fragment.
 */
package com.path.activities.friendlist;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import com.path.PathApiClient;
import com.path.R;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.task.ActivityTask;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.UserWithCover;
import com.path.server.path.model2.User;
import com.path.server.path.response2.UserWithCoverListResponse;
import java.util.List;

class FriendsLoadTask extends ActivityTask {
    final FriendsListFragment2 fragment;

    @Override
    public void onResult(Object param) {
        // Unchecked cast of the call result. A null from dispatchStart passes through, and
        // showFriends ignores it.
        showFriends((List<User>)param);
    }

    @Override
    public Object call() {
        return dispatchStart();
    }

    public FriendsLoadTask(FriendsListFragment2 baseFriendsListFragment, Activity owner) {
        // errors are not shown to the user
        super(owner, false);
        this.fragment = baseFriendsListFragment;
    }

    public List<User> dispatchStart() {
        UserSession session = UserSession.getInstance();
        String myId = session.getUserId();
        // Passes the Gmail access token from the session along with the request.
        UserWithCoverListResponse response = PathApiClient.getInstance().getFriendRecommendations("", "", 100, session.getGmailAccessToken());
        if (response != null) {
            // A null response, empty friendIds or a null users map makes the method return null,
            // which leaves the adapter unchanged.
            if (response.friendIds != null && response.friendIds.size() > 0 && response.users != null) {
                List<User> users = Lists.newArrayList();
                for (String friendId : response.friendIds) {
                    // TextUtils.equals also copes with a null user id, which simply matches
                    // nothing.
                    if (TextUtils.equals(myId, friendId)) {
                        // don't show myself
                        continue;
                    }

                    if (response.users.containsKey(friendId)) {
                        UserWithCover user = response.users.get(friendId);
                        // Example: ids [a, me, b, a, c], where c is already a friend, give [a, b].
                        // The contains check is a linear scan that relies on User equality.
                        if (user != null && !user.isFriendOrOutgoingRequest() && !users.contains(user)) {
                            users.add(user);
                        }
                    }
                }
                return users;
            }
        }

        return null;
    }

    public void showFriends(List<User> friends) {
        // The overridden onResult calls only this method, so the base task's onResult runs from
        // here.
        super.onResult(friends);

        if (friends!=null) {
            fragment.friendsAdapter.setItems(friends);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Clears the fragment's handle to this task once it finishes.
        fragment.friendsLoadTask = null;
    }

static class Local extends LocalFriendsTask {
    final FriendsListFragment2 fragment;

    Local(FriendsListFragment2 fragment, Fragment baseFragment) {
        super(baseFragment);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LocalFriendsResult result) {
        // A null result leaves every view and adapter as it was.
        if (result == null) {
            return;
        }

        List<User> users = result.users;
        fragment.sectionAdapter.setItems(users);

        // The limit comes from default preferences and falls back to 500 when the key is missing.
        int maxFriends = PreferencesManager.getInstance(fragment.getContext()).getDefaultPreferences().getInt("maximum.friends", 500);
        // This total includes outgoing requests and any null entries.
        int friendCount = users.size();
        int outgoingCount = 0;
        for (User user : users) {
            // Only outgoing requests that are not already friends count. Null users are skipped.
            if(user != null && user.isOutgoingRequest() && !user.isFriend()) {
                outgoingCount += 1;
            }
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.valueOf(friendCount));
        // Highlight the count when it nears the limit
        if (((float)friendCount / maxFriends) >= 0.9f) {
            // The span is applied before "/max" is appended, so only the count digits are colored.
            ssb.setSpan(new ForegroundColorSpan(0xFFFB0000), 0 ,ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.append("/").append(String.valueOf(maxFriends));
        fragment.totalFriendsText.setText(ssb);

        if (outgoingCount > 0) {
            fragment.manageButton.setVisibility(View.VISIBLE);
            fragment.friendsCountDetail.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssbDesc = new SpannableStringBuilder();
            // Example: 120 users with 5 outgoing show 115 friends and 5 outgoing, joined by a
            // middle dot.
            SpannableString friendCountSpan = new SpannableString(String.valueOf(friendCount - outgoingCount));
            friendCountSpan.setSpan(new ForegroundColorSpan(0xFF403B36), 0, friendCountSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString outgoingCountSpan = new SpannableString(String.valueOf(outgoingCount));
            outgoingCountSpan.setSpan(new ForegroundColorSpan(0xFF403B36), 0, outgoingCountSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbDesc.append(fragment.getString(R.string.friends_list_friends)).append(" ").append(friendCountSpan).append(" \u00b7 ").append(fragment.getString(R.string.friends_list_outgoing)).append(" ").append(outgoingCountSpan);
            fragment.friendsCountDetail.setText(ssbDesc);
        } else {
            fragment.manageButton.setVisibility(View.GONE);
            fragment.friendsCountDetail.setVisibility(View.GONE);
        }

        fragment.bindRequestsHeader(result.requestSummary);
        // Runs after the adapter and header are updated, so the fragment sees the new data.
        fragment.notifyDataChanged();
    }
}
}
