/*
 * Loads a user's cover for a FriendPopover as a FragmentAwareTask: call runs loadCover, and
 * onPostExecute passes its result to onCoverLoaded. loadCover first resolves the user id, looking
 * up the alternate id's hash when it is non-empty and using the primary id otherwise, and stores
 * the id in resolvedId for the post-execute step. onFailure is empty, so a failed load changes
 * nothing on the popover.
 */
package com.path.activities;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.path.PathApiClient;
import com.path.base.controllers.CoverController;
import com.path.base.task.FragmentAwareTask;
import com.path.server.path.model2.Cover;

class FriendPopoverCoverLoader extends FragmentAwareTask {
    final FriendPopover popover;
    final String primaryId;
    final String alternateId;
    /**
     * Written by loadCover and read later in onCoverLoaded; it is null until loadCover has run.
     */
    String resolvedId;

    FriendPopoverCoverLoader(FriendPopover popover, Activity activity, String primaryId, String alternateId) {
        super(activity);
        this.popover = popover;
        this.primaryId = primaryId;
        this.alternateId = alternateId;
    }

    @Override
    protected void onPostExecute(Object o) {
        onCoverLoaded((Cover) o);
    }

    @Override
    public Object call() {
        return loadCover();
    }

    @Override
    protected void onFailure(Throwable e) {

    }

    protected void onCoverLoaded(Cover cover) {
        if (cover != null) {
            popover.showCover(cover);
        }
        // The cover is fetched again using the resolved id, even when the load returned null; the
        // popover takes that id, so the fetched cover's event matches it.
        popover.userId = resolvedId;
        CoverController.getInstance().fetchCover(resolvedId);
        // After 700 ms the loader taps the add-friend listener itself, but only when the popover
        // was opened to add a friend and the cover has a user.
        new Handler().postDelayed(() -> maybeAutoFollow(cover), 700);
    }

    private void maybeAutoFollow(Cover cover) {
        if (popover.openAddFriend && cover != null && cover.getUser() != null) {
            popover.addFriendListener.onClick(null);
        }
    }

    public Cover loadCover() {
        resolvedId = primaryId;
        if (!TextUtils.isEmpty(alternateId)) {
            // A non-empty alternate id replaces the primary id entirely, so the primary id is not
            // consulted in that case.
            resolvedId = PathApiClient.getInstance().getUserIdFromHash(alternateId);
        }
        return CoverController.getInstance().getCover(resolvedId);
    }
}
