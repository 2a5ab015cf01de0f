/*
 * Process-wide singleton that resolves an actor by id in two ways: getAll reads ActorCache, while
 * getOne asks the API client and unwraps its actors map.
 */
package com.path.base.controllers;

import com.path.common.util.guava.Iterables;

import com.path.PathApiClient;
import com.path.model.ActorCache;
import com.path.server.path.model2.Actor;

public class ActorController extends BaseController implements KeyedSource<String,Actor> {
    private static final ActorController INSTANCE = new ActorController();

    private ActorController() {
    }

    public static ActorController getInstance() {
        return INSTANCE;
    }

    @Override
    public Actor getAll(String id) {
        return ActorCache.getInstance().getCached(id);
    }

    @Override
    public Actor getOne(String id) {
        // getOnlyElement throws unless the actors map holds exactly one value, so an empty or
        // multi-actor reply fails here.
        return Iterables.getOnlyElement(PathApiClient.getInstance().getActorInfo(id).actors.values());
    }
}
