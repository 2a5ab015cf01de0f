/*
 * Loads a user's cover off the main thread and hands it to FeedCoverController only if the feed
 * still shows the mode, type and user it had when the task was built. call() fetches the cover
 * through CoverController, onSuccess casts the result and passes it to onCoverLoaded, and failures
 * are ignored.
 */
package com.path.activities.feed;

import android.app.Activity;

import com.path.base.UserSession;
import com.path.base.controllers.CoverController;
import com.path.base.task.UserFragmentTask;
import com.path.server.path.model2.Cover;

class CoverLoadTask extends UserFragmentTask {
    final FeedMode mode;
    final FeedType type;
    final String userId;
    final FeedCoverController controller;

    CoverLoadTask(FeedCoverController controller, Activity ctx, FeedMode mode, FeedType type, String userId) {
        super(ctx);
        this.controller = controller;
        this.mode = mode;
        this.type = type;
        this.userId = userId;
    }

    @Override
    protected void onSuccess(Object data) {
        onCoverLoaded((Cover) data);
    }

    @Override
    public Object call() {
        return loadCover();
    }

    protected void onCoverLoaded(Cover cover) {
        //if cover did load after user changes feed type and refresh started we should not update cover
        if (cover != null && mode == controller.feedData.getFeedMode() && type == controller.feedData.getFeedType()) {
            // A null userId stands for the session user's own feed, so the result is dropped once
            // the feed names any user.
            if (userId == null) {
                if (controller.feedData.getUserId() != null) {
                    return;
                }
            } else {
                if (!userId.equals(controller.feedData.getUserId())) {
                    return;
                }
            }
            controller.refreshCover(cover);
        }
    }

    public Cover loadCover() {
        // Falls back to the session user's id when the task was built without one.
        if (userId == null) {
            return CoverController.getInstance().getCover(UserSession.getInstance().getUserId());
        } else {
            return CoverController.getInstance().getCover(userId);
        }
    }

    @Override
    protected void onFailure(Throwable e) {

    }
}
