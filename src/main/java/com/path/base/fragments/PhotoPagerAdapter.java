/*
 * A pager of a place's photos, holding a mixed list of drawable resource ids, URL strings and
 * Moments, each shown in a center-cropped ImageView. addItems accumulates entries. No page counts
 * until refreshPlaceholder marks the adapter loaded, and when the list is still empty a
 * placeholder drawable stands in as a single page. notifyDataSetChanged keeps the ViewPager on its
 * current page across refreshes, clamped to the new page count.
 */
package com.path.base.fragments;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.BaseViewUtils.Thumbnail;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.RecyclingPagerAdapter;
import com.path.server.path.model2.Moment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class PhotoPagerAdapter extends RecyclingPagerAdapter {
    /**
     * Entries may be Integer, String or Moment, as handled in bindImage; an entry of any other
     * type leaves its page without an image.
     */
    private final List<Object> items = new ArrayList<Object>();
    /**
     * Captured in createImageView so that notifyDataSetChanged can reach the ViewPager.
     */
    private ViewGroup container;
    private Drawable placeholderDrawable;
    private Integer placeholderResId;
    private int currentPage;
    private boolean loaded;

    final PlaceFragment placeFragment;

    PhotoPagerAdapter(PlaceFragment placeFragment) {
        this.placeFragment = placeFragment;
    }

    @Override
    protected View createItem(ViewGroup container, int position) {
        return createImageView(container, position);
    }

    @Override
    protected void bindItem(ViewGroup container, View convertView, int position) {
        bindImage(container, (ImageView) convertView, position);
    }

    @Override
    public int getCount() {
        // Until refreshPlaceholder runs, the pager shows no pages at all.
        if (!loaded) {
            return 0;
        } else {
            // placeholderDrawable is non-null only while items is empty, so this yields exactly
            // one page then.
            return placeholderDrawable != null ? 1 : items.size();
        }
    }

    protected ImageView createImageView(ViewGroup container, int position) {
        // Records the pager container for later page restoring.
        if (this.container != container) this.container = container;
        final ImageView imageView = new ImageView(placeFragment.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    protected void bindImage(ViewGroup container, ImageView imageView, int position) {
        // The placeholder can occupy only page 0.
        if (position == 0 && placeholderDrawable != null) {
            imageView.setImageDrawable(placeholderDrawable);
        } else if (items.size() > position) {
            Object item = items.get(position);

            if (item instanceof Integer) {
                imageView.setImageResource((Integer) item);
            } else if (item instanceof String) {
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(imageView, (String) item);
            } else if (item instanceof Moment) {
                Thumbnail thumb = BaseViewUtils.getMediumThumbnail((Moment) item);
                // When a Moment has no medium thumbnail, nothing is loaded into the view.
                if (thumb != null) {
                    HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                            imageView, thumb.getUrl(),
                            0, 0, R.drawable.light_gray, null, false, null,
                            placeFragment.imageOptions);
                }
            }
        }
    }

    void setPlaceholderResId(int placeholderResId) {
        // The first id given wins; later calls are ignored.
        if (this.placeholderResId == null)
            this.placeholderResId = placeholderResId;
    }

    void refreshPlaceholder() {
        // The placeholder drawable is loaded at most once, and only while there are no items; any
        // items present drop it.
        if (items.size() == 0) {
            if (placeholderDrawable == null && placeholderResId != null) {
                placeholderDrawable = ContextCompat.getDrawable(placeFragment.getActivity(), placeholderResId);
            }
        } else {
            placeholderDrawable = null;
        }
        // From here on, getCount reports real pages.
        loaded = true;
        notifyDataSetChanged();
    }

    void addItems(Collection items) {
        if (items != null) {
            for (Object item : items) {
                // indexOf compares with equals and scans the whole list, so an equal entry is
                // added only once.
                if (this.items.indexOf(item) == -1)
                    this.items.add(item);  // skip duplicates
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (container instanceof ViewPager) {
            // Saves the page before the superclass refresh can move it.
            currentPage = ((ViewPager)container).getCurrentItem();
        }
        super.notifyDataSetChanged();
        // Example: page 5 with 3 pages left gives setCurrentItem(2); with only the placeholder,
        // min(0, 5) gives 0.
        if (container instanceof ViewPager) {
            ((ViewPager)container).setCurrentItem(Math.min(getCount() - 1, currentPage));
        }
        // Reset so a stale page never carries into the next refresh.
        currentPage = 0;
    }

}
