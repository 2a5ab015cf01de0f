/*
 * Implements the image loader's BitmapDisplayer. The three flags decide which load sources
 * (network, disc cache, memory cache) get an animation; a bitmap from any other source is set with
 * no animation. For an animated source, display looks for the drawable currently shown by the view
 * and, if one is found, layers the new bitmap over it and starts the transition. If none is found,
 * it sets the bitmap and runs animateFadeIn on the whole view. animateFadeIn is static, so other
 * code can use it on its own.
 */
package com.path.base.graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays a bitmap with a fade-in. When the view already shows a drawable, the new bitmap
 * cross-fades over it; otherwise the whole view is faded in.
 */
public class DrawableFadeInBitmapDisplayer implements BitmapDisplayer {

	/**
	 * Milliseconds, used both for the layer transition and for the alpha animation.
	 */
	private final int fadeInDuration;

	private final boolean animateFromNetwork;
	private final boolean animateFromDisc;
	private final boolean animateFromMemoryCache;

	/**
	 * Animates bitmaps from every load source.
	 */
	public DrawableFadeInBitmapDisplayer(int durationMillis) {
		this(durationMillis, true, true, true);
	}

	public DrawableFadeInBitmapDisplayer(int durationMillis, boolean animateFromNetwork, boolean animateFromDisc, boolean animateFromMemoryCache) {
		this.fadeInDuration = durationMillis;
		this.animateFromNetwork = animateFromNetwork;
		this.animateFromDisc = animateFromDisc;
		this.animateFromMemoryCache = animateFromMemoryCache;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// For example, with animateFromMemoryCache false, a memory-cache hit takes the last branch
		// and is set with no animation.
		if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK) ||
				(animateFromDisc && loadedFrom == LoadedFrom.DISC_CACHE) ||
				(animateFromMemoryCache && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
			Drawable backgroundDrawable = null;
			View view = imageAware.getWrappedView();
			// Only an ImageView is checked for an existing drawable; any other view, or a null
			// one, falls through to the whole-view fade.
			if (view instanceof ImageView) {
				backgroundDrawable = ((ImageView) view).getDrawable();
				if (backgroundDrawable == null) {
					// When the view shows no image, its background is used as the layer to fade
					// from.
					backgroundDrawable = view.getBackground();
				}
			}

			if (backgroundDrawable != null ) {
				// view is non-null here, because backgroundDrawable is only set inside the
				// ImageView branch. Layer 0 is the old drawable and layer 1 is the new bitmap.
				FadeInLayerDrawable newDrawable = new FadeInLayerDrawable(new Drawable[] { backgroundDrawable, new BitmapDrawable(view.getResources(), bitmap)});
				imageAware.setImageDrawable(newDrawable);
				newDrawable.startTransition(fadeInDuration);
			} else {
				imageAware.setImageBitmap(bitmap);
				// view may be null here; animateFadeIn then does nothing.
				animateFadeIn(view, fadeInDuration);
			}
		} else {
			imageAware.setImageBitmap(bitmap);
		}
	}


    /**
     * Animates alpha from 0 to 1 with a decelerating curve, so the change is fast at first and
     * slows at the end; a null view is ignored.
     */
    public static void animateFadeIn(View view, int durationMillis) {
        if (view != null) {
            AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
            fadeImage.setDuration(durationMillis);
            fadeImage.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(fadeImage);
        }
    }
}
