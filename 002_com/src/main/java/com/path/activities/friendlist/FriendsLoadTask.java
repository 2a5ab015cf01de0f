package com.path.activities.friendlist;

import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.path.R;
import com.path.base.PreferencesManager;
import com.path.server.path.model2.User;

import java.util.List;

/**
 * Fills the friends screen from locally loaded friends: list, count against the limit, and pending
 * requests.
 */
class FriendsLoadTask extends LocalFriendsTask {
    final FriendsListFragment2 fragment;

    FriendsLoadTask(FriendsListFragment2 fragment, Fragment baseFragment) {
        super(baseFragment);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LocalFriendsResult result) {
        if (result == null) {
            return;
        }

        List<User> users = result.users;
        fragment.sectionAdapter.setUsers(users);

        // The limit comes from the "maximum.friends" preference, defaulting to 500; a stored 0
        // would make the ratio below infinite or NaN.
        int maxFriends = PreferencesManager.getInstance(fragment.getContext()).getDefaultPreferences().getInt("maximum.friends", 500);
        // Counts every entry, pending outgoing requests included.
        int friendCount = users.size();
        int outgoingCount = 0;
        for (User user : users) {
            if(user != null && user.isOutgoingRequest() && !user.isFriend()) {
                outgoingCount += 1;
            }
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.valueOf(friendCount));
        // Highlight the count when it nears the limit
        if (((float)friendCount / maxFriends) >= 0.9f) {
            ssb.setSpan(new ForegroundColorSpan(0xFFFB0000), 0 ,ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.append("/").append(String.valueOf(maxFriends));
        fragment.totalFriendsText.setText(ssb);

        if (outgoingCount > 0) {
            fragment.manageButton.setVisibility(View.VISIBLE);
            fragment.friendsCountDetail.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssbDesc = new SpannableStringBuilder();
            // Entries that are not outgoing requests; 120 users with 20 outgoing shows 100 and 20.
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

        fragment.updateFriendRequestsCount(result.requestSummary);
        fragment.notifyDataChanged();
    }
}
