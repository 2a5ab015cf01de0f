/*
 * Holds either an ExploreBannerView or an ExploreSearchResultGridItemView for the result adapter,
 * setting exactly one of the two fields by the view's class so that bind code reads the field
 * matching the row's type.
 */
package com.path.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.base.views.ExploreBannerView;
import com.path.base.views.ExploreSearchResultGridItemView;

class ExploreSearchResultViewHolder extends RecyclerView.ViewHolder {
    final ExploreSearchResultFragment fragment;
    public ExploreBannerView bannerView;
    public ExploreSearchResultGridItemView gridItemView;

    public ExploreSearchResultViewHolder(ExploreSearchResultFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        if (view instanceof ExploreBannerView) {
            bannerView = (ExploreBannerView) view;
        } else {
            // Any view that is not a banner is cast to the grid view, so other view classes throw
            // here.
            gridItemView = (ExploreSearchResultGridItemView) view;
        }
    }
}
