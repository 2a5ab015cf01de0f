/*
 * Hands a bitmap request's result to a DrawableStateHost only while that host still matches the
 * request. A result for a request the host has moved past is released at once instead.
 */
package com.path.frida.listeners;

import com.path.frida.BaseRgbBitampCache.BitmapRequest;
import com.path.frida.BitmapRequestListener;
import com.path.frida.BitmapResult;

class OwnedRequestListener implements BitmapRequestListener {
    final DrawableStateHost owner;

    OwnedRequestListener(DrawableStateHost drawableStateHost) {
        owner = drawableStateHost;
    }

    @Override
    public void onRequestResult(BitmapRequest request, BitmapResult result) {
        if(owner.matchesRequest(request)) {
            owner.setRefCountedEmptyStateDrawable(result);
        } else if(result != null) {
            // The owner moved on to another request, so this result is not kept
            result.release();
        }
    }

    @Override
    public boolean shouldContinue(BitmapRequest request) {
        // Loading goes on only while the host still wants this request and its frida shows no
        // current result. A null frida counts as having no result.
        return (owner.frida == null || owner.frida.getCurrentResult() == null) && owner.matchesRequest(request);
    }
}
