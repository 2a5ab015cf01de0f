package com.path.views.listeners;

import android.app.Activity;

import com.path.R;
import com.path.base.Environment;
import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.server.path.model2.Workout;
import com.path.server.path.response2.FeedPurchase;

/**
 * Fills the short-tap dialog for one moment in call, then shows it in onSuccess. The order of the
 * add calls for each type sets the order of the list.
 */
class MomentClickUtil$3 extends SafeBackgroundTaskWithoutNetwork<Void> {
    final MomentClickUtil this$0;
    final MomentClickUtil.MomentListDialog val$dialog;
    final Moment val$moment;

    MomentClickUtil$3(final MomentClickUtil this$0, final Activity activity, final MomentClickUtil.MomentListDialog val$dialog, final Moment val$moment) {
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
        // Release builds swallow the failure and show nothing. Debug builds crash with the moment
        // id.
        if (Environment.isDebug()) {
            throw new RuntimeException("could not create moment click dialog, sth is badly wrong. moment id:" + this.val$moment.id);
        }
    }

    @Override
    public Void call() {
        // Types not listed here add no options. show2 then opens the moment only if showMomentUri
        // is set.
        switch (this.val$moment.type) {
            case music: {
                this.val$dialog.addItem(this.val$moment.getItunesMusic().artistName, new MomentClickUtil$3$1(this));
                this.val$dialog.addPeopleOption().addPlaceOption().addAppOption().addMuteOption().addViewMomentOption();
                return null;
            }
            case book: {
                this.val$dialog.addItem(this.val$moment.getBook().author, new MomentClickUtil$3$2(this));
                this.val$dialog.addPeopleOption().addPlaceOption().addAppOption().addMuteOption().addViewMomentOption();
                return null;
            }
            case movie: {
                if (this.val$moment.getMovie().cast != null && this.val$moment.getMovie().cast.size() > 0) {
                    // The title option navigates to the first cast member, so it is skipped when
                    // casts is missing or empty.
                    this.val$dialog.addItem(this.val$moment.getMovie().title, new MomentClickUtil$3$3(this));
                }
                this.val$dialog.addPeopleOption().addPlaceOption().addAppOption().addMuteOption().addViewMomentOption();
                return null;
            }
            case place: {
                // place and tv list the place before the people. The other types list people
                // first.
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
            case workout: {
                // Each cheering user gets an option labelled with their full name. A null cheer
                // list adds none.
                if (this.val$moment.workout.cheers != null) {
                    for (final Workout.Cheer cheer : this.val$moment.workout.cheers) {
                        final User user = cheer.getUser();
                        Runnable runnable = new MomentClickUtil$3$7(this, user);
                        this.val$dialog.addItem(user.fullName(), runnable);
                    }
                }
                // Workouts offer the city rather than the place.
                this.val$dialog.addCityOption().addAppOption().addMuteOption().addViewMomentOption();
                return null;
            }
            case ambient: {
                // distance, asleep, awake, profile_photo, cover and joined have already returned
                // in handleMomentClick. Only the remaining subtypes reach this switch.
                switch (this.val$moment.ambient.subtype) {
                    default: {
                        this.val$dialog.addAppOption().addMuteOption().addViewMomentOption();
                        return null;
                    }
                    case shop_premium_v1: {
                        String s;
                        // A null current user is treated as not premium and gets the buy title.
                        if (this$0.currentUser != null && this$0.currentUser.isPremium()) {
                            s = this$0.activity.getString(R.string.shop_title_change_plan);
                        }
                        else {
                            s = this$0.activity.getString(R.string.shop_title_buy_plan);
                        }
                        final Runnable runnable = new MomentClickUtil$3$6(this);
                        this.val$dialog.addItem(s, runnable);
                        this.val$dialog.addMuteOption().addViewMomentOption();
                        return null;
                    }
                    case shop_purchase: {
                        final FeedPurchase feedPurchase = this.val$moment.ambient.feedPurchase;
                        final Runnable runnable = new MomentClickUtil$3$5(this, feedPurchase);
                        this.val$dialog.addItem(feedPurchase.productName, runnable);
                        this.val$dialog.addMuteOption().addViewMomentOption();
                        return null;
                    }
                    case friend:
                    // Only people on the path network get an option, and no mute or view options
                    // are added here. With no such people, show2 falls back to opening the moment.
                    case friend_request:
                        for (final User user : this.val$moment.ambient.getPeople()) {
                            if (user.getPrimaryNetwork() == Person.Network.path) {
                                final Runnable runnable = new MomentClickUtil$3$4(this, user);
                                this.val$dialog.addItem(user.fullName(), runnable);
                            }
                        }
                        return null;
                }
            }
            // Every ambient branch returns, so the case above never falls into this default.
            default:
                return null;
        }
    }
}
