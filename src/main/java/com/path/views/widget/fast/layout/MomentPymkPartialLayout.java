/*
 * Renders a sponsored feed card of recommended people, made of a title line, a close button and a
 * RecyclerView whose adapter calls back into this layout when a user is added. setAd binds the ad
 * and moment id first. setUsers and setFriendsState take effect only when their ad id matches, and
 * then refreshList chooses the title and decides whether the user list is published as a tag on
 * the list view. While attached, UpdatingUserEvent flags are copied into the matching tagged user.
 * An add tap queues click feedback, and the close button offers a hide action that removes the
 * card.
 */
package com.path.views.widget.fast.layout;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.dialog.DialogBuilder;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.common.cache2.ContextCache;
import com.path.common.util.view.Recyclable;
import com.path.events.moment.MomentDeletedEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.model.ActionItem;
import com.path.model.AdCardCache;
import com.path.server.path.model.UserWithCover;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;
import com.path.server.path.model2.Moment;
import com.path.views.OnAddClickListener2;

import java.util.List;

public class MomentPymkPartialLayout extends CustomViewGroupLayout implements View.OnClickListener, Recyclable, OnAddClickListener2, FastMomentView {
    /**
     * One dimension set is cached per context and shared by the instances created with it.
     */
    private static ContextCache<SharedHeaderDimensAlt> viewCache = new ContextCache<SharedHeaderDimensAlt>();
    private final SharedHeaderDimensAlt metrics;
    private final int avatarWidth;      // used as a fake avatar to shift the title

    /**
     * Filled in by onMeasure and used by onLayout, so a measure pass must come first.
     */
    private int titleTop;
    private int closeTop;

    private TextView mainText;
    private ImageView closeButton;

    private RecyclerView listView;
    private int listBottomMargin;
    private final RecyclerView.Adapter<PymkViewHolder> adapter = new PymkAdapter(this);

    private boolean fastScrolling;
    Boolean friendsState;
    List<UserWithCover> users;

    private Ad ad;
    private String momentId;

    public MomentPymkPartialLayout(Context context) {
        this(context, null, 0);
    }

    public MomentPymkPartialLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MomentPymkPartialLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        SharedHeaderDimensAlt cached = viewCache.getIfSameContext(getContext());
        if (cached == null) {
            metrics = new SharedHeaderDimensAlt(getContext());
            viewCache.put(getContext(), metrics);
        } else {
            metrics = cached;
        }

