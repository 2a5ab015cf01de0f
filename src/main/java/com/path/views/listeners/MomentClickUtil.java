/*
 * Turns taps on feed moments into navigation or into a menu of actions for the tapped moment.
 * Click listeners find the moment from view tags on the clicked view or its ancestors. A few
 * moment types navigate straight away. Otherwise a background task fills a MomentListDialog with
 * type-dependent options, and show2 then shows the menu, runs its only entry, or falls back to the
 * moment screen. Each menu entry is a small Runnable that posts an internal URI to NavigationBus,
 * starts messaging, opens an external link, or confirms and queues a mute job.
 */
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
import com.path.base.Environment;
import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.server.path.model2.Workout;
import com.path.server.path.response2.FeedPurchase;
import com.path.internaluri.providers.MediaUri;
import com.path.internaluri.providers.shop.ShopUri;
import com.path.base.tasks.ShowPremiumPopoverTask;
import com.path.base.util.PaymentUtil;
import com.path.controllers.PaperboyController;
import com.path.internaluri.providers.messages.MessageableUri;
import com.path.server.path.model2.Messageable;
import com.path.internaluri.providers.PlaceUri;
import android.app.AlertDialog;
import com.path.base.dialogs.SafeDialog;
import android.content.DialogInterface;
import com.path.base.jobs.JobManager;
import com.path.base.util.AnalyticsReporter;
import com.path.jobs.moment.MuteMomentJob;
import android.content.Intent;
import android.net.Uri;

/**
 * Holds the activity, the cached current user and the showMomentUri flag, which are shared by
 * every listener, task and dialog it creates; one instance can be bound to many views because the
 * moment is looked up per click rather than stored.
 */
public class MomentClickUtil {
    private final View.OnClickListener clickListener;
    private final View.OnClickListener alternateClickListener;
    final Activity activity;
    final User currentUser;
    private final boolean showMomentUri;
    private final PaymentControllerV3 paymentController;

    public MomentClickUtil(Activity activity, boolean showMomentUri) {
        // Both listeners keep only a reference to this instance, so they read activity and
        // currentUser when a click arrives.
        this.clickListener = new ShortTapListener(this);
        this.alternateClickListener = new AlternateTapListener(this);
        this.activity = activity;
        this.showMomentUri = showMomentUri;
        this.paymentController = App.get(PaymentControllerV3.class);

        // Fetched once here and may be null. The premium check in ShortTapOptionsTask guards against
        // null.
        this.currentUser = App.get(KirbyUserModel.class).getCachedMe();
    }

