/*
 * Image view that tints each bitmap it is given with a darkening color filter. When an image is
 * already shown, it cross-fades from the old drawable to the new one instead of swapping it at
 * once.
 */
package com.path.talk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.R;

public class ActionBarImageView extends ImageView {
    public ActionBarImageView(Context context) {
        super(context);
    }

    public ActionBarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        Drawable oldImage = getDrawable();
        
        BitmapDrawable newImage = new BitmapDrawable(getResources(), bm);
        // The overlay color goes through PorterDuff DARKEN, so the tint can only darken the bitmap
        // where the overlay is darker and never lighten it.
        newImage.setColorFilter(getResources().getColor(R.color.actionbar_image_overlay), PorterDuff.Mode.DARKEN);

        if (oldImage != null) {
            Drawable[] drawables = new Drawable[2];
            drawables[0] = oldImage;
            drawables[1] = newImage;
            // Layer 0 is the outgoing drawable and layer 1 the tinted bitmap. The 242 becomes the
            // ceiling that the new layer fades up to, so the new layer ends just short of full
            // opacity.
            CrossFadeDrawable fadeDrawable = new CrossFadeDrawable(drawables, 242);
            fadeDrawable.setCrossFadeEnabled(true);
            setImageDrawable(fadeDrawable);
            // The drawable is installed before the transition starts. CrossFadeDrawable stamps its
            // start time on the next draw, so the full 300 ms plays on screen.
            fadeDrawable.startTransition(300);
        } else {
            // With nothing to fade from, the tinted image is shown directly.
            setImageDrawable(newImage);
        }
    }
}
