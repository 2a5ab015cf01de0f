/*
 * Wraps one explore cell view and exposes it through the single typed field that matches its
 * class, leaving the other fields null. The adapter's bind code must therefore read the field that
 * corresponds to the view type it created.
 */
package com.path.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.base.views.ExploreBannerView;
import com.path.base.views.ExploreFlowRichView;
import com.path.base.views.ExploreGrid1ItemView;
import com.path.base.views.ExploreGrid2ItemView;
import com.path.base.views.ExploreGridItemView;
import com.path.base.views.ExploreHashtagView;

class ExploreViewHolder extends RecyclerView.ViewHolder {
    final ExploreBaseFragment fragment;
    public ExploreGridItemView userView;
    public ExploreGrid1ItemView listRichView;
    public ExploreGrid2ItemView gridRichView;
    public ExploreFlowRichView flowRichView;
    public ExploreBannerView bannerView;
    public ExploreHashtagView hashtagView;

    public ExploreViewHolder(ExploreBaseFragment fragment, View v) {
        super(v);
        this.fragment = fragment;
        if (v instanceof ExploreBannerView) {
            this.bannerView = (ExploreBannerView) v;
        } else if (v instanceof ExploreHashtagView) {
            this.hashtagView = (ExploreHashtagView) v;
        } else if (v instanceof ExploreGridItemView) {
            this.userView = (ExploreGridItemView) v;
        } else if (v instanceof ExploreGrid2ItemView) {
            this.gridRichView = (ExploreGrid2ItemView) v;
        } else if (v instanceof ExploreGrid1ItemView) {
            this.listRichView = (ExploreGrid1ItemView) v;
        } else if (v instanceof ExploreFlowRichView) {
            this.flowRichView = (ExploreFlowRichView) v;
        }
    }
}
