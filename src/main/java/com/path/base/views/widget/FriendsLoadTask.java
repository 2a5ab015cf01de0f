/*
 * Loads friends in the background for a MentionableEditText. call() runs loadFriends, and
 * onSuccess hands its list to onFriendsLoaded. That method refills editor.friendsInCommon and then
 * shows the mention popover, which is also shown on failure.
 */
package com.path.base.views.widget;

import android.app.Activity;

import com.path.base.UserSession;
import com.path.base.task.UserFragmentTask;
import com.path.controllers.FriendController;
import com.path.server.path.model2.User;

import java.util.List;

class FriendsLoadTask extends UserFragmentTask {
    final MentionableEditText editor;
    private String query;

    @Override
    protected void onSuccess(Object x) {
        onFriendsLoaded((List<User>) x);
    }

    @Override
    public Object call() {
        return loadFriends();
    }

    protected void onFriendsLoaded(List<User> x) {
        // A null result keeps the previous list and shows no popover.
        if(x == null) return;
        editor.friendsInCommon.clear();
        for (User u : x) {
            // Keeps only users marked as friends and drops the moment's own author, matched by id.
            if(u.isFriend() && u.id != editor.moment.getUser().id) {
                editor.friendsInCommon.add(u);
            }
        }
        editor.showMentionPopover();
    }

    @Override
    protected void onFailure(Throwable e) {
        editor.showMentionPopover();
    }

    public FriendsLoadTask(MentionableEditText editor, Activity activity, String query) {
        super(activity);
        this.editor = editor;
        this.query = query;
    }

    public List<User> loadFriends() {
        List<User> users;
        if (editor.moment.isOpenMoment()) {
            // friends of the signed-in user
            users = FriendController.getInstance().getFriendUsers(UserSession.getInstance().getUserId());
        } else {
            users = FriendController.getInstance().getFriendUsers(query);
        }

        // A null or empty list triggers fetchFriends for the query, but this call still returns
        // that empty or null list.
        if (users == null || users.size() == 0) {
            FriendController.getInstance().fetchFriends(query, false, false);
        }
        return users;
    }
}
