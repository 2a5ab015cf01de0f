/*
 * Fills the MomentActionsDialog that MomentClickHandler has just stored in its menu field with
 * items chosen by the moment's type, then performs the dialog's default action when the task
 * delivers its result. buildMenu adds type-specific items first, such as author, artist, movie,
 * people or purchase. It then appends the shared people, place, city, app, mute and comment items
 * through chained add calls, in an order that varies by type. Each item's action either posts an
 * internal URI on the NavigationBus, posts a sticky send-as-message event, starts the premium
 * popover, or hands reporting back to the handler.
 */
package com.path.views.menu;

import android.app.Activity;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.events.SendAsMessageEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.tasks.ShowPremiumPopoverTask;
import com.path.base.task.UserFragmentTask;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.PaymentUtil;
import com.path.internaluri.providers.MediaUri;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.shop.ShopUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.model.ActionItem;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.server.path.model2.Workout;
import com.path.server.path.response2.FeedPurchase;

/**
 * Holds the handler rather than the dialog, so every use of handler.menu reads the field at that
 * time. The handler must assign menu before this task runs, and a newer menu assigned in the
 * meantime would receive these items.
 */
class MomentActionTask extends UserFragmentTask<Void> {
    final MomentClickHandler handler;
    final Moment moment;

    MomentActionTask(MomentClickHandler handler, Activity activity, Moment moment) {
        super(activity);
        this.handler = handler;
        this.moment = moment;
    }

    @Override
    protected void onResult(Void result) {
        // closeMenu is reached only from here, so the default action runs after buildMenu has
        // returned; the Void result is always null.
        closeMenu(result);
    }

    @Override
    public Void call() {
        return buildMenu();
    }

    protected void closeMenu(Void result) {
        handler.menu.performDefaultAction();
    }

    /**
     * Adds items to handler.menu as a side effect and returns null on every path; a moment type
     * with no case here adds nothing.
     */
    public Void buildMenu() {
        ActionItem item;
        switch (moment.type) {
            case book:
                item = new ActionItem(R.drawable.act_ico_book, moment.getBook().author);
                handler.menu.addItem(item, () -> openAuthor(moment));
                // The send-as-message item is offered only when the signed-in user's id differs
                // from moment.userId, that is, for other people's moments; the same check guards
                // the music, tv, movie and report items.
                if (!UserSession.getInstance().getUserId().equals(moment.userId)) {
                    item = new ActionItem(R.drawable.act_ico_sms, handler.activity.getString(R.string.dialog_send_as_message));
                    handler.menu.addItem(item, () -> sendBookAsMessage(moment));
                }
                // Shared items are added after the type-specific author and send items.
                handler.menu
                        .addPeopleItems()
                        .addPlaceItems()
                        .addAppItem()
                        .addMuteItem()
                        .addCommentItems();
                break;
            case music:
                item = new ActionItem(R.drawable.act_ico_music, moment.getItunesMusic().artistName);
                handler.menu.addItem(item, () -> openArtist(moment));
                if (!UserSession.getInstance().getUserId().equals(moment.userId)) {

                    item = new ActionItem(R.drawable.act_ico_sms, handler.activity.getString(R.string.dialog_send_as_message));
                    handler.menu.addItem(item, () -> sendMusicAsMessage(moment));
                }
                handler.menu
                        .addPeopleItems()
                        .addPlaceItems()
                        .addAppItem()
                        .addMuteItem()
                        .addCommentItems();
                break;
            case video:
            case photo:
                // Photos and videos get only a report-and-block item, and only for other users'
                // moments, so an owner's photo gets no items before the default action runs.
                if (!UserSession.getInstance().getUserId().equals(moment.userId)) {
                    item = new ActionItem(R.drawable.act_ico_premium, handler.activity.getString(R.string.report_and_block));
                    handler.menu.addItem(item, () -> reportMoment(moment));
                }
                break;
            case tv:
                if (!UserSession.getInstance().getUserId().equals(moment.userId)) {
                    item = new ActionItem(R.drawable.act_ico_sms, handler.activity.getString(R.string.dialog_send_as_message));
                    handler.menu.addItem(item, () -> sendTvAsMessage(moment));
                }
                // tv, place and the awake/asleep ambients add place items before people items; the
                // other types add people first.
                handler.menu
                        .addPlaceItems()
                        .addPeopleItems()
                        .addAppItem()
                        .addMuteItem()
                        .addCommentItems();
                break;
            case people:
                handler.menu
                        .addPeopleItems()
                        .addPlaceItems()
                        .addAppItem()
                        .addMuteItem()
                        .addCommentItems();
                break;
            case movie:
                // The movie item and its send item are skipped when cast is null or empty, because
                // openMovie reads the id of cast.get(0); the shared items are added either way.
                if (moment.getMovie().cast != null && moment.getMovie().cast.size() > 0) {
                    item = new ActionItem(R.drawable.act_ico_movie, moment.getMovie().title);
                    handler.menu.addItem(item, () -> openMovie(moment));
                    if (!UserSession.getInstance().getUserId().equals(moment.userId)) {
                        item = new ActionItem(R.drawable.act_ico_sms, handler.activity.getString(R.string.dialog_send_as_message));
                        handler.menu.addItem(item, () -> sendMovieAsMessage(moment));
                    }
                }

                handler.menu
                        .addPeopleItems()
                        .addPlaceItems()
                        .addAppItem()
                        .addMuteItem()
                        .addCommentItems();
                break;
            case sticker:
            case thought:
                handler.menu
                        .addPeopleItems()
                        .addPlaceItems()
                        .addAppItem()
                        .addMuteItem()
                        .addCommentItems();
                break;
            case place:
                handler.menu
                        .addPlaceItems()
                        .addPeopleItems()
                        .addAppItem()
                        .addMuteItem()
                        .addCommentItems();
                break;
            case ambient:
                switch (moment.ambient.subtype) {
                    case awake:
                    case asleep:
                        handler.menu
                                .addPlaceItems()
                                .addPeopleItems()
                                .addAppItem()
                                .addMuteItem()
                                .addCommentItems();
                        break;
                    case follow:
                    case friend:
                    case friend_request:
                        // One item per listed person whose primary network is path; others are
                        // left out. These subtypes add no mute or comment items, so an ambient
                        // with no path-network people adds nothing here.
                        for (User user : moment.ambient.getPeople()) {
                            if (user.getPrimaryNetwork() == Person.Network.path) {
                                item = new ActionItem(R.drawable.act_ico_people, user.fullName());
                                handler.menu.addItem(item, () -> openPersonProfile(user));
                            }
                        }
                        break;
                    case shop_purchase:
                        FeedPurchase purchase = moment.ambient.feedPurchase;
                        item = new ActionItem(R.drawable.act_ico_shop, purchase.productName);
                        handler.menu.addItem(item, () -> openShopProduct(purchase));
                        handler.menu
                                .addMuteItem()
                                .addCommentItems();
                        break;
                    case shop_premium_v1:
                        // Shows the account label only when currentUser is known and premium,
                        // otherwise the premium label, including when currentUser is null; both
                        // labels lead to startPaymentFlow.
                        item = new ActionItem(R.drawable.act_ico_premium, ((handler.currentUser != null && handler.currentUser.isPremium()) ? handler.activity.getString(R.string.store_menu_account) : handler.activity.getString(R.string.store_menu_premium)));
                        handler.menu.addItem(item, this::startPaymentFlow);
                        handler.menu
                                .addMuteItem()
                                .addCommentItems();
                        break;
                    default:
                        handler.menu
                                .addAppItem()
                                .addMuteItem()
                                .addCommentItems();
                }
                break;
            case workout:
                // Add users for each of the cheers
                if (moment.workout.cheers != null) {
                    for (Workout.Cheer cheer : moment.workout.cheers) {
                        User user = cheer.getUser();
                        Runnable runnable = () -> openCheerer(user);
                        // cheer.getUser() is dereferenced for the name, so each cheer must carry a
                        // user.
                        item = new ActionItem(R.drawable.act_ico_people, user.fullName());
                        handler.menu.addItem(item, runnable);
                    }
                }
                // Workouts add the city item instead of people and place items.
                handler.menu
                        .addCityItem()
                        .addAppItem()
                        .addMuteItem()
                        .addCommentItems();
                break;
        }
        return null;
    }

