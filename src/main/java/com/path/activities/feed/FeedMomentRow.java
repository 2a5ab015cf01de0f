/*
 * Renders one feed moment into a recycled MomentItemHolder view. bindView first decides whether
 * the holder already shows this moment as drawn (alreadyRendered), from the adapter's refresh
 * stamp, visible range and seen-ID set, the momentUpdated flag and the holder's bound moment. It
 * then sets margins for the standard or mixed feed and redraws the dot and content by moment type,
 * skipping most costly rebinding when nothing changed. setMoment and updateFrom swap in a new
 * moment and force the next bind to redraw. Row identity follows the moment's stable unique ID,
 * and the TimedItem times come from the moment.
 */
package com.path.activities.feed;

import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.common.util.Bug;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.activities.feed.dataAdapters.TimedItem;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Application;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.helpers.MomentViewBinder;
import com.path.views.moment.MomentItemHolder;
import com.path.views.widget.CacheableMomentDot;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;
import com.path.views.widget.fast.layout.MomentSleepPartialLayout;

import java.util.List;

public class FeedMomentRow extends FeedRowRenderer implements TimedItem {
    /**
     * Result of the last bindView's redraw decision; in the mixed feed it is not preset to true at
     * the start of a bind, so it carries over from the previous bind until the checks clear it.
     */
    public boolean alreadyRendered = false;
    /**
     * flag that indicates whether the moment of this row has been replaced since
     * the last render, if it has, then we have to force re-rendering of this moment
     */
    private boolean momentUpdated = false;
    /**
     * Each assignment in this class goes through Moment.getTwinOrSelf: in the constructor, in
     * setMoment and at the start of every bindView.
     */
    protected Moment moment;
    /**
     * Adapter refresh stamp seen at the last bind; when feed.getLastRefreshNanos() differs,
     * bindView forces a redraw and stores the new stamp.
     */
    private long lastRenderStamp;

    public FeedMomentRow(Moment moment) {
        this.moment = Moment.getTwinOrSelf(moment);
    }

    @Override
    protected void setFeed(MomentFeedAdapter feed) {
        super.setFeed(feed);
        // Capturing the adapter's current stamp here means the refresh check in bindView does not
        // by itself force a redraw right after the row is attached.
        lastRenderStamp = feed.getLastRefreshNanos();
    }

    /**
     * Mixed-feed rows are the MixedMomentRow subclass; this test picks the margin scheme, the
     * thought layout mode, the workout map padding and whether alreadyRendered is preset in
     * bindView.
     */
    private boolean isMixedFeed() {
        return this instanceof MixedMomentRow;
    }

