/*
 * A pool of DrawableRequest objects. Its factory passes the pool itself in as the owner of each
 * new request, which render later releases back to it.
 */
package com.path.base.util;

import com.path.base.pools.BaseObjectPool;

class DrawableRequestPool<Id> extends BaseObjectPool<DrawableRequest> {

    @Override
    public DrawableRequest get(){
        return super.get();
    }

    public DrawableRequestPool() {
        super(10, 15);
    }

    @Override
    public DrawableRequest createNew(BaseObjectPool<DrawableRequest> pool) {
        return new DrawableRequest(this, pool);
    }

}
