package com.path.nativebitmap.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.path.R;
import com.path.nativebitmap.NativeBitmapLruCache;

import io.reactivex.disposables.Disposable;

/**
 * A photo view for cached photos: the image view that shows the photo, with an overlay image
 * above it that is emptied and hidden when the photo is cleared.
 */
public class NativeImageView extends FrameLayout {
    private final ImageView imageView;
    public final ImageView overlayImage;

    public NativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        overlayImage = new ImageView(context);
        overlayImage.setVisibility(View.GONE);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The image view that loaders draw into.
     */
    public ImageView getActivatedImageView() {
        return imageView;
    }

    public void setNativeBitmap(NativeBitmapLruCache.NativeBitmap<?> nativeBitmap) {
        imageView.setImageBitmap(nativeBitmap != null ? nativeBitmap.getBitmap() : null);
    }

    /**
     * Shows a plain colour instead of a photo; 0 shows nothing.
     */
    public void setColor(int color) {
        imageView.setImageDrawable(color != 0 ? new ColorDrawable(color) : null);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public Drawable getDrawable() {
        return imageView.getDrawable();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
        overlayImage.setScaleType(scaleType);
    }

    /**
     * Stops a load into this view that has not drawn yet.
     */
    public void cancelLoading() {
        Object subscription = imageView.getTag(R.id.image_subs);
        if (subscription instanceof Disposable) {
            imageView.setTag(R.id.image_subs, null);
            ((Disposable) subscription).dispose();
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
        }
    }

    /**
     * Empties the view, so the next load starts from nothing.
     */
    public void clearBitmap() {
        imageView.setTag(R.id.previous_image_url_tag, null);
        imageView.setImageDrawable(null);
        post(new ImageClearTask(this));
    }
}
