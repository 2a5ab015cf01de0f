/*
 * Key-value store for ObjectCache records, kept in a DAO-backed cache. fetch is answered by the
 * first registered CacheResolver that accepts the key, and the typed getters unwrap a record with
 * getObj. Callers can also pin records in a concurrent in-memory map, which removeByKey and remove
 * keep in step.
 */
package com.path.model;

import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;

import com.path.base.util.database.DatabaseHelper;
import com.path.server.path.model2.ObjectCache;

import java.util.List;
import java.util.Map;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;

public class ObjectCacheModel extends BaseModel<String, ObjectCache> {
	private static final ObjectCacheModel instance = new ObjectCacheModel();
	/**
	 * fetch checks these in insertion order, and the first resolver whose canResolve is true wins.
	 */
	private List<CacheResolver> resolvers = Lists.newArrayList();

	/**
	 * Holds records pinned through storeInMemory, keyed by cache key. Entries leave only through
	 * removeByKey or remove.
	 */
	private Map<String,Object> cachedObjects = Maps.newConcurrentMap();

	private ObjectCacheModel(){}

	public static ObjectCacheModel getInstance(){
		return instance;
	}

	@Override
	protected ObjectCache fetch(String key){
		for (CacheResolver resolver : resolvers){
			if (resolver.canResolve(key)){
				return resolver.resolve(key);
			}
		}
		// Reached when no resolver accepts the key.
		throw new UnsupportedOperationException();
	}

	public void addResolver(CacheResolver resolver){
		resolvers.add(resolver);
	}

	@Override
	protected String keyOf(ObjectCache objectCache){
		return objectCache.key;
	}

	@Override
	public ObjectCache persist(ObjectCache pass){
		return super.save(pass, true);
	}

    public ObjectCache loadAndStore(ObjectCache cache, boolean useCache, boolean storeInMemory){
        // The saved record, not the argument, is pinned, and only when save returned one.
        cache = super.save(cache, useCache);
        if(cache != null && storeInMemory)
            cachedObjects.put(cache.key, cache);
        return cache;
    }

	public <T> T refresh(String key, Class<T> clazz, boolean storeInMemory){
		ObjectCache cache = super.reload(key);
		// A null reload becomes an exception rather than a null result.
		if(cache == null)
			throw new RuntimeException("Refreshing " + key + " failed!");
        if(storeInMemory)
            cachedObjects.put(key, cache);
		return cache.getObj(clazz);
	}

	public <T> T getIfFresh(String cacheKey, Class<T> clazz, long requiredFreshFrom, boolean storeInMemory){
		ObjectCache cache = get(cacheKey);
		// Stale or missing records give null, and only fresh ones get pinned.
		if(cache != null && cache.isFresh(clazz, requiredFreshFrom)){
            if(storeInMemory)
                cachedObjects.put(cacheKey, cache);
			return cache.getObj(clazz);
		}
		return null;
	}

	public <T> T getObject(String key, Class<T> type, boolean storeInMemory){
        ObjectCache objectCache = get(key);
        if(objectCache != null){
            if(storeInMemory)
                cachedObjects.put(key, objectCache);
            return objectCache.getObj(type);
        }
		return null;
	}

	@Override
	public void removeByKey(String cacheKey){
		super.removeByKey(cacheKey);
		cachedObjects.remove(cacheKey);
	}

	@Override
	public void remove(ObjectCache cache){
		super.remove(cache);
		// Null is still passed on to the base removal; the map is touched only for a real record.
		if(cache != null){
			cachedObjects.remove(cache.key);
		}
	}

	@Override
	protected Cache<String, ObjectCache> createCache() {
		return new DaoCache<String, ObjectCache>(DatabaseHelper.getInstance().getDaoSession().getObjectCacheDao());
	}

/**
 * A key test paired with a loader, the same shape as CacheResolver.
 */
public interface Fetcher {
    public boolean matches(String key);
    public ObjectCache fetch(String key);
}

static class ObjectCacheDataStore extends DaoDataStore<String, ObjectCache>
{

    @Override
    protected DeleteQuery<ObjectCache> createGcQuery(int i)
    {
        return null;
    }

    final ObjectCacheModel model;

    ObjectCacheDataStore(ObjectCacheModel objectcachemodel, AbstractDao abstractdao)
    {
        super(abstractdao);
        model = objectcachemodel;
    }
}
}
