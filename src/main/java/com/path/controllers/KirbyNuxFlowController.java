/*
 * Drives the first-run flow and feeds the base NuxFlowController the find-friends card's text,
 * icons, buttons and flags. On login with a telephony-capable device it opens the NUX screen
 * directly; otherwise it hands off to the base splash. Promotion scheduling pairs a queued
 * PromoteMyPathJob with holding back the low-friends dialog, and the tracking methods record which
 * choices the user taps.
 */
package com.path.controllers;

import android.app.Activity;
import android.content.Intent;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.nux.NuxScreenActivity;
import com.path.base.controllers.NuxFlowController;
import com.path.base.fragments.nux.NuxFlowElement;
import com.path.base.jobs.JobManager;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.DeviceUtils;
import com.path.dialogs.LowFriendsDialog;
import com.path.fragments.nux.NuxDTCardFragment;
import com.path.jobs.user.PromoteMyPathJob;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyNuxFlowController extends NuxFlowController {

    JobManager jobManager;
    LowFriendsDialog lowFriendsDialog;

    @Inject
    public KirbyNuxFlowController(JobManager jobManager, LowFriendsDialog lowFriendsDialog) {
        this.jobManager = jobManager;
        this.lowFriendsDialog = lowFriendsDialog;
    }

    /**
     * The state stack is reset before the push so it holds only this value, and the value pushed
     * must match the one given to newIntent (both 23). The result returns under request code 5,
     * the same code showNuxFlow passes to showSplash.
     */
    private void launchNuxScreen(Activity activity){
        getSession().getStateStack().reset();
        getSession().getStateStack().push(23);

        Intent nuxIntent = NuxScreenActivity.newIntent(activity, 23);
        activity.startActivityForResult(nuxIntent, 5);

        // Zero for both animations starts the screen with no transition.
        activity.overridePendingTransition(0, 0);
    }

    public void showNuxFlow(Activity activity, boolean fromLogin) {
        // Both conditions are needed; a non-login entry or a device without telephony goes to the
        // splash instead.
        if (fromLogin &&DeviceUtils.hasSystemFeature2("android.hardware.telephony")){
            launchNuxScreen(activity);
        } else {
            showSplash(activity, 5);
        }
    }

    @Override
    public void scheduleMyPathPromotion() {
        // The promotion job is queued and the low-friends dialog is suppressed in the same call,
        // so the two always happen together.
        jobManager.addJob(new PromoteMyPathJob(1000, 1000, true));
        lowFriendsDialog.suppressForTwoDays();
    }

    public String getTitle() {
        return App.getContext().getResources().getString(R.string.kirby_find_friends_title);

    }

    public int getNuxIconRes() {
        return R.drawable.ic_tab_find_friends;
    }

    public int getNuxSelectedIconRes() {
        return R.drawable.ic_tab_find_friends_selected;
    }

    protected int getPrimaryButtonRes() {
        return R.string.kirby_find_friends_button;
    }

    protected int getSecondaryButtonRes() {
        return R.string.kirby_find_friends_skip_button;
    }

    protected int getTertiaryButtonRes() {
        return R.string.kirby_find_friends_do_not_allow;
    }

    public int getHintRes() {
        return R.string.kirby_find_friends_hint;
    }

    protected String getDescription() {
        return getString2(R.string.kirby_find_friends_desc);
    }

    protected NuxFlowElement createDtCard() {
        return NuxDTCardFragment.newInstance();
    }


    protected String getOptionalTag() {
        return null;
    }

    protected boolean isAutoAdvance() {
        return false;
    }

    /**
     * Each tracker reports one fixed analytics event for the matching find-friends or
     * contacts-permission choice.
     */
    public void trackFindFriendsTapped() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsFindFriendsButtonTapped);
    }

    public void trackSkipFindFriendsTapped() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsSkipFindFriendsButtonTapped);
    }

    public void trackContactsPermissionAccepted() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsOKContactsPermissionTapped);
    }

    public void trackContactsPermissionDenied() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsDontAllowContactsPermissionTapped);
    }
}
