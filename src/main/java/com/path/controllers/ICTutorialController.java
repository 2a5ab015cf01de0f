package com.path.controllers;

import android.view.View;

import com.path.R;
import com.path.activities.ic.tutorial.ICTutorialMainFragment;
import com.path.base.UserSession;
import com.path.base.controllers.BasePreferencesController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.FetchedUserCoverEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.pools.ReusableStringBuilderPool;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.helpers.Tooltip;
import com.path.events.ic.ShowStarsEvent;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.internaluri.providers.ICTutorialUri;
import com.path.model.KirbyUserModel;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Preferences are per user and survive a database clear.
 */
@Singleton
public class ICTutorialController extends BasePreferencesController {
	final KirbyUserModel userModel;
	final ReusableStringBuilderPool reusableStringBuilderPool;
	final EventBus eventBus;

	private BasePreferencesController.PrefInt lastVersionShownPref = new BasePreferencesController.PrefInt(this, "lastVersionShown");
	private BasePreferencesController.PrefBoolean innerCircleCreatedPref = new BasePreferencesController.PrefBoolean(this, "innerCircleCreated", false);
	private BasePreferencesController.PrefBoolean privateTooltipShownPref = new BasePreferencesController.PrefBoolean(this, "privateTooltipShown", false);
	private BasePreferencesController.PrefInt friendsAndOutgoingCountPref = new BasePreferencesController.PrefInt(this, "friendsAndOutgoingCount");
	private BasePreferencesController.PrefBoolean shownInFriendsListPref = new BasePreferencesController.PrefBoolean(this, "shownInFriendsList", false);
	private ICTutorialController.OnTutorialCompletedListener tutorialListener;
	private boolean friendListLoaded = false;

	@Inject
	public ICTutorialController(KirbyUserModel userModel, ReusableStringBuilderPool reusableStringBuilderPool, UserSession userSession, EventBus eventBus) {
		super(userSession, eventBus);
		this.userModel = userModel;
		this.reusableStringBuilderPool = reusableStringBuilderPool;
		this.eventBus = eventBus;
		eventBus.register(this, FriendListUpdatedEvent.class, UserEvent.class, FetchedUserCoverEvent.class);
	}

	@Override
	protected String getPrefsName() {
		return "ic_tutorial_controller";
	}

	@Override
	protected boolean isPerUser() {
		return true;
	}

	@Override
	protected boolean clearOnDatabaseClear() {
		return false;
	}

	public boolean isInnerCircleCreated() {
		return innerCircleCreatedPref.get();
	}

	public boolean hasMinimumFriends() {
		// Friends plus outgoing requests must reach 2.
		return friendsAndOutgoingCountPref.get().intValue() >= 2;
	}

	public boolean isInnerCircleReady() {
		return hasMinimumFriends() && isInnerCircleCreated();
	}

	private boolean shouldShowTutorial(ICTutorialMainFragment.EntryPoint entryPoint) {
		// EMAIL always shows the tutorial. Other entry points show it only while no inner circle
		// exists, and STAR_FRIENDS_LIST only until it has been completed there once.
		return (entryPoint != ICTutorialMainFragment.EntryPoint.STAR_FRIENDS_LIST || !shownInFriendsListPref.get()) && !isInnerCircleCreated() || entryPoint == ICTutorialMainFragment.EntryPoint.EMAIL;
	}

	public void startTutorial(ICTutorialMainFragment.EntryPoint entryPoint, final ICTutorialController.OnTutorialCompletedListener onTutorialCompletedListener) {
		// When skipped, the listener runs immediately on the calling thread.
		if (!shouldShowTutorial(entryPoint)) {
			onTutorialCompletedListener.onTutorialCompleted();
			return;
		}
		this.tutorialListener = onTutorialCompletedListener;
		NavigationBus.postInternalUriEvent(new ICTutorialUri(entryPoint));
	}

	public void completeTutorial(ICTutorialMainFragment.EntryPoint entryPoint) {
		lastVersionShownPref.set(1);
		if (entryPoint == ICTutorialMainFragment.EntryPoint.STAR_FRIENDS_LIST) {
			shownInFriendsListPref.set(true);
		}
		// A stored listener is called at most once, then cleared.
		if (tutorialListener != null) {
			tutorialListener.onTutorialCompleted();
			tutorialListener = null;
		}
	}

	private void updateInnerCircleState() {
		// Until a FriendListUpdatedEvent arrives, the stored values are left untouched.
		if (friendListLoaded) {
			innerCircleCreatedPref.set(userModel.countInnerCircleUsers() != 0);
		}
	}

	private void updateFriendsAndOutgoingCount(boolean didChange) {
		if (friendListLoaded) {
			friendsAndOutgoingCountPref.set((int) userModel.getFriendOrRequestCount());
			// Every handler below passes true, so ShowStarsEvent is posted on each update once the
			// minimum is met.
			if (didChange && hasMinimumFriends()) {
				eventBus.post(new ShowStarsEvent());
			}
		}
	}

	/**
	 * These handlers run on EventBus background threads.
	 */
	public void onEventBackgroundThread(FriendListUpdatedEvent friendListUpdatedEvent) {
		friendListLoaded = true;
        updateInnerCircleState();
		updateFriendsAndOutgoingCount(true);
	}

	public void onEventBackgroundThread(UserEvent userEvent) {
		updateInnerCircleState();
		updateFriendsAndOutgoingCount(true);
	}

	public void onEventBackgroundThread(FetchedUserCoverEvent fetchedUserCoverEvent) {
        updateInnerCircleState();
		updateFriendsAndOutgoingCount(true);
	}

	public void showPrivateTooltip(View view) {
		// Shown once per user, its text 8 dp inside the tooltip.
		if (!privateTooltipShownPref.get()) {
			Tooltip.createFor(view).setContentLayout(R.layout.tooltip_campfire_private).setDuration(5000).build();
			privateTooltipShownPref.set(true);
		}

	}


/**
 * Called when the tutorial completes or is skipped.
 */
public interface OnTutorialCompletedListener {
	void onTutorialCompleted();
}
}
