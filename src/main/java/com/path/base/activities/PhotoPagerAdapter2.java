/*
 * Pager adapter that builds one zoomable photo page per moment of a place. The list is seeded from
 * the moments carried in the PlaceUri and extended a page at a time by MomentsLoadTask. Each page
 * is a FrameLayout stacking a placeholder image, a centered progress bar and a ZoomableImageView
 * that stays disabled until its full image has loaded. When the last known moment's page is built
 * and no load is running, the adapter starts one; while it runs, getCount reports one extra page.
 * momentsLoader and loadedAll are written both here and by the task.
 */
package com.path.base.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.BaseViewUtils.Thumbnail;
import com.path.base.util.network.ConnectionUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.widget.ZoomableImageView;
import com.path.common.util.guava.Lists;
import com.path.internaluri.providers.PlaceUri;
import com.path.nativebitmap.NativeBitmapLruCache.NativeBitmap;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PhotoInfo;

import java.util.ArrayList;

class PhotoPagerAdapter2 extends PagerAdapter
{
    final PhotoPagerFragment fragment;
    /**
     * MomentsLoadTask appends to this list, and it is passed on in the sticky holder event.
     */
    final ArrayList<Moment> moments = Lists.newArrayList();

    private final Bitmap initialBitmap;
    private final String placeId;
    private final int initialIndex;
    private final DisplayImageOptions displayOptions;
    private final boolean wifiConnected;
    private final Context context;

    private View.OnClickListener clickListener;
    /**
     * Cleared once the caller's initialBitmap has been shown, so later rebuilds of the initial
     * page rely on the image loader alone.
     */
    private boolean initialPending = true;

    /**
     * Non-null while a page load is in progress. getCount also checks it to decide whether to add
     * the trailing loading page.
     */
    MomentsLoadTask momentsLoader;
    boolean loadedAll;

    public PhotoPagerAdapter2(PhotoPagerFragment fragment, Context context, PlaceUri uri, Bitmap initialBitmap, int initialIndex, View.OnClickListener clickListener) {
        this.fragment = fragment;
        this.context = context;
        this.initialIndex = initialIndex;
        this.clickListener = clickListener;
        this.placeId = uri.placeId;
        if (uri.photoOfFriends != null) {
            this.moments.addAll(uri.photoOfFriends);
        }
        this.initialBitmap = initialBitmap;
        // The connection type is sampled once, so every page built later keeps this choice between
        // the original and the medium URL.
        wifiConnected = ConnectionUtil.isWifiConnected();
        displayOptions = HttpCachedImageLoader.getDefaultDisplayOptionsBuilder()
                .resetViewBeforeLoading(false).build();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final FrameLayout container1Wrap = new FrameLayout(context);
        final ImageView grayscaleImage = new ImageView(context);
        container1Wrap.addView(grayscaleImage);
        ProgressBar progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        container1Wrap.addView(progressBar, layoutParams);
        final ZoomableImageView image = new ZoomableImageView(context);
        // Disabled so the image cannot be zoomed until the real picture is in place.
        image.setEnabled(false);

        // The trailing loading page has a position equal to moments.size(), so it gets only the
        // placeholder, the spinner and an empty image.
        if (position < moments.size()) {
            Moment item = moments.get(position);
            if (item != null) {
                PhotoInfo photoInfo = null;
                if (item.type == Moment.MomentType.photo || item.type == Moment.MomentType.place) {
                    photoInfo = item.getPhotoForDisplay().photo;
                } else if (item.type == Moment.MomentType.video) {
                    photoInfo = item.getVideoForDisplay().photo;
                } else {
                    return image;
                }

                String mediumUrl = photoInfo.getMediumUrl();
                String originalUrl = photoInfo.getOriginalUrl();
                // On Wi-Fi the original-size image is used instead of the medium one whenever the
                // photo has one.
                if (originalUrl != null && wifiConnected) {
                    mediumUrl = originalUrl;
                }

                // A full image already in the memory cache is shown and enabled at once. Otherwise
                // a cheaper placeholder fills the back layer while the full image loads.
                Bitmap alreadyFetchedBitmap = HttpCachedImageLoader.getMemCachedBitmap(mediumUrl);
                if (alreadyFetchedBitmap == null) {
                    final Thumbnail thumbnail = BaseViewUtils.getThumbnail(context, item);
                    Bitmap mdpiBitmap = null;
                    if (thumbnail != null) {
                        mdpiBitmap = HttpCachedImageLoader.getMemCachedBitmap(thumbnail.getUrl());
                    }

                    // Placeholder order: the memory-cached thumbnail first, then the photo's
                    // grayscale native bitmap, then a download of the medium thumbnail.
                    if (mdpiBitmap != null) {
                        grayscaleImage.setImageBitmap(mdpiBitmap);
                    } else {
                        NativeBitmap nativeBmp = photoInfo.getGrayscaleNativeBitmap();
                        if (nativeBmp != null) {
                            grayscaleImage.setImageBitmap(nativeBmp.getBitmap());
                        } else {
                            HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                                    grayscaleImage, photoInfo.getMediumThumbUrl(),
                                    0, 0,
                                    0, null, false,
                                    null, displayOptions);
                        }

                    }

                    // the zoomable image is enabled once the full image has loaded
                    HttpCachedImageLoader.getInstance().setDrawableOnImageView(image, mediumUrl, 0, 0, 0, null, false,
                            loadedView -> enableImageView(loadedView), displayOptions);

                    // The bitmap passed in by the caller fills the first-opened page exactly once,
                    // covering the wait for the loader.
                    if (initialPending && position == initialIndex && initialBitmap != null) {
                        image.setImageBitmap(initialBitmap);
                        initialPending = false;
                    }
                } else {
                    image.setImageBitmap(alreadyFetchedBitmap);
                    image.setEnabled(true);
                }

                // Building the last loaded moment's page triggers a load of 12 more, keyed by that
                // moment's creation time. notifyDataSetChanged lets getCount add the loading page.
                if (position == moments.size() - 1 && momentsLoader == null) {
                    momentsLoader = new MomentsLoadTask(this, (Activity) context, placeId, item.createdInSeconds, 12);
                    notifyDataSetChanged();
                    momentsLoader.restoreRefreshView();
                }
            }
            image.setOnClickListener(clickListener);
        }
        container1Wrap.addView(image);
        container.addView(container1Wrap);
        // The wrapper, not the image, is the page key that destroyItem removes and
        // isViewFromObject compares.
        return container1Wrap;
    }

    private static void enableImageView(ImageView view) {
        view.setEnabled(true);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // For example, 10 moments with a load running give 11 pages; once loadedAll is set or the
        // loader is cleared, the count is 10.
        return moments.size() + ((momentsLoader == null || loadedAll) ? 0 : 1);
    }

    public Moment getMoment(int position) {
        // Returns null for the loading page or any index past the end of the list.
        return moments.size() > position ? moments.get(position) : null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
