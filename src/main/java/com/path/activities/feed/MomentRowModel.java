/*
 * Row model for one moment in the feed adapter: it holds the moment, binds it into a
 * FeedViewHolder, and supplies identity and sort keys for the adapter. bindRow first decides
 * whether the holder's views can be reused as already bound, then sets margins, rebuilds the
 * moment dot and binds the content for the moment's type. Reuse is cancelled by a new adapter
 * generation, a first sighting, a position outside the visible range, a moment swapped in by
 * setMoment, a false forceBind, or a holder showing a different moment. When reuse holds, most
 * headline setup and click binding is skipped and only changing parts are refreshed. bindRow
 * compares the adapter's generation against the value recorded in attach.
 */
package com.path.activities.feed;

import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.activities.feed.dataAdapters.FeedSortable;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.common.stickers.StickerProvider;
import com.path.common.util.Bug;
import com.path.common.util.Ln;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Ambient;
import com.path.server.path.model2.Application;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.helpers.MomentHelper;
import com.path.views.holders.FeedViewHolder;
import com.path.views.widget.CacheableMomentDot;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * equals and hashCode both use the moment's stable unique id, so two row models for the same
 * moment are equal even when they hold different Moment objects; subclass MixedFeedRowModel
 * switches the layout rules through isMixedFeed.
 */
public class MomentRowModel extends FeedAdapter3.RowModel implements FeedSortable {
    /**
     * Always stored through Moment.getTwinOrSelf: in the constructor, in setMoment and again at
     * the start of each bindRow.
     */
    protected Moment moment;
    /**
     * Adapter generation seen at attach or at the last bind; a mismatch in bindRow forces a full
     * bind.
     */
    private long lastAdapterStamp;
    /**
     * Per-bind flag: true means the views already show this moment and only changing parts are
     * refreshed; bindRow sets it true only for non-mixed rows, so mixed rows keep whatever value
     * it already had before the checks run.
     */
    public boolean reuseView = false;
    /**
     * Set by setMoment and reset by the next bindRow, which then skips reuse once.
     */
    private boolean momentChanged = false;

    /**
     * One listener per row, passed to the sticker image load so the background set just before
     * that load is cleared when the sticker draws.
     */
    private HttpImageListenerPool.OnDrawListener drawListener = new ClearBackgroundDrawListener(this);

    public MomentRowModel(Moment moment) {
        this.moment = Moment.getTwinOrSelf(moment);
    }

    @Override
    protected void attach(FeedAdapter3 adapter) {
        super.attach(adapter);
        // Recording the generation here lets the first bindRow after attach treat the adapter as
        // unchanged.
        lastAdapterStamp = adapter.getGeneration();
    }

    private boolean isMixedFeed() {
        return this instanceof MixedFeedRowModel;
    }

