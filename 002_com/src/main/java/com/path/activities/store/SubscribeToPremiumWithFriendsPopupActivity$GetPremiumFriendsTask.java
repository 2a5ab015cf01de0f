package com.path.activities.store;

import android.app.Activity;

import com.path.R;
import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.model.KirbyUserModel;
import com.path.server.path.model2.User;

import java.util.List;

class SubscribeToPremiumWithFriendsPopupActivity$GetPremiumFriendsTask extends SafeBackgroundTaskWithoutNetwork {
     
    public SubscribeToPremiumWithFriendsPopupActivity$GetPremiumFriendsTask(SubscribeToPremiumWithFriendsPopupActivity activity, Activity activity1, String userId) {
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
        // A null list changes nothing, so isFetchingFriends stays true.
        if (list != null) {
            // Results are applied only when the popover has settled in a state outside the listed
            // cases.
            switch (activity.getAnimationState()) {
                default:
                    activity.friendsAdapter.clear();
                    activity.friendsAdapter.addUsers(list);
                    activity.friendsAdapter.notifyDataSetChanged();
                    // Title is pluralised by count; for example, 3 friends gives the plural form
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
    protected void onError(Throwable throwable) {
        // Clearing the flag lets a later animation state change start a new fetch.
        activity.isFetchingFriends = false;
    }

    public List<User> getPremiumFriends() {
        List<User> list = ((KirbyUserModel)activity.userModel).getPremiumFriends();
        // With no cached list, a friends refresh is requested and null is returned, so nothing is
        // shown by this load.
        if (list == null)
            activity.userController.refreshFriends(userId, false, false);
        return list;
    }

    final SubscribeToPremiumWithFriendsPopupActivity activity;
    private String userId;
}
