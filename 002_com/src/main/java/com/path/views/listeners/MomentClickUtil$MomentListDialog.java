package com.path.views.listeners;

import android.app.Activity;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.dialogs.ListDialog;
import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.server.path.model.Person$Network;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PersonMetadata;
import com.path.server.path.model2.User;

import java.util.List;

/**
 * List of tap options for one moment. The add methods return this so they chain, and each adds
 * nothing when its data is missing.
 */
class MomentClickUtil$MomentListDialog extends ListDialog {
    final Moment moment;
    private final String currentUserId;
    private final boolean showMomentUri;

    public MomentClickUtil$MomentListDialog(final Activity activity, final Moment moment, final boolean showMomentUri) {
        super(activity);
        this.setTitle(activity.getString(R.string.cancel));
        this.moment = moment;
        this.showMomentUri = showMomentUri;
        // Read once. The mute check compares the moment owner and its tagged people against this
        // id.
        this.currentUserId = UserSession.getInstance().getUserId();
    }

    public MomentClickUtil$MomentListDialog addPeopleOption() {
        if (this.moment.getPeople() != null) {
            for (final User user : this.moment.getPeople()) {
                // Only people whose primary network is path get an option.
                if (user.getPrimaryNetwork() == Person$Network.path) {
                    final Runnable runnable = new MomentClickUtil$MomentListDialog$1(this, user);
                    this.addOption(user.fullName(), runnable);
                }
            }
        }
        return this;
    }

    public MomentClickUtil$MomentListDialog addPosterOption() {
        if (this.moment.getUser() != null && this.moment.getUser().getPrimaryNetwork() == Person$Network.path) {
            final Runnable runnable = new MomentClickUtil$MomentListDialog$2(this);
            this.addOption(this.moment.getUser().getFullName(), runnable);
        }
        return this;
    }

    public MomentClickUtil$MomentListDialog addPlaceOption() {
        if (this.moment.getFoursquarePlace() != null) {
            final Runnable runnable = new MomentClickUtil$MomentListDialog$3(this);
            this.addOption(this.moment.getFoursquarePlace().getName(), runnable);
        }
        return this;
    }

    /**
     * Uses the same label as addPlaceOption, but the action messages the place instead of opening
     * it. It does not check isMessageable.
     */
    public MomentClickUtil$MomentListDialog addPlaceMessageOption() {
        if (this.moment.getFoursquarePlace() != null) {
            final Runnable runnable = new MomentClickUtil$MomentListDialog$4(this);
            this.addOption(this.moment.getFoursquarePlace().getName(), runnable);
        }
        return this;
    }

    public MomentClickUtil$MomentListDialog addCityOption() {
        if (this.moment.getLocation() != null) {
            final Runnable runnable = new MomentClickUtil$MomentListDialog$5(this);
            this.addOption(this.moment.getLocation().getCity(), runnable);
        }
        return this;
    }

    public MomentClickUtil$MomentListDialog addViewMomentOption() {
        // Present only when the owning MomentClickUtil was built with showMomentUri.
        if (this.showMomentUri) {
            final Runnable runnable = new MomentClickUtil$MomentListDialog$6(this);
            this.addOption(this.activity.getString(R.string.view_moment), runnable);
        }
        return this;
    }

    /**
     * Mute requires all of these: a server id rather than a local one, a moment not already muted,
     * a poster other than the current user, and the current user present in the people metadata.
     */
    public MomentClickUtil$MomentListDialog addMuteOption() {
        if (!Moment.isIdLocal(this.moment.getId()) && !Boolean.TRUE.equals(this.moment.getMuted()) && !this.moment.getUserId().equals(this.currentUserId)) {
            // only moments the current user is part of can be muted
            boolean found = false;
            final List<PersonMetadata> peopleMetadata = this.moment.getPeopleMetadata();
            if (peopleMetadata != null) {
                for (final PersonMetadata person : peopleMetadata) {
                    if (person.getId().equals(this.currentUserId)) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                this.addOption(this.activity.getString(R.string.moment_click_menu_mute), new MomentClickUtil$MomentListDialog$7(this));
            }
        }
        return this;
    }

    public MomentClickUtil$MomentListDialog addAppOption() {
        // All three levels must be non-null, because the action dereferences them without
        // checking.
        if (this.moment.getApplication() != null && this.moment.getApplication().getLinks() != null && this.moment.getApplication().getLinks().getApplicationUrl() != null) {
            final Runnable runnable = new MomentClickUtil$MomentListDialog$8(this);
            this.addOption(this.moment.getApplication().getName(), runnable);
        }
        return this;
    }

    public void show2() {
        // a single option runs right away; with no options the moment itself is opened
        if (this.getCount() > 1) {
            this.show();
        }
        else if (this.getCount() == 1) {
            this.getFirstItemAction().run();
        }
        else if (this.showMomentUri) {
            // With no options and showMomentUri unset, the tap does nothing.
            NavigationBus.postInternalUriEvent(new MomentUri(this.moment.getId(), true));
        }
    }
}