    /**
     * Empty: a failure reported here does not call closeMenu, so the default action is not
     * performed.
     */
    @Override
    protected void onFailure(Throwable throwable) {

    }

    private void reportMoment(Moment moment) {
        // Delegated to the handler, which shows progress while fetching the report reasons and
        // then lists them.
        handler.reportMoment(moment, handler.activity);
    }

    private static void openArtist(Moment moment) {
        // The artist id goes in the third argument of MediaUri.createFor, while openAuthor puts
        // the author id in the second.
        NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.ARTIST, null, moment.getItunesMusic().artistId, null));
    }

    private static void sendMusicAsMessage(Moment moment) {
        // Opens chatroom selection and posts the media object as a sticky event, which EventBus
        // keeps so that a subscriber registering after the screen opens still receives it. The
        // book, movie and tv senders follow the same three steps, and the analytics type is the
        // enum name, for example "music".
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.SELECT_CHATROOM));
        de.greenrobot.event.EventBus.getDefault().postSticky(new SendAsMessageEvent(moment.getItunesMusic()));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.SendAsMessage, "type", moment.type.name());
    }

    private static void openAuthor(Moment moment) {
        NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.AUTHOR, moment.getBook().authorId, null, null));
    }

    private static void sendBookAsMessage(Moment moment) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.SELECT_CHATROOM));
        de.greenrobot.event.EventBus.getDefault().postSticky(new SendAsMessageEvent(moment.getBook()));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.SendAsMessage, "type", moment.type.name());
    }

    private static void openMovie(Moment moment) {
        // Uses the first cast member's id together with the movie title; buildMenu adds this
        // action only when cast is non-empty.
        NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.MOVIE, moment.getMovie().cast.get(0).id, null, moment.getMovie().title));
    }

    private static void sendMovieAsMessage(Moment moment) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.SELECT_CHATROOM));
        de.greenrobot.event.EventBus.getDefault().postSticky(new SendAsMessageEvent(moment.getMovie()));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.SendAsMessage, "type", moment.type.name());
    }

    private static void sendTvAsMessage(Moment moment) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.SELECT_CHATROOM));
        de.greenrobot.event.EventBus.getDefault().postSticky(new SendAsMessageEvent(moment.getTv()));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.SendAsMessage, "type", moment.type.name());
    }

    private static void openPersonProfile(User user) {
        NavigationBus.postInternalUriEvent(UserUri.createFor(user.getId()));
    }

    private static void openShopProduct(FeedPurchase purchase) {
        NavigationBus.postInternalUriEvent(new ShopUri(ShopUri.ShopType.PRODUCT, purchase.productId, true));
    }

    private void startPaymentFlow() {
        new ShowPremiumPopoverTask(handler.activity, PaymentUtil.Source.feed, null).execute();
    }

    /**
     * Same navigation as openPersonProfile: a user URI built from the cheerer's id.
     */
    private static void openCheerer(User user) {
        NavigationBus.postInternalUriEvent(UserUri.createFor(user.getId()));
    }
}
