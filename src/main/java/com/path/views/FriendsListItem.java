package com.path.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.BottomDrawableLinearLayout;
import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.common.util.ObjectUtil;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Strings;
import com.path.server.path.model2.User;

import java.util.Comparator;

/**
 * Container class for friends data and view management.  For the given user, populates a {@link com.path.views.FriendsListItem.FriendsViewHolder}
 */
public class FriendsListItem{

    private Context appContext;
    private HttpCachedImageLoader imageLoader;
    private BaseProfilePhotoClickUtil photoClickUtil;

    public User user;

    public Integer sortRank;

    public Float sortScore;

    private boolean showActions;

    /**
     * Leaves user null, so bind does nothing until setUser is called.
     */
    public FriendsListItem() {
        init();
    }

    public FriendsListItem(User user, boolean showActions) {
        appContext = App.getContext();
        init();
        setUser(user, showActions);
    }

    private void init() {
        appContext = App.getContext();
        imageLoader = App.get(HttpCachedImageLoader.class);
        photoClickUtil = App.get(BaseProfilePhotoClickUtil.class);
    }

    /**
     * reset() clears sortRank and sortScore, so an item reused for another user keeps no old
     * ranking.
     */
    public void setUser(User user, boolean showActions) {
        reset();
        this.user = user;
        this.showActions = showActions;
    }

    private void reset() {
        user = null;
        sortRank = null;
        sortScore = null;
    }

    /**
     * With a null user the holder's views are left as they were.
     */
    public void bind(FriendsViewHolder holder) {
        if (user != null) {
            bindViews(holder);
        }
    }

    private void bindViews(FriendsViewHolder holder) {

        // a user who is neither a friend nor part of a pending request, while actions are shown
        boolean showOutgoingRequestState = !user.isIncomingRequest() && !user.isFriendOrOutgoingRequest() && showActions;
        // A null or empty full name shows the unknown-user string instead.
        holder.nameView.setText(Strings.isNullOrEmpty(user.fullName()) ? appContext.getString(R.string.unknown_user_name) : user.fullName());

        String photo_url = user.smallUrl;
        // blankie_0 is the placeholder drawable passed to the loader.
        imageLoader.setDrawableOnImageView(holder.photoView, photo_url, R.drawable.blankie_0);
        photoClickUtil.bindClick(holder.photoView, user);
        holder.photoView.setVisibility(View.VISIBLE);

        // The row click listeners look for this tag, so row clicks only reach the callbacks when
        // actions are shown.
        if (showActions) {
            ViewTags.setTag(holder.rowView, R.id.row_view, user);
        }
        else {
            ViewTags.setTag(holder.rowView, R.id.row_view, null);
        }

        // The photo tag is cleared in the other case because the view may be recycled from another
        // user's row.
        if (showActions && !showOutgoingRequestState) {
            ViewTags.setTag(holder.photoView, R.id.row_view, user);
        }
        else {
            ViewTags.setTag(holder.photoView, R.id.row_view, null);
        }

        // A nudge applies only to an idle friend not yet nudged, and only while actions are shown.
        boolean showNudge = showActions && user.isFriend() && user.isIdle() && !user.wasNudged();

        updateButtons(holder, !user.isIncomingRequest() && !showOutgoingRequestState, showOutgoingRequestState, showNudge, user.isInnerCircle());
    }

