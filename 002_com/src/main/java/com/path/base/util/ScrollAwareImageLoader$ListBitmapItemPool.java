package com.path.base.util;

import com.path.base.pools.BaseObjectPool;

/**
 * Recycles bitmap request items so each load call avoids an allocation. obtainItem narrows the
 * base pool's return type.
 */
class ScrollAwareImageLoader$ListBitmapItemPool<Id> extends BaseObjectPool<ScrollAwareImageLoader$ListBitmapItemPool$ListItem> {
    public ScrollAwareImageLoader$ListBitmapItemPool() {
        super(10, 15);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ScrollAwareImageLoader$ListBitmapItemPool$ListItem obtainItem() {
        return (ScrollAwareImageLoader$ListBitmapItemPool$ListItem)super.obtainItem();
    }

    @Override
    public ScrollAwareImageLoader$ListBitmapItemPool$ListItem createItem(BaseObjectPool<ScrollAwareImageLoader$ListBitmapItemPool$ListItem> contextPool) {
        return new ScrollAwareImageLoader$ListBitmapItemPool$ListItem(this, contextPool);
    }
}
