/*
 * Supplies one zoomable image page per photo in the fragment's moment, or a single page when it
 * has no photo list. Each page shows the fragment's current bitmap at once where it applies, then
 * loads a better image through HttpCachedImageLoader, and forwards taps and gestures to the
 * fragment's listeners.
 */
package com.path.base.activities;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.widget.ZoomableImageView;
import com.path.server.path.model2.PhotoInfo;

class PhotoPagerAdapter extends PagerAdapter {
    final PhotoDialogFragment fragment;
    /**
     * Optional extra source for page 0; setting it refreshes the pager so page 0 is rebuilt and
     * loads from it.
     */
    private Uri fallbackUri;

    PhotoPagerAdapter(PhotoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ZoomableImageView iv = new ZoomableImageView(fragment.getContext());
        collection.addView(iv);

        // The page at the initial photo index and page 0 both get the fragment's bitmap
        // immediately as a placeholder.
        if(fragment.initialPhotoIndex != null && fragment.initialPhotoIndex == position) {
            iv.setImageBitmap(fragment.getBitmap());
        } else if(position == 0) {
            iv.setImageBitmap(fragment.getBitmap());
        }

        if(position == 0 && fallbackUri != null) {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(iv, fallbackUri.toString(), 0, 0, 0, position == 0 ? fragment.getBitmap() : null, false, null, HttpCachedImageLoader.getAnimNoResetOptions().build());
        }

        // Only pages within the photo list load a remote original; page 0 keeps the bitmap as its
        // placeholder while other pages pass none.
        if(fragment.hasPhotos() && fragment.moment.getPhotoForDisplay().photos.size() > position) {
            PhotoInfo photo = fragment.moment.getPhotoForDisplay().photos.get(position);
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                    iv,
                    photo.getOriginalUrl(),
                    0, 0, 0,
                    position == 0 ? fragment.getBitmap() : null,
                    false,
                    null, HttpCachedImageLoader.getAnimNoResetOptions().build()
            );
        }

        iv.setOnClickListener(fragment.contentClickListener);
        iv.setEventListener(fragment.gestureListener);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // A moment without a photo list still gets one page, fed by the bitmap and fallbackUri.
        if (fragment.hasPhotos()) {
            return fragment.moment.getPhotoForDisplay().photos.size();
        }
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setFallbackUri(Uri uri) {
        this.fallbackUri = uri;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // makes the pager recreate every page on notifyDataSetChanged
        return POSITION_NONE;
    }
}
