package com.path.views.helpers;

import com.path.base.pools.BaseObjectPool;

/**
 * Pool of hand animation instances, each bound to this pool so it can be released back to it.
 */
class Clock$HandAnimationPool extends BaseObjectPool
{

    public Clock$HandAnimationPool(int initialCapacity, int maxCapacity)
    {
        super(initialCapacity, maxCapacity);
    }

    /**
     * Passes this pool and the base pool to each new instance.
     */
    protected Clock$HandAnimationPool$HandAnimationInstance createInstance(BaseObjectPool<Clock$HandAnimationPool$HandAnimationInstance> baseobjectpool)
    {
        return new Clock$HandAnimationPool$HandAnimationInstance(this, baseobjectpool);
    }

    @Override
    protected BaseObjectPool.Poolable newPoolable(BaseObjectPool baseobjectpool)
    {
        return createInstance(baseobjectpool);
    }

}
