/*
 * Wraps a BitmapRequestListener in a weak reference so a pending request does not keep that
 * listener reachable. While the delegate lives, both calls are forwarded to it. Once it has been
 * collected, results are released and shouldContinue answers false so loading can stop. onResult
 * from the abstract base is routed into onRequestResult, so both entry points behave the same.
 */
package com.path.frida.listeners;

import com.path.frida.AbstractRequestListener;
import com.path.frida.BaseRgbBitampCache.BitmapRequest;
import com.path.frida.BitmapRequestListener;
import com.path.frida.BitmapResult;

import java.lang.ref.WeakReference;

class WeakRequestListener extends AbstractRequestListener<BitmapResult> implements BitmapRequestListener {
    private WeakReference<BitmapRequestListener> delegateRef;

    public WeakRequestListener(BitmapRequestListener listener) {
        delegateRef = new WeakReference<>(listener);
    }

    @Override
    public void onRequestResult(BitmapRequest request, BitmapResult bitmapResult) {
        BitmapRequestListener listener = delegateRef.get();
        // The delegate is gone, so nothing will take the result; releasing it here is the only
        // cleanup it gets.
        if(listener == null) {
            if(bitmapResult != null) {
                bitmapResult.release();
            }
        } else {
            listener.onRequestResult(request, bitmapResult);
        }
    }

    @Override
    public void onResult(BitmapRequest request, BitmapResult bitmapResult) {
        onRequestResult(request, bitmapResult);
    }

    @Override
    public boolean shouldContinue(BitmapRequest request) {
        BitmapRequestListener listener = delegateRef.get();
        return listener != null && listener.shouldContinue(request);
    }
}
