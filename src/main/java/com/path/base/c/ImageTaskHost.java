/*
 * Object pool that creates ImageProcessTask instances bound to this pool; BitmapCache.submitUrl
 * and submitDefault draw their tasks from it.
 */
package com.path.base.c;

import com.path.base.pools.BaseObjectPool;

class ImageTaskHost extends BaseObjectPool {

    final BitmapCache processor;

    public ImageTaskHost(BitmapCache processor, int highWatermark, int max) {
        super(highWatermark, max);
        this.processor = processor;
    }

    @Override
    protected Poolable createNew(BaseObjectPool pool) {
        return createTask(pool);
    }

    /**
     * Ignores its argument and passes this pool for both constructor parameters.
     */
    protected ImageProcessTask createTask(BaseObjectPool pool) {
        return new ImageProcessTask(this, this);
    }
}
