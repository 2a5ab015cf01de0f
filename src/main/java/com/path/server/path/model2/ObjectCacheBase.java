/*
 * Holds a keyed cache entry, made of any object plus nanoTime creation and update stamps, and
 * merges another entry into it field by field. ObjectCache fills the stamps in its onBeforeSave
 * override before calling the empty one here.
 */
package com.path.server.path.model2;

public abstract class ObjectCacheBase implements NeedFullUpdateOverride, SupportsUpdateNotNull<ObjectCache> {

    public String key;

    public Object obj;

    public Long createdAtNs;

    public Long updatedAtNs;

    public ObjectCacheBase() {}

    public ObjectCacheBase(String key) {
        this.key = key;
    }

    public ObjectCacheBase(String key, Object obj, Long createdAtNs, Long updatedAtNs) {
        this.key = key;
        this.obj = obj;
        this.createdAtNs = createdAtNs;
        this.updatedAtNs = updatedAtNs;
    }

    /**
     * Copies only the non-null fields of other, so a merge can set obj but never clear it.
     */
    @Override
    public void updateNotNull(ObjectCache other) {

        if (this==other) return;

        if (other.key != null) {
            key = other.key;
        }

        if (other.obj != null) {
            obj = other.obj;
        }

        if (other.createdAtNs != null) {
            createdAtNs = other.createdAtNs;
        }

        if (other.updatedAtNs != null) {
            updatedAtNs = other.updatedAtNs;
        }

    }

    public void onBeforeSave(){

    }

}
