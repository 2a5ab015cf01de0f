package com.path.util.network;

import com.path.base.pools.BaseObjectPool;
import com.path.util.sync.PriorityExecutor$Item;

import java.io.File;

import javax.annotation.Nullable;

import roboguice.util.Ln;

/**
 * Pooled task for the single-thread loadExecutor. It routes a URL by kind, then releases itself.
 */
public class HttpDiskCache$LoadQueueItemPool$LoadQueueItem extends BaseObjectPool.Poolable implements PriorityExecutor$Item, Comparable, Runnable {
        String url, variant;
        @Nullable
        HttpDiskCache$InternalDrawableListenerPool$InternalDrawableListener listener;
        long created;
        final HttpDiskCache$LoadQueueItemPool pool;

        protected HttpDiskCache$LoadQueueItemPool$LoadQueueItem(HttpDiskCache$LoadQueueItemPool pool, BaseObjectPool basePool) {
            super(pool, basePool);
            this.pool = pool;
        }

        protected HttpDiskCache$LoadQueueItemPool$LoadQueueItem reuse(String url, @Nullable String secondaryKey, @Nullable HttpDiskCache$InternalDrawableListenerPool$InternalDrawableListener listener) {
            this.listener = listener;
            this.url = url;
            this.variant= secondaryKey;
            this.created = System.currentTimeMillis();
            return this;
        }

        @Override
        protected void cleanup() {
            url = null;
            listener = null;
        }

        /**
         * Equality uses the URL only, so two requests for the same URL compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof HttpDiskCache$LoadQueueItemPool$LoadQueueItem) {
                HttpDiskCache$LoadQueueItemPool$LoadQueueItem other = (HttpDiskCache$LoadQueueItemPool$LoadQueueItem) o;
                return url == other.url || (url != null && url.equals(other.url));
            }
            return false;

        }

        @Override
        public int compareTo(Object o) {
            if (o instanceof HttpDiskCache$LoadQueueItemPool$LoadQueueItem) {
                HttpDiskCache$LoadQueueItemPool$LoadQueueItem other = (HttpDiskCache$LoadQueueItemPool$LoadQueueItem) o;
                // Orders by creation time, earliest first.
                return (created < other.created ? -1 : (created > other.created ? 1 : 0));
            }

            return -1;

        }

        @Override
        public long getPriority() {
            // Negative creation time, so earlier items have the larger value.
            return -created;
        }

        @Override
        public String getKey() {
            return url;
        }

        @Override
        public void run() {
            Ln.d("%s running load queue item for downloading %s", pool.TAG, url);
            // If there is no listener or it declines, nothing is loaded, but the item is still
            // released below.
            if(listener != null && listener.accept(url, variant)) {
                if (HttpDiskCache.isInternalResourceUrl(url)) {
                    listener.onFileLoaded(url, variant, null);
                } else if (!HttpDiskCache.isHttpUrl(url)) {
                    final File f = pool.cache.resolveLocalFile(url);
                    if(f != null) {
                        listener.onFileLoaded(url, null, f);
                    } else {
                        pool.cache.loadFile(url, variant, listener);
                    }
                } else {
                    pool.cache.loadFile(url, variant, listener);
                }
            }

            release();
        }
    }