    @Override
    public View bindView(View layout, MomentItemHolder holder, boolean isModified, ImageDrawableSetter imageBinder) {
        this.moment = Moment.getTwinOrSelf(moment);
        //outside the mixed feed the row starts out as already rendered,
        //the checks below decide whether it has to be drawn again
        if (!isMixedFeed()) {
            alreadyRendered = true;
        }
        //a new render stamp on the adapter forces a re-render of the row
        if (lastRenderStamp != feed.getLastRefreshNanos()) {
            alreadyRendered = false;
            lastRenderStamp = feed.getLastRefreshNanos();
        }
        //-1981 marks an unset visible range: then a moment is rendered the first time it is seen
        if (-1981 == feed.firstVisiblePosition &&
            -1981 == feed.lastVisiblePosition) {
            // The seen set lives on the adapter and is shared by all rows, so a moment is forced
            // to redraw only on its first bind; later binds keep whatever the earlier checks
            // decided.
            if (!feed.seenMomentIds.contains(moment.getStableUniqueId())) {
                feed.seenMomentIds.add(moment.getStableUniqueId());
                alreadyRendered = false;
            }
        } else {
            //alreadyRendered goes false if this item lies outside of the visible range
            alreadyRendered = alreadyRendered && (getPosition() >= feed.firstVisiblePosition && getPosition() <= feed.lastVisiblePosition);
        }

        // Checking the level first avoids boxing the log arguments when debug output is off.
        if (Logger.isDebugEnabled()) {
            Logger.debug("Rendering moment %s", moment.id);
        }
        if (momentUpdated) {
            //force re-rendering of this moment, forcefully turn alreadyRendered to false
            alreadyRendered = false;
        }
        //set momentUpdated flag to false back again
        momentUpdated = false;

        // This check runs last and so overrides every earlier decision: with isModified false the
        // row is always redrawn, with true the earlier result survives only if the holder already
        // holds an equal moment. The comparison must run before bindMoment below replaces the
        // holder's moment.
        if (!isModified) {
            //we must always re-render this moment
            alreadyRendered = false;
        } else {
            //alreadyRendered goes false if holder's moment is not the same as this model's moment
            alreadyRendered = alreadyRendered && holder.getMoment() != null && Moment.equals(holder.getMoment(), moment);
        }
        // attach and bindMoment run on every bind whatever alreadyRendered says, so from here on
        // holder.getMoment() is this moment, which renderMedia and renderSleep rely on.
        holder.attach();
        holder.bindMoment(moment);

        // Margins are set on every bind, independent of alreadyRendered. Example for the standard
        // feed: userFeedOffsetLeft 12.4 and dotMarginLeft 20 give the dot a left margin of
        // round(32.4) = 32.
        ViewGroup.MarginLayoutParams dotMarginLayoutParams = (ViewGroup.MarginLayoutParams) holder.dot.getLayoutParams();
        ViewGroup.MarginLayoutParams parentMarginLayoutParams = (ViewGroup.MarginLayoutParams) holder.parent.getLayoutParams();
        if (!isMixedFeed()) {
            float leftMargin = feed.userFeedOffsetLeft;
            dotMarginLayoutParams.leftMargin = Math.round(leftMargin + feed.dotMarginLeft);
            // Moments with a media preview drop the parent's left margin; instead the comments
            // layout, when present, is offset by the feed offset plus commentsLeftMargin.
            if (KirbyViewHelper.hasMediaPreview(moment)) {
                parentMarginLayoutParams.leftMargin = 0;
                if (holder.commentsLayout != null) {
                    ViewGroup.MarginLayoutParams comment_margin =
                            (ViewGroup.MarginLayoutParams) holder.commentsLayout.getLayoutParams();
                    comment_margin.leftMargin = Math.round(leftMargin + feed.commentsLeftMargin);
                    holder.commentsLayout.setLayoutParams(comment_margin);
                }
            } else if (moment.type != Moment.MomentType.thought && moment.type !=
                    Moment.MomentType.sticker) {
                parentMarginLayoutParams.leftMargin = Math.round(leftMargin);
            } else {
                if (moment.isYoutube()) {
                    parentMarginLayoutParams.leftMargin = feed.bubbleMargin;
                    parentMarginLayoutParams.topMargin = CommonsViewUtils.dpToPx(5.0f);
                } else {
                    parentMarginLayoutParams.leftMargin = Math.round(leftMargin + feed.thoughtLeftMargin);
                    parentMarginLayoutParams.topMargin = CommonsViewUtils.dpToPx(10.0f);
                }
            }
        } else {
            // The mixed feed follows the same rules but measures from mixedAvatarWidth instead of
            // userFeedOffsetLeft, and it leaves the comments layout margin untouched.
            dotMarginLayoutParams.leftMargin = Math.round(feed.mixedAvatarWidth + feed.dotMarginLeft);
            if (KirbyViewHelper.hasMediaPreview(moment)) {
                parentMarginLayoutParams.leftMargin = 0;
            } else {
                if (moment.type != Moment.MomentType.thought && moment.type !=
                        Moment.MomentType.sticker) {
                    parentMarginLayoutParams.leftMargin = Math.round(feed.mixedAvatarWidth);
                } else {
                    if (moment.isYoutube()) {
                        parentMarginLayoutParams.leftMargin = feed.bubbleMargin;
                        parentMarginLayoutParams.topMargin = CommonsViewUtils.dpToPx(5.0f);
                    } else {
                        parentMarginLayoutParams.leftMargin = Math.round(feed.mixedAvatarWidth + feed.thoughtLeftMargin);
                        parentMarginLayoutParams.topMargin = CommonsViewUtils.dpToPx(10.0f);
                    }
                }
            }
        }
        // The dot's leftMargin set above is read again by the workout map binding below as its
        // horizontal offset.
        holder.parent.setLayoutParams(parentMarginLayoutParams);

        // The dot is rebuilt only on redraw: reset clears it, then size, color, icon, visibility,
        // alpha and draw type are set from the moment.
        if (!alreadyRendered) {
            layout.setOnClickListener(null);

            holder.dot.reset();
            holder.dot.setDotSize(moment.getDotSize());
            Application application = moment.getApplication();
            // The application's own color is used only for api and workout moments whose
            // application carries one; every other case takes the type color from KirbyViewHelper.
            if (application != null
                    && application.color != null
                    && (moment.type == Moment.MomentType.api || moment.type == Moment
                    .MomentType.workout)) {
                holder.dot.setDotColorInt(application.color);
            } else {
                holder.dot.setDotColorResId(KirbyViewHelper.getMomentColor(moment));
            }

            // A remote feed icon is loaded only for LARGE dots of moments with an application
            // icon; high-res screens get the medium URL, others the small one, and all other
            // moments use the type icon resource.
            if (application != null && application.getFeedIcon() != null && moment.getDotSize() == CacheableMomentDot.DotSize.LARGE) {
                imageBinder.setDrawableOnImageView(holder.dot, BaseViewUtils.supportsHighRes(feed.getContext()) ? application.getFeedIcon().getMediumUrl() : application.getFeedIcon().getSmallUrl());
            } else {
                holder.dot.setIconResId(KirbyViewHelper.getMomentIcon(moment));
            }
            holder.dot.setVisibility(View.VISIBLE);
            holder.dot.setAlpha(255);
            // INSET is the starting draw type; the people, friend/follow and premium branches
            // below switch it afterwards, so this block has to run before the type switch.
            holder.dot.setDrawType(CacheableMomentDot.DrawType.INSET);
            holder.dot.postInvalidate();
        }

        // Media and the action button are hidden before the type switch, so only the branches that
        // bind them show them again.
        if (holder.contentHolder != null) {
            if (!alreadyRendered) {
                holder.contentHolder.media.setVisibility(View.GONE);
                holder.contentHolder.media.setOnClickListener(feed.onFeedClickListener);
                holder.contentHolder.actionButton.setVisibility(View.GONE);

                feed.overlayAnimator.bindPrimaryClick(holder.contentHolder.headline, null);
                feed.overlayAnimator.bindPrimaryClick(holder.contentHolder.subHeadline, null);
            }
        }

        // Any RuntimeException in the type switch, including the Bug thrown for unknown types and
        // subtypes or a failed layout cast, is logged and swallowed so the emotion button,
        // comments and visibility steps after it still run.
        try {
            Logger.debug("morgan %s", "draw moment " + moment.type);
            switch (moment.type) {
                case movie:
                case tv:
                case book:
                case place:
                case people:
                    if (!alreadyRendered) {
                        holder.contentHolder.headline.setMoment(moment);
                        holder.contentHolder.subHeadline.setMoment(moment);

                        holder.contentHolder.media.setVisibility(View.GONE);
                    }
                    // For people moments the dot shows the first tagged user whose primary network
                    // is path, on every bind; the avatar URL must contain "http" to be loaded,
                    // otherwise the default friend image is set.
                    if (moment.type == Moment.MomentType.people) {
                        User friend = null;
                        for (User tmp : moment.getPeople()) {
                            if (tmp.getPrimaryNetwork() == Person.Network.path) {
                                friend = tmp;
                                break;
                            }
                        }

                        holder.dot.setDrawType(CacheableMomentDot.DrawType.SCALE_AND_CROP);
                        if (friend != null && friend.smallUrl != null && friend.smallUrl.contains("http")) {
                            feed.imageLoader.setDrawableOnImageView(holder.dot, friend.smallUrl, R.drawable.people_friend_default);
                        } else {
                            holder.dot.setImageResource(R.drawable.people_friend_default);
                        }
                    }

                    // Book, movie and tv media is rebound on every bind; while OverlayPlayer
                    // reports this moment's card as playing it is INVISIBLE, which keeps its
                    // layout space, and VISIBLE otherwise.
                    if (moment.type == Moment.MomentType.book) {
                        holder.contentHolder.media.bindMedia(moment.getBook(), imageBinder);
                        holder.contentHolder.media.setVisibility(OverlayPlayer.isCardPlaying(moment.getStableUniqueId()) ? View.INVISIBLE : View.VISIBLE);
                        int coverHeight = MomentFeedAdapter.mediaArtworkWidth;
                    } else if (moment.type == Moment.MomentType.movie) {
                        holder.contentHolder.media.bindMedia(moment.getMovie(), imageBinder);
                        holder.contentHolder.media.setVisibility(OverlayPlayer.isCardPlaying(moment.getStableUniqueId()) ? View.INVISIBLE : View.VISIBLE);

                    } else if (moment.type == Moment.MomentType.tv) {
                        holder.contentHolder.media.bindMedia(moment.getTv(), imageBinder);
                        holder.contentHolder.media.setVisibility(OverlayPlayer.isCardPlaying(moment.getStableUniqueId()) ? View.INVISIBLE : View.VISIBLE);
                    }
                    if (!alreadyRendered) {
                        feed.overlayAnimator.bindPrimaryClick(layout, null);
                    }
                    break;
                case sticker:
                case thought:
                    // Thought and sticker content is rebound on every bind; YouTube ones hide the
                    // dot, overriding the VISIBLE set during a redraw.
                    holder.thoughtHolder.thoughtLayout.setMoment(moment);
                    holder.thoughtHolder.thoughtLayout.setMixedFeed(isMixedFeed());
                    if (moment.isYoutube()) {
                        holder.dot.setVisibility(View.GONE);
                    }
                    if (!alreadyRendered) {
                        feed.overlayAnimator.bindPrimaryClick(layout, null);
                        feed.overlayAnimator.bindPrimaryClick(holder.thoughtHolder.thoughtLayout.getThoughtMain(), null);
                    }
                    break;
                case photo:
                case video:
                    // renderMedia casts holder.parent to MomentMediaPartialLayout, so photo and
                    // video rows need a holder built with that layout. On redraw the dot is hidden
                    // except for Timehop moments in the mixed feed.
                    renderMedia(holder, imageBinder);
                    if (!alreadyRendered) {
                        if (!(moment.isTimehop() && isMixedFeed())) {
                            holder.dot.setVisibility(View.GONE);
                        }
                    }
                    break;
                case music:
                    // Music rows are rebound on every bind through MomentViewBinder, with the same
                    // playing-card visibility rule as book, movie and tv.
                    MomentViewBinder.bindMusicRow(feed.imageLoader,
                            holder.contentHolder,
                            moment,
                            feed.onFeedClickListener);
                    holder.contentHolder.media.setVisibility(OverlayPlayer.isCardPlaying(moment.getStableUniqueId()) ? View.INVISIBLE : View.VISIBLE);

                    if (!alreadyRendered) {
                        feed.overlayAnimator.bindPrimaryClick(layout, null);
                    }
                    break;
                case ambient:
                    // Asleep and awake moments use the sleep layout and bind the click on every
                    // bind; all other ambient subtypes first hide the media, and most of them bind
                    // only on redraw.
                    if (moment.ambient.subtype == Moment.SubType.asleep
                            || moment.ambient.subtype == Moment.SubType.awake) {
                        renderSleep(holder, imageBinder);
                        if (!alreadyRendered) {
                            if (!(moment.isTimehop() && isMixedFeed())) {
                                holder.dot.setVisibility(View.GONE);
                            }
                        }
                        feed.overlayAnimator.bindPrimaryClick(layout, null);
                    } else {
                        holder.contentHolder.media.setVisibility(View.GONE);

                        if (!alreadyRendered && moment.ambient.subtype == Moment.SubType.distance) {
                            holder.contentHolder.headline.setMoment(moment);
                            holder.contentHolder.subHeadline.setMoment(moment);
                            feed.overlayAnimator.bindPrimaryClick(layout, null);
                        } else if (!alreadyRendered && (moment.ambient.subtype == Moment.SubType.joined
                                || moment.ambient.subtype == Moment.SubType.custom
                                || moment.ambient.subtype == Moment.SubType.joined_find_my_friends
                                || moment.ambient.subtype == Moment.SubType.joined_promote_my_path)) {
                            holder.contentHolder.headline.setMoment(moment);
                            holder.contentHolder.subHeadline.setMoment(moment);
                            holder.contentHolder.actionButton.setMoment(moment);

                            feed.overlayAnimator.bindPrimaryClick(layout, null);
                            feed.overlayAnimator.bindPrimaryClick(holder.contentHolder.actionButton, null);
                        } else if (moment.ambient.subtype == Moment.SubType.friend
                                || moment.ambient.subtype == Moment.SubType.friend_request
                                || moment.ambient.subtype == Moment.SubType.follow) {
                            if (!alreadyRendered) {
                                holder.contentHolder.headline.setMoment(moment);
                                holder.contentHolder.subHeadline.setMoment(moment);
                            }

                            List<User> people = moment.ambient.getPeople();
                            if (people != null && people.size() > 0) {
                                User friend = people.get(0);
                                if (moment.ambient.subtype == Moment.SubType.friend || moment.ambient.subtype == Moment.SubType.follow) {
                                    if (friend.getPrimaryNetwork() == Person.Network.path) {
                                        holder.dot.setDrawType(CacheableMomentDot.DrawType.SCALE_AND_CROP);
                                        if (friend != null && friend.smallUrl != null && friend.smallUrl.contains("http")) {
                                            feed.imageLoader.setDrawableOnImageView(holder.dot, friend.smallUrl, R.drawable.people_friend_default);
                                        } else {
                                            holder.dot.setImageResource(R.drawable.people_friend_default);
                                        }
                                    }
                                }
                            }

                            feed.overlayAnimator.bindPrimaryClick(layout, null);
                        } else if (!alreadyRendered && (moment.ambient.subtype == Moment.SubType.cover || moment.ambient.subtype == Moment.SubType.profile_photo)) {
                            holder.contentHolder.headline.setMoment(moment);
                            holder.contentHolder.subHeadline.setMoment(moment);
                            feed.overlayAnimator.bindPrimaryClick(layout, null);
                        } else if (moment.ambient.subtype == Moment.SubType.shop_purchase) {
                            if (!alreadyRendered) {
                                holder.contentHolder.headline.setMoment(moment);
                                holder.contentHolder.subHeadline.setMoment(moment);
                                holder.contentHolder.media.bindMedia(moment.ambient.feedPurchase, imageBinder);
                                feed.overlayAnimator.bindPrimaryClick(layout, null);
                            } else {
                                if (moment.ambient.feedPurchase.product.images.getProperDpiSet() != null) {
                                    holder.contentHolder.media.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (!alreadyRendered && moment.ambient.subtype == Moment.SubType.promote_my_path) {
                            holder.contentHolder.headline.setMoment(moment);
                            holder.contentHolder.subHeadline.setMoment(moment);
                            feed.overlayAnimator.bindPrimaryClick(layout, null);
                        } else if (!alreadyRendered && moment.ambient.subtype == Moment.SubType.shop_premium_v1) {
                            holder.contentHolder.headline.setMoment(moment);
                            holder.contentHolder.subHeadline.setMoment(moment);
                            // Premium stories replace the dot with a full-size badge image.
                            holder.dot.setDrawType(CacheableMomentDot.DrawType.FULLSIZE);
                            holder.dot.setImageResource(R.drawable.premium_badge_story);
                            feed.overlayAnimator.bindPrimaryClick(layout, null);
                        } else {
                            if (!alreadyRendered) {
                                holder.contentHolder.headline.setMoment(moment);
                                holder.contentHolder.subHeadline.setMoment(moment);
                                feed.overlayAnimator.bindPrimaryClick(layout, null);
                            }
                        }
                    }
                    break;
                case api:
                    // An unknown subtype throws a Bug that the catch below logs; connected rebinds
                    // its text on every bind; other subtypes draw nothing extra.
                    switch (moment.api.subtype) {
                        case unknown:
                            throw new Bug();
                        case connected:
                            holder.contentHolder.headline.setMoment(moment);
                            holder.contentHolder.subHeadline.setMoment(moment);
                            if (!alreadyRendered) {
                                feed.overlayAnimator.bindPrimaryClick(layout, null);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case workout:
                    switch (moment.workout.subtype) {
                        case unknown:
                            throw new Bug();
                        case start:
                            holder.contentHolder.headline.setMoment(moment);
                            holder.contentHolder.subHeadline.setMoment(moment);
                            if (!alreadyRendered) {
                                feed.overlayAnimator.bindPrimaryClick(layout, null);
                            }
                            break;
                        case end:
                            // The attribution padding is 73dp in the mixed feed and 42dp
                            // otherwise. Ends with GPS data show a map in place of the dot, offset
                            // by the dot's left margin minus photoMargin, for example 32 - 8 = 24;
                            // ends without it show text only.
                            int attributionVerticalPadding = CommonsViewUtils.dpToPx(this instanceof MixedMomentRow ? 73.0f : 42.0f);
                            if (moment.workout.hasGpsData()) {
                                holder.dot.setVisibility(View.GONE);
                                if (!alreadyRendered) {
                                    feed.mapFactory.bindMap(holder, moment.workout.mapWidth, moment.workout.mapHeight, dotMarginLayoutParams.leftMargin - feed.photoMargin, attributionVerticalPadding);
                                }
                            } else {
                                holder.contentHolder.headline.setMoment(moment);
                                holder.contentHolder.subHeadline.setMoment(moment);
                            }

                            if (!alreadyRendered) {
                                feed.overlayAnimator.bindPrimaryClick(layout, null);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // Any type not listed throws, and the catch logs it instead of failing the
                    // bind.
                    throw new Bug(moment.type.toString());
            }
        } catch (RuntimeException e) {
            Logger.error(e, "Problem rendering moment ID = %s, moment = type = %s", moment.id, moment.type);
        }
        // These steps follow the try block so they run even when the type branch threw.
        if (holder.emotionButton != null) {
            feed.animateCommentButton(holder.getEmotionButton());
            holder.emotionButton.setOnClickListener(feed.onAvatarClickListener);
        }
        if (holder.commentsLayout != null) {
            holder.commentsLayout.bind(moment, imageBinder, feed.overlayAnimator, isMixedFeed());
        }
        layout.setVisibility(View.VISIBLE);
        return layout;
    }

    public Moment getMoment() {
        return moment;
    }

    /**
     * Setting momentUpdated makes the next bindView redraw regardless of refresh stamp, visible
     * range or holder contents; that bind clears the flag again.
     */
    public void setMoment(Moment moment) {
        Logger.debug("MOMENT_UPDATE_D setting moment on row model, prev moment's pointer %s, new moment's pointer %s"
                , this.moment == null ? "null" : System.identityHashCode(this.moment)
                , moment == null ? "null" : System.identityHashCode(moment)
        );
        this.moment = Moment.getTwinOrSelf(moment);
        this.momentUpdated = true;
    }

    /**
     * The media layout binds its own click listener, so the photo and video case in bindView binds
     * no primary click for the layout.
     */
    private void renderMedia(MomentItemHolder holder, ImageDrawableSetter imageBinder) {
        MomentMediaPartialLayout partialLayout = (MomentMediaPartialLayout) holder.parent;
        partialLayout.bind(holder.getMoment(), imageBinder, MomentMediaPartialLayout.State.feed,
                feed.onFeedClickListener,
                feed.onFeedLongClickListener,
                feed.feedHost.getFeedType() == FeedType.MIXED);
        // bind() sets feed.onFeedClickListener on the media itself.
    }

    private void renderSleep(MomentItemHolder holder, ImageDrawableSetter imageBinder) {
        MomentSleepPartialLayout partialLayout = (MomentSleepPartialLayout) holder.parent;
        partialLayout.bind(holder.getMoment(), imageBinder, MomentSleepPartialLayout.State.feed, feed.overlayAnimator);
    }

    /**
     * Two rows are equal when their moments share a stable unique ID, even if the Moment objects
     * differ; hashCode uses the same ID, so the two stay consistent in hash collections.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FeedMomentRow)) {
            return false;
        }
        FeedMomentRow rowObj = (FeedMomentRow) o;
        Moment left = this.getMoment();
        Moment right = rowObj.getMoment();
        return left.getStableUniqueId().equals(right.getStableUniqueId());
    }

    @Override
    public int hashCode() {
        return getMoment().getStableUniqueId().hashCode();
    }

    public String getStableUniqueId() {
        return getMoment().getStableUniqueId();
    }

    /**
     * A FeedMomentRow source goes through setMoment so the next bind redraws; rows of any other
     * type change nothing and only log a warning.
     */
    public void updateFrom(FeedRowRenderer newRowModel) {
        if (newRowModel instanceof FeedMomentRow) {
            this.setMoment(((FeedMomentRow) newRowModel).getMoment());
        } else {
            Logger.warn("updateFrom on RowModel is called with different row types :/");
        }
    }

    @Override
    public long getCreatedOnServerDateTimeInMs() {
        // A null moment reports 0 for both times.
        return moment == null ? 0 : moment.createdOnServerDateMillis;
    }

    @Override
    public long getCreatedDateTimeInMs() {
        return moment == null ? 0 : moment.createDateMillis;
    }
}