    @Override
    protected View bindRow(View view, FeedViewHolder holder, boolean forceBind, ImageDrawableSetter imageLoader) {
        // Re-resolved on each bind so the stored moment follows getTwinOrSelf's current result.
        moment = Moment.getTwinOrSelf(moment);
        // Non-mixed rows start by assuming reuse; every check below can only turn it off.
        if (!isMixedFeed()) {
            reuseView = true;
        }

        // A new adapter generation invalidates everything bound before it; the stamp is updated so
        // the next bind within the same generation can reuse again.
        if (lastAdapterStamp != adapter.getGeneration()) {
            reuseView = false;
            lastAdapterStamp = adapter.getGeneration();
        }

        // Tags image requests made during this bind with the moment's id; it is set back to null
        // at the end of the bind.
        if (adapter.scrollImageLoader != null) {
            adapter.scrollImageLoader.setCurrentId(moment.getStableUniqueId());
        }

        // When both visible indexes equal -1981 the range is not consulted and reuse is cancelled
        // only the first time this moment id enters seenIds; otherwise reuse survives only for
        // positions inside the inclusive range, e.g. with range 3..8 position 8 keeps reuse and 9
        // loses it.
        if (adapter.firstVisibleIndex == -1981 && adapter.lastVisibleIndex == -1981) {
            if (!adapter.seenIds.contains(moment.getStableUniqueId())) {
                adapter.seenIds.add(moment.getStableUniqueId());
                reuseView = false;
            }
        } else {
            reuseView = reuseView && (getPosition() >= adapter.firstVisibleIndex && getPosition() <= adapter.lastVisibleIndex);
        }

        if (Ln.isDebugEnabled()) {
            Ln.d("Rendering moment %s", moment.id);
        }

        // A moment swapped in by setMoment forces one full bind; the flag is cleared right after,
        // so later binds may reuse again.
        if(momentChanged) {
            reuseView = false;
        }
        momentChanged = false;

        // Without forceBind nothing is reused; with it, reuse also needs the holder to already
        // hold an equal moment, checked before setMoment below overwrites the holder's moment.
        if (!forceBind) {
            reuseView = false;
        } else {
            reuseView = reuseView && holder.getMoment() != null && Moment.equals(holder.getMoment(), moment);
        }
        holder.unmarkEmpty();

        holder.setMoment(moment);

        // Both params objects are edited in place; bodyLayoutParams.leftMargin is also read later
        // as the base of the workout map offset.
        ViewGroup.MarginLayoutParams bodyLayoutParams = (ViewGroup.MarginLayoutParams) holder.bigMomentDot.getLayoutParams();
        ViewGroup.MarginLayoutParams extendedLayoutParams = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();

        // Non-mixed rows indent from bodyPadding: with bodyPadding 16 and lineSpacing 4.5 the dot
        // margin is Math.round(20.5) = 21; photo, video and media-preview content starts at 0
        // while their comments start at bodyPadding + iconSize; thought and sticker add
        // marginSize, e.g. 16 + 10 = 26; all other types use 16.
        if (!isMixedFeed()) {
            float leftMargin = adapter.bodyPadding;

            bodyLayoutParams.leftMargin = Math.round(adapter.lineSpacing + leftMargin);
            if (moment.type == Moment.MomentType.photo
                    || moment.type == Moment.MomentType.video
                    || KirbyViewHelper.hasMediaPreview(moment)) {
                extendedLayoutParams.leftMargin = 0;
                if (holder.commentsLayout != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.commentsLayout.getLayoutParams();
                    layoutParams.leftMargin = Math.round(leftMargin + adapter.iconSize);
                    holder.commentsLayout.setLayoutParams(layoutParams);
                }
            } else if (moment.type == Moment.MomentType.thought || moment.type == Moment.MomentType.sticker) {
                extendedLayoutParams.leftMargin = Math.round(adapter.marginSize + leftMargin);
            } else {
                extendedLayoutParams.leftMargin = Math.round(leftMargin);
            }
        } else {
            // Mixed-feed rows use avatarSize where non-mixed rows use bodyPadding, with the same
            // per-type rules but no comments-layout adjustment.
            bodyLayoutParams.leftMargin = Math.round(adapter.lineSpacing + adapter.avatarSize);

            if (moment.type == Moment.MomentType.photo
                    || moment.type == Moment.MomentType.video
                    || KirbyViewHelper.hasMediaPreview(moment)) {
                extendedLayoutParams.leftMargin = 0;
            } else if (moment.type == Moment.MomentType.thought || moment.type == Moment.MomentType.sticker) {
                extendedLayoutParams.leftMargin = Math.round(adapter.marginSize + adapter.avatarSize);
            } else {
                extendedLayoutParams.leftMargin = Math.round(adapter.avatarSize);
            }
        }
        // Only the container's params are reassigned here; the comments layout was reassigned in
        // its own branch.
        holder.container.setLayoutParams(extendedLayoutParams);

        // reset and set up the moment dot: size, color and icon
        if (!reuseView) {
            // Full dot rebuild only when not reusing; the click listener is cleared first so the
            // view carries no handler from its previous row, since per-type code below binds a new
            // one.
            view.setOnClickListener(null);
            holder.bigMomentDot.reset();
            holder.bigMomentDot.setDotSize(moment.getDotSize());

            // API and workout moments that have an application color use that color; every other
            // case takes the type color from KirbyViewHelper.
            Application application = moment.getApplication();
            if (application != null && application.color != null && (
                    moment.type == Moment.MomentType.api ||
                    moment.type == Moment.MomentType.workout)) {
                holder.bigMomentDot.setDotColorInt(application.color);
            } else {
                holder.bigMomentDot.setDotColorResId(KirbyViewHelper.getMomentColor(moment));
            }

            // A remote feed icon is used only on LARGE dots, with the medium URL on high-res
            // screens and the small one otherwise; in any other case a bundled icon resource is
            // used.
            if (application != null && application.getFeedIcon() != null && moment.getDotSize() == CacheableMomentDot.DotSize.LARGE) {
                imageLoader.setDrawableOnImageView(holder.bigMomentDot, BaseViewUtils.supportsHighRes(adapter.getContext())
                    ? application.getFeedIcon().getMediumUrl()
                    : application.getFeedIcon().getSmallUrl());
            } else {
                holder.bigMomentDot.setIconResId(KirbyViewHelper.getMomentIcon(moment));
            }

            holder.bigMomentDot.setVisibility(View.VISIBLE);
            holder.bigMomentDot.setDrawType(CacheableMomentDot.DrawType.INSET);
            holder.bigMomentDot.postInvalidate();
        }

        // On a full bind the shared card's media and rating start hidden; the type branches below
        // show what they need.
        if (holder.sharedHolder != null && !reuseView) {
            holder.sharedHolder.mediaView.setVisibility(View.GONE);
            holder.sharedHolder.mediaView.setOnClickListener(adapter.clickListener);
            holder.sharedHolder.rating.setVisibility(View.GONE);
        }

        // Any RuntimeException from type-specific binding is logged and swallowed, so the emotion
        // button, comments and visibility steps after the switch still run.
        try {
            switch (moment.type) {
                case photo:
                case video:
                    // Media moments render inside the container and hide the dot on a full bind.
                    bindMedia(holder, imageLoader);
                    if (!reuseView) {
                        holder.bigMomentDot.setVisibility(View.GONE);
                    }
                    break;

                case music:
                    MomentHelper.bindMusic(adapter.scrollImageLoader, holder.sharedHolder, moment, adapter.clickListener);
                    // The media view is made INVISIBLE rather than GONE while OverlayPlayer is
                    // playing this card, so it keeps its space in the layout.
                    holder.sharedHolder.mediaView.setVisibility(OverlayPlayer.isCardPlaying(moment.getStableUniqueId()) ? View.INVISIBLE : View.VISIBLE);
                    if (!reuseView) {
                        adapter.momentClickHandler.bindPrimaryClick(view, null);
                    }
                    break;

                case sticker:
                    holder.thoughtHolder.thoughtLayout.setSticker(moment.sticker);
                    holder.thoughtHolder.thoughtImage.setVisibility(View.VISIBLE);
                    // The background is set before the asynchronous load; drawListener clears it
                    // once the sticker image draws.
                    holder.thoughtHolder.thoughtImage.setBackgroundResource(2130838517);
                    adapter.scrollImageLoader.setDrawableOnImageView(holder.thoughtHolder.thoughtImage, moment.sticker.getScaledUrl(StickerProvider.StickerLocation.FEED), 0, null, false, drawListener);
                    holder.thoughtHolder.headline.setMoment(moment);
                    if (!reuseView) {
                        adapter.momentClickHandler.bindPrimaryClick(view, null);
                    }
                    break;

                case thought:
                    holder.thoughtHolder.headline.setMoment(moment);
                    if (!reuseView) {
                        adapter.momentClickHandler.bindPrimaryClick(view, null);
                    }
                    break;

                // Headlines are set only on a full bind, but media, rating and the people avatar
                // are refreshed on every bind.
                case movie:
                case tv:
                case book:
                case place:
                case people:
                    if (!reuseView) {
                        holder.sharedHolder.headline.setMoment(moment);
                        holder.sharedHolder.subHeadline.setMoment(moment);
                        holder.sharedHolder.mediaView.setVisibility(View.GONE);
                    }
                    // The avatar comes from the first person whose primary network is path; with
                    // no such person, or an empty list, the default dot drawable is shown.
                    if (moment.type == Moment.MomentType.people) {
                        User user = null;
                        for (User maybeUser : moment.getPeople()) {
                            if (maybeUser.getPrimaryNetwork() == Person.Network.path) {
                                user = maybeUser;
                                break;
                            }
                        }
                        holder.bigMomentDot.setDrawType(CacheableMomentDot.DrawType.SCALE_AND_CROP);
                        if (user != null) {
                            adapter.scrollImageLoader.setDrawableOnImageView(holder.bigMomentDot, user.smallUrl, R.drawable.default_dot);
                        } else {
                            holder.bigMomentDot.setImageResource(R.drawable.default_dot);
                        }
                    }
                    if (moment.type == Moment.MomentType.book) {
                        holder.sharedHolder.mediaView.bindMedia(moment.getBook(), imageLoader);
                        holder.sharedHolder.mediaView.setVisibility(OverlayPlayer.isCardPlaying(moment.getStableUniqueId()) ? View.INVISIBLE : View.VISIBLE);
                    } else if (moment.type == Moment.MomentType.movie) {
                        holder.sharedHolder.mediaView.bindMedia(moment.getMovie(), imageLoader);
                        holder.sharedHolder.mediaView.setVisibility(OverlayPlayer.isCardPlaying(moment.getStableUniqueId()) ? View.INVISIBLE : View.VISIBLE);
                    } else if (moment.type == Moment.MomentType.tv) {
                        holder.sharedHolder.mediaView.bindMedia(moment.getTv(), imageLoader);
                        holder.sharedHolder.mediaView.setVisibility(OverlayPlayer.isCardPlaying(moment.getStableUniqueId()) ? View.INVISIBLE : View.VISIBLE);
                    }

                    // The rating shows only for movies with non-blank rating text; every other
                    // type in this group hides it.
                    if (moment.type == Moment.MomentType.movie) {
                        String rating = moment.getMovie().getRatingString();
                        if (StringUtils.isNotBlank(rating)) {
                            holder.sharedHolder.rating.setVisibility(View.VISIBLE);
                            holder.sharedHolder.rating.setText(rating);
                        } else {
                            holder.sharedHolder.rating.setVisibility(View.GONE);
                        }
                    } else {
                        holder.sharedHolder.rating.setVisibility(View.GONE);
                    }

                    if (!reuseView) {
                        adapter.momentClickHandler.bindPrimaryClick(view, null);
                    }
                    break;

                case ambient:
                    // Ambient moments always hide the media view first; the purchase branch may
                    // show it again.
                    holder.sharedHolder.mediaView.setVisibility(View.GONE);
                    // Branches are tested in order; those guarded by !reuseView do nothing on
                    // reuse and fall through to the guarded final branch, so a reused row of such
                    // a subtype stays as bound, while friend, friend_request and shop_purchase
                    // match whether or not the row is reused.
                    if (!reuseView && moment.ambient.subtype == Moment.SubType.distance) {
                        holder.sharedHolder.headline.setMoment(moment);
                        holder.sharedHolder.subHeadline.setMoment(moment);

                        adapter.momentClickHandler.bindPrimaryClick(view, null);
                    } else if (!reuseView && (moment.ambient.subtype == Moment.SubType.asleep ||
                                    moment.ambient.subtype == Moment.SubType.awake || moment.ambient.subtype == Moment.SubType.joined)) {
                        holder.sharedHolder.headline.setMoment(moment);
                        holder.sharedHolder.subHeadline.setMoment(moment);
                        adapter.momentClickHandler.bindPrimaryClick(view, null);
                    } else if (moment.ambient.subtype == Moment.SubType.friend ||
                            moment.ambient.subtype == Moment.SubType.friend_request) {
                        if (!reuseView) {
                            holder.sharedHolder.headline.setMoment(moment);
                            holder.sharedHolder.subHeadline.setMoment(moment);
                        }

                        // Takes the first person without a size check; an empty list throws here
                        // and the catch below logs it. Only friend shows a path user's avatar, and
                        // the click is rebound on every bind in this branch.
                        User user = moment.ambient.getPeople().get(0);
                        if (moment.ambient.subtype == Moment.SubType.friend) {
                            if (user.getPrimaryNetwork() == Person.Network.path) {
                                holder.bigMomentDot.setDrawType(CacheableMomentDot.DrawType.SCALE_AND_CROP);
                                adapter.scrollImageLoader.setDrawableOnImageView(holder.bigMomentDot, user.smallUrl, R.drawable.default_dot);
                            }
                        }
                        adapter.momentClickHandler.bindPrimaryClick(view, null);
                    } else if (!reuseView && (moment.ambient.subtype == Moment.SubType.cover ||
                                    moment.ambient.subtype == Moment.SubType.profile_photo)) {
                        holder.sharedHolder.headline.setMoment(moment);
                        holder.sharedHolder.subHeadline.setMoment(moment);
                        adapter.momentClickHandler.bindPrimaryClick(view, null);
                    } else if (moment.ambient.subtype == Moment.SubType.shop_purchase) {
                        if (!reuseView) {
                            holder.sharedHolder.headline.setMoment(moment);
                            holder.sharedHolder.subHeadline.setMoment(moment);
                            holder.sharedHolder.mediaView.bindMedia(moment.ambient.feedPurchase, imageLoader);
                            adapter.momentClickHandler.bindPrimaryClick(view, null);
                        } else {
                            // On reuse the media view is shown again only when getProperDpiSet
                            // returns non-null; otherwise it stays GONE from the step above.
                            if (moment.ambient.feedPurchase.product.images.getProperDpiSet() != null) {
                                holder.sharedHolder.mediaView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (!reuseView && moment.ambient.subtype == Moment.SubType.promote_my_path) {
                            holder.sharedHolder.headline.setMoment(moment);
                            holder.sharedHolder.subHeadline.setMoment(moment);
                            adapter.momentClickHandler.bindPrimaryClick(view, null);
                    } else if (!reuseView && moment.ambient.subtype == Moment.SubType.shop_premium_v1) {
                        holder.sharedHolder.headline.setMoment(moment);
                        holder.sharedHolder.subHeadline.setMoment(moment);
                        // Premium moments draw a bundled image at full size inside the dot.
                        holder.bigMomentDot.setDrawType(CacheableMomentDot.DrawType.FULLSIZE);
                        holder.bigMomentDot.setImageResource(R.drawable.premium_feed_dot);
                        adapter.momentClickHandler.bindPrimaryClick(view, null);
                    } else if (!reuseView) {
                            holder.sharedHolder.headline.setMoment(moment);
                            holder.sharedHolder.subHeadline.setMoment(moment);
                            adapter.momentClickHandler.bindPrimaryClick(view, null);
                    }

                    break;

                case api:
                    // Only connected binds anything; unknown throws Bug, and any other subtype
                    // value binds nothing.
                    switch (moment.api.subtype) {
                        case connected:
                            holder.sharedHolder.headline.setMoment(moment);
                            holder.sharedHolder.subHeadline.setMoment(moment);
                            if (!reuseView) {
                                adapter.momentClickHandler.bindPrimaryClick(view, null);
                            }
                            break;
                        case unknown:
                            throw new Bug();
                    }
                    break;

                case workout:
                    switch (moment.workout.subtype) {
                        case start:
                            holder.sharedHolder.headline.setMoment(moment);
                            holder.sharedHolder.subHeadline.setMoment(moment);
                            if (!reuseView) {
                                adapter.momentClickHandler.bindPrimaryClick(view, null);
                            }
                            break;
                        case end:
                            // Map height is 73dp in the mixed feed and 42dp otherwise, converted
                            // to pixels.
                            int mapHeight = BaseViewUtils.dipToPx(adapter.getContext(), isMixedFeed() ? 73.0F : 42.0F);
                            // With GPS data the map replaces the dot and headlines, and its x
                            // offset is the dot's left margin minus avatarInset, e.g. 21 - 5 = 16
                            // px; without GPS data only the headlines are bound.
                            if (moment.workout.hasGpsData()) {
                                holder.bigMomentDot.setVisibility(View.GONE);
                                if (!reuseView) {
                                    adapter.workoutMapFactory.renderMap(holder,
                                        moment.workout.mapWidth,
                                        moment.workout.mapHeight,
                                        bodyLayoutParams.leftMargin - adapter.avatarInset,
                                        mapHeight);
                                }
                            } else {
                                holder.sharedHolder.headline.setMoment(moment);
                                holder.sharedHolder.subHeadline.setMoment(moment);
                            }
                            if (!reuseView) {
                                adapter.momentClickHandler.bindPrimaryClick(view, null);
                            }
                            break;
                        case unknown:
                            throw new Bug();
                    }
                    break;

                default:
                    throw new Bug(moment.type.toString());
            }
        } catch(RuntimeException e) {
            Ln.e(e, "Problem rendering moment ID = %s, moment = type = %s", moment.id, moment.type);
        }

        // These run after the switch even if it failed, and they rebind the emotion button and
        // comments on every bind, reused or not.
        if (holder.emotionButton != null) {
            holder.emotionButton.setMoment(moment);
            holder.emotionButton.setOnClickListener(adapter.buttonClickListener);
        }

        if (holder.commentsLayout != null) {
            holder.commentsLayout.bind(moment, imageLoader, adapter.momentClickHandler, isMixedFeed());
        }
        // Clears the id set at the start of the bind so later requests are not tagged with this
        // moment.
        adapter.scrollImageLoader.setCurrentId(null);

        // always make sure the row is visible
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public Moment getMoment() {
        return moment;
    }

    /**
     * Swaps in a new moment, twin-resolved, and flags it so the next bindRow does a full bind
     * instead of reusing views; identity hashes of both objects are logged, with "null" for a
     * missing one.
     */
    public void setMoment(Moment moment) {
        Ln.d("MOMENT_UPDATE_D setting moment on row model, prev moment's pointer %s, new moment's pointer %s",
                this.moment == null ? "null" : System.identityHashCode(this.moment),
                moment == null ? "null" : System.identityHashCode(moment));
        this.moment = Moment.getTwinOrSelf(moment);
        momentChanged = true;
    }

    /**
     * Casts the container to MomentMediaPartialLayout, so photo and video holders must use that
     * layout; it binds the holder's moment, which bindRow set just before the switch.
     */
    private void bindMedia(FeedViewHolder holder, ImageDrawableSetter imageLoader) {
        ((MomentMediaPartialLayout)holder.container).bind(holder.getMoment(), imageLoader, MomentMediaPartialLayout.State.feed, adapter.clickListener, adapter.longClickListener, false);
    }

    /**
     * Equality uses the stable unique id only, matching hashCode, so a row model holding an
     * updated Moment instance still equals the old one.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MomentRowModel)) {
            return false;
        }
        MomentRowModel other = (MomentRowModel) o;
        return this.getMoment().getStableUniqueId().equals(other.getMoment().getStableUniqueId());
    }

    @Override
    public int hashCode() {
        return getMoment().getStableUniqueId().hashCode();
    }

    public String getStableId() {
        return getMoment().getStableUniqueId();
    }

    /**
     * Copies only the moment from another moment row through setMoment, so that row's next bind is
     * full; any other row type is only logged.
     */
    public void updateFrom(FeedAdapter3.RowModel other) {
        if (other instanceof MomentRowModel) {
            setMoment(((MomentRowModel) other).getMoment());
        } else {
            Ln.e("updateFrom on RowModel is called with different row types :/");
        }
    }

    /**
     * Rows sort first by server creation time, then by local creation time; a null moment gives 0
     * for both keys.
     */
    @Override
    public long getSortKeyPrimary() {
        return moment == null ? 0 : moment.createdOnServerDateMillis;
    }

    @Override
    public long getSortKeySecondary() {
        return moment == null ? 0 : moment.createDateMillis;
    }
}
