package com.path.activities.store;

import com.path.R;
import com.path.activities.adapters.FriendPopoverAdapter;
import com.path.base.activities.store.SubscribeToPremiumPopupActivity;
import com.path.base.popover.AnimationState;
import com.path.base.views.SectionAdapter;
import com.path.controllers.KirbyUserController;

import javax.inject.Inject;

public class SubscribeToPremiumWithFriendsPopupActivity extends SubscribeToPremiumPopupActivity {
    FriendPopoverAdapter friendsAdapter;
    SectionAdapter.BasicSection friendsSection;
    /**
     * This flag keeps one fetch in flight. It is cleared only on error or when a result is
     * dropped. After a successful load it stays true, so no further fetch starts.
     */
    boolean isFetchingFriends = false;

    @Inject
    KirbyUserController userController;

    @Override
    protected void initList() {
        super.initList();
        friendsAdapter = new FriendPopoverAdapter(this);
        // The title starts with a count of 0 until the friends have loaded.
        friendsSection = new SectionAdapter.BasicSection<>(getResources().getQuantityString(R.plurals.popup_premium_friends_section_title, 0, 0), true, friendsAdapter, R.layout.popover_list_header);

        SectionAdapter sectionAdapter = new SectionAdapter(this);
        sectionAdapter.addSection(friendsSection);
        // This replaces any adapter that super.initList set on the list.
        listView.setAdapter(sectionAdapter);

        listView.setOnItemClickListener(new SubscribeToPremiumWithFriendsPopupActivity$1(this));
    }

    @Override
    protected void loadPremiumFriends() {
        super.loadPremiumFriends();

        if(!isFetchingFriends) {
            isFetchingFriends = true;
            // The fetch is skipped while another is pending or after a successful load.
            new SubscribeToPremiumWithFriendsPopupActivity$GetPremiumFriendsTask(this, this, userSession.getCurrentUser().getId()).execute();
        }
    }

    @Override
    public void onAnimationStateChanged(AnimationState animationState) {
        super.onAnimationStateChanged(animationState);
        // No fetch starts while the popover is animating. It waits for a settled state.
        switch(animationState) {
            case ANIMATING:
            case ANIMATING_ENTER:
            case ANIMATING_EXIT:
                return;
        }

        // These checks guard against a finishing activity, an uninitialised list, and a missing
        // session or user.
        if(!isFinishing && friendsAdapter != null && userSession != null && userSession.getCurrentUser() != null && !isFetchingFriends){
            isFetchingFriends = true;
            new SubscribeToPremiumWithFriendsPopupActivity$GetPremiumFriendsTask(this, this, userSession.getCurrentUser().getId()).execute();
        }
    }
}
