package com.path.server.path.model2;

/**
 * Declares no methods. Implementing it only marks a type, as ObjectCacheBase does.
 */
public interface NeedFullUpdateOverride {

}
