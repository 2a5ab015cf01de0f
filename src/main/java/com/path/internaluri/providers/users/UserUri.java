/*
 * Opens a user profile from an internal users/{id} uri, a matching web link, or a createFor call.
 * The viewer's own id goes through UserActivityStarter to reach the feed. Other users either
 * relaunch the home feed with this uri attached, when pushOntoStack is true, or open the friend
 * popover with optional extras.
 */
package com.path.internaluri.providers.users;

import android.app.Activity;
import android.content.Intent;

import com.path.activities.FriendPopover;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.base.UserSession;
import com.path.internaluri.InternalUri.FragmentClassCallback;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.server.path.model2.User;

import org.apache.commons.lang3.StringUtils;

@UriClass(internalUri = "users/{userId}", serverRegex = "https?://(?:www.)?social.example/m/users/([^\\?]+)", internalWithScheme = true)
public class UserUri extends UsersInternalUriProvider {
    /**
     * The from, suggestion bucket and flag fields only affect the popover branch, where they
     * become intent extras.
     */
    private String from;
    private String suggestionBucket;
    private boolean showRecentVisits = false;
    private boolean finishWhenUnblocked = false;

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Returns this so calls can chain after createFor. setFrom returns void and cannot be chained.
     */
    public UserUri setShowRecentVisits(boolean showRecentVisits) {
        this.showRecentVisits = showRecentVisits;
        return this;
    }

    public UserUri setFinishWhenUnblocked(boolean finishWhenUnblocked) {
        this.finishWhenUnblocked = finishWhenUnblocked;
        return this;
    }

    /**
     * Keeps only the id, so the User object is loaded again later if it is needed.
     */
    public static UserUri createFor(User user) {
        return createFor(user.getId());
    }

    public static UserUri createFor(String userId) {
        UserUri uri = new UserUri();
        uri.userId = userId;
        return uri;
    }

    public static UserUri createFor(String userId, String suggestionBucket) {
        UserUri uri = new UserUri();
        uri.userId = userId;
        uri.suggestionBucket = suggestionBucket;
        return uri;
    }

    @UriParam(group = 1)
    void _setUserId(String userId) {
        this.userId = userId;
    }

    @UriParam(group = 1)
    String _getUserId() {
        return this.userId;
    }

    @Override
    public void getFragmentClass(Activity activity, FragmentClassCallback callback, boolean pushOntoStack) {
        // Matching the session user's id sends the viewer to their own feed through
        // UserActivityStarter, ignoring from, the suggestion bucket and the flags.
        if(getUserId().equals(UserSession.getInstance().getUserId())) {
            UserActivityStarter starter = UserActivityStarter.create2(activity, this, callback, pushOntoStack);
            if(starter != null) {
                starter.restoreRefreshView();
            }
        } else if(pushOntoStack) {
            // Relaunches the home feed with this uri under "postLaunchTargetUri" instead of using
            // the callback.
            Intent intent = PersistentFeedFragment.homeFeedIntent(activity, false);
            intent.putExtra("postLaunchTargetUri", this);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, FriendPopover.class);
            intent.putExtra("userId", getUserId());
            // Empty or null strings are left out rather than put as extras.
            if (StringUtils.isNotEmpty(from)) {
                intent.putExtra("from", from);
            }
            if (StringUtils.isNotEmpty(suggestionBucket)) {
                intent.putExtra("userSuggestionBucket", suggestionBucket);
            }
            intent.putExtra("showRecentVisits", showRecentVisits);
            // The extra key is "finishedWhenUnblocked", which differs from the field name, so
            // readers of the intent must use this exact key.
            intent.putExtra("finishedWhenUnblocked", finishWhenUnblocked);
            callback.handleIntentWithTransition(intent, false, 0, 0, 0);
        }
    }

    @Override
    public boolean allowMultipleList() {
        return false;
    }
}