    /**
     * Returns the first moment found from v upward, or null if the root is reached or reading a
     * tag throws. On each view the FeedViewHolder tag wins over a bare moment tag. For example, a
     * button with no tags inside a row whose root carries a FeedViewHolder resolves to that
     * holder's moment on the second step.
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
                    // A parent that is not a View, such as the window root, ends the loop and the
                    // method returns null.
                    v = (parent instanceof View) ? (View) parent : null;
                }
            } catch (Throwable t) {
                Ln.w(t, "Unable to retrieve moment from view hierarchy");
                break;
            }
        }

        return null;
    }

    /**
     * Short-tap routing: api moments and the listed ambient subtypes are handled here without a
     * background task; every other moment, including ambient subtypes not listed in the switch,
     * goes through ShortTapOptionsTask and its menu.
     */
    final void handleMomentClick(final Moment moment) {
        if(moment == null) {
            Ln.d("No moment. Click will not be handled.");
            return;
        }
        if (moment.type == Moment.MomentType.api) {
            // Only the app link and the view-moment entries are offered, and show2 decides between
            // menu, direct run and fallback.
            new MomentClickUtil.MomentListDialog(this.activity, moment, showMomentUri).addAppOption().addViewMomentOption().show2();
            return;
        }
        if(moment.type == Moment.MomentType.ambient) {
            switch (moment.ambient.subtype) {
                case distance:
                    NavigationBus.postInternalUriEvent(new CityUri(moment.ambient.location));
                    return;
                // Sleep and wake moments open the city when a location exists; without one they
                // open the moment screen only if showMomentUri is set, and otherwise the tap does
                // nothing.
                case asleep:
                case awake:
                    if(moment.location != null) {
                        NavigationBus.postInternalUriEvent(new CityUri(moment.location));
                        return;
                    } else if(showMomentUri) {
                        // The second MomentUri argument is false here, whereas the dialog paths
                        // pass true.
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

        // The dialog is built on this thread but filled in ShortTapOptionsTask.call and shown from
        // onSuccess, so items are added before show2 counts them.
        final MomentClickUtil.MomentListDialog dialog = new MomentClickUtil.MomentListDialog(this.activity, moment, showMomentUri);
        new ShortTapOptionsTask(this, this.activity, dialog, moment).execute();
    }

    /**
     * Unlike handleMomentClick, nothing depends on the moment type: every moment gets the fixed
     * option list from AlternateTapOptionsTask.
     */
    public void handleAlternateClick(final Moment moment) {
        if(moment == null) {
            Ln.d("No moment. Click will not be handled.");
            return;
        }
        final MomentClickUtil.MomentListDialog dialog = new MomentClickUtil.MomentListDialog(this.activity, moment, showMomentUri);
        new AlternateTapOptionsTask(this, this.activity, dialog, moment).execute();
    }

    /**
     * Long press offers only poster messaging, place messaging and the app link, built by
     * LongPressOptionsTask.
     */
    public void handleLongClick(final Moment moment) {
        if(moment == null) {
            Ln.d("No moment. Click will not be handled.");
            return;
        }
        final MomentClickUtil.MomentListDialog dialog = new MomentClickUtil.MomentListDialog(this.activity, moment, showMomentUri);
        new LongPressOptionsTask(this, this.activity, dialog, moment).execute();
    }

    /**
     * With a null moment no tag is written, so findMoment relies on a tag already on the view or
     * on a holder or moment tag of an ancestor.
     */
    public void bindClickListener(View clickableView, Moment moment) {
        if(moment != null) {
            ViewTags.setTag(clickableView, R.id.moment_id, moment);
        }
        clickableView.setClickable(true);
        clickableView.setOnClickListener(clickListener);
    }

    /**
     * Same tagging rule as bindClickListener, but taps go through the alternate path and its fixed
     * option list.
     */
    public void bindAlternateClickListener(View clickableView, Moment moment) {
        if(moment != null) {
            ViewTags.setTag(clickableView, R.id.moment_id, moment);
        }
        clickableView.setClickable(true);
        clickableView.setOnClickListener(alternateClickListener);
    }


/**
 * Menu of actions for one moment. Each add method appends zero or more items and returns this, so
 * calls chain and the call order is the order of items on screen and decides which item is first.
 * The title is the cancel string.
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
        // Read once here; addMuteOption compares against this value.
        this.currentUserId = UserSession.getInstance().getUserId();
    }

    /**
     * Adds one item per tagged user whose primary network is path, labeled with the full name;
     * users on other networks are skipped, and a null people list adds nothing.
     */
    public MomentClickUtil.MomentListDialog addPeopleOption() {
        if (this.moment.getPeople() != null) {
            for (final User user : this.moment.getPeople()) {
                if (user.getPrimaryNetwork() == Person.Network.path) {
                    final Runnable runnable = new OpenTaggedPersonAction(this, user);
                    this.addItem(user.fullName(), runnable);
                }
            }
        }
        return this;
    }

    /**
     * Adds at most one item, and only when the poster exists and is on the path network; choosing
     * it opens messaging with the poster.
     */
    public MomentClickUtil.MomentListDialog addPosterOption() {
        if (this.moment.getUser() != null && this.moment.getUser().getPrimaryNetwork() == Person.Network.path) {
            final Runnable runnable = new MessagePosterAction(this);
            this.addItem(this.moment.getUser().getFullName(), runnable);
        }
        return this;
    }

    /**
     * Labeled with the place name; opens the place screen for the whole moment.
     */
    public MomentClickUtil.MomentListDialog addPlaceOption() {
        if (this.moment.getFoursquarePlace() != null) {
            final Runnable runnable = new OpenPlaceAction(this);
            this.addItem(this.moment.getFoursquarePlace().name, runnable);
        }
        return this;
    }

    /**
     * Same label as addPlaceOption, but choosing it starts messaging with the place instead of
     * opening it.
     */
    public MomentClickUtil.MomentListDialog addPlaceMessageOption() {
        if (this.moment.getFoursquarePlace() != null) {
            final Runnable runnable = new MessagePlaceAction(this);
            this.addItem(this.moment.getFoursquarePlace().name, runnable);
        }
        return this;
    }

    /**
     * Labeled with the city of the moment location, and added only when a location exists.
     */
    public MomentClickUtil.MomentListDialog addCityOption() {
        if (this.moment.location != null) {
            final Runnable runnable = new OpenCityAction(this);
            this.addItem(this.moment.location.city, runnable);
        }
        return this;
    }

    /**
     * Only added when the owner enabled showMomentUri.
     */
    public MomentClickUtil.MomentListDialog addViewMomentOption() {
        if (this.showMomentUri) {
            final Runnable runnable = new OpenMomentAction(this);
            this.addItem(this.activity.getString(R.string.view_moment), runnable);
        }
        return this;
    }

    /**
     * Offered only when all hold: the id is not local, the moment is not already muted, the
     * current user did not post it, and the current user appears in peopleMetadata. For example, a
     * friend's moment listing the current user's id in peopleMetadata gets the item, while the
     * same moment with muted set to true does not.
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
                this.addItem(this.activity.getString(R.string.moment_click_menu_mute), new ConfirmMuteAction(this));
            }
        }
        return this;
    }

    /**
     * The application, its links and the application URL must all be non-null, because
     * OpenAppLinkAction parses that URL with no further checks.
     */
    public MomentClickUtil.MomentListDialog addAppOption() {
        if (this.moment.getApplication() != null && this.moment.getApplication().links != null && this.moment.getApplication().links.getApplicationUrl() != null) {
            final Runnable runnable = new OpenAppLinkAction(this);
            this.addItem(this.moment.getApplication().name, runnable);
        }
        return this;
    }

    /**
     * Example: two or more items show the list, exactly one item runs its action with no list
     * shown, and zero items open the moment screen only when showMomentUri is set; otherwise
     * nothing happens.
     */
    public void show2() {
        // a single option runs right away; with no options the moment itself is opened
        if (this.getCount() > 1) {
            this.show();
        }
        else if (this.getCount() == 1) {
            this.getFirstItemAction().run();
        }
        else if (this.showMomentUri) {
            NavigationBus.postInternalUriEvent(new MomentUri(this.moment.id, true));
        }
    }
}

/**
 * Resolves the moment at click time so one listener can serve many views.
 */
static class ShortTapListener implements View.OnClickListener {
    final MomentClickUtil this$0;

    ShortTapListener(final MomentClickUtil this$0) {
        super();
        this.this$0 = this$0;
    }

    @Override
    public void onClick(final View v) {
        this$0.handleMomentClick(this$0.findMoment(v));
    }
}

/**
 * Same lookup as ShortTapListener, routed to handleAlternateClick.
 */
static class AlternateTapListener implements View.OnClickListener {
    final MomentClickUtil this$0;

    AlternateTapListener(final MomentClickUtil this$0) {
        super();
        this.this$0 = this$0;
    }

    @Override
    public void onClick(final View v) {
        this$0.handleAlternateClick(this$0.findMoment(v));
    }
}

/**
 * Fills the dialog in call, then shows it from onSuccess. On failure the dialog is never shown;
 * debug builds turn the failure into a RuntimeException and other builds drop it.
 */
static class ShortTapOptionsTask extends SafeBackgroundTaskWithoutNetwork<Void> {
    final MomentClickUtil this$0;
    final MomentClickUtil.MomentListDialog val$dialog;
    final Moment val$moment;

    ShortTapOptionsTask(final MomentClickUtil this$0, final Activity activity, final MomentClickUtil.MomentListDialog val$dialog, final Moment val$moment) {
        super(activity);
        this.this$0 = this$0;
        this.val$dialog = val$dialog;
        this.val$moment = val$moment;
    }

    @Override
    protected void onSuccess(final Void v) {
        this.val$dialog.show2();
    }

    @Override
    protected void onFailure(final Throwable exception) {
        if (Environment.isDebug()) {
            throw new RuntimeException("could not create moment click dialog, sth is badly wrong. moment id:" + this.val$moment.id);
        }
    }

    /**
     * Adds options by moment type, and the order matters because show2 runs a lone item directly.
     * For example, a thought moment with no people, place, app link or mute rights gets only the
     * view-moment item, so the tap opens the moment at once.
     */
    @Override
    public Void call() {
        switch (this.val$moment.type) {
            case music: {
                this.val$dialog.addItem(this.val$moment.getItunesMusic().artistName, new OpenArtistAction(this));
                this.val$dialog.addPeopleOption().addPlaceOption().addAppOption().addMuteOption().addViewMomentOption();
                return null;
            }
            case book: {
                this.val$dialog.addItem(this.val$moment.getBook().author, new OpenAuthorAction(this));
                this.val$dialog.addPeopleOption().addPlaceOption().addAppOption().addMuteOption().addViewMomentOption();
                return null;
            }
            case movie: {
                // The movie item is only added with at least one cast member, since
                // OpenMovieAction reads the first cast entry.
                if (this.val$moment.getMovie().cast != null && this.val$moment.getMovie().cast.size() > 0) {
                    this.val$dialog.addItem(this.val$moment.getMovie().title, new OpenMovieAction(this));
                }
                this.val$dialog.addPeopleOption().addPlaceOption().addAppOption().addMuteOption().addViewMomentOption();
                return null;
            }
            case place: {
                this.val$dialog.addPlaceOption().addPeopleOption().addAppOption().addMuteOption().addViewMomentOption();
                return null;
            }
            case people: {
                this.val$dialog.addPeopleOption().addPlaceOption().addAppOption().addMuteOption().addViewMomentOption();
                return null;
            }
            case tv: {
                this.val$dialog.addPlaceOption().addPeopleOption().addAppOption().addMuteOption().addViewMomentOption();
                return null;
            }
            case thought:
            case sticker: {
                this.val$dialog.addPeopleOption().addPlaceOption().addAppOption().addMuteOption().addViewMomentOption();
                return null;
            }
            // Workouts list one item per cheer, labeled with the cheerer's name, then offer the
            // city instead of people or place.
            case workout: {
                if (this.val$moment.workout.cheers != null) {
                    for (final Workout.Cheer cheer : this.val$moment.workout.cheers) {
                        final User user = cheer.getUser();
                        Runnable runnable = new OpenCheererAction(this, user);
                        this.val$dialog.addItem(user.fullName(), runnable);
                    }
                }
                this.val$dialog.addCityOption().addAppOption().addMuteOption().addViewMomentOption();
                return null;
            }
            case ambient: {
                switch (this.val$moment.ambient.subtype) {
                    // The position of default does not matter: it only matches ambient subtypes
                    // not named in this inner switch.
                    default: {
                        this.val$dialog.addAppOption().addMuteOption().addViewMomentOption();
                        return null;
                    }
                    case shop_premium_v1: {
                        String s;
                        // A null cached user is treated as not premium and gets the buy-plan
                        // label.
                        if (this$0.currentUser != null && this$0.currentUser.isPremium()) {
                            s = this$0.activity.getString(R.string.shop_title_change_plan);
                        }
                        else {
                            s = this$0.activity.getString(R.string.shop_title_buy_plan);
                        }
                        final Runnable runnable = new ShowPremiumPopoverAction(this);
                        this.val$dialog.addItem(s, runnable);
                        // The premium item is added first, so when no mute or view-moment item
                        // follows, show2 runs the popover directly.
                        this.val$dialog.addMuteOption().addViewMomentOption();
                        return null;
                    }
                    case shop_purchase: {
                        final FeedPurchase feedPurchase = this.val$moment.ambient.feedPurchase;
                        final Runnable runnable = new OpenShopProductAction(this, feedPurchase);
                        this.val$dialog.addItem(feedPurchase.productName, runnable);
                        this.val$dialog.addMuteOption().addViewMomentOption();
                        return null;
                    }
                    // Only people on the path network are listed, with no mute or view-moment
                    // items; if none qualify, show2 falls back to the moment screen when
                    // showMomentUri is set.
                    case friend:
                    case friend_request:
                        for (final User user : this.val$moment.ambient.getPeople()) {
                            if (user.getPrimaryNetwork() == Person.Network.path) {
                                final Runnable runnable = new OpenAmbientPersonAction(this, user);
                                this.val$dialog.addItem(user.fullName(), runnable);
                            }
                        }
                        return null;
                }
            }
            // Other types add nothing, so show2 applies its empty-dialog fallback.
            default:
                return null;
        }
    }
}

/**
 * Opens the artist media screen using the artist id in the third argument position.
 */
static class OpenArtistAction implements Runnable {
    final ShortTapOptionsTask this$1;

    OpenArtistAction(final ShortTapOptionsTask this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.ARTIST, null, this$1.val$moment.getItunesMusic().artistId, null));
    }
}

/**
 * Opens the author media screen using the author id in the second argument position.
 */
static class OpenAuthorAction implements Runnable {
    final ShortTapOptionsTask this$1;

