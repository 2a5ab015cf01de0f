/*
 * A photo tile that stacks a non-round CircularImageView, an overlay view of the same size and a
 * count label at the bottom-left. The type picks the size from MomentPhotosView: 1 is a square at
 * list height, 2 is content width by list height, and any other value is a placeholder-sized
 * square. updateCount switches the label between a like icon with a number and smaller "more
 * photos" text.
 */
package com.path.base.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.BaseViewUtils;

class ThumbnailOverlayView extends FrameLayout {

    CircularImageView photo;
    TextView countText;
    /**
     * Static, so every tile shares one drawable, loaded once from the first context that builds a
     * tile.
     */
    static Drawable likeIcon;

    @SuppressLint("RtlHardcoded")
    ThumbnailOverlayView(Context context, int type, View.OnClickListener clickListener) {
        super(context);

        int width, height;
        if (type == 1) {
            width = MomentPhotosView.listHeight;
            height = MomentPhotosView.listHeight;
        } else if (type == 2) {
            width = MomentPhotosView.contentWidth;
            height = MomentPhotosView.listHeight;
        } else {
            width = MomentPhotosView.placeholderSize;
            height = MomentPhotosView.placeholderSize;
        }

        photo = new CircularImageView(context);
        photo.setRound(false);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the photo gets the listener, and that is also the view MomentPhotoHolder tags, so
        // the clicked view carries the tags the handler reads.
        if (clickListener != null) {
            photo.setOnClickListener(clickListener);
        }
        addView(photo, new LayoutParams(width, height));

        View overlay = new View(context);
        overlay.setBackgroundResource(R.drawable.photo_by_friend_overlay);
        addView(overlay, new LayoutParams(width, height));

        countText = new TextView(context);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        countText.setTextColor(ContextCompat.getColorStateList(context, R.color.white));
        countText.setGravity(Gravity.CENTER_VERTICAL);
        countText.setCompoundDrawablePadding(BaseViewUtils.dpToPx(3.5f));

        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = BaseViewUtils.dpToPx(10.5f);
        params.bottomMargin = BaseViewUtils.dpToPx(11);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;

        addView(countText, params);

        if (likeIcon == null) {
            likeIcon = context.getResources().getDrawable(R.drawable.ico_placeend_likecount);
            // setCompoundDrawables uses the drawable's current bounds, so intrinsic bounds are set
            // once here.
            likeIcon.setBounds(0, 0, likeIcon.getIntrinsicWidth(), likeIcon.getIntrinsicHeight());
        }
    }

    void updateCount(boolean showMore, int count) {
        // The "more" state shows no icon; the count state shows the shared like icon on the left.
        countText.setCompoundDrawables(showMore ? null : likeIcon, null, null, null);

        if (showMore) {
            countText.setText(R.string.place_end_more_photos);
            countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            countText.setText(String.valueOf(count));
            countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
    }
}
