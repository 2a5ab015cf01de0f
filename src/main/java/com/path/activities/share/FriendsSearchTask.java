/*
 * Drives the friends tool search box. fetchResults asks the server for users matching the term,
 * and displayResults drops the signed-in user before filling the invite section. getDelay gives
 * the base helper a 1000 ms delay. Results are saved to a Bundle as user ids and restored by
 * looking the ids up in UserModel. setLoading forwards the busy state to the activity, keyed by
 * this class.
 */
package com.path.activities.share;

import android.os.Bundle;

import com.path.PathApiClient;
import com.path.base.BaseWebServiceClient;
import com.path.base.UserSession;
import com.path.base.tasks.TextViewSearchHelper;
import com.path.base.util.ThreadUtil;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import java.util.ArrayList;
import java.util.List;

class FriendsSearchTask extends TextViewSearchHelper<List<User>> {
    final FriendsToolActivity activity;

    public FriendsSearchTask(FriendsToolActivity activity) {
        super(ThreadUtil.getHandler(), activity.dummyFocus, activity.searchBox, activity.searchIcon, activity.searchSpinner, null);
        this.activity = activity;
    }

    @Override
    protected void setLoading(boolean isLoading) {
        activity.setAccess(getClass(), isLoading);
    }

    @Override
    protected void onSearchCleared() {

    }

    @Override
    protected List<User> fetchResults(BaseWebServiceClient client, String searchTerm) {
        return PathApiClient.getInstance().searchUsers(searchTerm).peopleList;
    }

    @Override
    protected void displayResults(String query, List<User> users) {
        UserSession session = UserSession.getInstance();
        for (User user : users) {
            // Removes only the first match and breaks at once, so the loop does not continue over
            // a list it has just changed.
            if (user.getId().equals(session.getUserId())) {
                users.remove(user);
                break;
            }
        }

        activity.inviteSection.setUsers(users);
    }

    @Override
    protected long getDelay() {
        return 1000L;
    }

    @Override
    protected void onResultApplied(String query, List<User> results) {

    }

    @Override
    protected List<User> restoreFromBundle(Bundle input) {
        // The key must match the one written in serializeResults.
        ArrayList<String> ids = input.getStringArrayList("results");
        return UserModel.getInstance().getUsers(ids);
    }

    @Override
    protected Bundle serializeResults(List<User> users) {
        Bundle b = new Bundle();
        ArrayList<String> userIds = new ArrayList<String>();
        // Only ids are stored, so restoring depends on UserModel returning users for those ids.
        for (User user : users) {
            userIds.add(user.getId());
        }
        b.putStringArrayList("results", userIds);
        return b;
    }
}
