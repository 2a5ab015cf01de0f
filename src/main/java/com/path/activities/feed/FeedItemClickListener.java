/*
 * Handles taps on a feed row's emotion button. A button with no moment is ignored; otherwise
 * adapter.onReady runs first. For another user's moment whose ambient subtype is distance, a nudge
 * is shown anchored on the button through an EmotionNudgeAdapter that is built on first use and
 * reused. Any other moment goes to adapter.onMomentRendered with the tapped view.
 */
package com.path.activities.feed;

import android.app.Activity;
import android.view.View;

import com.path.common.util.Logger;
import com.path.server.path.model2.Moment;
import com.path.views.EmotionButton;

class FeedItemClickListener implements View.OnClickListener {
    final MomentFeedAdapter adapter;
    EmotionNudgeAdapter nudgeAdapter;
    final Activity activity;

    FeedItemClickListener(MomentFeedAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("Feed item button clicked");
        EmotionButton button = (EmotionButton)v;
        Moment moment = button.getMoment();
        if (moment == null) {
            return;
        }
        adapter.onReady();
        if (!moment.getUser().getId().equals(adapter.currentUserId) && moment.ambient != null && moment.ambient.subtype == Moment.SubType.distance) {
            if (nudgeAdapter == null) {
                nudgeAdapter = new EmotionNudgeAdapter(adapter, activity);
            }
            nudgeAdapter.show(button, button.getMoment().getUser());
        } else {
            adapter.onMomentRendered(moment, v);
        }
    }
}