    OpenAuthorAction(final ShortTapOptionsTask this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.AUTHOR, this$1.val$moment.getBook().authorId, null, null));
    }
}

/**
 * Opens the movie media screen by the first cast member's id plus the title; the caller only adds
 * this item when the cast is non-empty.
 */
static class OpenMovieAction implements Runnable {
    final ShortTapOptionsTask this$1;

    OpenMovieAction(final ShortTapOptionsTask this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.MOVIE, this$1.val$moment.getMovie().cast.get(0).id, null, this$1.val$moment.getMovie().title));
    }
}

/**
 * Opens the profile of one person from a friend or friend-request moment.
 */
static class OpenAmbientPersonAction implements Runnable {
    final ShortTapOptionsTask this$1;
    final User val$user;

    OpenAmbientPersonAction(final ShortTapOptionsTask this$1, final User val$user) {
        super();
        this.this$1 = this$1;
        this.val$user = val$user;
    }

    @Override
    public void run() {
        NavigationBus.postInternalUriEvent(UserUri.createFor(this.val$user.getId()));
    }
}

/**
 * Opens the shop product page for the purchased product id.
 */
static class OpenShopProductAction implements Runnable {
    final ShortTapOptionsTask this$1;
    final FeedPurchase val$feedPurchase;

    OpenShopProductAction(final ShortTapOptionsTask this$1, final FeedPurchase val$feedPurchase) {
        super();
        this.this$1 = this$1;
        this.val$feedPurchase = val$feedPurchase;
    }

