/*
 * Rounded-corner image view that passes an array of image URLs and a duration to a
 * FadingImageLoader. In normal use it creates that loader bound to itself, and setImageFetcher can
 * replace it. The view renders on a hardware layer, and in the layout editor it returns before any
 * loader is created.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.path.base.views.RoundedCornersImageView;
import com.path.graphics.FadingImageLoader;

public class FadingImagesImageView extends RoundedCornersImageView {

    private FadingImageLoader imageFetcher;

	public FadingImagesImageView(Context context) {
		this(context, null, 0);
	}

	public FadingImagesImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FadingImagesImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setDrawCustom(false);

        if(isInEditMode()) {
            return;
        }

        imageFetcher = new FadingImageLoader(this);
	}

    public void setImageFetcher(FadingImageLoader imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    public void loadImages(String[] urls, int duration) {
        imageFetcher.setUrls(urls, duration);
    }
}
