/*
 * Fetches the user's Facebook friends and marks which of them the server matched to a pathUser.
 * call returns markMatchedFriends, and onResult passes that list to onFriendsLoaded. onException
 * sends a FacebookTokenInvalidException to onInvalidToken and any other error to onFailure. The
 * static helpers compare the local friend list from FacebookHandler against the server's Facebook
 * search using FacebookUser equality. markMatchedFriends annotates matches, and
 * excludeMatchedFriends removes them. Cancelling the loading dialog finishes the activity.
 */
package com.path.activities.share;

import android.app.Activity;

import com.path.KirbyWebServiceClient;
import com.path.base.App;
import com.path.base.tasks.BackgroundTask;
import com.path.common.util.Ln;
import com.path.common.util.guava.Lists;
import com.path.facebook.FacebookHandler;
import com.path.facebook.FacebookTokenInvalidException;
import com.path.server.facebook.model.FacebookUser;
import com.path.server.path.model2.User;

import java.util.List;
import android.content.DialogInterface;

public abstract class GetFacebookFriendsTask extends BackgroundTask {
    private final KirbyWebServiceClient webServiceClient;

    public GetFacebookFriendsTask(Activity activity, String loadingMessage) {
        super(activity, loadingMessage);
        this.webServiceClient = App.get(KirbyWebServiceClient.class);
        setOnCancelListener(new FinishOnCancelListener(this, activity));
    }

    @Override
    public Object call() {
        return fetchFriends();
    }

    @Override
    public void onResult(Object result) {
        handleFriends((List) result);
    }

    public List<FacebookUser> fetchFriends() {
        return markMatchedFriends(this.webServiceClient);
    }

    public void handleFriends(List<FacebookUser> list) {
        onFriendsLoaded(list);
    }

    @Override
    public void onException(Throwable e) {
        // Every error is logged before being routed.
        Ln.e(e, "Error talking to Facebook", new Object[0]);
        if (e instanceof FacebookTokenInvalidException) {
            onInvalidToken();
        } else {
            onFailure();
        }
    }

    public static List<FacebookUser> markMatchedFriends(KirbyWebServiceClient webServiceClient) {
        List<FacebookUser> localFriends = loadLocalFriends();
        // Copy the Path match info onto the matching local friends
        for (FacebookUser facebookUser : toFacebookUsers(webServiceClient)) {
            // Matching uses FacebookUser.equals and finds only the first equal entry. For local
            // [A, B, C] with the server matching B, only B gets pathUser and isSharingWith copied;
            // A and C keep their values.
            int indexOf = localFriends.indexOf(facebookUser);
            if (indexOf >= 0) {
                FacebookUser localFriend = localFriends.get(indexOf);
                localFriend.pathUser = facebookUser.getPathUser();
                localFriend.isSharingWith = facebookUser.isSharingWith();
            }
        }
        return localFriends;
    }

    public static List<FacebookUser> excludeMatchedFriends(KirbyWebServiceClient webServiceClient) {
        List<FacebookUser> localFriends = loadLocalFriends();
        for (FacebookUser facebookUser : toFacebookUsers(webServiceClient)) {
            int indexOf = localFriends.indexOf(facebookUser);
            if (indexOf >= 0) {
                // Removes only the first equal entry, so a duplicate local entry stays in the
                // result.
                localFriends.remove(indexOf);
            }
        }
        return localFriends;
    }

    private static List<FacebookUser> toFacebookUsers(KirbyWebServiceClient webServiceClient) {
        List<FacebookUser> facebookUsers = Lists.newArrayList();
        // Each server-matched User is converted so it can be compared with the local FacebookUser
        // list.
        for (User user : webServiceClient.getFacebookSearch().matched) {
            facebookUsers.add(FacebookUser.fromUser(user));
        }
        return facebookUsers;
    }

    private static List<FacebookUser> loadLocalFriends() {
        return FacebookHandler.getFriends().getData();
    }

    public abstract void onInvalidToken();

    public abstract void onFailure();

    public abstract void onFriendsLoaded(List<FacebookUser> list);

static class FinishOnCancelListener implements android.content.DialogInterface.OnCancelListener {
    final Activity activity;
    final GetFacebookFriendsTask task;

    FinishOnCancelListener(GetFacebookFriendsTask getFacebookFriendsTask, Activity activity1) {
        task = getFacebookFriendsTask;
        activity = activity1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the load leaves the screen entirely instead of showing an empty list.
        activity.finish();
    }
}
}
