/*
 * Shows one user as a card with picture, name, verified badge, follower count and a follow button.
 * bind stores the user, position and source and draws now if measured, otherwise after the first
 * pre-draw pass or a posted runnable. PamkClickListener handles the follow and close buttons;
 * while attached, the view subscribes to UpdatedUserEvent and redraws when a successful follow or
 * unfollow concerns its user.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.model.UserWithCover;

import java.text.NumberFormat;

public class PamkItemView extends FrameLayout {
    private final ImageView pictureView;
    private final ImageView closeButton;
    private final TextView nameText;
    private final TextView followersText;
    private final TextView addFriendButton;

    /**
     * Set through setOnCloseListener; when null the close button does nothing.
     */
    OnCloseListener closeListener;
    UserWithCover user;
    /**
     * Snapshot of user.isFollowing() taken by refreshContent; it picks the button text, background
     * and colour.
     */
    boolean following;
    int position;
    String source;

    public PamkItemView(Context context) {
        this(context, null);
    }

    public PamkItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PamkItemView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.pamk_item_view2, this, true);

        pictureView = (ImageView)findViewById(R.id.picture);
        closeButton = (ImageView)findViewById(R.id.close_btn);
        nameText = (TextView)findViewById(R.id.name_text);
        followersText = (TextView)findViewById(R.id.text_followers_number);
        addFriendButton = (TextView)findViewById(R.id.add_friend_button);
        addFriendButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes only to UpdatedUserEvent, which the bus delivers to onEventMainThread on the
        // main thread; registration is tied to attachment so a detached view stops receiving
        // events.
        de.greenrobot.event.EventBus.getDefault().register(this, UpdatedUserEvent.class, new Class[0]);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
    /**
     * Field initialisers run right after the superclass constructor, before the constructor body,
     * so this listener already exists when the constructor attaches it to both buttons.
     */
    View.OnClickListener clickListener =  new PamkClickListener(this);

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void bind(UserWithCover user, int position, String source) {
        this.user = user;
        this.position = position;
        this.source = source;
        // A positive measured height means layout has run, so content is drawn at once; otherwise
        // refreshing waits for the first pre-draw pass, or a posted runnable without a view tree
        // observer.
        if(getMeasuredHeight() > 0){
            refreshContent();
        }else{
            if(getViewTreeObserver() != null){
                getViewTreeObserver().addOnPreDrawListener(new PamkPreDrawRefresher(this));
            }else{
                post(this::refreshLater);
            }
        }
    }

    private void refreshLater() {
        refreshContent();
    }

    void refreshContent() {
        if (user == null) {
            return;
        }

        // Quantity 10 selects the plural form regardless of the real count; a count of 1234
        // formats as 1,234 in a US locale, then a space and the lower-cased form.
        followersText.setText(NumberFormat.getIntegerInstance().format(user.getFollowerCount()) + " "
                + getContext().getResources().getQuantityString(R.plurals.text_followers, 10).toLowerCase());
        following = user.isFollowing();
        HttpCachedImageLoader imageLoader = HttpCachedImageLoader.getInstance();
        String imageUrl = BaseViewUtils.supportsHighRes(getContext()) ? user.mediumUrl : user.smallUrl;
        imageLoader.setDrawableOnImageView(pictureView, imageUrl, R.drawable.people_friend_default);

        nameText.setText(user.getFullName().trim());
        ViewBinder.setVerifiedBadge(nameText, user, false, R.drawable.ico_premium_white, CommonsViewUtils.dpToPx(5.0F));
        ProfileClickUtil.bindClickWithSection(this, user, null, null, source);

        this.addFriendButton.setText(following ? R.string.text_following : R.string.text_follow);
        this.addFriendButton.setBackgroundResource(following ? R.drawable.grey_border_button_background : R.drawable.orange_border_button_background);
        this.addFriendButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), following ? R.color.path_grey_dark : R.color.path_dark_orange));
        this.addFriendButton.setOnClickListener(clickListener);
    }

    public void onEventMainThread(UpdatedUserEvent event) {
        // A failed event causes no redraw, so the button keeps whatever it last drew.
        if (!event.isSuccessful()) {
            return;
        }

        switch (event.getType()) {
            case Follow:
            case Unfollow:
                // Only events for the bound user count, matched by id; the model takes the event's
                // follow state, so any successful follow of that user updates this card.
                if (user != null && user.getId().equals(event.getUser().getId())) {
                    user.setFollowing(event.getUser().isFollowing());
                    refreshContent();
                }
                break;
        }
    }

}
