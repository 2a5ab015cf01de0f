/*
 * Shows a swipeable banner of explore entries with a "current / total" page counter. setData sizes
 * the pager from the entries' aspect ratio, installs a new adapter, restores the last selected
 * page, and keeps every page alive. On detach, each page view the adapter holds releases its
 * video. getCurrentBannerDataView returns the page view at the pager's current index.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.server.path.model2.ExploreData;
import com.path.server.path.model2.ExploreItem;

public class ExploreBannerView extends FrameLayout {


    @BindView(R.id.explore_banner_viewpager)
    public SwipeLimitedViewPager viewPager;
    @BindView(R.id.banner_pager_current)
    TextView currentPage;
    @BindView(R.id.banner_pager_total)
    TextView totalPage;
    ExploreBannerPagerAdapter adapter;
    private int screenWidth;

    public ExploreBannerView(Context context) {
        this(context, null);
    }

    public ExploreBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExploreBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.explore_banner_view, this, true);
        ButterKnife.bind(this);
        setBackgroundResource(R.drawable.beige_list_item_selector);
        screenWidth = Math.round(BaseViewUtils.getScreenWidth(context));
    }

    public void setData(ExploreItem item) {
        float ratio = 0.48f;
        // Uses the first entry with a positive ratio, or 0.48 when none has one. For example, a
        // screen width of 1080 with 0.48 gives a height of round(518.4) = 518.
        for (ExploreData data : item.data) {
            if (data.ratio > 0) {
                ratio = data.ratio;
                break;
            }
        }
        viewPager.getLayoutParams().height = Math.round(screenWidth * ratio);
        adapter = new ExploreBannerPagerAdapter(this, getContext(), item);
        viewPager.setAdapter(adapter);
        // Clamps the saved index to the last page. With 5 entries and a saved index of 7 it
        // becomes 4. An empty list caps it at 0.
        item.lastSelectedIndexOnViewPager = Math.min(item.data.size() - 1 < 0 ? 0 : item.data.size() - 1, item.lastSelectedIndexOnViewPager);
        // A limit equal to the entry count keeps every page created and attached.
        viewPager.setOffscreenPageLimit(item.data.size());
        viewPager.setOnPageChangeListener(new ExploreBannerPageListener(this, item));
        viewPager.setCurrentItem(item.lastSelectedIndexOnViewPager);
        // The pager index is 0-based, so the +1 is added before the string conversion. Index 2
        // shows "3".
        currentPage.setText(viewPager.getCurrentItem() + 1 + "");
        totalPage.setText(" / " + adapter.getCount());

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        for (int i = 0; i < adapter.getCount(); i++) {
            ExploreBannerDataView dataView = adapter.dataViews.get(i);
            // The adapter may hold no view for some positions, so null entries are skipped.
            if (dataView != null) {
                dataView.releaseVideo();
            }
        }
    }

    public ExploreBannerDataView getCurrentBannerDataView() {
        return adapter.dataViews.get(viewPager.getCurrentItem());
    }
}