    @Override
    public void run() {
        NavigationBus.postInternalUriEvent(new ShopUri(ShopUri.ShopType.PRODUCT, this.val$feedPurchase.productId, true));
    }
}

/**
 * Starts the premium popover task with the feed as its source.
 */
static class ShowPremiumPopoverAction implements Runnable {
    final ShortTapOptionsTask this$1;

    ShowPremiumPopoverAction(final ShortTapOptionsTask this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        new ShowPremiumPopoverTask(this$1.this$0.activity, PaymentUtil.Source.feed, null).execute();
    }
}

/**
 * Opens the profile of the user who gave this cheer.
 */
static class OpenCheererAction implements Runnable {
    final ShortTapOptionsTask this$1;
    final User val$user;

    OpenCheererAction(final ShortTapOptionsTask this$1, final User val$user) {
        super();
        this.this$1 = this$1;
        this.val$user = val$user;
    }

    @Override
    public void run() {
        NavigationBus.postInternalUriEvent(UserUri.createFor(this.val$user.getId()));
    }
}

/**
 * Same task shape as ShortTapOptionsTask, but its failure exception is chained into the debug
 * RuntimeException.
 */
static class AlternateTapOptionsTask extends SafeBackgroundTaskWithoutNetwork<Void> {
    final MomentClickUtil this$0;
    final MomentClickUtil.MomentListDialog val$dialog;
    final Moment val$moment;

