package com.path.internaluri.providers.users;

import android.app.Activity;
import android.content.Intent;

import com.path.activities.FriendPopover;
import com.path.internaluri.InternalUri.FragmentClassCallback;
import com.path.internaluri.UriClass;
import com.path.server.path.model2.User;

@UriClass(internalUri = "path://user_add/{userId}")
public class UserAddUri extends UsersInternalUriProvider {

    /**
     * Keeps only the id and drops the User object, so later getUser calls look the user up again
     * through UserModel.
     */
    public static UserAddUri createFor(User user) {
        return createFor(user.getId());
    }

    /**
     * Sets the package-visible field directly because the class declares no constructors of its
     * own.
     */
    public static UserAddUri createFor(String userId) {
        UserAddUri uri = new UserAddUri();
        uri.userId = userId;
        return uri;
    }

    @Override
    public void getFragmentClass(Activity activity, FragmentClassCallback callback, boolean pushOntoStack) {
        // Skips any fragment and hands a popover intent carrying the id and an "add" extra to the
        // callback, using the given transition arguments.
        Intent intent = new Intent(activity, FriendPopover.class);
        intent.putExtra("userId", this.getUserId());
        intent.putExtra("add", "add");
        callback.handleIntentWithTransition(intent, pushOntoStack, 0, 0, 0);
    }

    @Override
    public boolean allowMultipleList() {
        return false;
    }
}
