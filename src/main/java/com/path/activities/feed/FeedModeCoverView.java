/*
 * Mixed-feed cover row that routes its header actions through FeedCoverController. clearPending
 * asks the host to change the feed mode at most once every five seconds; a call inside that window
 * disables the header's toggle instead. onToggleClick moves the feed to its next mode, guided by
 * InnerCircleTutorialController.
 */
package com.path.activities.feed;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.path.activities.feed.source.FeedStateManager;
import com.path.controllers.InnerCircleTutorialController;
import com.path.views.cover.FeedCoverRow;
import com.path.views.cover.Refreshable;

class FeedModeCoverView extends FeedCoverRow {
    final FeedCoverController controller;
    /**
     * Starts at zero, so the first clearPending call acts unless the device booted less than five
     * seconds earlier.
     */
    private long lastClickTime;

    FeedModeCoverView(FeedCoverController controller, ViewGroup container, FeedStateManager feedData, Refreshable refreshable) {
        super(container, feedData, refreshable);
        this.controller = controller;
    }

    @Override
    public void clearPending() {
        // act at most once every five seconds
        if (SystemClock.elapsedRealtime() > lastClickTime + 5000L) {
            lastClickTime = SystemClock.elapsedRealtime();
            controller.feedActions.onFeedModeChanged();
        } else {
            ((FeedCoverRow)controller.headerCover).setToggleEnabled(false);
        }
    }

    @Override
    public void onToggleClick() {
        // NORMAL or SEARCH moves to FRIENDS when the user follows someone, else to CIRCLE when the
        // tutorial can show, else stays put; CIRCLE returns to NORMAL; FRIENDS moves to CIRCLE or
        // NORMAL; any other mode is left unchanged.
        switch (controller.feedData.getFeedMode()) {
            case NORMAL:
            case SEARCH:
                if (InnerCircleTutorialController.getInstance().hasFollowing()) {
                    controller.feedData.setFeedMode(FeedMode.FRIENDS);
                } else if (InnerCircleTutorialController.getInstance().canShowInnerCircleTutorial() && InnerCircleTutorialController.getInstance().canShowInnerCircleTutorial()) {
                    controller.feedData.setFeedMode(FeedMode.CIRCLE);
                }
                break;
            case CIRCLE:
                controller.feedData.setFeedMode(FeedMode.NORMAL);
                break;
            case FRIENDS:
                if (InnerCircleTutorialController.getInstance().canShowInnerCircleTutorial()) {
                    controller.feedData.setFeedMode(FeedMode.CIRCLE);
                } else {
                    controller.feedData.setFeedMode(FeedMode.NORMAL);
                }
                break;
        }
    }
}
