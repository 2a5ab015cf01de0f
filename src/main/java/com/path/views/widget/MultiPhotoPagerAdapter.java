package com.path.views.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per photo of the layout's moment (a single page for a moment with one photo or a
 * video), each a native photo bound to that photo's thumbnail.
 */
class MultiPhotoPagerAdapter extends PagerAdapter {
    final MultiPhotoMediaLayout layout;
    private final Context context;
    private MomentNativePhoto currentItem;

    MultiPhotoPagerAdapter(MultiPhotoMediaLayout layout, Context context) {
        this.layout = layout;
        this.context = context;
    }

    @Override
    public int getCount() {
        return layout.hasMultiplePhotos() ? layout.moment.getPhotoForDisplay().photos.size() : 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MomentNativePhoto page = new MomentNativePhoto(context, null);
        page.setDisableRoundCorner(true);
        if (layout.width > 0 && layout.height > 0) {
            page.setFixedSize(layout.width, layout.height);
        }
        page.bindThumbnail(layout.moment, layout.mediaCallbacks, position);
        page.setOnClickListener(layout.clickListener);
        page.setOnLongClickListener(layout.longClickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentItem = (MomentNativePhoto) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == currentItem) {
            currentItem = null;
        }
        ((MomentNativePhoto) object).recycle();
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    MomentNativePhoto getCurrentItemLayout() {
        return currentItem;
    }

    View getCurrentItemView() {
        return currentItem;
    }
}
