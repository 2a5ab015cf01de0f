package com.path.views;

import android.view.View;

import com.path.R;
import com.path.base.controllers.StoreController;
import com.path.base.util.AnalyticsReporter;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.FollowRequestJob;

/**
 * Handles both the follow toggle and the close button of a PamkItemView, telling them apart by
 * view id.
 */
class PamkClickListener implements View.OnClickListener {

    final PamkItemView view;

    PamkClickListener(PamkItemView inst) {
        view = inst;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_friend_button:
                // The state is read from the model, which is flipped here and reverted by the job
                // if it is cancelled; the view is redrawn when the successful UpdatedUserEvent
                // arrives.
                boolean follow = !view.user.isFollowing();
                NormalJobManager.getInstance().addJob(new FollowRequestJob(view.user, follow, view.source));
                view.user.setFollowing(follow);

                StoreController.TrackingParams trackingParams = new StoreController.TrackingParams();
                trackingParams.setPosition(view.position);
                trackingParams.setType(view.user.type);
                trackingParams.set("from", "friends");
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PAMKFollow, trackingParams);

                break;
            case R.id.close_btn:
                if (view.closeListener != null) {
                    // Reports the card's bound position so the owner can remove that entry.
                    view.closeListener.onClose(view.position);
                }

                break;
        }

    }
}
