/*
 * Builds a pop-up list of actions for one moment. The caller constructs it with the moment and
 * permission flags, chains the add methods, then calls performDefaultAction. Each add method
 * appends an item only when the moment carries the data that item needs. Most items post an
 * internal URI on the NavigationBus; mute queues a job and the app item starts an activity.
 * performDefaultAction reads getItemCount, so it only sees items added before it is called.
 */
package com.path.views.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.dialog.DialogBuilder;
import com.path.base.events.SendAsMessageEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.internaluri.providers.CityUri;
import com.path.internaluri.providers.PlaceUri;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.app.LaunchAppScreenUri.AppScreenType;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.internaluri.providers.moments.OpenMomentUri;
import com.path.internaluri.providers.moments.ShoppingCommentUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.MuteMomentJob;
import com.path.model.ActionItem;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PersonMetadata;
import com.path.server.path.model2.User;

class MomentActionsDialog extends DialogBuilder {
    /**
     * Package-private and read by every item action; toggleMute also writes its muted flag.
     */
    final Moment moment;
    private final String currentUserId;
    private final boolean canComment;
    private final boolean canOpenMoment;

    /**
     * This constructor fixes canOpenMoment to false, so the canOpenMoment branches in
     * performDefaultAction never run for dialogs built this way.
     */
    public MomentActionsDialog(Activity activity, Moment moment, boolean canComment) {
        super(activity);
        setNegativeButton(activity.getString(R.string.dialog_cancel));
        this.moment = moment;
        this.canComment = canComment;
        // Captured once here and used by addMuteItem, whereas addPlaceItems reads the session
        // again at call time.
        this.currentUserId = UserSession.getInstance().getUserId();
        this.canOpenMoment = false;
    }


    public MomentActionsDialog(Activity activity, Moment moment, boolean canComment, boolean canOpenMoment) {
        super(activity);
        setNegativeButton(activity.getString(R.string.dialog_cancel));
        this.moment = moment;
        this.canComment = canComment;
        this.currentUserId = UserSession.getInstance().getUserId();
        this.canOpenMoment = canOpenMoment;
    }

    public MomentActionsDialog addPeopleItems() {
        if (moment.getPeople() != null) {
            for (final User user : moment.getPeople()) {
                // People on any other network are skipped, so a moment with only non-path people
                // adds no item.
                if (user.getPrimaryNetwork() == Person.Network.path) {
                    addItem(new ActionItem(R.drawable.act_ico_people, user.fullName()), () -> openUser(user));
                }
            }
        }
        return this;
    }

    private static void openUser(User user) {
        NavigationBus.postInternalUriEvent(UserUri.createFor(user.getId()));
    }

    public MomentActionsDialog addPlaceItems() {
        if (moment.getFoursquarePlace() != null) {
            addItem(new ActionItem(R.drawable.act_ico_location, moment.getFoursquarePlace().name), this::openPlace);
            // Send-as-message is offered only for place-type moments posted by someone other than
            // the signed-in user.
            if (moment.type == Moment.MomentType.place && !UserSession.getInstance().getUserId().equals(moment.userId)) {
                addItem(new ActionItem(R.drawable.act_ico_sms, activity.getString(R.string.dialog_send_as_message)), this::sendAsMessage);
            }
        }
        return this;
    }

    private void openPlace() {
        NavigationBus.postInternalUriEvent(new PlaceUri(moment));
    }

