/*
 * Builds one ViewPager page per decoOptions row, each an ImageStickerView over an ImageSticker
 * kept per position. The very first time page 0 is built, it shows a swipe hint instead and
 * records that in shared preferences.
 */
package com.path.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

class PreviewPagerAdapter extends PagerAdapter {
    final VideoPreviewLayout owner;
    final CoverStoryCameraActivity activity;
    final SharedPreferences preferences;
    final Context context;
    /**
     * Keyed by position, and entries are never removed, so a page rebuilt after being swiped away
     * gets its earlier sticker state back.
     */
    private SparseArray<ImageSticker> cachedPages = new SparseArray<>();

    PreviewPagerAdapter(VideoPreviewLayout owner, CoverStoryCameraActivity activity, SharedPreferences preferences, Context context) {
        this.owner = owner;
        this.activity = activity;
        this.preferences = preferences;
        this.context = context;
    }

    @Override
    public int getCount() {
        return CoverStoryCameraActivity.decoOptions.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Once the flag is set, every later build of page 0 gets a normal sticker page.
        if (position <= 0 && !preferences.getBoolean("camera.coverstory.typography.shown", false)) {
            preferences.edit().putBoolean("camera.coverstory.typography.shown", true).apply();
            SwipeHintView aboutToSwipeView = new SwipeHintView(context);
            container.addView(aboutToSwipeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return aboutToSwipeView;
        }

        ImageSticker sticker = cachedPages.get(position);
        if (sticker == null) {
            sticker = new ImageSticker();
            cachedPages.put(position, sticker);
        }
        // Column 0 of the row must hold an Integer; the view receives it together with the cached
        // sticker.
        ImageStickerView backgroundStickerView = new ImageStickerView(context, (Integer) CoverStoryCameraActivity.decoOptions[position][0], sticker);
        // The id equals the position, so VideoPreviewLayout can find the current page with
        // findViewById(getCurrentItem()).
        backgroundStickerView.setId(position);
        container.addView(backgroundStickerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return backgroundStickerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; its cached sticker stays for the next instantiateItem at this
        // position.
        container.removeView((View) object);
    }
}
