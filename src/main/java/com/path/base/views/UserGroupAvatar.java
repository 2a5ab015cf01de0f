/*
 * Shows up to four profile photos in a 2x2 grid inside one frame, with one CacheableProfilePhoto
 * per corner, each sized from the avatar width and height attributes. bindImages shows as many
 * corners as there are URLs, stretches the top-left and bottom-left photos into space left by
 * hidden corners, and loads each URL into its corner in order. Background, scale type and
 * custom-draw settings go to all four photos instead of the frame.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.path.R;
import com.path.Styleables;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.views.widget.CacheableProfilePhoto;

import java.util.List;

public class UserGroupAvatar extends FrameLayout {

    private CacheableProfilePhoto photoTopLeft, photoTopRight, photoBottomLeft, photoBottomRight;

    /**
     * Size of one corner photo in pixels, from the styled attributes; both stay 0 when no
     * attributes are given.
     */
    private int avatarHeight;
    private int avatarWidth;

    public UserGroupAvatar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public UserGroupAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public UserGroupAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(Context context, AttributeSet attrs, int defStyle){
        if (attrs != null){
            TypedArray a = null;
            try{
                a = context.obtainStyledAttributes(attrs, Styleables.UserGroupAvatar, defStyle, 0);
                // Index 1 of the styleable is read as the width and index 0 as the height, each
                // defaulting to 0.
                avatarWidth = a.getDimensionPixelSize(1, 0);
                avatarHeight = a.getDimensionPixelSize(0, 0);
            } finally {
                if (a != null){
                    a.recycle();
                }
            }
        }

        LayoutParams params = new LayoutParams(avatarWidth, avatarHeight);
        // Each photo is constructed with the same attrs and defStyle as this frame.
        photoTopLeft = new CacheableProfilePhoto(context, attrs, defStyle);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        addView(photoTopLeft, params);

        photoTopRight = new CacheableProfilePhoto(context, attrs, defStyle);
        // A fresh LayoutParams per child, since each needs its own gravity.
        params = new LayoutParams(avatarWidth, avatarHeight);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(photoTopRight, params);

        photoBottomLeft = new CacheableProfilePhoto(context, attrs, defStyle);
        params = new LayoutParams(avatarWidth, avatarHeight);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        addView(photoBottomLeft, params);

        photoBottomRight = new CacheableProfilePhoto(context, attrs, defStyle);
        params = new LayoutParams(avatarWidth, avatarHeight);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(photoBottomRight, params);
    }

    public void bindUsers(final List<String> photoUrls, final ImageDrawableSetter imageDrawableSetter, final OnClickListener onClickListener) {
        // Binds user photos with the default friend placeholder.
        bindImages(photoUrls, imageDrawableSetter, onClickListener, R.drawable.people_friend_default);
    }

    /**
     * photoUrls must not be null; its size decides which corners show and how the top-left and
     * bottom-left photos are stretched.
     */
    public void bindImages(final List<String> photoUrls, final ImageDrawableSetter imageDrawableSetter, final OnClickListener onClickListener, final int defaultDrawable) {
        final int friendSize = photoUrls.size();
        photoTopLeft.setVisibility(friendSize > 0 ? VISIBLE : GONE);
        photoTopRight.setVisibility(friendSize > 2 ? VISIBLE : GONE);

        photoBottomLeft.setVisibility(friendSize > 1 ? VISIBLE : GONE);
        photoBottomRight.setVisibility(friendSize > 3 ? VISIBLE : GONE);

        // With no URLs all four corners are hidden, nothing is loaded and the click listener is
        // left unchanged.
        if (friendSize == 0)
            return;

        ViewGroup.LayoutParams p = getLayoutParams();
        ViewGroup.LayoutParams tl = photoTopLeft.getLayoutParams();

        // Sizes are reset on every bind so a reused view fits the new count; p is the frame's own
        // layout params. 1 URL: top-left takes the frame's width and height. 2: top-left and
        // bottom-left, both frame-wide. 3: top-left and top-right on top, bottom-left frame-wide
        // below. 4: all four corners at avatar size.
        tl.width = friendSize > 2 ? avatarWidth : p.width;
        tl.height = friendSize > 1 ? avatarHeight : p.height;
        photoTopLeft.setLayoutParams(tl);

        if (friendSize > 1) {
            ViewGroup.LayoutParams bl = photoBottomLeft.getLayoutParams();
            bl.width = friendSize > 3 ? avatarWidth : p.width;
            photoBottomLeft.setLayoutParams(bl);
        }

        setOnClickListener(onClickListener);
        int index = 0;
        // getPhotoView maps each URL's position to a corner; a fifth URL gets null and ends the
        // loop.
        for (String url : photoUrls) {
            ImageView imageView = getPhotoView(friendSize, index++);
            if (imageView == null) break;
            imageDrawableSetter.setDrawableOnImageView(imageView, url, defaultDrawable);
        }
    }


    /**
     * The null checks matter because these methods can run before init has created the photos.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (photoBottomLeft != null) {
            photoBottomLeft.setScaleType(scaleType);
        }

        if (photoBottomRight != null) {
            photoBottomRight.setScaleType(scaleType);
        }

        if (photoTopLeft != null) {
            photoTopLeft.setScaleType(scaleType);
        }

        if (photoTopRight != null) {
            photoTopRight.setScaleType(scaleType);
        }
    }


    /**
     * Applies the resource to each photo instead of the frame. If the superclass constructor sets
     * a background, this runs while the photo fields are still null, so the frame gets no
     * background from it.
     */
    @Override
    public void setBackgroundResource(int resId) {
        if (photoBottomLeft != null) {
            photoBottomLeft.setBackgroundResource(resId);
        }

        if (photoBottomRight != null) {
            photoBottomRight.setBackgroundResource(resId);
        }

        if (photoTopLeft != null) {
            photoTopLeft.setBackgroundResource(resId);
        }

        if (photoTopRight != null) {
            photoTopRight.setBackgroundResource(resId);
        }
    }

    /**
     * Same forwarding as setBackgroundResource, for the drawable form.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (photoBottomLeft != null) {
            photoBottomLeft.setBackgroundDrawable(drawable);
        }

        if (photoBottomRight != null) {
            photoBottomRight.setBackgroundDrawable(drawable);
        }

        if (photoTopLeft != null) {
            photoTopLeft.setBackgroundDrawable(drawable);
        }

        if (photoTopRight != null) {
            photoTopRight.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Passes the flag to every photo that exists.
     */
    public void setDrawCustom(boolean drawCustom) {
        if (photoBottomLeft != null) {
            photoBottomLeft.setDrawCustom(drawCustom);
        }

        if (photoBottomRight != null) {
            photoBottomRight.setDrawCustom(drawCustom);
        }

        if (photoTopLeft != null) {
            photoTopLeft.setDrawCustom(drawCustom);
        }

        if (photoTopRight != null) {
            photoTopRight.setDrawCustom(drawCustom);
        }
    }

    /**
     * Maps the index-th URL to a corner in the order top-left, top-right, bottom-left,
     * bottom-right. With exactly two URLs the second goes bottom-left instead, matching the
     * visibility set in bindImages. An index of 4 or more returns null.
     */
    private ImageView getPhotoView(int friendSize, int index) {
        if (friendSize == 0)
            return null;

        switch (index) {
            case 0:
                return photoTopLeft;
            case 1: {
                if (friendSize == 2) {
                    return photoBottomLeft;
                }
                return photoTopRight;
            }
            case 2:
                return photoBottomLeft;
            case 3:
                return photoBottomRight;
        }

        return null;
    }
}