    /**
     * Both buttons are re-tagged on every bind so a recycled button points at the current user.
     * The branches take precedence in this order: nudge, follow, unfollow. The last branch is
     * reached only for an incoming request, because the bindViews flags then make both follow and
     * unfollow false; both buttons show, and primary means accept.
     */
    private void updateButtons(FriendsViewHolder holder, boolean showUnfollowButton, boolean showFollowButton, boolean showNudgeButton, boolean isInnerCircle) {
        ViewTags.setTag(holder.secondaryButton, user);
        ViewTags.setTag(holder.primaryButton, user);

        if (!showActions) {
            holder.primaryButton.setVisibility(View.GONE);
            holder.secondaryButton.setVisibility(View.GONE);
        }
        else {
            if (showNudgeButton) {
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.GONE);
            }
            else if (showFollowButton) {
                holder.primaryButton.setVisibility(View.VISIBLE);
                holder.secondaryButton.setVisibility(View.GONE);
            }
            else if (showUnfollowButton) {
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.GONE);
            }
            else {
                holder.primaryButton.setVisibility(View.VISIBLE);
                holder.secondaryButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * rowView is the inflated root, so friends_row's root must be a BottomDrawableLinearLayout or
     * the cast fails.
     */
    public static class FriendsViewHolder {
        public final View primaryButton;
        public final View secondaryButton;
        public final TextView nameView;
        public final ImageView photoView;
        public final BottomDrawableLinearLayout rowView;

        public FriendsViewHolder(View convertView) {
            primaryButton = convertView.findViewById(R.id.friends_button_primary);
            secondaryButton = convertView.findViewById(R.id.friends_button_secondary);
            nameView = (TextView) convertView.findViewById(R.id.friends_row_name);
            photoView = (ImageView) convertView.findViewById(R.id.friends_row_photo);
            rowView = (BottomDrawableLinearLayout) convertView;
        }
    }

    /** Callbacks from the adapter back up to its host */
    public interface FriendsAdapterCallbacks {

        /**
         * Called back when the user indicates whether to accept an incoming friend request.
         * @param item the item
         */
        public void onAcceptRequest(User item);

        /**
         * Called back when the primary action is for the item is called
         * @param item the item
         */
        public void onPrimaryAction(User item);

        /**
         * Called back when the secondary action is for the item is called
         * @param item the item
         */
        public void onSecondaryAction(User item);

        /**
         * Called only when the row carries a User tag.
         */
        public void onRowClick(User item);
    }

    /**
     * Incoming requests sort ahead of everything else. Two incoming requests that both have a
     * created value put the larger value first, and an incoming request with a created value goes
     * before one without. Items with a null user go last; otherwise items compare equal.
     */
    public static final Comparator<FriendsListItem> SORT_ORDER = new Comparator<FriendsListItem>() {
        @Override
        public int compare(FriendsListItem lhs, FriendsListItem rhs) {
            return compareItems(lhs, rhs);
        }

        private int compareItems(FriendsListItem lhs, FriendsListItem rhs) {
            if (lhs.user != null && rhs.user != null) {
                if (lhs.user.isIncomingRequest() && !rhs.user.isIncomingRequest()) {
                    return -1;
                }
                else if (!lhs.user.isIncomingRequest() && rhs.user.isIncomingRequest()) {
                    return 1;
                }
                else if(lhs.user.isIncomingRequest() && rhs.user.isIncomingRequest() &&
                        lhs.user.incomingRequestCreated != null && rhs.user.incomingRequestCreated != null) {
                    return lhs.user.incomingRequestCreated > rhs.user.incomingRequestCreated ? -1
                            : (lhs.user.incomingRequestCreated < rhs.user.incomingRequestCreated ? 1 : 0);
                }
                else if (lhs.user.isIncomingRequest() && rhs.user.isIncomingRequest() &&
                        (lhs.user.incomingRequestCreated != null || rhs.user.incomingRequestCreated != null)) {
                    return lhs.user.incomingRequestCreated == null ? 1 : -1;
                }
                return 0;
            }

            if (lhs.user == null && rhs.user == null) {
                return 0;
            }
            return lhs.user == null ? 1 : -1;
        }

    };

    /**
     * Items are equal when they hold the same user, by id; SORT_ORDER alone ties every two friends.
     */
    @Override
    public boolean equals(Object o) {
       return o instanceof FriendsListItem && (o == this || user != null && ((FriendsListItem) o).user != null && ObjectUtil.equal(user.getId(), ((FriendsListItem) o).user.getId()));
    }

}
