/*
 * Shows one user as a card with a darkened cover image under rounded corners, a picture, name,
 * premium badge, common-friend count and an add-friend button, and handles that button itself.
 * bind stores the user and list position and draws now or after layout. A click sends a friend
 * request through FriendController, marks the user as having an outgoing request so the card shows
 * pending, and records a tracking event.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.controllers.StoreController;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.common.util.CommonsViewUtils;
import com.path.controllers.FriendController;
import com.path.server.path.model.UserWithCover;

public class PymkItemView extends FrameLayout implements View.OnClickListener {
    private final ImageView pictureView;
    private final ImageView coverImage;
    private final TextView nameText;
    private final TextView friendStatusText;
    private final TextView addFriendButton;
    private final Context context;

    private UserWithCover user;
    private int position;
    /**
     * Draws rounded corners over the cover image; it is given the cover's size on each layout and
     * painted after the children.
     */
    private RoundCornersHelper coverHelper;

    public PymkItemView(Context context) {
        this(context, null);
    }

    public PymkItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PymkItemView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.pymk_item_view, this, true);

        coverHelper = RoundCornersHelper.create(this, null, 0);
        coverHelper.setRadius((float) CommonsViewUtils.dpToPx(3.0F));
        coverHelper.setColor(Color.WHITE);

        coverImage = (ImageView)findViewById(R.id.cover_image);
        pictureView = (ImageView)findViewById(R.id.picture);
        nameText = (TextView)findViewById(R.id.name_text);
        friendStatusText = (TextView)findViewById(R.id.friend_status);
        addFriendButton = (TextView)findViewById(R.id.add_friend_button);
        // DARKEN keeps the darker of each cover pixel and the path_black_20 colour, toning down
        // bright covers.
        coverImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.path_black_20), PorterDuff.Mode.DARKEN);
        addFriendButton.setOnClickListener(this);
    }

    public void bind(UserWithCover user, int position) {
        this.user = user;
        this.position = position;
        // Drawn at once when already measured; otherwise on the first pre-draw pass or through a
        // posted runnable.
        if(getMeasuredHeight() > 0){
            refreshContent();
        }else{
            if(getViewTreeObserver() != null){
                getViewTreeObserver().addOnPreDrawListener(new PymkPreDrawRefresher(this));
            }else{
                post(this::refreshLater);
            }
        }
    }

    private void refreshLater() {
        refreshContent();
    }

    void refreshContent() {
        if (user == null || user == null) {
            return;
        }
        // commonFriends may be null; with 4 it fills the plural text with 4, with null or 0 the
        // line is cleared.
        if (user.commonFriends != null && user.commonFriends > 0) {
            friendStatusText.setText(getContext().getResources().getQuantityString(R.plurals.cover_common_friends, user.commonFriends, user.commonFriends));
        } else {
            friendStatusText.setText("");
        }
        friendStatusText.requestLayout();

        HttpCachedImageLoader imageLoader = HttpCachedImageLoader.getInstance();
        if (user.cover != null) {
            imageLoader.setDrawableOnImageView(coverImage, user.cover.smallUrl);
        } else {
            // Without a cover the pending load is cancelled and the image cleared, so a view bound
            // again cannot end up with the previous user's cover.
            HttpCachedImageLoader.getImageloader().cancelDisplayTask(coverImage);
            coverImage.setImageDrawable(null);
        }

        String imageUrl = BaseViewUtils.supportsHighRes(getContext()) ? user.mediumUrl : user.smallUrl;
        imageLoader.setDrawableOnImageView(pictureView, imageUrl, R.drawable.people_friend_default);

        nameText.setText(user.getFullName());
        if (user.isPremium()){
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.premium_badge , 0);
        }else{
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0 , 0);
        }
        nameText.requestLayout();
        // Only the picture is bound to the user through ProfileClickUtil, unlike the whole-card
        // binding of the other item views.
        ProfileClickUtil.bindClick(pictureView, user);

        // A user with a pending outgoing request shows the pending label with the button disabled;
        // otherwise the add label is enabled.
        if (user.isOutgoingRequest()) {
            addFriendButton.setText(R.string.pending_friend);
            addFriendButton.setEnabled(false);
        } else {
            addFriendButton.setText(R.string.add_friend);
            addFriendButton.setEnabled(true);
        }
        addFriendButton.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The helper gets the cover image's size, not the whole view's, so the corners follow the
        // cover.
        coverHelper.onSizeChanged(coverImage.getWidth(), coverImage.getHeight(), 0, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The clip is set after the children are drawn, so the helper paints only within the
        // cover's bounds, on top of it.
        canvas.clipRect(coverImage.getLeft(), coverImage.getTop(), coverImage.getRight(), coverImage.getBottom());
        coverHelper.draw(canvas);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_friend_button) {
            // Guards against a second request for the same user.
            if (user.isOutgoingRequest()) {
                return;
            }

            FriendController.getInstance().sendFriendRequest(user);

            addFriendButton.setText(R.string.pending_friend);
            addFriendButton.setEnabled(false);
            // Setting the model flag keeps a later refreshContent on the pending label.
            user.isOutgoingRequest = true;

            StoreController.TrackingParams trackingParams = new StoreController.TrackingParams();
            trackingParams.setPosition(position);
            trackingParams.setType(user.type);
            trackingParams.set("from", "friends");
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PYMKFriendRequest, trackingParams);
        }
    }
}
