/*
 * Loads actors by id through the shared BaseModel machinery. A missing actor is fetched from the
 * web service, and actors are held in an in-memory store keyed by actor id.
 */
package com.path.model;

import com.path.base.BaseWebServiceClient;
import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import com.path.common.util.guava.Iterables;
import com.path.server.path.model2.Actor;
import com.path.server.path.response2.BaseResponse;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ActorModel extends BaseModel<String, Actor> {
    @Inject
    public ActorModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }

    @Override
    protected Actor fetchRemote(String id, BaseWebServiceClient baseWebServiceClient) {
        BaseResponse response = baseWebServiceClient.getActor(id);
        // getOnlyElement rejects a response whose actor map has zero or several keys; that single
        // key, not the requested id, then selects the returned actor.
        return response.getActors().get(Iterables.getOnlyElement(response.getActors().keySet()));
    }

    @Override
    protected String keyOf(Actor localObject) {
        return localObject.id;
    }

    @Override
    protected DataStore<String, Actor> createDataStore() {
        return new LruDataStore<String, Actor>(10);
    }
}
