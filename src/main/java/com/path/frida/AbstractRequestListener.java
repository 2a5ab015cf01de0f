package com.path.frida;

/**
 * A result listener that can be posted to a thread: bind stores the request and its result, and
 * running it delivers them to onResult once.
 */
public abstract class AbstractRequestListener<T extends BitmapResult> implements Runnable {
    private BaseRgbBitampCache.BitmapRequest request;
    private T result;

    public AbstractRequestListener<T> bind(BaseRgbBitampCache.BitmapRequest request, T result) {
        this.request = request;
        this.result = result;
        return this;
    }

    @Override
    public void run() {
        BaseRgbBitampCache.BitmapRequest boundRequest = request;
        T boundResult = result;
        request = null;
        result = null;
        onResult(boundRequest, boundResult);
    }

    public abstract void onResult(BaseRgbBitampCache.BitmapRequest request, T result);
}
