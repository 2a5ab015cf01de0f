/*
 * Decides whether to show the inner circle tutorial and tracks its state in user-scoped
 * preferences named ic_tutorial_controller. Whenever any of four user or friend-list events
 * arrives, it copies friend, following and inner-circle facts from the local UserModel into those
 * preferences, and each refresh may post ShowStarsEvent. show either answers straight back through
 * the given TutorialCompletionListener, or stores that listener and navigates to the tutorial URI.
 * markCompleted later records completion and invokes the stored listener once.
 */
package com.path.controllers;

import com.path.activities.ic.tutorial.ICTutorialMainFragment;
import com.path.base.controllers.BooleanPreference;
import com.path.base.controllers.IntPreference;
import com.path.base.controllers.PreferenceController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.FetchedUserCoverEvent;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.events.ic.ShowStarsEvent;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.internaluri.providers.ICTutorialUri;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

public class InnerCircleTutorialController extends PreferenceController {
  private TutorialCompletionListener completionListener;
  private IntPreference lastVersionShown = new IntPreference(this, "lastVersionShown");
  private BooleanPreference innerCircleCreated = new BooleanPreference(this, "innerCircleCreated", false);
  private BooleanPreference privateTooltipShown = new BooleanPreference(this, "privateTooltipShown", false);
  private IntPreference friendsAndOutgoingCount = new IntPreference(this, "friendsAndOutgoingCount");
  private IntPreference followingCount = new IntPreference(this, "followingCount");
  private BooleanPreference shownInFriendsList = new BooleanPreference(this, "shownInFriendsList", false);

  public static InnerCircleTutorialController getInstance() {
    return InnerCircleTutorialHolder.instance;
  }

  public boolean hasInnerCircle() {
    return innerCircleCreated.get();
  }

  public boolean hasEnoughFriends() {
    // Compares the value cached from getCachedFriendCount, so two or more passes.
    return friendsAndOutgoingCount.get() >= 2;
  }

  public boolean hasFollowing() {
    return followingCount.get() > 0;
  }

  public boolean canShowInnerCircleTutorial() {
    return hasEnoughFriends() && hasInnerCircle();
  }

  private boolean shouldShowForEntryPoint(ICTutorialMainFragment.EntryPoint entryPoint) {
    // Parsed as (A && B) || C. The email entry always shows. Any other entry needs no inner circle
    // yet, and the friends-list entry also needs not to have shown there before. Example:
    // STAR_FRIENDS_LIST after markCompleted from that entry returns false.
    return (entryPoint != ICTutorialMainFragment.EntryPoint.STAR_FRIENDS_LIST || !shownInFriendsList.get())
        && !hasInnerCircle()
        || entryPoint == ICTutorialMainFragment.EntryPoint.EMAIL;
  }

  InnerCircleTutorialController() {
    super();
    // Package-private and called from InnerCircleTutorialHolder; registering here starts the
    // event-driven refreshes.
    EventBus.getDefault().register(this,
        FriendListUpdatedEvent.class,
        UserEvent.class,
        FetchedUserCoverEvent.class,
        UpdatedUserEvent.class);
  }

  public void show(ICTutorialMainFragment.EntryPoint entryPoint, TutorialCompletionListener completionListener) {
    if (!shouldShowForEntryPoint(entryPoint)) {
      // When the tutorial is skipped, the listener is answered synchronously and is not stored.
      completionListener.onTutorialCompletedOrNotShown();
      return;
    }
    // Stored so markCompleted can answer it; a second show before completion replaces the earlier
    // listener.
    this.completionListener = completionListener;
    NavigationBus.postInternalUriEvent(new ICTutorialUri(entryPoint));
  }

  public void markCompleted(ICTutorialMainFragment.EntryPoint entryPoint) {
    lastVersionShown.set(1);
    if (entryPoint == ICTutorialMainFragment.EntryPoint.STAR_FRIENDS_LIST) {
      shownInFriendsList.set(true);
    }

    // Cleared after the call, so the listener fires at most once per show.
    if (completionListener != null) {
      completionListener.onTutorialCompletedOrNotShown();
      this.completionListener = null;
    }
  }




  private void refreshInnerCircleFlag() {
    // True as soon as at least one inner circle member exists locally.
    innerCircleCreated.set(UserModel.getInstance().countInnerCircle() == 0 ? false : true);
  }

  @Override
  protected String getPrefsName() {
    return "ic_tutorial_controller";
  }

  @Override
  protected boolean isUserScoped() {
    return true;
  }

  @Override
  protected boolean shouldClearOnDatabaseClear() {
    return false;
  }

  private void refreshCounts(boolean shouldShowStars) {
    friendsAndOutgoingCount.set((int)UserModel.getInstance().getCachedFriendCount());
    User user = UserModel.getInstance().loadMe();
    // The following count keeps its previous value when the local user cannot be loaded.
    if (user != null) {
      followingCount.set(user.getFollowingCount());
    }

    // Every handler passes true, so any refresh with two or more friends posts ShowStarsEvent.
    if (shouldShowStars && hasEnoughFriends()) {
      EventBus.getDefault().post(new ShowStarsEvent());
    }
  }

  public void onEventBackgroundThread(FriendListUpdatedEvent event) {
    refreshInnerCircleFlag();
    refreshCounts(true);
  }

  public void onEventBackgroundThread(UserEvent event) {
    refreshInnerCircleFlag();
    refreshCounts(true);
  }

  public void onEventBackgroundThread(FetchedUserCoverEvent event) {
    refreshInnerCircleFlag();
    refreshCounts(true);
  }

  public void onEventBackgroundThread(UpdatedUserEvent event) {
    refreshInnerCircleFlag();
    refreshCounts(true);
  }
}
