/*
 * Shows a list of image URLs in one FadingImagesImageView, loading them one at a time and
 * cross-fading between them. setUrls resets the position, shows the placeholder and calls
 * showNext, which loads the URL at index and advances index. Each bitmap then arrives in
 * showBitmap. The first one replaces the placeholder, and the second wraps the current and new
 * drawables in a CyclicTransitionDrawable. Later bitmaps are handed to that drawable as pending
 * layers, and ImageCycleCallback calls showNext only after one has been swapped in. The view is
 * held weakly, and index, urls and hasImage are shared across these calls.
 */
package com.path.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.path.base.c.ImageViewTarget;
import com.path.common.util.ObjectUtil;
import com.path.views.FadingImagesImageView;

import java.lang.ref.WeakReference;

public class FadingImageLoader extends ImageViewTarget {

    /**
     * Weak so the loader does not keep the view alive. It is also read by ImageCycleCallback.
     */
    WeakReference<FadingImagesImageView> viewRef;
    private String[] urls;
    private int index;
    private int placeholderRes;
    /**
     * True while the next bitmap should be set directly rather than start a cross-fade.
     */
    private boolean hasImage;

    private final TransitionListener listener = new ImageCycleCallback(this);

    public FadingImageLoader(FadingImagesImageView imageView) {
        this.viewRef = new WeakReference<FadingImagesImageView>(imageView);
    }

    protected boolean hasCachedImage() {
        return false;
    }

    @Override
    protected String getCacheKey() {
        return null;
    }

    @Override
    protected void clearImage(ImageView imageView) {
        // whoa, do nothing
    }

    @Override
    protected void clearDrawableCallback(Drawable drawable) {
        // A cycling drawable keeps its callback here. setUrls detaches it itself when the list
        // changes.
        if (drawable instanceof CyclicTransitionDrawable) {
            return;
        }

        super.clearDrawableCallback(drawable);
    }

    @Override
    protected Bitmap processBitmap(String url, Bitmap img) {
        return img;
    }

    public void setUrls(String[] urls, int placeholderId) {
        // Updated even when the early return below skips reloading.
        this.placeholderRes = placeholderId;

        // are the previous urls the same as these urls?
        if (this.urls != null && this.urls.length == urls.length) {
            boolean same = false;
            int i = 0;
            // same ends true only if every entry matches. For old {a,b} and new {a,c}, i stops at
            // 1, so i != length and the list reloads. An empty list never counts as the same.
            while (i < urls.length && ObjectUtil.equal(urls[i], this.urls[i])) {
                i++;
                same = true;
            }

            // don't reload
            if (same && i == urls.length) {
                return;
            }
        }

        this.urls = urls;
        this.index = 0;

        FadingImagesImageView imageView = viewRef.get();
        if (imageView == null) {
            return;
        }

        cancelRequest(imageView);

        // clean up any potential transitiondrawable we may need to clear
        Drawable d = imageView.getDrawable();
        // Detaching the callback stops the old drawable from invalidating the view. Clearing its
        // listener keeps a finishing swap from calling showNext against the new list.
        if (d instanceof CyclicTransitionDrawable) {
            d.setCallback(null);
            // clear out the listener, in case one of the drawables in a pending transition swapped
            ((CyclicTransitionDrawable)d).setListener(null);
        }

        // show the placeholder
        if (!hasCachedImage()) {
            imageView.setImageResource(placeholderId);
        }

        // Makes the first loaded bitmap replace the placeholder directly instead of fading in.
        hasImage = true;

        // load images
        if (urls.length > 0) {
            showNext(imageView);
        }

    }

    final void showNext(ImageView imageView) {
        if (index < 0 || urls == null || urls.length <= index) {
            return;
        }
        String url = urls[index];

        // With 2 URLs the index goes 0, 1, then -1, and later calls return early. With 3 URLs it
        // goes 0, 1, 2, then back to 0 and keeps cycling.
        int newIndex = index + 1;
        if (urls.length == newIndex && newIndex < 3) { // fewer than 3 urls: stop after the last one instead of cycling
            newIndex = -1;
        } else if (newIndex == urls.length) { // cycle
            newIndex = 0;
        }

        index = newIndex;

        // hasCachedImage is false here unless a subclass overrides it. A null URL is shown as the
        // decoded placeholder, passed as fresh so loading still advances.
        if (hasCachedImage()) {
            setDrawableOnImageView(imageView, url, placeholderRes);
        }
        else if (url != null) {
            setDrawableOnImageView(imageView, url);
        } else {
            showBitmap(imageView, BitmapFactory.decodeResource(imageView.getResources(), placeholderRes), true);
        }

    }

    @Override
    protected void showBitmap(ImageView imageView, Bitmap bitmap, boolean isFresh) {
        FadingImagesImageView fadingImageView = viewRef.get();
        // Drops bitmaps that arrive after the view is gone or for a different view.
        if (fadingImageView == null || !fadingImageView.equals(imageView)) {
            return;
        }

        final Drawable d = fadingImageView.getDrawable();
        // The bitmap waits as a pending layer and is swapped in when the next fade ends. isFresh
        // becomes false, so loading resumes only through the listener.
        if (d instanceof CyclicTransitionDrawable) {
            Drawable pending = new BitmapDrawable(fadingImageView.getResources(), bitmap);
            ((CyclicTransitionDrawable)d).setPendingDrawable(pending);
            isFresh = false;
        }
        else {
            if (hasImage) {
                fadingImageView.setImageBitmap(bitmap);
                // A fresh first bitmap clears hasImage, so the next bitmap builds the cross-fade.
                hasImage = !isFresh;
            }
            else {
                Drawable[] layers = new Drawable[2];
                // start from the current drawable so the first transition looks like a normal fading in image
                layers[0] = d;
                layers[1] = new BitmapDrawable(fadingImageView.getResources(), bitmap);

                CyclicTransitionDrawable newd = new CyclicTransitionDrawable(layers);
                fadingImageView.setImageDrawable(newd);
                newd.setListener(listener);
                // The fade lasts 400 and the pause between fades 2000, both measured against
                // SystemClock.uptimeMillis.
                newd.startTransition(400, 2000);
            }
        }

        // Fresh bitmaps immediately request the next URL, so the first two images load back to
        // back.
        if (isFresh) {
            showNext(fadingImageView);
        }
    }

}
