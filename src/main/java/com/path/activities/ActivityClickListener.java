/*
 * Turns taps on activity-feed items into actions: friend requests through FriendController,
 * analytics events, in-app links handled by the owning ActivityFragment, conversations, a
 * friend-suggestion picker, the sticker shop and the overlay media player. Each callback checks
 * the activity's type or fields in a fixed order and runs only the first branch that matches. The
 * fragment reference is the only state and is set once at construction.
 */
package com.path.activities;

import android.view.View;

import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.controllers.FriendController;
import com.path.internaluri.providers.shop.ShopUri;
import com.path.server.path.model2.Activity;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.talk.conversation.ConversationOpenTask;
import com.path.views.ActivityActionListener;

class ActivityClickListener implements ActivityActionListener {
    final ActivityFragment fragment;

    ActivityClickListener(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void acceptUserRequest(User user) {
        // Accepts the pending request by the user's id alone.
        FriendController.getInstance().acceptFriendRequest(user.getId());
    }

    @Override
    public void openUser(User user) {
        // Sends a new friend request to the user rather than navigating anywhere.
        FriendController.getInstance().sendFriendRequest(user);
    }

    @Override
    public void acceptActivityRequest(Activity activity) {
        if (activity.type == Activity.ActivityType.BIRTHDAY) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.BirthdayMessageTap);
        }
        // A first button's link takes priority; without one, the tap opens a chat with the actor
        // using their jabber ids.
        if (activity.button1 != null) {
            fragment.handleInternalUrl(activity, activity.button1.url);
        } else {
            new ConversationOpenTask(fragment.getActivity(), activity.getActor().getJabberIds()).execute();
        }
    }

    @Override
    public void openActivity(Activity activity) {
        // Birthday taps are counted before routing, so the event is tracked whichever branch below
        // runs.
        if (activity.type == Activity.ActivityType.BIRTHDAY) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.BirthdayMomentTap);
        }
        if (activity.type == Activity.ActivityType.BIRTHDAY_COLLECTION) {
            fragment.showBirthdayCollection();
        } else if (activity.type == Activity.ActivityType.NTH_COMMENT || activity.type == Activity.ActivityType.NTH_FOLLOWER) {
            fragment.handleInternalUrl(activity, activity.url);
        } else if (activity.button2 != null) {
            fragment.handleInternalUrl(activity, activity.button2.url);
        } else {
            // Fallback: opens the friend-suggestion picker seeded with the actor's first name and
            // id.
            fragment.startActivity(FriendSuggestionPeoplePicker.createIntent(fragment.getActivity(), activity.getActor().getFirstName(), activity.getActor().getId()));
        }
    }

    @Override
    public void openActivityDetail(Activity activity) {
        // Analytics fire only for these two types; the URL is handled for every type.
        if (activity.type == Activity.ActivityType.INACTIVE_MOMENT_POSTED) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.InactiveUserPostTap);
        } else if (activity.type == Activity.ActivityType.CHECKIN_MULTIPLE) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NthVisitTap);
        }
        fragment.handleInternalUrl(activity, activity.url);
    }

    @Override
    public void onActivityClick(View view, Activity activity) {
        // Sticker moments open the shop page of the sticker's pack; a sticker type without sticker
        // data falls through to the media checks.
        if (activity.momentType == Moment.MomentType.sticker && activity.sticker != null) {
            NavigationBus.postInternalUriEvent(new ShopUri(ShopUri.ShopType.PRODUCT, activity.sticker.getPackId()));
        } else if (activity.getMusic() != null) {
            OverlayPlayer.play(activity.getMusic(), view);
        } else if (activity.getBook() != null) {
            OverlayPlayer.play(activity.getBook(), view);
        } else if (activity.getMovie() != null) {
            OverlayPlayer.play(activity.getMovie(), view);
        } else if (activity.getTv() != null) {
            OverlayPlayer.play(activity.getTv(), view);
        }
    }
}
