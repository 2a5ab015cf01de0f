/*
 * Supplies ViewPager pages of stickers: each page is a FrameLayout in which every sticker gets an
 * ImageView placed by absolute margins from its StickerPageLayout row, with a loading background
 * that onDraw clears once the image loader draws the image. Taps pass a shared rate limiter before
 * the sticker stored in the view's tag reaches the selection listener. The limiter state is
 * static, so all instances share it. destroyItem removes each page and recycles its views; no
 * pager state is saved.
 */
package com.path.base.activities;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.path.R;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.util.ImageUtils;
import com.path.base.util.ThreadUtil;
import com.path.base.util.TimeUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.stickers.StickerProvider;
import com.path.common.util.Logger;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Sticker;

import java.util.List;

class StickerPagerAdapter extends PagerAdapter implements View.OnClickListener, HttpImageListenerPool.OnDrawListener {

    /**
     * Ring slot checked and filled by the next send; it advances by one modulo 10 after each
     * allowed send.
     */
    private static int rateIndex;
    /**
     * Holds 4000 ms converted to nanoseconds, to compare with System.nanoTime.
     */
    private final static long minIntervalMs = TimeUtil.millisToNanos(4000);
    // Ring of the earliest times the next sticker may be sent; at most 10 stickers per interval.
    private final static long[] lastSendTimes = new long[10];

    View rateLimitView;
    List<StickerPageLayout> stickerGroups;
    StickerSelectionListener listener;

    static {
        // Seeding every slot with the class-load time lets the first ten taps pass at once.
        long nowNanos = System.nanoTime();
        for(int i = 0; i < lastSendTimes.length; ++i) {
            lastSendTimes[i] = nowNanos;
        }
    }

    public StickerPagerAdapter(View rateLimitView, StickerSelectionListener listener, List<StickerPageLayout> stickerGroups) {
        this.rateLimitView = rateLimitView;
        this.stickerGroups = stickerGroups;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        FrameLayout stickerView = new FrameLayout(container.getContext());
        ((ViewPager)container).addView(stickerView);

        StickerPageLayout stickerPage = stickerGroups.get(position);
        if (stickerPage.rows.size() > 0) {
            // Rows stack from the top padding: with padding 8 and item height 60, rows start at y
            // = 8, 76 and 144.
            int y = StickerPageLayout.verticalPadding;
            for (int r=0; r<stickerPage.rows.size(); r++) {
                for (StickerPlacement stickerPlacement : stickerPage.rows.get(r)) {

                    ImageView imgView = new ImageView(container.getContext());
                    // The tag carries the sticker to onClick.
                    ViewTags.setTag(imgView, R.id.sticker_tag, stickerPlacement.sticker);
                    imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imgView.setOnClickListener(this);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(stickerPlacement.width, StickerPageLayout.itemHeight);
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    layoutParams.setMargins(stickerPlacement.x, y, 0, 0);

                    imgView.setBackgroundResource(R.drawable.keyboard_loading);
                    // Passing this as the draw listener makes onDraw drop the loading background
                    // once the image appears.
                    HttpCachedImageLoader.getInstance().setDrawableOnImageView(imgView, stickerPlacement.sticker.getFullUrl(StickerProvider.StickerLocation.GENERIC), -1, this);

                    stickerView.addView(imgView, layoutParams);
                }
                y += StickerPageLayout.verticalPadding + StickerPageLayout.itemHeight;
            }
        }

        return stickerView;
    }

    @Override
    public void onDraw(ImageView view) {
        view.setBackgroundResource(0);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View stickerView = (View)object;
        ((ViewPager)container).removeView(stickerView);
        ImageUtils.recycleView(stickerView);
    }

    @Override
    public int getCount() {
        return stickerGroups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity with the FrameLayout returned from instantiateItem.
        return view == (FrameLayout)object;
    }

    @Override
    public void onClick(View view) {
        // Each slot holds when the send ten sends back may next be followed: ten taps at 0 s fill
        // every slot with 4 s, so an eleventh tap at 1 s finds slot 0 in the future and is
        // refused, while one at 4 s passes.
        long nextSendTime = lastSendTimes[rateIndex];
        long now = System.nanoTime();

        if (nextSendTime > now) {
            Logger.log("rate limiting sticker sending");
            rateLimitView.setVisibility(View.VISIBLE);
            // The notice shows for 1000 ms; a refused tap neither uses a slot nor advances the
            // index.
            ThreadUtil.postDelayed(this::hideRateLimitView, 1000);
            return;
        }

        lastSendTimes[rateIndex] = now+minIntervalMs;
        rateIndex = (rateIndex+1) % lastSendTimes.length;

        Sticker sticker = (Sticker) ViewTags.getTag(view, R.id.sticker_tag);
        // A view without a sticker tag still uses a slot.
        if (sticker != null) {
            listener.onStickerSelected(sticker);
        }
    }

    private void hideRateLimitView() {
        rateLimitView.setVisibility(View.GONE);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }
}
