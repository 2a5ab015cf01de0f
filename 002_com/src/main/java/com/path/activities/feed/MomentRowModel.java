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
 * Feed row for one moment. Equality, hash code and stable id all come from the moment's stable
 * unique id, so two rows holding different moment objects with the same id count as the same row.
 */
public class MomentRowModel extends FeedAdapter3.RowModel implements FeedSortable {
    protected Moment moment;
    private long lastAdapterStamp;
    public boolean reuseView = false;
    private boolean momentChanged = false;

    /**
     * One listener per row, handed to every sticker image load so the placeholder background is
     * cleared once the image draws.
     */
    private HttpImageListenerPool.OnDrawListener drawListener = new ClearBackgroundDrawListener(this);

    public MomentRowModel(Moment moment) {
        // Always stores the twin when one exists, and bindView and setMoment do the same, so the
        // row keeps pointing at the twin.
        this.moment = Moment.getTwinOrSelf(moment);
    }

    @Override
    protected void attachAdapter(FeedAdapter3 adapter) {
        super.attachAdapter(adapter);
        // Remembers the adapter's data stamp, so bindView can tell when the adapter's data has
        // changed since this row last saw it.
        lastAdapterStamp = adapter.getDataStamp();
    }

    /**
     * Subclasses that are mixed-feed rows never start a bind with reuseView set to true, and they
     * lay out around the avatar size.
     */
    private boolean isMixedFeed() {
        return this instanceof MixedFeedRowModel;
    }

