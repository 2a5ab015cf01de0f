/*
 * Captioned white card that lists friends who visited a place as a horizontally scrolling row of
 * avatars. setFriends rebuilds the row from a user-list response. Each friend becomes a small
 * container holding a circular photo, a first name below it, a check badge on the photo's
 * lower-right corner, and a visit count over the badge. The header shows the total count and gets
 * a click handler that opens the full friends list only when the response holds fewer users than
 * that total. Tapping an avatar or its container opens that user's profile.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.path.R;
import com.path.activities.SimpleFriendsFragment;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.FragmentActivity;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.Logger;
import com.path.internaluri.providers.PlaceUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.User;
import com.path.server.path.response2.UserListResponse;

import java.util.ArrayList;

public class FriendsVisitedView extends AbstractCaptionedRowView {

    /**
     * Holds one container per friend. It is cleared and refilled on each setFriends call.
     */
    private final LinearLayout userRow;

    public FriendsVisitedView(Context context) {
        this(context, null);
    }

    public FriendsVisitedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsVisitedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only top padding goes on the card itself. The horizontal padding is applied to the user
        // row instead, so it scrolls along with the avatars.
        setPadding(0, BaseViewUtils.dpToPx(20.5f), 0, 0);

        userRow = new LinearLayout(context);
        userRow.setOrientation(LinearLayout.HORIZONTAL);
        userRow.setPadding(horizontalPadding, BaseViewUtils.dpToPx(19), horizontalPadding, BaseViewUtils.dpToPx(17.5f));

        // The row scrolls horizontally inside a LimitedFlingScrollView built with 5000, with the
        // scroll bar hidden.
        LimitedFlingScrollView scrollView = new LimitedFlingScrollView(context, 5000);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(userRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFriends(UserListResponse response, FoursquarePlace place) {
        // A null response leaves the previous title and row untouched.
        if (response == null) return;

        Context context = getContext();
        int total = (int) response.totalCount;
        int size = response.users.size();
        // The list counts as expandable when it holds fewer users than the total. For example, 8
        // users of 23 is expandable, while 10 of 10 is not.
        boolean expandable = size < total;

        // The click handler is passed only when the list is expandable; otherwise null goes to
        // setTitle.
        View.OnClickListener onClick = expandable ? (v -> openFriendsList(context, place, response, v)) : null;
        setTitle(context.getString(R.string.visited_friends_title), total, null, onClick);
        // Old avatars are dropped before rebuilding, so repeated calls don't stack rows.
        userRow.removeAllViews();

        // One listener is shared by every container and photo. It finds the user through the
        // tapped view's tag.
        View.OnClickListener listener = v -> openUserProfile(v);
        HttpCachedImageLoader cachedImageLoader = HttpCachedImageLoader.getInstance();
        // Avatars fade in over 200 ms. They show the default profile drawable while loading, on
        // failure, and for an empty URL.
        DisplayImageOptions options = HttpCachedImageLoader.getDefaultDisplayOptionsBuilder()
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .showImageOnLoading(R.drawable.profile_default).showImageOnFail(R.drawable.profile_default)
                .showImageForEmptyUri(R.drawable.profile_default).build();

        final int AVATAR_WIDTH = BaseViewUtils.dpToPx(63);
        final int USER_MARGIN = BaseViewUtils.dpToPx(24);
        final int NAME_MARGIN = BaseViewUtils.dpToPx(9.5f);
        // Screens above mdpi load the medium photo URL; others load the small one.
        final boolean isMdpi = BaseViewUtils.isAboveMdpi(context);
        // measure check number width
        Drawable check = context.getResources().getDrawable(R.drawable.ico_placeend_visitcount);
        // The badge's intrinsic width is later used as the count text's width, so the number
        // centres over the badge. If the drawable is null this is 0, and the count text wraps its
        // content instead.
        final int checkWidth = check != null ? check.getIntrinsicWidth() : 0;

        for (int i = 0; i < size; ++i) {
            User user = response.users.get(i);

            RelativeLayout userContainer = new RelativeLayout(context);
            userContainer.setTag(R.id.tag_user, user);
            userContainer.setOnClickListener(listener);
            userRow.addView(userContainer);
            // Every friend except the last gets a right margin, so there is spacing between
            // avatars but none trailing. addView has just given the container default params from
            // userRow, and the margin is set only if those params support margins.
            if (i < size - 1) {
                ViewGroup.LayoutParams layoutParams = userContainer.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams)layoutParams).rightMargin = USER_MARGIN;
                }
            }

            CircularImageView profile = new CircularImageView(context);
            // Fixed ids let the name, badge and count be placed relative to the photo inside this
            // container. Relative rules resolve among siblings, so every container can reuse the
            // same ids.
            profile.setId(790417);
            profile.setScaleType(ImageView.ScaleType.CENTER_CROP);
            profile.setTag(R.id.tag_user, user);
            profile.setOnClickListener(listener);
            userContainer.addView(profile, new RelativeLayout.LayoutParams(AVATAR_WIDTH, AVATAR_WIDTH));
            // The image is loaded asynchronously into the photo view, with the default profile
            // drawable as placeholder.
            cachedImageLoader.setDrawableOnImageView(profile, isMdpi ? user.mediumUrl : user.smallUrl, R.drawable.profile_default,
                    null, null, options);

            TextView name = new TextView(context);
            name.setLines(1);
            name.setGravity(Gravity.CENTER_HORIZONTAL);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            name.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.gray));
            name.setIncludeFontPadding(false);
            name.setText(user.getFirstName());
            name.setPadding(0, NAME_MARGIN, 0, 0);
            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(AVATAR_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The name sits directly under the photo. It is as wide as the avatar and limited to
            // one centred line.
            nameParams.addRule(RelativeLayout.BELOW, 790417);
            userContainer.addView(name, nameParams);

            ImageView checkMark = new ImageView(context);
            checkMark.setId(790715);
            checkMark.setImageResource(R.drawable.ico_placeend_visitcount);
            RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Aligning the badge to the photo's right and bottom edges places it over the photo's
            // lower-right corner.
            checkParams.addRule(RelativeLayout.ALIGN_RIGHT, 790417);
            checkParams.addRule(RelativeLayout.ALIGN_BOTTOM, 790417);
            userContainer.addView(checkMark, checkParams);

            TextView checkCount = new TextView(context);
            checkCount.setGravity(Gravity.CENTER_HORIZONTAL);
            checkCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            checkCount.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
            checkCount.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            // The count is laid over the badge by aligning its top-left corner to the badge's and
            // matching the badge's width. It is then nudged down by 2.8 dp.
            RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(checkWidth > 0 ? checkWidth : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            countParams.addRule(RelativeLayout.ALIGN_TOP, 790715);
            countParams.addRule(RelativeLayout.ALIGN_LEFT, 790715);
            countParams.topMargin = BaseViewUtils.dpToPx(2.8f);
            userContainer.addView(checkCount, countParams);

            int number;
            // The count falls back to 1 when checkinCount is null, lacks this user, or the lookup
            // throws, for example on a null value. The error is logged and the row is still built.
            try {
                number = response.checkinCount != null && response.checkinCount.containsKey(user.getId()) ? response.checkinCount.get(user.getId()).intValue() : 1;
            } catch (Throwable throwable) {
                Logger.error(throwable);
                number = 1;
            }
            // Counts of 100 or more show as "99+", with the plus raised and shrunk to 8 dp. For
            // example, 150 shows 99+ and 42 shows 42.
            if (number >= 100) {
                SpannableStringBuilder builder = new SpannableStringBuilder("99+");
                builder.setSpan(new SuperscriptSpan(), 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(8, true), 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                checkCount.setText(builder);
            } else {
                checkCount.setText(String.valueOf(number));
            }
        }
    }

    /**
     * Opens the full friends list for the place, passing a new list of the users already loaded
     * plus the total count. place is dereferenced here, so it must be non-null whenever the title
     * can be expandable.
     */
    private static void openFriendsList(Context context, FoursquarePlace place, UserListResponse response, View v) {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.LocationMoreFriendsTap);
        PlaceUri uri = new PlaceUri(place.id, new ArrayList<>(response.users), response.totalCount, place);
        context.startActivity(BaseActivity.createIntent(context, FragmentActivity.class, SimpleFriendsFragment.class, uri, null));
    }

    private static void openUserProfile(View v) {
        // Taps on views without a User tag are ignored.
        if (!(v.getTag(R.id.tag_user) instanceof User)) return;

        User user = (User) v.getTag(R.id.tag_user);
        // Navigates to the user's profile through the bus with recent visits shown, then records
        // the tap.
        NavigationBus.postInternalUriEvent(UserUri.createFor(user).setShowRecentVisits(true));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.LocationProfileTap);
    }

    @Override
    protected int getBackgroundResourceId() {
        return R.color.white;
    }

}
