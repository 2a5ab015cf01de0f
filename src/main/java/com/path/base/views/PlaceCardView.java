/*
 * A card that shows a place's photo on top, with its top corners rounded to 4dp, and the place
 * name and category below it. A white rounded mask view covers the whole card. Pressed feedback
 * works in three steps: onSizeChanged sizes the overlay, drawableStateChanged forces a redraw, and
 * dispatchDraw paints the overlay after the children while the card is pressed. setData binds a
 * moment only when a different object is passed.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.Moment;

public class PlaceCardView extends FrameLayout {

    /**
     * Not a view background, so its bounds and its drawing are both handled in this class's own
     * overrides.
     */
    private final Drawable pressedOverlay;

    private final RoundedImageView photoView;
    private final TextView nameView;
    private final TextView categoryView;

    private Moment moment;

    public PlaceCardView(Context context) {
        this(context, null, 0);
    }

    public PlaceCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pressedOverlay = ContextCompat.getDrawable(context, R.drawable.round_overlay_4dp);

        int radius = BaseViewUtils.dpToPx(4f);
        photoView = new RoundedImageView(context);
        photoView.setCornerRadius(radius, radius, 0, 0);
        photoView.setBackgroundResource(R.drawable.white);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The photo has a fixed height of 122dp.
        container.addView(photoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseViewUtils.dpToPx(122f)));

        LinearLayout textArea = new LinearLayout(context);
        textArea.setGravity(Gravity.CENTER_VERTICAL);
        textArea.setOrientation(LinearLayout.VERTICAL);
        textArea.setPadding(BaseViewUtils.dpToPx(11f), 0, BaseViewUtils.dpToPx(11f), 0);
        // A height of 0 with weight 1 makes the text area take all the card height left below the
        // photo.
        container.addView(textArea, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        nameView = new TextView(context);
        nameView.setTextColor(ContextCompat.getColor(context, R.color.path_black));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        textArea.addView(nameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        categoryView = new TextView(context);
        categoryView.setTextColor(ContextCompat.getColor(context, R.color.gray));
        categoryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        categoryView.setTypeface(Typeface.SANS_SERIF);
        categoryView.setMaxLines(1);
        categoryView.setEllipsize(TextUtils.TruncateAt.END);
        textArea.addView(categoryView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Added after the container, so it is drawn over both the photo and the text.
        View mask = new View(context);
        mask.setBackgroundResource(R.drawable.white_round_bg_4dp);
        addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The identity check skips rebinding the same object. A null moment clears the field but
     * leaves the previous text and photo showing. A non-null moment must return a place and a
     * display photo.
     */
    public void setData(Moment moment) {
        if (this.moment != moment) {
            this.moment = moment;

            if (moment != null) {
                nameView.setText(moment.getFoursquarePlace().name);
                categoryView.setText(moment.getFoursquarePlace().categoryName);

                HttpCachedImageLoader.getInstance().setDrawableOnImageView(photoView, moment.getPhotoForDisplay().photo.getMediumUrl());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Makes the overlay cover the whole card at its current size.
        pressedOverlay.setBounds(0, 0, w, h);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Forces dispatchDraw to run again when the pressed state flips, since the overlay is not
        // a drawable the view tracks itself.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after the children, so it lies on top of the photo, the text and
        // the mask.
        super.dispatchDraw(canvas);

        if (isPressed()) {
            pressedOverlay.draw(canvas);
        }
    }
}
