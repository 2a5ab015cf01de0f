/*
 * Lets ObjectCacheModel.fetch ask, in registration order, which resolver loads a key.
 */
package com.path.model;

import com.path.server.path.model2.ObjectCache;

public interface CacheResolver {
	boolean canResolve(String key);
	ObjectCache resolve(String key);
}
