package com.path.frida;

/**
 * Base of the bitmap caches: the request a cache is asked to fill, the check that tells a running
 * load whether it is still wanted, the callback that receives the drawable and the memory cache
 * that keeps loaded drawables by key.
 */
public abstract class BaseRgbBitampCache {

    /**
     * What to load: the url of the image and the key the result is cached under.
     */
    public interface BitmapRequest {
        String getKey();

        String getUrl();
    }

    /**
     * Asked while a request is loading; false drops the load.
     */
    public interface ProcessCheck {
        boolean shouldProcess(BitmapRequest request);
    }

    public interface Callback {
        void onBitmapReady(BitmapRequest request, RefCountedBitmapDrawable drawable);
    }

    /**
     * A callback that can be posted to a thread: bind stores the result, run delivers it once.
     */
    public static abstract class RunnableCallback implements Callback, Runnable {
        private BitmapRequest request;
        private RefCountedBitmapDrawable drawable;

        public RunnableCallback bind(BitmapRequest request, RefCountedBitmapDrawable drawable) {
            this.request = request;
            this.drawable = drawable;
            return this;
        }

        @Override
        public void run() {
            BitmapRequest boundRequest = request;
            RefCountedBitmapDrawable boundDrawable = drawable;
            request = null;
            drawable = null;
            onBitmapReady(boundRequest, boundDrawable);
        }
    }

    /**
     * Keeps loaded drawables by key; lookup hands out a drawable only while it can still be
     * acquired.
     */
    public interface RefCountingMemoryCache<T extends RefCountedBitmapDrawable> {
        T lookup(String key);

        void store(String key, T drawable);

        void clear();
    }
}
