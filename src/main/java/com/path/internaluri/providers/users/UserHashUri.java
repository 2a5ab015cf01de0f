/*
 * Opens a profile by hash, from either an internal profile/{userHash} uri or a matching web link.
 * When pushOntoStack is true, it skips the callback and relaunches the home feed with this uri
 * attached. Otherwise it shows the friend popover for the hash.
 */
package com.path.internaluri.providers.users;

import android.app.Activity;
import android.content.Intent;

import com.path.activities.FriendPopover;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri.FragmentClassCallback;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

@UriClass(internalUri = "profile/{userHash}", serverRegex = "https?://(?:www.)?social.example/profile/([^\\?]+)", internalWithScheme = true)
public class UserHashUri extends BaseInternalUriProvider {
    @UriParam
    String userHash;

    @UriParam(group = 1)
    void _setUserHash(String userHash) {
        this.userHash = userHash;
    }

    @UriParam(group = 1)
    String _getUserHash() {
        return userHash;
    }

    @Override
    public void getFragmentClass(Activity activity, FragmentClassCallback callback, boolean pushOntoStack) {
        // Starts the activity directly rather than through the callback and attaches this uri
        // under "postLaunchTargetUri" for the home feed to handle.
        if(pushOntoStack) {
            Intent intent = PersistentFeedFragment.homeFeedIntent(activity, false);
            intent.putExtra("postLaunchTargetUri", this);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, FriendPopover.class);
            intent.putExtra("userHash", userHash);
            // Always passes false here because this branch only runs when pushOntoStack is false.
            callback.handleIntentWithTransition(intent, false, 0, 0, 0);
        }
    }
}
