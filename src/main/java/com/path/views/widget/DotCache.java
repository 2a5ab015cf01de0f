package com.path.views.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.path.R;
import com.path.frida.BitmapResult;

import java.util.ArrayDeque;

/**
 * Pool of the bitmaps the moment dots of one screen draw into, each the size of the dot canvas.
 * Released bitmaps are kept for the next dot, up to the given number.
 */
class DotCache implements BitmapResult.Owner {
    private final int size;
    private final int maxPooled;
    private final ArrayDeque<BitmapResult> pool = new ArrayDeque<BitmapResult>();

    DotCache(Context context, int maxPooled) {
        this.size = context.getResources().getDimensionPixelSize(R.dimen.feed_dot_canvas_size);
        this.maxPooled = maxPooled;
    }

    /**
     * A bitmap for one dot, drawn fully opaque; its old pixels are left for the caller to clear.
     */
    synchronized BitmapResult acquire() {
        BitmapResult result = pool.poll();
        if (result == null) {
            result = new BitmapResult(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888), this);
        }
        result.getPaint().setAlpha(255);
        return result;
    }

    @Override
    public synchronized void recycle(BitmapResult result) {
        if (pool.size() < maxPooled && !pool.contains(result)) {
            pool.push(result);
        }
    }
}
