/*
 * Tile showing a reacting user's avatar with a small reaction icon overlaid at its bottom-right.
 * Every constructor builds both child views through initViews. setReaction fills or clears them,
 * drawableStateChanged dims the avatar while pressed, and a click opens that user's profile unless
 * it is the signed-in user.
 */
package com.path.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.CommonsViewUtils;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.Reaction;
import com.path.server.path.model2.User;
import com.path.views.helpers.KirbyViewHelper;

public class ProfileEmotionItemView extends RatioFrameLayout implements View.OnClickListener{
    public RoundedImageView avatarView;
    public ImageView reactionIconView;
    private User user;
    private Reaction reaction;


    public ProfileEmotionItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ProfileEmotionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProfileEmotionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileEmotionItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context){
        avatarView = new RoundedImageView(context);
        avatarView.setCornerRadius(CommonsViewUtils.dpToPxFloat(2));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The avatar fills the frame except for 2dp on the right and bottom edges.
        params.rightMargin = CommonsViewUtils.dpToPx(2);
        params.bottomMargin = CommonsViewUtils.dpToPx(2);
        this.addView(avatarView, params);


        avatarView.setBackgroundResource(R.drawable.profile_image_bg);

        reactionIconView = new ImageView(context);
        // The icon is wrapped to its own size and pinned to the bottom-right corner over the
        // avatar.
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        lp.leftMargin = CommonsViewUtils.dpToPx(10);
        lp.topMargin = CommonsViewUtils.dpToPx(10);
        this.addView(reactionIconView, lp);

        // The tile is its own click listener; onClick checks that the source is this view.
        this.setOnClickListener(this);
    }

    public void setReaction(Reaction reaction) {
        // A reference check: the same instance skips the reload, but an equal yet distinct object
        // loads again.
        if (this.reaction == reaction)
            return;

        this.reaction = reaction;
        // The user is cached for onClick; a null reaction also clears it, so clicks then do
        // nothing.
        this.user = reaction == null ? null : reaction.getUser();

        if (reaction == null) {
            avatarView.setImageDrawable(null);
            reactionIconView.setImageDrawable(null);
        } else {
            // Loads the user's small avatar URL into avatarView, with people_friend_default as the
            // fallback image.
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(avatarView, reaction.getUser().smallUrl, 0,0, R.drawable.people_friend_default, null, false, null, false);
            reactionIconView.setImageResource(KirbyViewHelper.getReactionIcon(reaction.getReactionType(), KirbyViewHelper.ReactionSize.EXTRA_SMALL));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed state dims only the avatar, to 60% alpha, and the icon stays fully opaque.
        avatarView.setAlpha(isPressed()?0.6f:1);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks from other views, taps with no user set, and taps on the signed-in user's
        // own reaction.
        if (v != this || user == null || user.getId().equals(UserSession.getInstance().getUserId())) {
            return;
        }
        NavigationBus.postInternalUriEvent(UserUri.createFor(user));
    }
}
