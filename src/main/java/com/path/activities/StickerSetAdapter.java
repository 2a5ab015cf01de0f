/*
 * Draws each StickerSet as one pager page and forwards a tapped sticker to the click listener,
 * subject to a rate limit. instantiateItem builds a FrameLayout of absolutely positioned
 * ImageViews from the set's rows and tags each one with its sticker. Images load with this adapter
 * as the draw listener, so the border placeholder is cleared once an image draws.
 */
package com.path.activities;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.path.MyApplication;
import com.path.R;
import com.path.base.pools.HttpImageListenerPool;
import com.path.server.path.model2.Sticker;
import com.path.util.ImageUtils;
import com.path.base.util.ThreadUtil;
import com.path.util.TimeUtil;
import com.path.common.util.ViewTags;
import com.path.util.network.HttpCachedImageLoader;
import com.path.util.network.HttpDiskCache;

import java.util.List;

import roboguice.util.Ln;

class StickerSetAdapter extends PagerAdapter implements View.OnClickListener, HttpImageListenerPool.OnDrawListener {
    /**
     * sendTimes is a ring of the earliest time each of the ten send slots may be reused. The array
     * is static and shared by all adapters, while sendIndex belongs to each adapter and starts at
     * 0.
     */
    private static final int SEND_SLOT_COUNT = 10;
    private static final long RATE_INTERVAL_NANOS = TimeUtil.millisToNanos(4 * 1000);
    private static final long[] sendTimes = new long[SEND_SLOT_COUNT];
    private int sendIndex = 0;

    List<StickerSet> stickerSets;
    HttpCachedImageLoader imageLoader;
    HttpDiskCache httpDiskCache;
    View loadingView;
    StickerClickListener clickListener;

    static {
        // Filling every slot with the class-load time lets the first ten taps pass at once.
        long now = System.nanoTime();
        for(int i = 0; i < SEND_SLOT_COUNT; i++) {
            sendTimes[i] = now;
        }
    }

    public StickerSetAdapter(View loader, StickerClickListener listener, List<StickerSet> sets) {
        loadingView = loader;
        stickerSets = sets;
        clickListener = listener;
        imageLoader = MyApplication.getInjected(HttpCachedImageLoader.class);
        httpDiskCache = MyApplication.getInjected(HttpDiskCache.class);
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        View viewToRemove = (View) object;
        ((ViewPager) container).removeView(viewToRemove);
        ImageUtils.releaseImages(viewToRemove);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return stickerSets.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        FrameLayout layout = new FrameLayout(container.getContext());
        ((ViewPager)container).addView(layout);
        StickerSet set = stickerSets.get(position);
        if (set.rows.size() > 0) {
            // Rows stack downward with a gap before each one. With a gap of 26 and a row height of
            // 140, rows start at y 26, 192 and 358.
            int curY = StickerSet.verticalGap;
            for (int rowIdx = 0; rowIdx < set.rows.size(); rowIdx++) {
                List<StickerSetRowItem> row = set.rows.get(rowIdx);
                for (final StickerSetRowItem rowItem : row) {
                    ImageView iv = new ImageView(container.getContext());
                    ViewTags.setTag(iv, R.id.sticker_id, rowItem.sticker);
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    iv.setOnClickListener(this);
                    FrameLayout.LayoutParams focusParams = new FrameLayout.LayoutParams(rowItem.width, StickerSet.rowHeight);
                    focusParams.gravity = Gravity.TOP | Gravity.LEFT;
                    focusParams.setMargins(rowItem.leftMargin, curY, 0, 0);
                    // The focused border is a placeholder, and onDraw clears it once the image
                    // draws.
                    iv.setBackgroundResource(R.drawable.sticker_focused_border);
                    imageLoader.loadImageWithListener(iv, rowItem.sticker.getFullUrl(), -1, this);
                    layout.addView(iv, focusParams);
                }
                curY += StickerSet.verticalGap + StickerSet.rowHeight;
            }
        }
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page FrameLayout itself, so an identity check matches a view
        // to its page.
        return view == ((FrameLayout) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void onClick(View v) {
        // at most SEND_SLOT_COUNT stickers may be sent per rate interval
        long nextAllowedSend = sendTimes[sendIndex];
        long now = System.nanoTime();
        // The slot about to be used holds the time it frees up. After ten sends within four
        // seconds, the eleventh tap reads slot 0, which holds the first send time plus 4 s, and is
        // rejected until then.
        if (nextAllowedSend > now) {
            Ln.d("rate limiting sticker sending");
            // A rejected tap uses no slot and shows the loading view for one second instead.
            loadingView.setVisibility(View.VISIBLE);
            ThreadUtil.postDelayed(new LoadingHideRunnable(this), 1000);
            return;
        }
        // The slot is claimed before the tag is read, so a tap on a view without a sticker still
        // counts toward the limit.
        sendTimes[sendIndex] = now + RATE_INTERVAL_NANOS;
        sendIndex = sendIndex == (SEND_SLOT_COUNT-1) ? 0 : (sendIndex+1);
        Sticker s = (Sticker) ViewTags.getTag(v, R.id.sticker_id);
        if (s != null) {
            clickListener.onStickerClick(s);
        }
    }

    @Override
    public void onDraw(ImageView view) {
        // Resource 0 removes the placeholder border that instantiateItem set.
        view.setBackgroundResource(0);
    }
}
