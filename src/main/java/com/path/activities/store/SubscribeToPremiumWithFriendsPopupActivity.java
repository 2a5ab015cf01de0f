/*
 * Adds a section listing the user's premium friends to the premium popup. initList installs a
 * SectionAdapter holding one friends section, along with the click handler. loadPremiumFriends and
 * onAnimationStateChanged both start GetPremiumFriendsTask, and isFetchingFriends lets only one
 * task run at a time. The task reads friends from the model; when the model returns null, it asks
 * the controller to fetch them. Results that arrive while the popover is animating or in state
 * NONE are dropped, and the flag is reset so that a later state change fetches again.
 */
package com.path.activities.store;

import com.path.R;
import com.path.activities.adapters.FriendPopoverAdapter;
import com.path.base.activities.store.SubscribeToPremiumPopupActivity;
import com.path.base.popover.AnimationState;
import com.path.base.views.SectionAdapter;
import com.path.controllers.KirbyUserController;

import javax.inject.Inject;
import android.app.Activity;
import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.model.KirbyUserModel;
import com.path.server.path.model2.User;
import java.util.List;

public class SubscribeToPremiumWithFriendsPopupActivity extends SubscribeToPremiumPopupActivity {
    FriendPopoverAdapter friendsAdapter;
    SectionAdapter.BasicSection friendsSection;
    /**
     * This flag keeps one fetch in flight. It is cleared on error, on a null result, or when a
     * result is dropped. After a successful load it stays true, so no further fetch starts.
     */
    boolean isFetchingFriends = false;

    @Inject
    KirbyUserController userController;

    @Override
    protected void initList() {
        super.initList();
        friendsAdapter = new FriendPopoverAdapter(this);
        // The title uses quantity 0 and argument 0 until a result arrives.
        friendsSection = new SectionAdapter.BasicSection<>(getResources().getQuantityString(R.plurals.popup_premium_friends_section_title, 0, 0), true, friendsAdapter, R.layout.popover_list_header);

        SectionAdapter sectionAdapter = new SectionAdapter(this);
        sectionAdapter.addSection(friendsSection);
        listView.setAdapter(sectionAdapter);

        listView.setOnItemClickListener(new SubscribeToPremiumWithFriendsPopupActivity$1(this));
    }

    @Override
    protected void loadPremiumFriends() {
        super.loadPremiumFriends();

        // The flag is set before execute, so a second call while the task runs starts nothing.
        if(!isFetchingFriends) {
            isFetchingFriends = true;
            new SubscribeToPremiumWithFriendsPopupActivity.GetPremiumFriendsTask(this, this, userSession.getUserId()).execute();
        }
    }

    @Override
    public void onAnimationStateChanged(AnimationState animationState) {
        super.onAnimationStateChanged(animationState);
        // While any animation runs, no fetch starts here; it waits for the next state that is not
        // animating.
        switch(animationState) {
            case ANIMATING:
            case ANIMATING_ENTER:
            case ANIMATING_EXIT:
                return;
        }

        // friendsAdapter stays null until initList has run, and the user id is needed as the
        // task's argument.
        if(!isFinishing && friendsAdapter != null && userSession != null && userSession.getUserId() != null && !isFetchingFriends){
            isFetchingFriends = true;
            new SubscribeToPremiumWithFriendsPopupActivity.GetPremiumFriendsTask(this, this, userSession.getUserId()).execute();
        }
    }

/**
 * Static nested task that holds the activity directly and updates its adapter, section and flag
 * from the result callbacks.
 */
static class GetPremiumFriendsTask extends SafeBackgroundTaskWithoutNetwork {
     
    public GetPremiumFriendsTask(SubscribeToPremiumWithFriendsPopupActivity activity, Activity activity1, String userId) {
        super(activity1);
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public Object call() {
        return getPremiumFriends();
    }

    @Override
    protected void onSuccess(Object obj) {
        onFriendsLoaded((List)obj);
    }

    protected void onFriendsLoaded(List<User> list) {
        // A null list clears isFetchingFriends so that a later fetch can run.
        if (list == null)
            activity.isFetchingFriends = false;
        if (list != null) {
            switch (activity.getAnimationState()) {
                default:
                    activity.friendsAdapter.clear();
                    activity.friendsAdapter.addItems(list);
                    activity.friendsAdapter.notifyDataSetChanged();
                    // For example, a list of 3 users selects the plural form for 3 and formats it
                    // with 3.
                    activity.friendsSection.setTitle(activity.getResources().getQuantityString(R.plurals.popup_premium_friends_section_title, list.size(), new Object[] {
                        Integer.valueOf(list.size())
                    }));
                    break;

                // result is dropped here so that a later state change fetches again
                case ANIMATING:
                case ANIMATING_ENTER:
                case ANIMATING_EXIT:
                case NONE:
                    activity.isFetchingFriends = false;
                    break;
            }
        }
    }

    @Override
    protected void onFailure(Throwable throwable) {
        // Clearing the flag lets the next loadPremiumFriends call or state change try again.
        activity.isFetchingFriends = false;
    }

    public List<User> getPremiumFriends() {
        // On a null list, the task calls fetchFriends with the user id and both flags false, then
        // returns null, so onFriendsLoaded clears the fetch flag.
        List<User> list = ((KirbyUserModel)activity.userModel).getPremiumFriends();
        if (list == null)
            activity.userController.fetchFriends(userId, false, false);
        return list;
    }

    final SubscribeToPremiumWithFriendsPopupActivity activity;
    private String userId;
}
}
