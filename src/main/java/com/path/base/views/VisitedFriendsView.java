/*
 * Shows a titled horizontal strip of friend avatars and first names for a place. setVisitedFriends
 * rebuilds the strip from a UserListResponse on each call and tags every tile with its user for
 * the shared click listener. When the response holds fewer users than its total count, the last
 * avatar becomes a shaded tile with its own listener built from the place and the response. Sizes
 * are fixed dp values converted to pixels once per instance.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.User;
import com.path.server.path.response2.UserListResponse;

import java.text.NumberFormat;

public class VisitedFriendsView extends LinearLayout {

    private final SmoothHorizontalScrollView scrollView;
    private final LinearLayout friendsContainer;
    private final TextView titleView;
    private UserListResponse visitedFriends;
    private final DisplayImageOptions displayOptions;
    private boolean useMediumImages;
    private FoursquarePlace place;

    private OnClickListener itemClickListener = new ItemClickListener(this);

    /**
     * Fixed pixel sizes from dp; each is converted once when the view is built.
     */
    private final int avatarSize = BaseViewUtils.dipToPx(getContext(), 56.0F);
    private final int verticalPadding = BaseViewUtils.dipToPx(getContext(), 12.0F);
    private final int sidePadding = BaseViewUtils.dipToPx(getContext(), 15.0F);
    private final int itemSpacing = BaseViewUtils.dipToPx(getContext(), 20.0F);
    private final int labelWidth = BaseViewUtils.dipToPx(getContext(), 56.0F);
    private final int labelTopPadding = BaseViewUtils.dipToPx(getContext(), 7.0F);


    public VisitedFriendsView(Context context) {
        this(context, null, 0);
    }

    public VisitedFriendsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisitedFriendsView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        // Only top padding is set; the title and the strip bring their own side padding.
        setPadding(0, verticalPadding, 0, 0);
        setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.path_grey));
        // verticalPadding (12 dp) is used here as the title's left padding.
        titleView.setPadding(verticalPadding, 0, 0, 0);

        scrollView = new SmoothHorizontalScrollView(context, 5000.0);
        scrollView.setHorizontalScrollBarEnabled(false);

        friendsContainer = new LinearLayout(context);
        friendsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Left and right get verticalPadding (12 dp), and top and bottom get sidePadding (15 dp).
        friendsContainer.setPadding(verticalPadding, sidePadding, verticalPadding, sidePadding);
        scrollView.addView(friendsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Every loading, failed or empty avatar shows the default profile image, and loaded images
        // fade in over 200 ms.
        displayOptions = HttpCachedImageLoader.getDefaultDisplayOptionsBuilder()
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .showImageOnLoading(R.drawable.profile_default)
                .showImageOnFail(R.drawable.profile_default)
                .showImageForEmptyUri(R.drawable.profile_default)
                .build();

        // Picks medium or small avatar URLs for every tile.
        useMediumImages = BaseViewUtils.supportsHighRes(getContext());
    }

    public void setVisitedFriends(UserListResponse visitedFriends, FoursquarePlace place) {
        this.place = place;
        this.visitedFriends = visitedFriends;

        // With a null response the fields are still replaced, but the title and tiles are left as
        // they were.
        if (visitedFriends != null){
            Context context = getContext();
            // The total is formatted with the default locale's grouping, e.g. 1234 becomes "1,234"
            // in a US locale.
            String numFriendsStr = context.getString(R.string.visited_friends_title, NumberFormat.getInstance().format(visitedFriends.totalCount));

            titleView.setText(numFriendsStr);

            // Old tiles are removed so repeated calls don't stack up.
            friendsContainer.removeAllViews();
            for (User user : visitedFriends.users) {
                LinearLayout container = new LinearLayout(context);
                container.setOrientation(LinearLayout.VERTICAL);
                container.setGravity(Gravity.CENTER_HORIZONTAL);
                final CircularImageView avatar = new CircularImageView(context);
                avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(avatar, new ViewGroup.LayoutParams(avatarSize, avatarSize));

                // Loads the chosen URL into the avatar through the shared cached loader.
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(avatar,  (useMediumImages ? user.mediumUrl : user.smallUrl), 0, 0, R.drawable.profile_default, null, false, null, displayOptions);

                TextView nameView = new TextView(context);
                nameView.setLines(1);
                nameView.setGravity(Gravity.CENTER_HORIZONTAL);
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                nameView.setTextColor(ContextCompat.getColor(context, R.color.path_beige_medium));
                nameView.setIncludeFontPadding(false);
                nameView.setText(user.getFirstName());
                nameView.setPadding(0, labelTopPadding, 0, 0);
                container.addView(nameView, new ViewGroup.LayoutParams(labelWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                friendsContainer.addView(container);

                // The container was added without params, so it carries the params
                // friendsContainer generated for it; the margin is set on those, spacing each tile
                // 20 dp from the next.
                ViewGroup.LayoutParams lp = container.getLayoutParams();

                if (lp instanceof MarginLayoutParams) {
                    ((MarginLayoutParams) lp).rightMargin = itemSpacing;
                }

                // Both the tile and its avatar carry the user, so a click on either reaches
                // itemClickListener with it.
                container.setTag(R.id.tag_user, user);
                container.setOnClickListener(itemClickListener);
                avatar.setTag(R.id.tag_user, user);
                avatar.setOnClickListener(itemClickListener);
            }

            // Runs only when users were left out and at least one tile exists; e.g. 10 users out
            // of 25 turns the tenth avatar into the shaded "more" tile.
            if (visitedFriends.users.size() < visitedFriends.totalCount && friendsContainer.getChildCount() > 0) {
                View lastView = friendsContainer.getChildAt(friendsContainer.getChildCount() - 1);
                final CircularImageView avatar = (CircularImageView)((ViewGroup)lastView).getChildAt(0);

                // The user tag is cleared and the listener replaced, so tapping this avatar opens
                // the more-friends action rather than that user. The container's own tag and
                // listener stay.
                avatar.setTag(R.id.tag_user, null);
                avatar.setOverlayColor(0x75000000);
                avatar.setOverlayImage(R.drawable.place_icon_more_friend);

                avatar.setOnClickListener(new MoreFriendsClickListener(this, context, place, visitedFriends));
            }
        }

    }

}
