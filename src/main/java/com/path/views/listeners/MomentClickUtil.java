package com.path.views.listeners;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import com.path.R;
import com.path.base.App;
import com.path.base.events.bus.NavigationBus;
import com.path.common.util.Ln;
import com.path.common.util.ViewTags;
import com.path.internaluri.providers.CityUri;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.model.KirbyUserModel;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.views.holders.FeedViewHolder;
import com.path.base.UserSession;
import com.path.base.dialogs.ListDialog;
import com.path.server.path.model.Person;
import com.path.server.path.model2.PersonMetadata;
import java.util.List;

/**
 * Routes taps on feed moments either straight to a destination or to a MomentListDialog of
 * choices. One instance serves every view bound through it.
 */
public class MomentClickUtil {
    private final View.OnClickListener clickListener;
    private final View.OnClickListener alternateClickListener;
    final Activity activity;
    final User currentUser;
    private final boolean showMomentUri;
    private final PaymentControllerV3 paymentController;

    public MomentClickUtil(Activity activity, boolean showMomentUri) {
        // The two listeners are created once and shared by all bound views, so each tap has to
        // recover its moment from the tapped view.
        this.clickListener = new MomentClickUtil$1(this);
        this.alternateClickListener = new MomentClickUtil$2(this);
        this.activity = activity;
        this.showMomentUri = showMomentUri;
        this.paymentController = App.get(PaymentControllerV3.class);

        // Fetched once here and may be null. The premium check in MomentClickUtil$3 guards against
        // null.
        this.currentUser = App.get(KirbyUserModel.class).getCachedMe();
    }

    /**
     * Returns the first moment met while walking from v toward the root. On the same view, a
     * FeedViewHolder tag wins over a bare moment tag. Returns null once the walk passes the root
     * or a tag read throws.
     */
    final Moment findMoment(View v) {
        // walk up the view hierarchy until a feed holder or a tagged moment is found
        while (v != null) {
            try {
                Object holder = ViewTags.getTag(v);
                Object bareMoment = ViewTags.getTag(v, R.id.moment_id);
                if (holder instanceof FeedViewHolder) {
                    return ((FeedViewHolder) holder).getMoment();
                } else if (bareMoment instanceof Moment) {
                    return (Moment) bareMoment;
                } else {
                    ViewParent parent = v.getParent();
                    // A parent that is not a View, such as the view root, ends the walk.
                    v = (parent instanceof View) ? (View) parent : null;
                }
            } catch (Throwable t) {
                Ln.w(t, "Unable to retrieve moment from view hierarchy");
                // Give up rather than retry, since the same view would be read again.
                break;
            }
        }

        return null;
    }

    /**
     * api moments and several ambient subtypes are routed here directly. Every other moment gets
     * its options built in a background task.
     */
    final void handleMomentClick(final Moment moment) {
        if(moment == null) {
            Ln.d("No moment. Click will not be handled.");
            return;
        }
        if (moment.type == Moment.MomentType.api) {
            new MomentClickUtil.MomentListDialog(this.activity, moment, showMomentUri).addAppOption().addViewMomentOption().show2();
            return;
        }
        // Ambient subtypes not listed below fall through to the background dialog.
        if(moment.type == Moment.MomentType.ambient) {
            switch (moment.ambient.subtype) {
                case distance:
                    NavigationBus.postInternalUriEvent(new CityUri(moment.ambient.location));
                    return;
                case asleep:
                case awake:
                    // Prefer the moment's own location. Without one, the moment opens only when
                    // showMomentUri is set; otherwise the tap does nothing.
                    if(moment.location != null) {
                        NavigationBus.postInternalUriEvent(new CityUri(moment.location));
                        return;
                    } else if(showMomentUri) {
                        NavigationBus.postInternalUriEvent(new MomentUri(moment.id, false));
                    }
                    return;
                case profile_photo:
                case cover:
                    NavigationBus.postInternalUriEvent(UserUri.createFor(moment.getUser().getId()));
                    return;
                case joined:
                    NavigationBus.postInternalUriEvent(UserUri.createFor(moment.getUser().getId()));
                    return;
            }
        }

        final MomentClickUtil.MomentListDialog dialog = new MomentClickUtil.MomentListDialog(this.activity, moment, showMomentUri);
        // The dialog is shown from onSuccess, after call has added its options.
        new MomentClickUtil$3(this, this.activity, dialog, moment).execute();
    }

    public void handleAlternateClick(final Moment moment) {
        if(moment == null) {
            Ln.d("No moment. Click will not be handled.");
            return;
        }
        final MomentClickUtil.MomentListDialog dialog = new MomentClickUtil.MomentListDialog(this.activity, moment, showMomentUri);
        new MomentClickUtil$4(this, this.activity, dialog, moment).execute();
    }

    public void handleLongClick(final Moment moment) {
        if(moment == null) {
            Ln.d("No moment. Click will not be handled.");
            return;
        }
        final MomentClickUtil.MomentListDialog dialog = new MomentClickUtil.MomentListDialog(this.activity, moment, showMomentUri);
        new MomentClickUtil$5(this, this.activity, dialog, moment).execute();
    }