    AlternateTapOptionsTask(final MomentClickUtil this$0, final Activity activity, final MomentClickUtil.MomentListDialog val$dialog, final Moment val$moment) {
        super(activity);
        this.this$0 = this$0;
        this.val$dialog = val$dialog;
        this.val$moment = val$moment;
    }

    @Override
    protected void onSuccess(final Void v) {
        this.val$dialog.show2();
    }

    @Override
    protected void onFailure(final Throwable exception) {
        if (Environment.isDebug()) {
            throw new RuntimeException("Could not create moment click dialog. Something is badly wrong. Moment id:" + this.val$moment.id, exception);
        }
    }

    @Override
    public Void call() {
        // Fixed order for every type: people, place, city, mute, app link, view moment.
        this.val$dialog.addPeopleOption().addPlaceOption().addCityOption().addMuteOption().addAppOption().addViewMomentOption();
        return null;
    }
}

/**
 * Same task shape as AlternateTapOptionsTask, with its own option list.
 */
static class LongPressOptionsTask extends SafeBackgroundTaskWithoutNetwork<Void> {
    final MomentClickUtil this$0;
    final MomentClickUtil.MomentListDialog val$dialog;
    final Moment val$moment;

    LongPressOptionsTask(final MomentClickUtil this$0, final Activity activity, final MomentClickUtil.MomentListDialog val$dialog, final Moment val$moment) {
        super(activity);
        this.this$0 = this$0;
        this.val$dialog = val$dialog;
        this.val$moment = val$moment;
    }

