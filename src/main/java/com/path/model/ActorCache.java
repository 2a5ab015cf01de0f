/*
 * Looks up actors by id, fetching each one singly from the API and keeping them in an LruMapCache
 * built with 10 instead of a dao-backed cache.
 */
package com.path.model;

import com.path.PathApiClient;
import com.path.common.util.guava.Iterables;
import com.path.server.path.model2.Actor;
import com.path.server.path.response2.BaseResponse;

public class ActorCache  extends BaseModel<String, Actor> {

    private final static ActorCache INSTANCE = new ActorCache();

    public static ActorCache getInstance() {
        return INSTANCE;
    }

    private ActorCache() {}

    @Override
    protected Actor loadOne(String id) {
        BaseResponse response = PathApiClient.getInstance().getActorInfo(id);
        // The response maps ids to actors, and exactly one entry is expected; any exception here
        // reaches the waiting listeners through FetchHandler.processRequest.
        return response.actors.get(Iterables.getOnlyElement(response.actors.keySet()));
    }

    @Override
    protected String getKey(Actor object) {
        return object.id;
    }

    @Override
    protected Cache<String, Actor> createCache() {
        return new LruMapCache<>(10);
    }
}
