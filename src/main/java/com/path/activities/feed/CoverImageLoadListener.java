/*
 * Caches a finished cover image under the binder's current ad and then posts the stored callback
 * through ThreadUtil.post2. Started, failed and cancelled loads do nothing, so the callback runs
 * only after a completed load.
 */
package com.path.activities.feed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.path.base.util.ThreadUtil;

class CoverImageLoadListener implements ImageLoadingListener {
    final Runnable callback;
    final FeedAdBinder fragment;

    CoverImageLoadListener(FeedAdBinder feedAdBinder, Runnable runnable) {
        this.fragment = feedAdBinder;
        this.callback = runnable;
    }

    @Override
    public void onLoadingStarted(String str, View view) {
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        // The ad is read when the load completes, not when the listener is built, so the bitmap is
        // filed under whichever ad the binder holds then. With no ad nothing is cached, but the
        // callback still runs.
        if (this.fragment.ad != null) {
            FeedAdBinder.inHouseBitmapCache.put(this.fragment.ad.id, bitmap);
        }
        ThreadUtil.post2(this.callback);
    }
}
