/*
 * Object pool that creates ImageTask instances bound to this pool, so each task reaches its
 * BitmapCache through the pool's processor field.
 */
package com.path.base.c;

import com.path.base.pools.BaseObjectPool;

class ImageTaskPool extends BaseObjectPool {

    final BitmapCache processor;

    @Override
    protected Poolable createNew(BaseObjectPool pool) {
        return createTask(pool);
    }

    public ImageTaskPool(BitmapCache processor, int highwatermark, int max) {
        super(highwatermark, max);
        this.processor = processor;
    }

    protected ImageTask createTask(BaseObjectPool pool) {
        return new ImageTask(this, this);
    }
}
