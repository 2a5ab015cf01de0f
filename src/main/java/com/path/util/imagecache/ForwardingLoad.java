/*
 * Adapts a plain BitmapRequestListener to AbstractRequestListener, so ImageResourceCache can post
 * it as a task. When it runs, it hands the stored request and result to the wrapped listener.
 */
package com.path.util.imagecache;

import com.path.frida.AbstractRequestListener;
import com.path.frida.BaseRgbBitampCache;
import com.path.frida.BitmapRequestListener;
import com.path.frida.BitmapResult;

class ForwardingLoad extends AbstractRequestListener {
    final ImageResourceCache owner;
    final BitmapRequestListener loader;
    final BaseRgbBitampCache.BitmapRequest request;
    final BitmapResult callback;

    ForwardingLoad(ImageResourceCache owner, BitmapRequestListener listener, BaseRgbBitampCache.BitmapRequest request, BitmapResult callback) {
        this.owner = owner;
        this.loader = listener;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onResult(BaseRgbBitampCache.BitmapRequest bitmapRequest, BitmapResult bitmap) {
        // The arguments passed in are not used; the request and result captured at construction
        // are delivered instead.
        this.loader.onRequestResult(this.request, this.callback);
    }
}
