/*
 * Connects the nudge dialog to emotion buttons in the moment feed. Picking a reaction type sets it
 * on the button's moment, redraws the button and posts the nudge through MomentController, while
 * option index 3 opens the moment through a navigation event. Dismissing the dialog hands control
 * back to the feed adapter.
 */
package com.path.activities.feed;

import android.app.Activity;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.controllers.MomentController;
import com.path.dialogs.NudgeDialog;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.views.EmotionButton;

class EmotionNudgeAdapter extends NudgeDialog<EmotionButton> {

    final MomentFeedAdapter feed;

    public EmotionNudgeAdapter(MomentFeedAdapter feed, Activity activity) {
        super(activity, activity.getResources().getStringArray(R.array.feed_nudge_list));
        this.feed = feed;
    }

    @Override
    protected void sendNudge(EmotionButton sender, Nudge.NudgeType nudgeType) {
        // The moment and button are updated before postNudge is called, so the button reflects the
        // choice straight away.
        sender.getMoment().setCurrentReactionType(nudgeType);
        sender.updateFromMoment(false);

        MomentController.getInstance().postNudge(sender.getMoment().id, nudgeType);
    }

    @Override
    protected void sendNudgeByIndex(EmotionButton sender, int i) {
        switch (i) {
            case 3:
                Moment moment = sender.getMoment();
                // A button without a moment has nothing to open, so the option does nothing.
                if (moment == null) {
                    return;
                }
                NavigationBus.postInternalUriEvent(new MomentUri(moment.id, false));
        }
    }

    @Override
    protected void onDismissed() {
        this.feed.onReady();
    }
}
