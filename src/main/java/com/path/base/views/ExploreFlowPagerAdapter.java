package com.path.base.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.path.server.path.model2.ExploreItem;

/**
 * Pages of an ExploreFlowRichView, one ExploreFlowRichItemView per entry; every page made is kept
 * by position and reused.
 */
class ExploreFlowPagerAdapter extends PagerAdapter {
    final ExploreFlowRichView flowView;
    private final Context context;
    private final ExploreItem item;
    final SparseArray<ExploreFlowRichItemView> views;

    ExploreFlowPagerAdapter(ExploreFlowRichView flowView, Context context, ExploreItem item) {
        this.flowView = flowView;
        this.context = context;
        this.item = item;
        views = new SparseArray<>(item.data == null ? 0 : item.data.size());
    }

    @Override
    public int getCount() {
        return item != null && item.data != null ? item.data.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ExploreFlowRichItemView view = views.get(position);
        if (view == null) {
            view = new ExploreFlowRichItemView(context);
            view.setOnClickListener(view);
            view.bind(item, position);
            views.append(position, view);
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detached: the page stays in views for a later instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
