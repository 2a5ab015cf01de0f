/*
 * Builds a place photo card entirely in code. A padded frame holds a corner-rounded photo and a
 * second photo view drawn with an overlay on top of it. A bottom-aligned column above them holds a
 * one-line bold title and a one-line subtitle. The frame comes from a static helper so it can be
 * passed to the ViewHolderBase constructor before any fields exist. reset clears only the overlay
 * view and leaves the base photo and texts as they are.
 */
package com.path.views.moment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.PlacePhotoImageView;
import com.path.base.views.widget.CacheableFrameLayout;
import com.path.base.views.widget.CacheableTextView;

public class PlaceCardHolder extends ViewHolderBase {

    public final PlacePhotoImageView photo;

    public final PlacePhotoImageView overlayPhoto;

    public final LinearLayout textContainer;
    public final CacheableTextView titleView;
    public final CacheableTextView subtitleView;

    public PlaceCardHolder(Context context) {
        super(createContainer(context));

        ViewGroup container = (ViewGroup) itemView;
        Resources resources = context.getResources();

        // Children are added in stacking order. The FrameLayout draws the photo first, then the
        // overlay over it, then the text column above both.
        photo = new PlacePhotoImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photo.setCornerColor(Color.WHITE);
        photo.setCornerRadius(resources.getDimensionPixelSize(R.dimen.corners_radius_feed_photo));
        container.addView(photo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // This has the same size, scale type and corners as photo; setDrawOverlay(true) is the
        // only setting that differs.
        overlayPhoto = new PlacePhotoImageView(context);
        overlayPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        overlayPhoto.setCornerColor(Color.WHITE);
        overlayPhoto.setCornerRadius(resources.getDimensionPixelSize(R.dimen.corners_radius_feed_photo));
        overlayPhoto.setDrawOverlay(true);
        container.addView(overlayPhoto, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        // 8 dp of bottom padding keeps the subtitle off the card's lower edge, and BOTTOM gravity
        // pins the column to the frame's foot.
        textContainer.setPadding(0, 0, 0, BaseViewUtils.dpToPx(8.0f));
        FrameLayout.LayoutParams lineLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lineLayoutParams.gravity = Gravity.BOTTOM;
        container.addView(textContainer, lineLayoutParams);

        titleView = new CacheableTextView(context);
        // The title copies the frame's pressed state, so the place_title_selector colors change
        // together with the frame's foreground selector.
        titleView.setDuplicateParentStateEnabled(true);
        // The title is kept to one line and cut with an ellipsis at the end, so a long place name
        // never pushes the subtitle down.
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        titleView.setTextColor(resources.getColorStateList(R.color.place_title_selector));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // 10 dp of left and top padding. The subtitle uses the same 10 dp left inset so both lines
        // align, and adds 6 dp on the right.
        titleView.setPadding(BaseViewUtils.dpToPx(10.0f), BaseViewUtils.dpToPx(10.0f), 0, 0);

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textContainer.addView(titleView, lineParams);

        subtitleView = new CacheableTextView(context);
        subtitleView.setDuplicateParentStateEnabled(true);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextColor(resources.getColorStateList(R.color.place_title_selector));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subtitleView.setPadding(BaseViewUtils.dpToPx(10.0f), 0, BaseViewUtils.dpToPx(6.0f), 0);

        lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textContainer.addView(subtitleView, lineParams);
    }

    /**
     * This is static because it runs inside the super(...) call, before the instance exists. The
     * feed_photo_padding size is applied to all four sides.
     */
    private static View createContainer(Context context) {
        Resources resources = context.getResources();
        int padding = resources.getDimensionPixelSize(R.dimen.feed_photo_padding);

        CacheableFrameLayout container = new CacheableFrameLayout(context);
        // A FrameLayout foreground is drawn above all children, so the press highlight covers the
        // photos and the text alike.
        container.setForeground(resources.getDrawable(R.drawable.place_photo_overlay_selector));
        container.setPadding(padding, padding, padding, padding);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return container;
    }

    /**
     * Clears the overlay's background and image, so a reused card shows nothing from the previous
     * place's overlay. setBackground is used only on API 16 and later, where it exists; older
     * devices use setBackgroundDrawable.
     */
    @Override
    public void reset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            overlayPhoto.setBackground(null);
        } else {
            overlayPhoto.setBackgroundDrawable(null);
        }
        overlayPhoto.setImageDrawable(null);
    }
}
