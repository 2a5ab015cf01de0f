/*
 * Supplies the carousel pages, one per store carousel image URL of the product, each a FrameLayout
 * wrapping an ImageView filled by the activity's image loader. The object returned by
 * instantiateItem is the page view itself, which is what isViewFromObject compares and destroyItem
 * removes; no state is saved or restored.
 */
package com.path.activities.store;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.path.server.path.model2.Product;

import java.util.List;

class ImageAdapter extends PagerAdapter {

    final ProductActivity activity;
    List<String> imageUrls;

    public ImageAdapter(ProductActivity activity, Product product) {
        this.activity = activity;
        // The list is read once here, and getCount calls size on it directly, so the product must
        // supply a list.
        imageUrls = product.getStoreCarouselImageUrls();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        FrameLayout parent = new FrameLayout(collection.getContext());
        ImageView imageView = new ImageView(collection.getContext());
        parent.addView(imageView);
        ((ViewPager) collection).addView(parent);
        // Loading starts after the page is attached, using the URL at this position.
        activity.imageLoader.loadImage(imageView, imageUrls.get(position));
        return parent;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((FrameLayout)object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager)collection).removeView((View)view);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
