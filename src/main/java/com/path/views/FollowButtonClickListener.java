/*
 * Handles a click on a card's add-friend button: it queues a FollowRequestJob for the opposite
 * follow state, flips the model and button at once and records a tracking event.
 */
package com.path.views;

import android.view.View;

import com.path.R;
import com.path.base.controllers.StoreController;
import com.path.base.util.AnalyticsReporter;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.FollowRequestJob;

class FollowButtonClickListener implements View.OnClickListener{

    final UserCardView card;

    FollowButtonClickListener(UserCardView instance) {
        card = instance;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.add_friend_button){
            boolean isFollowing = card.user.isFollowing();
            NormalJobManager.getInstance().addJob(new FollowRequestJob(card.user, !isFollowing, card.source));
            // The model flips without waiting for the job, so the button redraws at once; after a
            // follow the card disables the button and drops this listener.
            card.user.setFollowing(!isFollowing);
            card.updateFollowState(card.user);

            StoreController.TrackingParams trackingParams = new StoreController.TrackingParams();
            trackingParams.setPosition(card.position);
            trackingParams.setType(card.user.type);
            trackingParams.set("from", "friends");
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PAMKFollow, trackingParams);
        }
    }
}
