package com.path.server.path.model2;

/**
 * Arbitrary object cached under a key.
 */
public class ObjectCache extends ObjectCacheBase {

    public ObjectCache() {
        super();
    }

    public ObjectCache(String key) {
        super(key);
    }

    public ObjectCache(String key, Object obj, Long createdAtNs, Long updatedAtNs) {
        super(key, obj, createdAtNs, updatedAtNs);
    }

    /**
     * Returns false if there is no cached obj, or updatedAtNs is older than now - maxAgeInNs.
     */
    public boolean isFresh(Class clasz, long maxAgeInNs) {
        final Object obj = getObj(clasz);
        // A null updatedAtNs counts as fresh. Otherwise it must be within maxAgeInNs of now. For
        // example, with maxAge 10 and now 100, it needs updatedAtNs above 90. The clasz argument
        // does not check the type.
        return obj != null && (updatedAtNs == null || System.nanoTime() - maxAgeInNs < updatedAtNs);
    }

    public <T> T getObj(Class<T> clasz) {
        // The cast is not checked, so a wrong class only fails later at the caller's assignment.
        return (T) obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public void updateNotNull(ObjectCache other) {
    }

    @Override
    public void onBeforeSave() {
        // createdAtNs is set once at the first save, while updatedAtNs is renewed on every save.
        // This renewal is what isFresh measures.
        if (createdAtNs == null) {
            createdAtNs = System.nanoTime();
        }
        updatedAtNs = System.nanoTime();
        super.onBeforeSave();
    }
}
