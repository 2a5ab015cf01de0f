/*
 * Resolves a user provider to a loaded User, then picks which feed fragment to show. create2
 * chooses between a User-based and an id-based task and falls back to the logged-in user's id. The
 * StartUserActivityTask superclass later calls openUserFeed with the result. That method stores
 * the user back on the provider and tells the callback to show the full feed or the not-friend
 * screen.
 */
package com.path.internaluri.providers.users;

import android.app.Activity;
import android.text.TextUtils;

import com.path.activities.NotFriendFragment;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.base.UserSession;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.internaluri.InternalUri.FragmentClassCallback;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.tasks.StartUserActivityTask;

/**
 * Loads the provider's user and hands the matching feed fragment to the callback.
 */
public class UserActivityStarter extends StartUserActivityTask {
    /**
     * Receives the loaded user in openUserFeed and is the object handed to the callback, so the
     * fragment sees the resolved user.
     */
    private final UsersInternalUriProvider provider;
    private final FragmentClassCallback callback;
    private final boolean pushOntoStack;

    /**
     * Returns null when the provider has no User and no id can be found, even from the session, so
     * callers must check before calling restoreRefreshView.
     */
    public static UserActivityStarter create2(Activity activity, UsersInternalUriProvider provider, FragmentClassCallback callback, boolean pushOntoStack) {
        String userId = provider.getUserId();
        if(TextUtils.isEmpty(userId)) {
            UserSession session = UserSession.getInstance();
            if(session != null && session.isLoggedIn()) {
                userId = session.getUserId();
            }
        }

        UserActivityStarter starter = null;
        // getUser may load the user from UserModel by id and cache it. Once it is non-null, the
        // second call returns the same cached object. The session fallback id is not written back
        // to the provider.
        if(provider.getUser() != null) {
            starter = new UserActivityStarter(activity, provider, provider.getUser(), callback, pushOntoStack);
        } else if(userId != null) {
            // Only reached when no cached User exists, so the superclass must load the user from
            // this id.
            starter = new UserActivityStarter(activity, provider, userId, callback, pushOntoStack);
        }
        return starter;
    }

    private UserActivityStarter(Activity activity, UsersInternalUriProvider provider, User user, FragmentClassCallback callback, boolean pushOntoStack) {
        // Passes the already loaded User to the superclass. The false flag is forwarded as given.
        super(activity, user, false);
        this.provider = provider;
        this.callback = callback;
        this.pushOntoStack = pushOntoStack;
    }

    private UserActivityStarter(Activity activity, UsersInternalUriProvider provider, String userId, FragmentClassCallback callback, boolean pushOntoStack) {
        super(activity, userId);
        this.provider = provider;
        this.callback = callback;
        this.pushOntoStack = pushOntoStack;
    }

    @Override
    protected void openUserFeed(User user) {
        // A null user ends the flow here, so the callback is never called and no screen opens.
        if(user != null) {
            // setUser also overwrites userId, keeping the provider consistent with what was
            // actually loaded.
            provider.setUser(user);
            User me = UserModel.getInstance().getMe();
            if (callback != null) {
                // Shows the full feed for public accounts, friends, incoming requests, or the
                // viewer's own profile, and the not-friend fragment otherwise. For example, a
                // private account that is not a friend and has no pending request gets
                // NotFriendFragment.
                callback.handleProviderFragment(provider, PortraitFragmentActivity.class, user.isPublicAccount() || user.isFriend() || user.isIncomingRequest()
                        || me.getId().equals(user.getId()) ? PersistentFeedFragment.class : NotFriendFragment.class, pushOntoStack);
            }
        }
    }
}
