/*
 * Hosts a horizontal pager of rich explore pages for one ExploreItem. setData sizes the pager from
 * the data, builds a fresh ExploreFlowPagerAdapter and restores the page index saved in the item.
 * getCurrentBannerDataView reads the current page's view back from that adapter.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.model2.ExploreData;
import com.path.server.path.model2.ExploreItem;

public class ExploreFlowRichView extends FrameLayout {

    @BindView(R.id.explore_flow_rich_viewpager)
    public SwipeLimitedViewPager viewPager;

    ExploreFlowPagerAdapter pagerAdapter;
    private int screenWidth;

    public ExploreFlowRichView(Context context) {
        this(context, null);
    }

    public ExploreFlowRichView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExploreFlowRichView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.explore_flow_rich_view, this, true);
        ButterKnife.bind(this);
        this.setBackgroundResource(R.drawable.beige_list_item_selector);

        screenWidth = Math.round(BaseViewUtils.getScreenWidth(context));
    }

    public void setData(ExploreItem data) {
        // the first positive ratio in the list sizes the pager, else a default
        float ratio = 0.63f;
        // The first entry with a positive ratio wins; with none, 0.63 is kept. Entries must be
        // non-null.
        for (ExploreData exploreData : data.data){
            if (exploreData.ratio > 0){
                ratio = exploreData.ratio;
                break;
            }
        }
        // A 1080px screen at ratio 0.63 gives 680px, raised to 254dp if that converts to more.
        viewPager.getLayoutParams().height = Math.max(Math.round(screenWidth * ratio),
                CommonsViewUtils.dpToPx(254f));

        pagerAdapter = new ExploreFlowPagerAdapter(this, getContext(), data);
        viewPager.setAdapter(pagerAdapter);
        // Clamps the saved page to the last index: 3 entries with a saved 5 gives 2, and an empty
        // list gives 0.
        data.lastSelectedIndexOnViewPager = Math.min((data.data.size() - 1 < 0 ? 0 : data.data.size() - 1), data.lastSelectedIndexOnViewPager);
        // A limit equal to the entry count keeps every page instantiated while swiping.
        viewPager.setOffscreenPageLimit(data.data.size());
        viewPager.setPageMargin(CommonsViewUtils.dpToPx(6f));
        viewPager.setPadding(CommonsViewUtils.dpToPx(5f), 0, CommonsViewUtils.dpToPx(5f), 0);
        viewPager.setCurrentItem(data.lastSelectedIndexOnViewPager);
    }

    /**
     * Valid only after setData has built the adapter; indexes its views list by the current page.
     */
    public ExploreFlowRichItemView getCurrentBannerDataView() {
        return pagerAdapter.views.get(viewPager.getCurrentItem());
    }

}
