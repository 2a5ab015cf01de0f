/*
 * Shows non-null bitmaps by cross-fading from a clear placeholder into the image over a 250 ms
 * transition, while a null bitmap goes straight to ImageView and clears the picture. Every
 * constructor runs init, which loads the placeholder and resets the attachment flag; the attached
 * field then follows the view's window attach and detach callbacks.
 */
package com.path.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.R;
import com.path.base.App;
import com.path.talk.views.CrossFadeDrawable;

public class FadeInImageView extends ImageView {

    private Drawable placeholder;
    /**
     * Set true in onAttachedToWindow and false in onDetachedFromWindow, starting false from init.
     */
    boolean attached;

    public FadeInImageView(Context context) {
        super(context, null, 0);
        init();
    }

    public FadeInImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public FadeInImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Resolved through the application instance's resources rather than the view's own
        // context.
        placeholder = App.getInstance().getResources().getDrawable(R.color.clear);
        attached = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if(bm == null) {
            super.setImageBitmap(bm);
        } else {
            Drawable drawable = new BitmapDrawable(getResources(), bm);
            // The placeholder is the first layer and the new bitmap the second; the transition is
            // started only after the drawable has been installed on the view.
            CrossFadeDrawable crossFadeDrawable = new CrossFadeDrawable(new Drawable[] {placeholder, drawable}, 255);
            super.setImageDrawable(crossFadeDrawable);
            crossFadeDrawable.startTransition(250);
        }
    }
}
