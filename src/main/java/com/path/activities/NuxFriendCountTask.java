/*
 * Decides in the background whether the friends step of onboarding is still needed, then routes
 * the entry activity. The call returns true when a contacts opt-in choice is saved, or when the
 * server lists at least one friend or request. A false result sets needsFriendsNux. When the task
 * finishes and the activity still exists, it either starts the friends post-onboarding flow, or
 * clears the onboarding flags and opens the feed.
 */
package com.path.activities;

import android.app.Activity;

import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.controllers.NuxFlowController;
import com.path.base.task.FragmentAwareTask;
import com.path.common.util.Logger;
import com.path.controllers.KirbyNuxTutorialController;

class NuxFriendCountTask extends FragmentAwareTask {
    boolean needsFriendsNux;

    public Boolean loadFriendCount() {

        Boolean savedFriendOption = UserSession.getInstance().getOptedInToSendContacts();
        // Any saved choice, true or false, counts as having friends and skips the network call.
        if (savedFriendOption != null) {
            return true;
        }

        return PathApiClient.getInstance().getFriendsWithRequests().userIds.size() > 0;
    }

    @Override
    public Object call() {
        return loadFriendCount();
    }

    public NuxFriendCountTask(EntryPointActivity activity) {
        super(activity);
        needsFriendsNux = false;
    }

    @Override
    protected void onSuccess(Object t) {
        handleFriendCount((Boolean)t);
    }

    protected void handleFriendCount(Boolean friendCount) {
        if(!friendCount) {
            needsFriendsNux = true;
        }
    }

    @Override
    protected void onFailure(Throwable e){
        // On failure needsFriendsNux stays false, which onFinished treats as not needing the
        // friends step.
        Logger.error(e, "Could not collect Friend count for nux");
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        Activity activity = getActivity();
        if (activity != null) {
            if (needsFriendsNux) {
                new NuxPostFlowTask((EntryPointActivity)activity, NuxFlowController.PostNuxType.FRIENDS).restoreRefreshView();
            } else {
                KirbyNuxTutorialController.getInstance().dismissTutorial(null);
                UserSession.getInstance().setShouldRunNuxUserVerification(false);
                UserSession.getInstance().setPerformingPostSignUpNux(false);
                UserSession.getInstance().setRunNux(false);
                ((EntryPointActivity)activity).openFeed();
            }
        }
    }
}