    private void sendAsMessage() {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(AppScreenType.SELECT_CHATROOM));
        // Posted sticky so the chatroom screen opened by the previous line still receives the
        // place if it subscribes after this post.
        de.greenrobot.event.EventBus.getDefault().postSticky(new SendAsMessageEvent(moment.getFoursquarePlace()));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.SendAsMessage, "type", moment.type.name());
    }

    public MomentActionsDialog addCityItem() {
        if(moment.location != null) {
            addItem(new ActionItem(R.drawable.act_ico_city, moment.location.city), this::openCity);
        }
        return this;
    }

    private void openCity() {
        NavigationBus.postInternalUriEvent(new CityUri(moment.location));
    }

    public MomentActionsDialog addCommentItems() {

        if(canComment) {
            addItem(new ActionItem(R.drawable.act_ico_reply, activity.getString(R.string.feed_dialog_comment)), this::openComments);
            // Explore depends on canComment as well as the moment being open, not shopping, and
            // photo or video.
            if(moment.isOpenMoment() && !moment.isShopping() &&(moment.type == Moment.MomentType.video || moment.type == Moment.MomentType.photo)) {
                addItem(new ActionItem(R.drawable.act_ico_premium, activity.getString(R.string.text_explore)), this::openMoment);
            }

        }
        return this;
    }
    private void openComments() {
        // Shopping moments use their own comment URI; other moments get MomentUri with true,
        // whereas performDefaultAction's open branches pass false.
        if (moment.isShopping()) {
            NavigationBus.postInternalUriEvent(new ShoppingCommentUri(moment.id, null));
        } else {
            NavigationBus.postInternalUriEvent(new MomentUri(moment.id, true));
        }
    }

    private void openMoment() {
        NavigationBus.postInternalUriEvent(new OpenMomentUri(moment));
    }

    public MomentActionsDialog addMuteItem() {
        // Muting needs a non-local id, a moment owned by someone else, and the current user listed
        // in peopleMetadata; a null peopleMetadata means no mute item.
        if(!Moment.isIdLocal(moment.id) && !moment.userId.equals(currentUserId)) {
            boolean isPersonHere = false;
            if(moment.peopleMetadata != null) {
                for (PersonMetadata m : moment.peopleMetadata) {
                    if (m.id.equals(currentUserId)) {
                        isPersonHere = true;
                        break;
                    }
                }
            }
            if(!isPersonHere) {
                return this;
            }
            // A null muted value counts as not muted, so the item offers "mute".
            final boolean isMuted = Boolean.TRUE.equals(moment.muted);
            int resource = isMuted ? R.drawable.act_ico_unmute : R.drawable.act_ico_mute;
            String text = isMuted ? activity.getString(R.string.unmute_moment_feed) : activity.getString(R.string.mute_moment_feed);
            // isMuted is fixed when the item is built, so the label and the toggle it triggers
            // always agree.
            addItem(new ActionItem(resource, text), () -> toggleMute(isMuted));
        }
        return this;
    }

    private void toggleMute(boolean isMuted) {
        // The job carries the new state, and the local flag flips at once so a dialog rebuilt
        // later shows the opposite label.
        NormalJobManager.getInstance().addJob(new MuteMomentJob(moment, !isMuted));
        moment.muted = !isMuted;
    }

    public MomentActionsDialog addAppItem() {
        
        // Each step of the chain is checked because openAppUrl dereferences all of them.
        if (moment.getApplication() != null && moment.getApplication().links != null && moment.getApplication().links.getApplicationUrl() != null) {
            addItem(new ActionItem(R.drawable.act_ico_thirdparty, moment.getApplication().name), this::openAppUrl);
        }
        return this;
    }

    private void openAppUrl() {
        activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(moment.getApplication().links.getApplicationUrl())));
    }

    public void performDefaultAction() {

        // For example, one path person plus a city gives two items and the list is shown; a single
        // item skips the list.
        if (getItemCount() > 1) {
            show();
        } else if (getItemCount() == 1) {

            // A lone non-city item runs directly; a lone city item is not opened and instead the
            // moment opens only when canOpenMoment is set.
            if (hasCityIcon() == false) { // The default action when we have a single item to show
                getFirstAction().run();
            } else if (canOpenMoment) {
                if (moment.isShopping()) {
                    NavigationBus.postInternalUriEvent(new ShoppingCommentUri(moment.id, null));
                } else {
                    NavigationBus.postInternalUriEvent(new MomentUri(moment.id, false));
                }
            }

        } else if (canComment) {
            if (moment.isShopping()) {
                NavigationBus.postInternalUriEvent(new ShoppingCommentUri(moment.id, null));
            } else {
                NavigationBus.postInternalUriEvent(new MomentUri(moment.id, true));
            }
        } else if (canOpenMoment){
            if (moment.isShopping()) {
                NavigationBus.postInternalUriEvent(new ShoppingCommentUri(moment.id, null));
            } else {
                NavigationBus.postInternalUriEvent(new MomentUri(moment.id, false));
            }
        }
    }
}
