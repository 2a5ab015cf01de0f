/*
 * Pager adapter for the explore banner that makes one data view per entry in the item's data list.
 * Views are cached in dataViews by position and reattached after removal, so each page is built
 * and bound only once. The page listener reads the same cache to control video playback.
 */
package com.path.base.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.path.server.path.model2.ExploreItem;

class ExploreBannerPagerAdapter extends PagerAdapter {
    final ExploreBannerView bannerView;
    private Context context;
    private ExploreItem item;
    /**
     * Sized from the data list up front. An empty or null list starts at capacity 0.
     */
    final SparseArray<ExploreBannerDataView> dataViews;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    ExploreBannerPagerAdapter(ExploreBannerView bannerView, Context context, ExploreItem item) {
        this.bannerView = bannerView;
        this.context = context;
        this.item = item;
        dataViews = new SparseArray<>(item.data == null ? 0 : item.data.size());
    }

    @Override
    public int getCount() {
        return item != null && item.data != null ? item.data.size() : 0;
    }

    public View createPage(ViewGroup container, int position) {
        // A cached page only needs its video set up again before it is reattached at index 0.
        if (dataViews.get(position) != null) {
            dataViews.get(position).setUpVideo();
            container.addView(dataViews.get(position), 0);
            return dataViews.get(position);
        } else {

            ExploreBannerDataView view = new ExploreBannerDataView(context);
            view.setOnClickListener(v -> {
                view.onClick(v);
            });

            view.bindItem(item, position);
            container.addView(view, 0);
            // append is used because SparseArray is tuned for keys arriving in ascending order.
            // Pages created out of order still end up stored correctly.
            dataViews.append(position, view);

            return view;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in dataViews for reuse.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
        // re-instantiate it, which goes through the cache above.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
