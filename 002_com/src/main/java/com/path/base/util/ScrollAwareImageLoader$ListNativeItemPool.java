package com.path.base.util;

import com.path.base.pools.BaseObjectPool;

/**
 * Recycles native request items so each load call avoids an allocation. obtainItem narrows the
 * base pool's return type.
 */
class ScrollAwareImageLoader$ListNativeItemPool<Id> extends BaseObjectPool<ScrollAwareImageLoader$ListNativeItemPool$ListItem> {
    public ScrollAwareImageLoader$ListNativeItemPool() {
        super(10, 15);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ScrollAwareImageLoader$ListNativeItemPool$ListItem obtainItem() {
        return (ScrollAwareImageLoader$ListNativeItemPool$ListItem)super.obtainItem();
    }

    @Override
    public ScrollAwareImageLoader$ListNativeItemPool$ListItem createItem(BaseObjectPool<ScrollAwareImageLoader$ListNativeItemPool$ListItem> contextPool) {
        return new ScrollAwareImageLoader$ListNativeItemPool$ListItem(this, contextPool);
    }
}