        avatarWidth = getResources().getDimensionPixelSize(R.dimen.mixed_feed_avatar_width);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only UpdatingUserEvent is subscribed, and only between attach and detach, so a detached
        // view receives no updates.
        de.greenrobot.event.EventBus.getDefault().register(this, UpdatingUserEvent.class, new Class[0]);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        de.greenrobot.event.EventBus.getDefault().unregister(this, new Class[]{UpdatingUserEvent.class});
    }

    public void onEventMainThread(UpdatingUserEvent event) {
        if (listView != null) {
            // Updates reach only a list published through the tag; the friends state clears it.
            // The first user whose id matches gets the four relationship flags copied in place,
            // and the adapter is then fully refreshed.
            Object tag = listView.getTag(R.id.recommendations);
            if (tag instanceof List) {
                List<UserWithCover> users = (List<UserWithCover>) tag;
                for (UserWithCover user : users) {
                    if (user.id.equals(event.getUser().id)) {
                        user.isFriend = event.getUser().isFriend;
                        user.isIncomingRequest = event.getUser().isIncomingRequest;
                        user.isOutgoingRequest = event.getUser().isOutgoingRequest;
                        user.isFriendOrOutgoingRequest = event.getUser().isFriendOrOutgoingRequest;

                        if (listView.getAdapter() != null) {
                            listView.getAdapter().notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void setupViews() {
        mainText = (TextView) findViewById(R.id.main_text);
        closeButton = (ImageView) findViewById(R.id.close);
        listView = (RecyclerView) findViewById(R.id.pymk_parent);
        // The list's bottom margin is captured once here and used by onLayout to lift the list off
        // the bottom edge.
        listBottomMargin = ((MarginLayoutParams) listView.getLayoutParams()).bottomMargin;
        listView.setAdapter(adapter);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void setFastScrollingMode(boolean fastScrolling) {
        this.fastScrolling = fastScrolling;
    }

    @Override
    public void recycle() {
        ad = null;
        users = null;
        momentId = null;
        friendsState = null;
        // Resets the per-ad state and makes the adapter rebind, so the old rows are refreshed
        // before reuse.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        // The title is pushed right by the header margin plus the avatar width; the close button
        // is flush right minus mediaLeftMargin; the list fills the width and is anchored at the
        // bottom.
        mainText.layout(metrics.headerLeftMargin + avatarWidth, titleTop, metrics.headerLeftMargin + avatarWidth + mainText.getMeasuredWidth(), titleTop + mainText.getMeasuredHeight());
        closeButton.layout(width - closeButton.getMeasuredWidth() - metrics.mediaLeftMargin, closeTop,
            width - metrics.mediaLeftMargin, closeTop + closeButton.getMeasuredHeight());

        listView.layout(0, height - listBottomMargin - listView.getMeasuredHeight(), width, height - listBottomMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mainText, widthMeasureSpec, heightMeasureSpec);
        measureChild(closeButton, widthMeasureSpec, heightMeasureSpec);
        measureChild(listView, widthMeasureSpec, heightMeasureSpec);

        // When half the title's height is below dotOffset, the top is dotOffset minus that half,
        // clamped to at least dotMarginTop. For example, with offset 30, margin top 10 and height
        // 24, the top is max(10, 18) = 18.
        if (mainText.getMeasuredHeight() / 2 < metrics.dotOffset) {
            titleTop = Math.max(metrics.dotMarginTop, metrics.dotOffset - mainText.getMeasuredHeight() / 2);
        } else {
            titleTop = metrics.dotMarginTop;
        }
        titleTop += getPaddingTop();

        // The close button is centred on the same dot by the same rule.
        if (closeButton.getMeasuredHeight() / 2 < metrics.dotOffset) {
            closeTop = Math.max(metrics.dotMarginTop, metrics.dotOffset - closeButton.getMeasuredHeight() / 2);
        } else {
            closeTop = metrics.dotMarginTop;
        }
        closeTop += getPaddingTop();

        int listMarginTop = ((MarginLayoutParams) listView.getLayoutParams()).topMargin;
        int listMarginBottom = ((MarginLayoutParams) listView.getLayoutParams()).bottomMargin;
        // The measured width is the title's width. The height is the lower of the two header
        // bottoms plus the list height and its top and bottom margins.
        setMeasuredDimension(mainText.getMeasuredWidth(),
                Math.max(titleTop + mainText.getMeasuredHeight(), closeTop + closeButton.getMeasuredHeight())
                + listMarginTop + listView.getMeasuredHeight() + listMarginBottom);
     }

    public void setFriendsState(boolean friends, Ad ad) {
        // The same state is not applied twice; a null friendsState, as after recycle, always lets
        // the first call through.
        if (friendsState != null && friendsState == friends) {
            return;
        }
        if (this.ad == null || !this.ad.id.equals(ad.id)) {
            return;
        }

        friendsState = friends;
        refreshList();
    }

    private void refreshList() {
        if (listView == null) {
            return;
        }

        // In the friends state the title becomes the find-more prompt and the tag is cleared;
        // otherwise the users are tagged for updates and the recommendation title is shown.
        if (Boolean.TRUE.equals(friendsState)) {
            mainText.setText(R.string.friends_progress_btn_find_more);
            adapter.notifyDataSetChanged();
            listView.setTag(R.id.recommendations, null);
        } else {
            adapter.notifyDataSetChanged();
            listView.setTag(R.id.recommendations, users);
            mainText.setText(R.string.ad_pymk_title);
        }
    }

    @Override
    public void setMomentType(Moment.MomentType momentType) {
        //no op
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            // Nothing happens unless the context is an Activity and an ad is bound.
            if (v.getContext() instanceof Activity) {
                if (ad != null) {
                    DialogBuilder builder = new DialogBuilder((Activity) v.getContext());
                    builder.addItem(new ActionItem(R.drawable.action_hide_icon, v.getContext().getString(R.string.ad_hide_this)), () -> {
                        dismissAd();
                    });
                    builder.show();
                }
            }
        }
    }

    private void dismissAd() {
        // Needs both the ad and the moment id; it then queues hide feedback, evicts the cached
        // card and posts the deletion event.
        if (ad == null || momentId == null) {
            return;
        }
        NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.HIDE, null));
        AdCardCache.getInstance().removeByAd(ad);
        de.greenrobot.event.EventBus.getDefault().post(new MomentDeletedEvent(momentId));
    }

    @Override
    public void onAddFriend(UserWithCover user) {
        if (ad != null) {
            NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.CLICK, null));
        }
    }

    public void setAd(Ad ad, String momentId) {
        // Stores the binding only; the list and title change when setUsers or setFriendsState
        // arrives with this ad's id.
        this.ad = ad;
        this.momentId = momentId;
    }

    public void setUsers(List<UserWithCover> users, Ad ad) {
        // Drops users meant for another or cleared ad; otherwise stores them and refreshes the
        // list.
        if (this.ad == null || !this.ad.id.equals(ad.id)) {
            return;
        }

        this.users = users;
        refreshList();
    }
}
