package com.path.views.helpers;

import com.path.R;
import com.path.base.views.helpers.BaseActionBarHelper;
import com.path.controllers.ActivityController;
import com.path.events.activity.RecentActivityUpdatedEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class KirbyActionBarHelper extends BaseActionBarHelper {

  @Inject
  ActivityController activityController;

  @Inject
  EventBus eventBus;

  @Inject
  public KirbyActionBarHelper() {
  }

  @Override
  protected void updateBadgeCount() {
    // A missing feed count counts as zero.
    int feedBadgeCount = unreadCountFromFeed == null ? 0 : unreadCountFromFeed;
    if (totalBadgeCountEnabled) {
      // Badge shows feed unread plus activity unread only when the total badge is enabled;
      // otherwise it is cleared.
      upBadge.setBadgeCount(feedBadgeCount + (int)activityController.getUnreadCount());
    } else {
      upBadge.setBadgeCount(0L);
    }
  }

  @Override
  protected int getActionIcon() {
    return R.drawable.logo;
  }

  @Override
  protected void onTitleUpdated() {
    // The badge is recounted whenever the title is refreshed, which happens on every resume.
    invalidateBadgeCount();
  }

  public void onEventMainThread(RecentActivityUpdatedEvent event){
    invalidateBadgeCount();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registers only while resumed, so badge updates are not delivered to a paused screen; onStart,
    // which ActivityHelper calls at pause, undoes this.
    eventBus.register(this, RecentActivityUpdatedEvent.class);
  }

  @Override
  public void onStart() {
    super.onStart();
    eventBus.unregister(this);
  }
}
