package com.path.controllers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.nux.NuxScreenActivity;
import com.path.base.controllers.NuxFlowController;
import com.path.base.fragments.nux.NuxAlert;
import com.path.base.fragments.nux.NuxBaseCardFragment;
import com.path.base.fragments.nux.NuxFindFriendFragment;
import com.path.base.fragments.nux.NuxFlowElement;
import com.path.base.fragments.nux.NuxSignupFullNameCardFragment;
import com.path.base.fragments.nux.NuxWelcomeBubbleFragment;
import com.path.base.jobs.JobManager;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.TelephonyUtils;
import com.path.dialogs.LowFriendsDialog;
import com.path.fragments.nux.NuxDTCardFragment;
import com.path.fragments.nux.NuxFindFriendsCardFragment;
import com.path.jobs.user.PromoteMyPathJob;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Nux flow for this app. When a login happens on a device with telephony, it goes straight to a
 * single nux screen; otherwise the base flow runs. Every step shows a find friends card.
 */
@Singleton
public class KirbyNuxFlowController extends NuxFlowController {

    JobManager jobManager;
    LowFriendsDialog lowFriendsDialog;

    @Inject
    public KirbyNuxFlowController(JobManager jobManager, LowFriendsDialog lowFriendsDialog) {
        this.jobManager = jobManager;
        this.lowFriendsDialog = lowFriendsDialog;
    }

    @Override
    public void startFlow(Activity fromActivity) {
        super.startFlow(fromActivity);
    }

    /**
     * Resets the flow state before setting the current screen, so no step left over from an
     * earlier run survives into this launch.
     */
    private void launchNuxScreen(Activity activity){
        getNuxSession().getFlowState().reset();
        getNuxSession().getFlowState().setCurrentScreen(23);

        Intent nuxIntent = NuxScreenActivity.intentForResult(activity, 23);
        // The request code here must match what the calling activity checks in onActivityResult.
        activity.startActivityForResult(nuxIntent, 5);

        // Passing zero for both animations makes the nux screen appear without a transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void showNuxFlow(Activity activity, boolean fromLogin) {
        // Both conditions are needed; a login on a device without telephony, or any start that is
        // not from login, falls back to the base flow.
        if (fromLogin &&TelephonyUtils.hasTelephony()){
            launchNuxScreen(activity);
        } else {
            super.showNuxFlow(activity, fromLogin);
        }
    }

    @Override
    public SharedPreferences getNuxPreferences() {
        // Uses a preferences file of its own, so nux state here is kept apart from the default
        // preferences.
        return App.getInstance().getApplicationContext().getSharedPreferences("com.path.kirby.nux", 0);
    }

    @Override
    protected NuxBaseCardFragment createFullNameCard() {
        return NuxSignupFullNameCardFragment.newInstance(true);
    }

    /**
     * Queues the promote job and holds back the low friends dialog for two days, so that dialog
     * does not show right after the nux ends.
     */
    @Override
    public void promoteAndFinish() {
        jobManager.addJob(new PromoteMyPathJob(1000, 1000, true));
        lowFriendsDialog.suppressForTwoDays();
    }

    @Override
    public String getTitle() {
        return App.getContext().getResources().getString(R.string.kirby_find_friends_title);

    }

    @Override
    public int getNuxIconRes() {
        return R.drawable.ic_tab_find_friends;
    }

    @Override
    public int getNuxSelectedIconRes() {
        return R.drawable.ic_tab_find_friends_selected;
    }

    @Override
    protected void handleElement(NuxFlowElement element) {
        if (element.isActivityAttached()){
            // Only looks up the fragment while an activity is attached; showElement below runs
            // either way.
            Fragment fragment = element.getNuxActivity().getFragmentManager().findFragmentByTag("NUX_FRAG_TAG");

            if (fragment instanceof NuxFindFriendFragment){
                ((NuxWelcomeBubbleFragment)fragment).hideBubble();
            }
        }

        showElement(element, 22, true);
    }

    /**
     * Alerts are not part of this flow. Any alert that reaches here shows this fixed message.
     */
    @Override
    protected void handleAlert(NuxAlert alert) {
        showAlert(alert, "This alert action is not meant to be used in Kirby.", null);
    }

    /**
     * The step index is ignored, so every step gets the same find friends card.
     */
    @Override
    protected NuxFlowElement createElement(int stepIndex) {
        return NuxFindFriendsCardFragment.newInstance();
    }

    @Override
    protected int getPrimaryButtonRes() {
        return R.string.kirby_find_friends_button;
    }

    @Override
    protected int getSecondaryButtonRes() {
        return R.string.kirby_find_friends_skip_button;
    }

    @Override
    protected int getTertiaryButtonRes() {
        return R.string.kirby_find_friends_do_not_allow;
    }

    @Override
    public int getHintRes() {
        return R.string.kirby_find_friends_hint;
    }

    @Override
    protected String getDescription() {
        return getString(R.string.kirby_find_friends_desc);
    }

    @Override
    protected NuxFlowElement createDtCard() {
        return NuxDTCardFragment.newInstance();
    }


    /**
     * A null tag means this flow has no optional tag.
     */
    @Override
    protected String getOptionalTag() {
        return null;
    }

    /**
     * Steps wait for user input rather than moving on by themselves.
     */
    @Override
    protected boolean isAutoAdvance() {
        return false;
    }

    @Override
    public void trackFindFriendsTapped() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsFindFriendsButtonTapped);
    }

    @Override
    public void trackSkipFindFriendsTapped() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsSkipFindFriendsButtonTapped);
    }

    @Override
    public void trackContactsPermissionAccepted() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsOKContactsPermissionTapped);
    }

    @Override
    public void trackContactsPermissionDenied() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsDontAllowContactsPermissionTapped);
    }
}
