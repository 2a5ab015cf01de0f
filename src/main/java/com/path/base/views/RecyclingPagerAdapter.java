/*
 * PagerAdapter that reuses page views. destroyItem removes a page from the container and pools it.
 * instantiateItem takes a pooled view if one exists, otherwise calls createItem, then always calls
 * bindItem and adds the view. The view itself is the page key, compared by identity. Subclasses
 * supply createItem, bindItem and the page count.
 */
package com.path.base.views;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public abstract class RecyclingPagerAdapter<V extends View> extends PagerAdapter {
    private final LinkedList<V> recycledViews = new LinkedList<V>();

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View viewObject = (View) object;
        container.removeView(viewObject);
        // The pool has no size limit; every destroyed page stays until it is reused.
        recycledViews.add((V)viewObject);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object instantiateItem(ViewGroup container, int position) {
        V recycledView = recycledViews.poll();
        if(recycledView == null) {
            // createItem runs only when the pool is empty, so any position-specific setup belongs
            // in bindItem, which runs for every page.
            recycledView = createItem(container, position);
        }
        bindItem(container, recycledView, position);
        container.addView(recycledView);
        return recycledView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Return a new view and any supporting resources - this should be minimal since this object will
     * be recycled.
     */
    protected abstract V createItem(ViewGroup container, int position);

    /**
     * Update the given view at the given position.
     */
    protected abstract void bindItem(ViewGroup container, V itemView, int position);

}