    @Override
    public View bindView(View view, FeedViewHolder holder, boolean forceBind, ImageDrawableSetter imageLoader) {
        // Resolves the twin again on every bind, because the twin may have changed since the row
        // was built.
        moment = Moment.getTwinOrSelf(moment);
        // Mixed-feed rows keep whatever reuseView they already had instead of starting from true.
        if (!isMixedFeed()) {
            reuseView = true;
        }

        // If the adapter's data changed since the last bind, the view is rebuilt in full and the
        // new stamp is kept.
        if (lastAdapterStamp != adapter.getDataStamp()) {
            reuseView = false;
            lastAdapterStamp = adapter.getDataStamp();
        }

        if (adapter.scrollImageLoader != null) {
            adapter.scrollImageLoader.setCurrentKey(moment.getStableUniqueId());
        }

        // The pair -1981/-1981 is the adapter's marker for "no visible range". In that case only
        // the first bind of each stable id forces a full rebuild, tracked through seenIds.
        if (adapter.firstVisibleIndex == -1981 && adapter.lastVisibleIndex == -1981) {
            if (!adapter.seenIds.contains(moment.getStableUniqueId())) {
                adapter.seenIds.add(moment.getStableUniqueId());
                reuseView = false;
            }
        } else {
            // A view is reused only while the row's position lies inside the visible range, bounds
            // included.
            reuseView = reuseView && (getPosition() >= adapter.firstVisibleIndex && getPosition() <= adapter.lastVisibleIndex);
        }

        if (Ln.isDebugEnabled()) {
            Ln.d("Rendering moment %s", moment.getId());
        }

        // A moment swapped in through setMoment forces a full rebind once, and then the flag is
        // cleared.
        if(momentChanged) {
            reuseView = false;
        }
        momentChanged = false;

        // A full rebind always happens unless forceBind is set. Even with forceBind, reuse needs
        // the holder to already show an equal moment. This check must come before holder.setMoment
        // replaces that moment.
        if (!forceBind) {
            reuseView = false;
        } else {
            reuseView = reuseView && holder.getMoment() != null && Moment.equals(holder.getMoment(), moment);
        }
        holder.resetState();

        holder.setMoment(moment);

        ViewGroup.MarginLayoutParams bodyLayoutParams = (ViewGroup.MarginLayoutParams) holder.momentDot.getLayoutParams();
        ViewGroup.MarginLayoutParams extendedLayoutParams = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();

        if (!isMixedFeed()) {
            // Left margins are rounded from float dimensions, for example lineSpacing 8.4 plus
            // bodyPadding 12.3 gives 21.
            float leftMargin = adapter.bodyPadding;

            bodyLayoutParams.leftMargin = Math.round(adapter.lineSpacing + leftMargin);
            // Photo, video and media-layout moments run the content flush to the left edge, and
            // any footer is indented by the padding plus the icon size instead.
            if (moment.getType() == Moment.MomentType.photo
                    || moment.getType() == Moment.MomentType.video
                    || KirbyViewHelper.hasMediaLayout(moment)) {
                extendedLayoutParams.leftMargin = 0;
                if (holder.footerLayout != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.footerLayout.getLayoutParams();
                    layoutParams.leftMargin = Math.round(leftMargin + adapter.iconSize);
                    holder.footerLayout.setLayoutParams(layoutParams);
                }
            } else if (moment.getType() == Moment.MomentType.thought || moment.getType() == Moment.MomentType.sticker) {
                extendedLayoutParams.leftMargin = Math.round(adapter.marginSize + leftMargin);
            } else {
                extendedLayoutParams.leftMargin = Math.round(leftMargin);
            }
        } else {
            // Mixed-feed rows indent by the avatar size instead of the body padding.
            bodyLayoutParams.leftMargin = Math.round(adapter.lineSpacing + adapter.avatarSize);

            if (moment.getType() == Moment.MomentType.photo
                    || moment.getType() == Moment.MomentType.video
                    || KirbyViewHelper.hasMediaLayout(moment)) {
                extendedLayoutParams.leftMargin = 0;
            } else if (moment.getType() == Moment.MomentType.thought || moment.getType() == Moment.MomentType.sticker) {
                extendedLayoutParams.leftMargin = Math.round(adapter.marginSize + adapter.avatarSize);
            } else {
                extendedLayoutParams.leftMargin = Math.round(adapter.avatarSize);
            }
        }
        holder.contentLayout.setLayoutParams(extendedLayoutParams);

        // reset and set up the moment dot: size, color and icon
        if (!reuseView) {
            view.setOnClickListener(null);
            holder.momentDot.reset();
            holder.momentDot.setDotSize(moment.getDotSize());

            Application application = moment.getApplication();
            // The application's own color is used only for api and workout moments that carry one.
            // Every other case falls back to the color resource for the moment kind.
            if (application != null && application.getColor() != null && (
                    moment.getType() == Moment.MomentType.api ||
                    moment.getType() == Moment.MomentType.workout)) {
                holder.momentDot.setDotColorInt(application.getColor());
            } else {
                holder.momentDot.setDotColorResId(KirbyViewHelper.getDotColorResId(moment));
            }

            // Remote feed icons load only for large dots, at medium or small size depending on
            // high-res support.
            if (application != null && application.getFeedIcon() != null && moment.getDotSize() == CacheableMomentDot.DotSize.LARGE) {
                imageLoader.setDrawableOnImageView(holder.momentDot, BaseViewUtils.supportsHighRes(adapter.getContext())
                    ? application.getFeedIcon().getMediumUrl()
                    : application.getFeedIcon().getSmallUrl());
            } else {
                holder.momentDot.setIconResId(KirbyViewHelper.getDotIconResId(moment));
            }

            holder.momentDot.setVisibility(View.VISIBLE);
            holder.momentDot.setDrawType(CacheableMomentDot.DrawType.INSET);
            holder.momentDot.postInvalidate();
        }

        if (holder.detailHolder != null && !reuseView) {
            holder.detailHolder.attachmentView.setVisibility(View.GONE);
            holder.detailHolder.attachmentView.setOnClickListener(adapter.clickListener);
            holder.detailHolder.ratingView.setVisibility(View.GONE);
        }

        // Any RuntimeException while binding a type is logged and swallowed, so the footer, action
        // button and visibility below still get applied.
        try {
            switch (moment.getType()) {
                case photo:
                case video:
                    bindMedia(holder, imageLoader);
                    if (!reuseView) {
                        holder.momentDot.setVisibility(View.GONE);
                    }
                    break;

                case music:
                    MomentHelper.bindMusic(adapter.scrollImageLoader, holder.detailHolder, moment, adapter.clickListener);
                    // The attachment is hidden but keeps its space while the overlay player is
                    // playing this moment.
                    holder.detailHolder.attachmentView.setVisibility(OverlayPlayer.isPlaying(moment.getStableUniqueId()) ? View.INVISIBLE : View.VISIBLE);
                    if (!reuseView) {
                        adapter.momentClickHandler.attach(view, null);
                    }
                    break;

                case sticker:
                    holder.bodyHolder.stickerView.setSticker(moment.getSticker());
                    holder.bodyHolder.stickerImage.setVisibility(View.VISIBLE);
                    holder.bodyHolder.stickerImage.setBackgroundResource(2130838517);
                    adapter.scrollImageLoader.loadImageWithListener(holder.bodyHolder.stickerImage, moment.getSticker().getScaledUrl(StickerProvider.StickerLocation.FEED), 0, drawListener);
                    holder.bodyHolder.bodyText.setMoment(moment);
                    if (!reuseView) {
                        adapter.momentClickHandler.attach(view, null);
                    }
                    break;

                case thought:
                    holder.bodyHolder.bodyText.setMoment(moment);
                    if (!reuseView) {
                        adapter.momentClickHandler.attach(view, null);
                    }
                    break;

                case movie:
                case tv:
                case book:
                case place:
                case people:
                    if (!reuseView) {
                        holder.detailHolder.titleView.setMoment(moment);
                        holder.detailHolder.subtitleView.setMoment(moment);
                        holder.detailHolder.attachmentView.setVisibility(View.GONE);
                    }
                    if (moment.getType() == Moment.MomentType.people) {
                        User user = null;
                        // Picks the first person whose primary network is path for the dot image.
                        // With no such person the default dot is shown.
                        for (User maybeUser : moment.getPeople()) {
                            if (maybeUser.getPrimaryNetwork() == Person.Network.path) {
                                user = maybeUser;
                                break;
                            }
                        }
                        holder.momentDot.setDrawType(CacheableMomentDot.DrawType.SCALE_AND_CROP);
                        if (user != null) {
                            adapter.scrollImageLoader.loadImageWithPlaceholder(holder.momentDot, user.getSmallUrl(), R.drawable.default_dot);
                        } else {
                            holder.momentDot.setImageResource(R.drawable.default_dot);
                        }
                    }
                    if (moment.getType() == Moment.MomentType.book) {
                        holder.detailHolder.attachmentView.bindBook(moment.getBook(), imageLoader);
                        holder.detailHolder.attachmentView.setVisibility(OverlayPlayer.isPlaying(moment.getStableUniqueId()) ? View.INVISIBLE : View.VISIBLE);
                    } else if (moment.getType() == Moment.MomentType.movie) {
                        holder.detailHolder.attachmentView.bindMovie(moment.getMovie(), imageLoader);
                        holder.detailHolder.attachmentView.setVisibility(OverlayPlayer.isPlaying(moment.getStableUniqueId()) ? View.INVISIBLE : View.VISIBLE);
                    } else if (moment.getType() == Moment.MomentType.tv) {
                        holder.detailHolder.attachmentView.bindTv(moment.getTv(), imageLoader);
                        holder.detailHolder.attachmentView.setVisibility(OverlayPlayer.isPlaying(moment.getStableUniqueId()) ? View.INVISIBLE : View.VISIBLE);
                    }

                    if (moment.getType() == Moment.MomentType.movie) {
                        String rating = moment.getMovie().getRatingString();
                        if (StringUtils.isNotBlank(rating)) {
                            holder.detailHolder.ratingView.setVisibility(View.VISIBLE);
                            holder.detailHolder.ratingView.setText(rating);
                        } else {
                            holder.detailHolder.ratingView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.detailHolder.ratingView.setVisibility(View.GONE);
                    }

                    if (!reuseView) {
                        adapter.momentClickHandler.attach(view, null);
                    }
                    break;

                case ambient:
                    holder.detailHolder.attachmentView.setVisibility(View.GONE);
                    // Each ambient subtype branch is checked in order. Only the friend and
                    // shop_purchase branches run on reused views, the others need a full rebind.
                    if (!reuseView && moment.getAmbient().getSubtype() == Ambient.SubType.distance) {
                        holder.detailHolder.titleView.setMoment(moment);
                        holder.detailHolder.subtitleView.setMoment(moment);

                        adapter.momentClickHandler.attach(view, null);
                    } else if (!reuseView && (moment.getAmbient().getSubtype() == Ambient.SubType.asleep ||
                                    moment.getAmbient().getSubtype() == Ambient.SubType.awake || moment.getAmbient().getSubtype() == Ambient.SubType.joined)) {
                        holder.detailHolder.titleView.setMoment(moment);
                        holder.detailHolder.subtitleView.setMoment(moment);
                        adapter.momentClickHandler.attach(view, null);
                    } else if (moment.getAmbient().getSubtype() == Ambient.SubType.friend ||
                            moment.getAmbient().getSubtype() == Ambient.SubType.friend_request) {
                        if (!reuseView) {
                            holder.detailHolder.titleView.setMoment(moment);
                            holder.detailHolder.subtitleView.setMoment(moment);
                        }

                        // Assumes friend and friend_request ambients carry at least one person. An
                        // empty list throws, and the catch below logs it.
                        User user = moment.getAmbient().getPeople().get(0);
                        if (moment.getAmbient().getSubtype() == Ambient.SubType.friend) {
                            if (user.getPrimaryNetwork() == Person.Network.path) {
                                holder.momentDot.setDrawType(CacheableMomentDot.DrawType.SCALE_AND_CROP);
                                adapter.scrollImageLoader.loadImageWithPlaceholder(holder.momentDot, user.getSmallUrl(), R.drawable.default_dot);
                            }
                        }
                        adapter.momentClickHandler.attach(view, null);
                    } else if (!reuseView && (moment.getAmbient().getSubtype() == Ambient.SubType.cover ||
                                    moment.getAmbient().getSubtype() == Ambient.SubType.profile_photo)) {
                        holder.detailHolder.titleView.setMoment(moment);
                        holder.detailHolder.subtitleView.setMoment(moment);
                        adapter.momentClickHandler.attach(view, null);
                    } else if (moment.getAmbient().getSubtype() == Ambient.SubType.shop_purchase) {
                        if (!reuseView) {
                            holder.detailHolder.titleView.setMoment(moment);
                            holder.detailHolder.subtitleView.setMoment(moment);
                            holder.detailHolder.attachmentView.bindPurchase(moment.getAmbient().getFeedPurchase(), imageLoader);
                            adapter.momentClickHandler.attach(view, null);
                        } else {
                            // On reuse, the purchase attachment is shown again only when a image
                            // set for the right density exists.
                            if (moment.getAmbient().getFeedPurchase().getProduct().getImages().getProperDpiSet() != null) {
                                holder.detailHolder.attachmentView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (!reuseView && moment.getAmbient().getSubtype() == Ambient.SubType.promote_my_path) {
                            holder.detailHolder.titleView.setMoment(moment);
                            holder.detailHolder.subtitleView.setMoment(moment);
                            adapter.momentClickHandler.attach(view, null);
                    } else if (!reuseView && moment.getAmbient().getSubtype() == Ambient.SubType.shop_premium_v1) {
                        holder.detailHolder.titleView.setMoment(moment);
                        holder.detailHolder.subtitleView.setMoment(moment);
                        holder.momentDot.setDrawType(CacheableMomentDot.DrawType.FULLSIZE);
                        holder.momentDot.setImageResource(R.drawable.premium_feed_dot);
                        adapter.momentClickHandler.attach(view, null);
                    } else if (!reuseView) {
                            holder.detailHolder.titleView.setMoment(moment);
                            holder.detailHolder.subtitleView.setMoment(moment);
                            adapter.momentClickHandler.attach(view, null);
                    }

                    break;

                case api:
                    switch (moment.getApi().getSubtype()) {
                        case connected:
                            holder.detailHolder.titleView.setMoment(moment);
                            holder.detailHolder.subtitleView.setMoment(moment);
                            if (!reuseView) {
                                adapter.momentClickHandler.attach(view, null);
                            }
                            break;
                        case unknown:
                            // An unknown api subtype is treated as a bug, and the catch below logs
                            // it.
                            throw new Bug();
                    }
                    break;

                case workout:
                    switch (moment.getWorkout().getSubtype()) {
                        case start:
                            holder.detailHolder.titleView.setMoment(moment);
                            holder.detailHolder.subtitleView.setMoment(moment);
                            if (!reuseView) {
                                adapter.momentClickHandler.attach(view, null);
                            }
                            break;
                        case end:
                            // The map is 73dp tall in the mixed feed and 42dp otherwise. Its left
                            // offset is the dot's margin minus the avatar inset.
                            int mapHeight = BaseViewUtils.dipToPx(adapter.getContext(), isMixedFeed() ? 73.0F : 42.0F);
                            if (moment.getWorkout().hasGpsData()) {
                                holder.momentDot.setVisibility(View.GONE);
                                if (!reuseView) {
                                    adapter.mapRenderer.renderMap(holder,
                                        moment.getWorkout().getMapWidth(),
                                        moment.getWorkout().getMapHeight(),
                                        bodyLayoutParams.leftMargin - adapter.avatarInset,
                                        mapHeight);
                                }
                            } else {
                                holder.detailHolder.titleView.setMoment(moment);
                                holder.detailHolder.subtitleView.setMoment(moment);
                            }
                            if (!reuseView) {
                                adapter.momentClickHandler.attach(view, null);
                            }
                            break;
                        case unknown:
                            throw new Bug();
                    }
                    break;

                default:
                    throw new Bug(moment.getType().toString());
            }
        } catch(RuntimeException e) {
            Ln.e(e, "Problem rendering moment ID = %s, moment = type = %s", moment.getId(), moment.getType());
        }

        if (holder.actionButton != null) {
            adapter.applyButtonState(holder.getButtonState());
            holder.actionButton.setOnClickListener(adapter.buttonClickListener);
        }

        if (holder.footerLayout != null) {
            holder.footerLayout.setMoment(moment, imageLoader, adapter.momentClickHandler);
        }
        // Clears the key set at the start of the bind, so image loads outside this bind are not
        // tied to this moment.
        adapter.scrollImageLoader.setCurrentKey(null);

        // always make sure the row is visible
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public Moment getMoment() {
        return moment;
    }

    public void setMoment(Moment moment) {
        Ln.d("MOMENT_UPDATE_D setting moment on row model, prev moment's pointer %s, new moment's pointer %s",
                this.moment == null ? "null" : System.identityHashCode(this.moment),
                moment == null ? "null" : System.identityHashCode(moment));
        // Stores the twin, like the constructor does, and marks the row so the next bind does a
        // full rebuild.
        this.moment = Moment.getTwinOrSelf(moment);
        momentChanged = true;
    }

    private void bindMedia(FeedViewHolder holder, ImageDrawableSetter imageLoader) {
        ((MomentMediaPartialLayout)holder.contentLayout).bindMoment(holder.getMoment(), imageLoader, MomentMediaPartialLayout.State.feed, adapter.clickListener, adapter.longClickListener);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MomentRowModel)) {
            return false;
        }
        MomentRowModel other = (MomentRowModel) o;
        // Throws if either row's moment is null.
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
     * Takes over the other row's moment. A row of another type is only logged and ignored.
     */
    public void updateFrom(FeedAdapter3.RowModel other) {
        if (other instanceof MomentRowModel) {
            setMoment(((MomentRowModel) other).getMoment());
        } else {
            Ln.e("updateFrom on RowModel is called with different row types :/");
        }
    }

    @Override
    public long getSortKeyPrimary() {
        // A null moment sorts with key 0.
        return moment == null ? 0 : moment.getCreatedOnServerDateMillis();
    }

    @Override
    public long getSortKeySecondary() {
        return moment == null ? 0 : moment.getCreateDateMillis();
    }
}