    /**
     * A null moment leaves any existing tag as it is. findMoment then falls back to that tag or to
     * an ancestor.
     */
    public void bindClickListener(View clickableView, Moment moment) {
        if(moment != null) {
            ViewTags.setTag(clickableView, R.id.moment_id, moment);
        }
        clickableView.setClickable(true);
        clickableView.setOnClickListener(clickListener);
    }

    public void bindAlternateClickListener(View clickableView, Moment moment) {
        if(moment != null) {
            ViewTags.setTag(clickableView, R.id.moment_id, moment);
        }
        clickableView.setClickable(true);
        clickableView.setOnClickListener(alternateClickListener);
    }


/**
 * List of tap options for one moment. The add methods return this so they chain, and each adds
 * nothing when its data is missing.
 */
static class MomentListDialog extends ListDialog {
    final Moment moment;
    private final String currentUserId;
    private final boolean showMomentUri;

    public MomentListDialog(final Activity activity, final Moment moment, final boolean showMomentUri) {
        super(activity);
        this.setTitle(activity.getString(R.string.cancel));
        this.moment = moment;
        this.showMomentUri = showMomentUri;
        // Read once. The mute check compares the moment owner and its tagged people against this
        // id.
        this.currentUserId = UserSession.getInstance().getUserId();
    }

    public MomentClickUtil.MomentListDialog addPeopleOption() {
        if (this.moment.getPeople() != null) {
            for (final User user : this.moment.getPeople()) {
                // Only people whose primary network is path get an option.
                if (user.getPrimaryNetwork() == Person.Network.path) {
                    final Runnable runnable = new MomentClickUtil$MomentListDialog$1(this, user);
                    this.addItem(user.fullName(), runnable);
                }
            }
        }
        return this;
    }

    public MomentClickUtil.MomentListDialog addPosterOption() {
        if (this.moment.getUser() != null && this.moment.getUser().getPrimaryNetwork() == Person.Network.path) {
            final Runnable runnable = new MomentClickUtil$MomentListDialog$2(this);
            this.addItem(this.moment.getUser().getFullName(), runnable);
        }
        return this;
    }

    public MomentClickUtil.MomentListDialog addPlaceOption() {
        if (this.moment.getFoursquarePlace() != null) {
            final Runnable runnable = new MomentClickUtil$MomentListDialog$3(this);
            this.addItem(this.moment.getFoursquarePlace().name, runnable);
        }
        return this;
    }

    /**
     * Uses the same label as addPlaceOption, but the action messages the place instead of opening
     * it. It does not check isMessageable.
     */
    public MomentClickUtil.MomentListDialog addPlaceMessageOption() {
        if (this.moment.getFoursquarePlace() != null) {
            final Runnable runnable = new MomentClickUtil$MomentListDialog$4(this);
            this.addItem(this.moment.getFoursquarePlace().name, runnable);
        }
        return this;
    }

    public MomentClickUtil.MomentListDialog addCityOption() {
        if (this.moment.location != null) {
            final Runnable runnable = new MomentClickUtil$MomentListDialog$5(this);
            this.addItem(this.moment.location.city, runnable);
        }
        return this;
    }

    public MomentClickUtil.MomentListDialog addViewMomentOption() {
        // Present only when the owning MomentClickUtil was built with showMomentUri.
        if (this.showMomentUri) {
            final Runnable runnable = new MomentClickUtil$MomentListDialog$6(this);
            this.addItem(this.activity.getString(R.string.view_moment), runnable);
        }
        return this;
    }

    /**
     * Mute requires all of these: a server id rather than a local one, a moment not already muted,
     * a poster other than the current user, and the current user present in the people metadata.
     */
    public MomentClickUtil.MomentListDialog addMuteOption() {
        if (!Moment.isIdLocal(this.moment.id) && !Boolean.TRUE.equals(this.moment.muted) && !this.moment.userId.equals(this.currentUserId)) {
            // only moments the current user is part of can be muted
            boolean found = false;
            final List<PersonMetadata> peopleMetadata = this.moment.peopleMetadata;
            if (peopleMetadata != null) {
                for (final PersonMetadata person : peopleMetadata) {
                    if (person.id.equals(this.currentUserId)) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                this.addItem(this.activity.getString(R.string.moment_click_menu_mute), new MomentClickUtil$MomentListDialog$7(this));
            }
        }
        return this;
    }

    public MomentClickUtil.MomentListDialog addAppOption() {
        // All three levels must be non-null, because the action dereferences them without
        // checking.
        if (this.moment.getApplication() != null && this.moment.getApplication().links != null && this.moment.getApplication().links.getApplicationUrl() != null) {
            final Runnable runnable = new MomentClickUtil$MomentListDialog$8(this);
            this.addItem(this.moment.getApplication().name, runnable);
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
            NavigationBus.postInternalUriEvent(new MomentUri(this.moment.id, true));
        }
    }
}
}
