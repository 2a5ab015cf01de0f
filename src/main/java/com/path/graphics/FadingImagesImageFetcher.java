/*
 * Loads a list of image URLs one at a time into a single FadingImagesImageView and crossfades
 * between them. setImageUrls resets the list, and showNextImage picks the URL at currentIndex and
 * advances the index before asking the base fetcher to load it. The base fetcher reports back
 * through onBitmapLoaded. The first bitmap is wrapped with the view's current drawable in a
 * cycling transition drawable, and later bitmaps are appended to it. currentIndex and hasImage are
 * shared between these paths, and a currentIndex of -1 ends the sequence.
 */
package com.path.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.path.base.graphics.ImageFetcher;
import com.path.common.util.ObjectUtil;
import com.path.views.FadingImagesImageView;

import java.lang.ref.WeakReference;

public class FadingImagesImageFetcher extends ImageFetcher
{

    private final CyclicTransitionDrawable.TransitionCallback transitionCallback;
    /**
     * Held weakly so the fetcher does not keep the view alive; every use checks for null.
     */
    WeakReference<FadingImagesImageView> viewRef;
    private String[] imageUrls;
    private boolean hasImage;
    private int placeholderResId;
    /**
     * Index of the next URL to load, or -1 once a short list has been fully shown.
     */
    private int currentIndex;

    public FadingImagesImageFetcher(FadingImagesImageView fadingImagesImageView)
    {
        transitionCallback = new FadingImagesTransitionCallback(this);
        viewRef = new WeakReference<FadingImagesImageView>(fadingImagesImageView);
    }

    @Override
    protected void releaseDrawable(Drawable drawable)
    {
        // a cycling drawable is still in use by the view
        if (!(drawable instanceof CyclicTransitionDrawable))
        {
            super.releaseDrawable(drawable);
        }
    }

    @Override
    protected Bitmap processBitmap(String s, Bitmap bitmap)
    {
        // Bitmaps are used as decoded, with no resizing or effects.
        return bitmap;
    }

    @Override
    protected String getCacheName()
    {
        return null;
    }

    @Override
    protected void onBitmapLoaded(ImageView imageview, Bitmap bitmap, boolean flag)
    {
        FadingImagesImageView fadingimagesimageview = (FadingImagesImageView)viewRef.get();
        // Ignores results meant for another view, or results that arrive after the view was
        // collected.
        if (fadingimagesimageview != null && fadingimagesimageview.equals(imageview))
        {
            Drawable drawable = fadingimagesimageview.getDrawable();
            if (drawable instanceof CyclicTransitionDrawable)
            {
                ((CyclicTransitionDrawable)drawable).addDrawable(new BitmapDrawable(fadingimagesimageview.getResources(), bitmap));
                // Appending does not chain another load from here; flag is cleared so
                // showNextImage below is skipped.
                flag = false;
            } else
            if (hasImage)
            {
                fadingimagesimageview.setImageBitmap(bitmap);
                hasImage = !flag;
            } else
            {
                // The view's existing drawable, usually the placeholder, becomes the first layer,
                // so the cycle begins by fading from it to the new bitmap.
                Drawable adrawable[] = new Drawable[2];
                adrawable[0] = drawable;
                adrawable[1] = new BitmapDrawable(fadingimagesimageview.getResources(), bitmap);
                CyclicTransitionDrawable cyclicTransitionDrawable = new CyclicTransitionDrawable(adrawable);
                fadingimagesimageview.setImageDrawable(cyclicTransitionDrawable);
                cyclicTransitionDrawable.setTransitionCallback(transitionCallback);
                cyclicTransitionDrawable.startCycling(400, 2000);
            }
            if (flag)
            {
                // Only placeholder bitmaps from showNextImage pass true here, so a null URL
                // immediately moves on to the next entry.
                showNextImage(fadingimagesimageview);
            }
        }
    }

    @Override
    protected void prepareImageView(ImageView imageview)
    {
    }

    public void setImageUrls(String as[], int i)
    {
        placeholderResId = i;
        boolean flag;
        // Element-wise comparison: an identical list returns early without restarting the cycle.
        // An empty list never counts as identical, because the loop leaves flag false.
        if (imageUrls != null && imageUrls.length == as.length)
        {
            flag = false;
            for (int j = 0; j < as.length; j++)
            {
                if (!ObjectUtil.equal((Object) as[j], (Object) imageUrls[j]))
                {
                    flag = false;
                    break;
                }
                flag = true;
            }

        } else
        {
            flag = false;
        }
        if (flag)
        {
            return;
        }
        imageUrls = as;
        currentIndex = 0;
        FadingImagesImageView view = viewRef.get();
        if (view != null)
        {
            cancelLoad(view);
            Drawable drawable = view.getDrawable();
            if (drawable instanceof CyclicTransitionDrawable)
            {
                // Detaches the old cycling drawable so it stops driving the view and calling back
                // into this fetcher.
                drawable.setCallback(null);
                ((CyclicTransitionDrawable)drawable).setTransitionCallback(null);
            }
            if (!shouldCrossfade())
            {
                view.setImageResource(i);
            }
            // Cleared before the first load so the first bitmap starts a crossfade from the
            // placeholder.
            hasImage = false;
            if (as.length > 0)
            {
                showNextImage(view);
            }
        }
    }

    final void showNextImage(ImageView imageview)
    {
        // A currentIndex of -1 or past the end does nothing, which ends the sequence.
        if (currentIndex >= 0 && imageUrls != null && imageUrls.length > currentIndex)
        {
            String s1 = imageUrls[currentIndex];
            int j = currentIndex + 1;
            int i;
            // with fewer than three images stop after the last one, otherwise wrap around
            if (imageUrls.length == j && j < 3)
            {
                i = -1;
            } else
            {
                i = j;
                if (j == imageUrls.length)
                {
                    i = 0;
                }
            }
            currentIndex = i;
            if (shouldCrossfade())
            {
                setDrawableOnImageView(imageview, s1, placeholderResId);
                return;
            }
            if (s1 != null)
            {
                setDrawableOnImageView(imageview, s1);
                return;
            } else
            {
                // A null URL is replaced by the decoded placeholder resource and fed through the
                // normal load path.
                Bitmap placeholder = BitmapFactory.decodeResource(imageview.getResources(), placeholderResId);
                onBitmapLoaded(imageview, placeholder, true);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Returns false here, so loads use no placeholder and setImageUrls shows the placeholder
     * resource itself.
     */
    protected boolean shouldCrossfade()
    {
        return false;
    }
}
