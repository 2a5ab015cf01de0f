/*
 * A pool of NativeRequest objects. Each new request is built with this pool as its owner, so
 * render can release it back here.
 */
package com.path.base.util;

import com.path.base.pools.BaseObjectPool;

class NativeRequestPool<Id> extends BaseObjectPool<NativeRequest> {

    @Override
    public NativeRequest get(){
        return super.get();
    }

    public NativeRequestPool() {
        super(10, 15);
    }

    @Override
    public NativeRequest createNew(BaseObjectPool<NativeRequest> pool) {
        return new NativeRequest(this, pool);
    }
}
