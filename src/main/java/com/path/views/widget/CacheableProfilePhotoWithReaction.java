/*
 * Profile photo that draws a badge in its bottom-right corner: either an overlay chosen from the
 * user's account and story state, or a reaction icon. An overlay, when set, takes priority and the
 * reaction is not drawn. Every setter stores its drawable and calls the inherited refreshView. The
 * reaction icon's size can come from layout attributes, and fast scrolling replaces the photo with
 * a solid color resource.
 */
package com.path.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.path.R;
import com.path.Styleables;
import android.graphics.Canvas;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.widget.CacheableProfilePhoto;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Reaction;
import com.path.server.path.model2.User;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.widget.fast.layout.FastMomentView;

public class CacheableProfilePhotoWithReaction extends CacheableProfilePhoto implements FastMomentView {
    public static int defaultStrokeWidth = 1;

    private Reaction.ReactionType reactionType;
    private KirbyViewHelper.ReactionSize reactionSize;
    private Drawable reactionDrawable;

    private Drawable overlayDrawable;
    private Drawable coverStoryDrawable;
    private Drawable publicAccountDrawable;
    private Drawable publicCoverDrawable;
    /**
     * Selects which placeholder color fast scrolling uses; it is cleared whenever fast scrolling
     * ends.
     */
    boolean overPhotoBackground = false;

    /**
     * 2 dp converted to pixels, applied on each bindUser call.
     */
    private int overlayMargin;
    /**
     * A value of -1 (no attribute given) makes drawOverlay use the reaction bitmap's own pixel
     * size.
     */
    private int iconHeight, iconWidth;
    private boolean timehop;

    public CacheableProfilePhotoWithReaction(Context context) {
        this(context, null);
    }

    public CacheableProfilePhotoWithReaction(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableProfilePhotoWithReaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, Styleables.CacheableProfilePhotoWithReaction);
            // Styleable index 1 supplies the width and index 0 the height.
            iconWidth = arr.getDimensionPixelSize(1, -1);
            iconHeight = arr.getDimensionPixelSize(0, -1);
            arr.recycle();
        } else {
            iconWidth = iconHeight = -1;
        }
        overlayMargin = CommonsViewUtils.dpToPx(2.0F);
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        // The base overlay is drawn first so the badge lands on top of it.
        super.drawOverlay(canvas);
        final Drawable overlayDrawable = this.overlayDrawable;
        if (overlayDrawable != null) {
            // The overlay keeps its intrinsic size and is anchored to the bottom-right corner,
            // e.g. a 30x20 overlay on a 100x100 view covers (70,80)-(100,100).
            overlayDrawable.setBounds(
                    getWidth() - overlayDrawable.getIntrinsicWidth(),
                    getHeight() - overlayDrawable.getIntrinsicHeight(),
                    getWidth(),
                    getHeight());
            overlayDrawable.draw(canvas);
        } else if (reactionDrawable instanceof BitmapDrawable) {
            final Bitmap reactionBitmap = ((BitmapDrawable) reactionDrawable).getBitmap();
            final int useIconWidth = iconWidth > 0 ? iconWidth : reactionBitmap.getWidth();
            final int useIconHeight = iconHeight > 0 ? iconHeight : reactionBitmap.getHeight();
            final int left = getWidth() - useIconWidth;
            final int top = getHeight() - useIconHeight;
            reactionDrawable.setBounds(left, top, getWidth(), getHeight());
            reactionDrawable.draw(canvas);
        }
    }

    public void setReaction(Reaction.ReactionType type, KirbyViewHelper.ReactionSize size) {
        // The drawable is rebuilt when the type is null, the type or size changed, or no drawable
        // exists yet; otherwise the call does nothing.
        if (type == null || !type.equals(this.reactionType) || size != this.reactionSize || reactionDrawable == null) {
            this.reactionType = type;
            this.reactionSize = size;
            int reactionIconId = KirbyViewHelper.getReactionIcon(type, size);
            // An icon id of 0 or less leaves no reaction drawable, so no reaction badge is drawn.
            reactionDrawable = reactionIconId > 0 ? getResources().getDrawable(reactionIconId) : null;
            refreshView();
        }
    }

    /**
     * Leaves reactionType and reactionSize as they are, so a later setReaction with the same type
     * and size keeps this icon for as long as it is non-null.
     */
    public void setSpecialIcon(int resId) {
        reactionDrawable = resId > 0 ? getResources().getDrawable(resId) : null;
        refreshView();
    }

    /**
     * Loads the medium photo on high-resolution screens and the small one otherwise. Badge order:
     * a public account of level 100 or more with cover stories on and a new story, then any such
     * public account, then a cover story dot, else none. Each badge drawable is loaded once and
     * reused.
     */
    public void bindUser(User  user, boolean isCoverStoryEnabled){
        setOverlayMargin(overlayMargin);
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(this,
                BaseViewUtils.supportsHighRes(getContext()) ? user.mediumUrl : user.smallUrl, R.drawable.people_friend_default);
        if (user.isPublicAccount() && user.open_account.level >= 100 && isCoverStoryEnabled && user.hasNewStory()){
            if (publicCoverDrawable == null){
                publicCoverDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ico_public_cover_34);
            }
            setOverlayDrawable(publicCoverDrawable);
        } else if (user.isPublicAccount() && user.open_account.level >= 100){
            if (publicAccountDrawable == null){
                publicAccountDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ico_public_34);
            }
            setOverlayDrawable(publicAccountDrawable);
        } else if (isCoverStoryEnabled && user.hasNewStory()) {
            if (coverStoryDrawable == null) coverStoryDrawable = ContextCompat.getDrawable(getContext(), R.drawable.coverstory_dot);
            setOverlayDrawable(coverStoryDrawable);
        } else {
            setOverlayDrawable(null);
        }
    }

    /**
     * reactionSize is kept, and because the drawable is now null the next setReaction always
     * rebuilds it.
     */
    public void clearReaction() {
        reactionType = null;
        reactionDrawable = null;
        refreshView();
    }

    @Override
    public void setFastScrollingMode(boolean enabled) {
        // Disabling does not restore the photo, only clears the flag, so setOverPhotoBackGround
        // must be called again before the next enable if it is still wanted.
        if (enabled) setImageResource(overPhotoBackground ? R.color.empty_feed_user_over_photo_bg : R.color.empty_feed_bg);
        else overPhotoBackground = false;
    }

    public void setOverPhotoBackGround(boolean overPhotoBackground){
        this.overPhotoBackground = overPhotoBackground;
    }

    public void setTimehop(boolean timehop){
        this.timehop = timehop;
    }

    public boolean isTimehop(){
        return timehop;
    }

    /**
     * Fades the photo in over a media preview, after start ms and over duration ms.
     */
    public void show(int start, int duration) {
        animate().cancel();
        animate()
                .setStartDelay(start)
                .setDuration(duration)
                .alpha(1)
                .start();
    }

    public void hide() {
        animate().cancel();
        setAlpha(0f);
    }

    @Override
    public void setMomentType(Moment.MomentType type) {
    }

    /**
     * A non-null overlay hides any reaction icon in drawOverlay; null lets the reaction show
     * again.
     */
    public void setOverlayDrawable(Drawable overlayDrawable) {
        this.overlayDrawable = overlayDrawable;
        refreshView();
    }
}
