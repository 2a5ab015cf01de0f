/*
 * Pages a list of reactors through a ViewPager, twelve photo slots per page. Each page is inflated
 * from seenit_container, filled, and tagged with its page index. getItemPosition reads that tag,
 * refills the page from the current items and keeps it in place, so new items show after a data
 * change without rebuilding pages. Click handling comes from the UserClickListener that subclasses
 * implement.
 */
package com.path.views.helpers;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.base.views.listeners.UserClickListener;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.common.util.ViewTags;
import com.path.util.FeedReactor;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

import java.util.List;

abstract class ReactionPagerAdapter extends PagerAdapter implements UserClickListener {
    private List<FeedReactor> items;

    public ReactionPagerAdapter() {
    }

    public void setItems(List<FeedReactor> list) {
        this.items = list;
    }

    @Override // android.support.v4.view.PagerAdapter
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override // android.support.v4.view.PagerAdapter
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        ViewGroup viewGroup2 = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.seenit_container, viewGroup, false);
        viewGroup.addView(viewGroup2);
        fillPage(viewGroup2, i);
        ViewTags.setTag(viewGroup2, Integer.valueOf(i));
        return viewGroup2;
    }

    /**
     * Assumes the page's first twelve children are CacheableProfilePhotoWithReaction views. Slot
     * i2 on page i shows item i*12+i2; page 2, slot 5 is item 29.
     */
    private void fillPage(ViewGroup viewGroup, int i) {
        HttpCachedImageLoader instance = HttpCachedImageLoader.getInstance();
        for (int i2 = 0; i2 < 12; i2++) {
            CacheableProfilePhotoWithReaction cacheableProfilePhotoWithReaction = (CacheableProfilePhotoWithReaction) viewGroup.getChildAt(i2);
            RoundCornersHelper.forObject(cacheableProfilePhotoWithReaction).setColor(Color.BLACK);
            // Slots past the end of the list become empty placeholders. Alpha, reaction and click
            // binding are reset because a refilled page may have shown a reactor there before.
            if ((i * 12) + i2 < this.items.size()) {
                FeedReactor feedReactor = this.items.get((i * 12) + i2);
                instance.setDrawableOnImageView(cacheableProfilePhotoWithReaction, feedReactor.getUser().smallUrl, R.drawable.people_friend_default);
                cacheableProfilePhotoWithReaction.setReaction(feedReactor.getReactionType(), KirbyViewHelper.ReactionSize.EXTRA_SMALL);
                // Reactors that are not visible are drawn at half alpha (128 of 255).
                cacheableProfilePhotoWithReaction.setAlpha(feedReactor.isVisible() ? 255 : 128);
                ProfileClickUtil.bindClickAndLongClick(cacheableProfilePhotoWithReaction, feedReactor.getUser(), "post_feedback_popup", this);
            } else {
                cacheableProfilePhotoWithReaction.setAlpha(255);
                instance.setDrawableOnImageView(cacheableProfilePhotoWithReaction, (String) null, R.drawable.emotion_picker_empty_view);
                cacheableProfilePhotoWithReaction.clearReaction();
                ProfileClickUtil.unbind(cacheableProfilePhotoWithReaction);
            }
        }
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        // Rounds up so a partial last page still counts: 25 items give 3 pages, 0 items give 0
        // pages, and a null list also gives 0.
        return (int) Math.ceil(this.items.size() / 12.0f);
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getItemPosition(Object obj) {
        // The tag set in instantiateItem holds the page index; returning it keeps the page at the
        // same position after it is refilled.
        int intValue = ((Integer) ViewTags.getTag((View) obj)).intValue();
        fillPage((ViewGroup) obj, intValue);
        return intValue;
    }

    @Override // android.support.v4.view.PagerAdapter
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
