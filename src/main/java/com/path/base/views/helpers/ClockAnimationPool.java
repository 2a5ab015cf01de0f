/*
 * Object pool whose new elements are PooledClockAnimation instances bound to this pool; the size
 * limits given to the constructor go straight to BaseObjectPool.
 */
package com.path.base.views.helpers;

import com.path.base.pools.BaseObjectPool;

class ClockAnimationPool extends BaseObjectPool {
    @Override
    protected Poolable createNew(BaseObjectPool baseObjectPool) {
        // Routes the base class's factory hook through createAnimation, so a subclass can override
        // that one method to change what gets built.
        return createAnimation(baseObjectPool);
    }

    public ClockAnimationPool(int initialSize, int maxSize) {
        super(initialSize, maxSize);
    }

    protected PooledClockAnimation createAnimation(BaseObjectPool<PooledClockAnimation> baseObjectPool) {
        return new PooledClockAnimation(this, baseObjectPool);
    }
}
