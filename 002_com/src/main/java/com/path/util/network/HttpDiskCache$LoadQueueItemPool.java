package com.path.util.network;

import com.path.base.pools.BaseObjectPool;

/**
 * Pool of LoadQueueItem objects; each returns itself at the end of run.
 */
class HttpDiskCache$LoadQueueItemPool extends BaseObjectPool<HttpDiskCache$LoadQueueItemPool$LoadQueueItem> {
        final HttpDiskCache cache;


        public HttpDiskCache$LoadQueueItemPool(HttpDiskCache cache) {
            super(5, 100);
            this.cache =cache;
        }

        @Override
        protected BaseObjectPool.Poolable create(BaseObjectPool pool) {
            return createLoadQueueItem(pool);
        }

        protected HttpDiskCache$LoadQueueItemPool$LoadQueueItem createLoadQueueItem(BaseObjectPool<HttpDiskCache$LoadQueueItemPool$LoadQueueItem> pool) {
            return new HttpDiskCache$LoadQueueItemPool$LoadQueueItem(this, this);
        }

    }
