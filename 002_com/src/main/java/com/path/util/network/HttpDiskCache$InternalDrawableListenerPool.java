package com.path.util.network;

import com.path.base.pools.BaseObjectPool;

/**
 * Pool of InternalDrawableListener objects; each returns itself after its final callback.
 */
class HttpDiskCache$InternalDrawableListenerPool extends BaseObjectPool<HttpDiskCache$InternalDrawableListenerPool$InternalDrawableListener> {
        final HttpDiskCache cache;

        public HttpDiskCache$InternalDrawableListenerPool(HttpDiskCache cache) {
            super(10, 20);
            this.cache = cache;
        }

        @Override
        protected BaseObjectPool.Poolable create(BaseObjectPool pool) {
            return createListener(pool);
        }

        protected HttpDiskCache$InternalDrawableListenerPool$InternalDrawableListener createListener(BaseObjectPool<HttpDiskCache$InternalDrawableListenerPool$InternalDrawableListener> pool) {
            return new HttpDiskCache$InternalDrawableListenerPool$InternalDrawableListener(this, this);
        }

    }
