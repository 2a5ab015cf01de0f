/*
 * Supplies one inflated page per tutorial step to a ViewPager. A page's view is built and bound by
 * the fragment the first time its position is shown, then kept in viewCache, so later visits add
 * the same view again without rebinding.
 */
package com.path.base.fragments;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;

class TutorialPagerAdapter extends PagerAdapter {
    private final SparseArray<View> viewCache;
    final BaseTutorialCardFragment fragment;

    private LayoutInflater inflater;
    private BaseTutorialCardFragment.TutorialEntryPoint entryPoint;
    
    TutorialPagerAdapter(BaseTutorialCardFragment fragment, BaseTutorialCardFragment.TutorialEntryPoint data) {
        this.fragment = fragment;
        this.entryPoint = data;
        inflater = LayoutInflater.from(fragment.getBaseActivity2());
        // The cache is sized to the step count, one slot per page.
        viewCache = new SparseArray<View>(data.getStepCount());
    }
    
    @Override
    public int getCount() {
        return entryPoint.getStepCount();
    }

    @Override
    public Object instantiateItem(ViewGroup ViewGroup, int i) {
        return inflatePage(ViewGroup, i);
    }

    public View inflatePage(ViewGroup container, int i) {
        // A cached view is added back to the container as it is, so bindPage runs once per
        // position.
        View root = viewCache.get(i);
        if (root != null)  {
            container.addView(root);
            return root;
        }
        root = inflater.inflate(R.layout.card_tutorial_page, container, false);
        fragment.bindPage(root, i);
        container.addView(root);
        viewCache.put(i, root);
        return root;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int i, Object view) {
        // The view leaves the container but stays in the cache for reuse.
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object viewObj) {
        // instantiateItem returns the page view itself, so the key and the view are compared by
        // identity.
        return view == viewObj;
    }
}