    @Override
    protected void onSuccess(final Void v) {
        this.val$dialog.show2();
    }

    @Override
    protected void onFailure(final Throwable exception) {
        if (Environment.isDebug()) {
            throw new RuntimeException("Could not create moment click dialog. Something is badly wrong. Moment id:" + this.val$moment.id, exception);
        }
    }

    @Override
    public Void call() {
        // Place messaging is offered only when the place reports itself messageable; the poster
        // and app link options are added either way.
        if (this.val$moment.getFoursquarePlace() != null && this.val$moment.getFoursquarePlace().isMessageable()) {
            this.val$dialog.addPosterOption().addPlaceMessageOption().addAppOption();
        }
        else {
            this.val$dialog.addPosterOption().addAppOption();
        }
        return null;
    }
}

/**
 * Opens the profile of one tagged person chosen from the people list.
 */
static class OpenTaggedPersonAction implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;
    final User val$user;

    OpenTaggedPersonAction(final MomentClickUtil.MomentListDialog this$1, final User val$user) {
        super();
        this.this$1 = this$1;
        this.val$user = val$user;
    }

    @Override
    public void run() {
        NavigationBus.postInternalUriEvent(UserUri.createFor(this.val$user.getId()));
    }
}

/**
 * Launches messaging at the emotion picker entry point, addressed to the poster's jabber id as a
 * user.
 */
static class MessagePosterAction implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    MessagePosterAction(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        App.get(PaperboyController.class).launch(PaperboyController.PaperboyLaunchEntryPoint.EMOTION_PICKER, MessageableUri.createFor(this.this$1.moment.getUser().getJabberId(), Messageable.Type.USER));
    }
}

/**
 * The place URI is built from the whole moment, not just its place.
 */
static class OpenPlaceAction implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    OpenPlaceAction(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        NavigationBus.postInternalUriEvent(new PlaceUri(this.this$1.moment));
    }
}

/**
 * Launches messaging at the emotion picker entry point, addressed to the place's jabber id as a
 * place.
 */
static class MessagePlaceAction implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    MessagePlaceAction(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        App.get(PaperboyController.class).launch(PaperboyController.PaperboyLaunchEntryPoint.EMOTION_PICKER, MessageableUri.createFor(this.this$1.moment.getFoursquarePlace().getJabberId(), Messageable.Type.PLACE));
    }
}

static class OpenCityAction implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    OpenCityAction(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        NavigationBus.postInternalUriEvent(new CityUri(this.this$1.moment.location));
    }
}

/**
 * Opens the moment screen with true as the second MomentUri argument, the same as the show2
 * fallback.
 */
static class OpenMomentAction implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    OpenMomentAction(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        NavigationBus.postInternalUriEvent(new MomentUri(this.this$1.moment.id, true));
    }
}

/**
 * Choosing mute only shows a confirmation; the cancel button has no listener, so it closes the
 * dialog without muting.
 */
static class ConfirmMuteAction implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    ConfirmMuteAction(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        SafeDialog.show(new AlertDialog.Builder(this$1.activity).setMessage(R.string.moment_mute_confirmation).setPositiveButton(R.string.mute, new MuteOnConfirmListener(this)).setNegativeButton(R.string.cancel, null).create());
    }
}

/**
 * Runs only when the positive button is pressed, so the mute happens only after confirmation.
 */
static class MuteOnConfirmListener implements DialogInterface.OnClickListener {
    final ConfirmMuteAction this$2;

    MuteOnConfirmListener(final ConfirmMuteAction this$2) {
        super();
        this.this$2 = this$2;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The mute is queued as a job rather than done here, and the analytics event is recorded
        // right after queuing, before the job finishes.
        App.get(JobManager.class).addJob(new MuteMomentJob(this$2.this$1.moment, true));
        App.get(AnalyticsReporter.class).track(AnalyticsReporter.Event.MomentMuted);
    }
}

/**
 * Sends a standard view intent for the application URL, so the system picks the activity that
 * handles it.
 */
static class OpenAppLinkAction implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    OpenAppLinkAction(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.this$1.moment.getApplication().links.getApplicationUrl()));
        this$1.activity.startActivity(intent);
    }
}
}
