/*
 * Shows one user as a card with picture, name, certificate icon and a follow button that can only
 * start a follow. bind stores the user, position and source and draws now or after layout;
 * FollowButtonClickListener reads these fields on a click. While attached the view subscribes to
 * UpdatedUserEvent and redraws for successful follows or unfollows of its user.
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
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.server.path.model.UserWithCover;
import com.path.server.path.model2.User;

public class UserCardView extends FrameLayout {
    private final ImageView pictureView;
    private final ImageView certificateIcon;
    private final TextView nameText;
    private final TextView addFriendButton;

    private final Context context;

    /**
     * Package-visible so FollowButtonClickListener can read the card's user, position and source.
     */
    UserWithCover user;
    int position;
    String source;

    public UserCardView(Context context) {
        this(context, null);
    }

    public UserCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCardView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.nux2_pamk_item_view, this, true);

        pictureView = (ImageView)findViewById(R.id.picture);
        certificateIcon = (ImageView)findViewById(R.id.certificate_icon);
        nameText = (TextView)findViewById(R.id.name_text);
        addFriendButton = (TextView)findViewById(R.id.add_friend_button);
        addFriendButton.setOnClickListener(followClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        de.greenrobot.event.EventBus.getDefault().register(this, UpdatedUserEvent.class, new Class[0]);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Registration is tied to attachment, so a detached card receives no events until it is
        // attached again.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Initialised right after the superclass constructor and before the constructor body, so it is
     * ready when the constructor sets it on the button.
     */
    View.OnClickListener followClickListener =  new FollowButtonClickListener(this);

    public void bind(UserWithCover user, int position, String source) {
        this.user = user;
        this.position = position;
        this.source = source;
        // A positive measured height means layout already ran; otherwise refreshing waits for the
        // first pre-draw pass, or a posted runnable without a view tree observer.
        if(getMeasuredHeight() > 0){
            refreshContent();
        }else{
            if(getViewTreeObserver() != null){
                getViewTreeObserver().addOnPreDrawListener(new UserCardPreDrawRefresher(this));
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

        HttpCachedImageLoader imageLoader = HttpCachedImageLoader.getInstance();
        String imageUrl = BaseViewUtils.supportsHighRes(getContext()) ? user.mediumUrl : user.smallUrl;
        imageLoader.setDrawableOnImageView(pictureView, imageUrl, R.drawable.people_friend_default);

        nameText.setText(user.getFullName().trim());
        nameText.requestLayout();

        certificateIcon.setVisibility(user.isCertified() ? View.VISIBLE : View.GONE);

        ProfileClickUtil.bindClickWithSection(this, user, null, null, source);

        updateFollowState(user);
    }

    /**
     * Called by refreshContent and by FollowButtonClickListener after a click; when following, the
     * button reads following, is disabled and loses its listener, so a card cannot unfollow;
     * otherwise it reads follow and clicks go to followClickListener.
     */
    public void updateFollowState(User user) {
        boolean isFollowing = user.isFollowing();
        addFriendButton.setText(isFollowing ? R.string.text_following : R.string.text_follow);
        addFriendButton.setEnabled(!isFollowing);
        addFriendButton.setOnClickListener(isFollowing ? null : followClickListener);
        addFriendButton.requestLayout();
    }

    public void onEventMainThread(UpdatedUserEvent event) {
        if (!event.isSuccessful()) {
            return;
        }

        switch (event.getType()) {
            case Follow:
            case Unfollow:
                // Only events matched to the bound user's id apply; the model takes the event's
                // follow state before the redraw.
                if (user != null && user.getId().equals(event.getUser().getId())) {
                    user.setFollowing(event.getUser().isFollowing());
                    refreshContent();
                }
                break;
        }
    }

}
