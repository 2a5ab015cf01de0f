/*
 * End listener that the friends-list click handler passes to requestFinish; onRequestFinishEnd
 * posts a navigation event for the tapped user's internal URI.
 */
package com.path.activities.store;

import com.path.base.events.bus.NavigationBus;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.User;

class SubscribeToPremiumWithFriendsPopupActivity$1$1 implements PopoverAnimationHelper.OnRequestFinishEndListener {
     
    SubscribeToPremiumWithFriendsPopupActivity$1$1(SubscribeToPremiumWithFriendsPopupActivity$1 clickListener, Object obj) {
        outer = clickListener;
        user = obj;
    }

    @Override
    public void onRequestFinishEnd() {
        NavigationBus.postInternalUriEvent(UserUri.createFor((User)user));
    }

    /**
     * Stored as Object and cast to User only when posting; the click handler checks the type
     * first.
     */
    final Object user;
    final SubscribeToPremiumWithFriendsPopupActivity$1 outer;
}
