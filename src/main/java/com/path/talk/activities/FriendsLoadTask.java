/*
 * Background task that resolves the popover's conversation into its members and pushes them into
 * the popover's adapter and section title. It reads popover.conversation, which
 * ConversationLoadTask sets before starting it. A failure is ignored, leaving the list as it was.
 */
package com.path.talk.activities;

import android.app.Activity;
import android.widget.FrameLayout;

import com.path.R;
import com.path.base.task.FragmentAwareTask;
import com.path.model.MessageableLookup;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.User;

import java.util.Collection;
import java.util.List;

class FriendsLoadTask extends FragmentAwareTask {
    final FriendPopover popover;

    /**
     * Construct the task and assign it the controlling Fragment/Activity.
     */
    public FriendsLoadTask(FriendPopover popover, Activity baseActivity) {
        super(baseActivity);
        this.popover = popover;
    }

    @Override
    public Object call() {
        return loadFriends();
    }

    @Override
    protected void deliverResult(Object result) {
        //noinspection unchecked
        onFriendsLoaded((List) result);
    }

    @Override
    protected void onFailure(Throwable throwable) {
    }

    /**
     * Expects every member to be a User; the cast throws for any other Messageable.
     */
    protected void onFriendsLoaded(List<Messageable> result) {
        popover.groupMembers = result;
        popover.friends.clear();
        for (Messageable messageable : result) {
            popover.friends.add((User) messageable);
        }

        // While the popover animates, the list view's height is fixed at its current measured
        // height before the adapter is refilled.
        switch (popover.getAnimationState()) {
        case ANIMATING:
        case ANIMATING_ENTER:
        case ANIMATING_EXIT:
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popover.listView.getLayoutParams();
            params.height = popover.listView.getMeasuredHeight();
            popover.listView.setLayoutParams(params);
        }
        // Clearing first means a repeated load, such as after a conversation update, replaces the
        // rows rather than appending to them.
        popover.friendsAdapter.clear();
        popover.friendsAdapter.addUsers((Collection) popover.friends);
        // The title count comes from the result size; for example, 3 members selects the plural
        // for 3.
        popover.sectionAdapter.setTitle(popover.getResources().getQuantityString(R.plurals.popover_group_members, result.size(), result.size()));
    }

    public List<Messageable> loadFriends() {
        return MessageableLookup.getInstance().resolveConversationOrFail(popover.conversation, true);
    }
}
