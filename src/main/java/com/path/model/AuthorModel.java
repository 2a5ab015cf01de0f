/*
 * Loads authors by id through BaseModel. A single author is fetched from the web service, and
 * authors are held in an in-memory store keyed by author id.
 */
package com.path.model;

import com.path.base.BaseWebServiceClient;
import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import com.path.common.util.guava.Iterables;
import com.path.server.path.model2.Author;
import com.path.server.path.response2.BaseResponse;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthorModel extends BaseModel<String, Author> {
    @Inject
    public AuthorModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }

    @Override
    protected Author fetchRemote(String id, BaseWebServiceClient baseWebServiceClient) {
        BaseResponse response = baseWebServiceClient.getAuthor(id);
        // The response map must hold exactly one key, or getOnlyElement throws; that key, not the
        // requested id, selects the returned author.
        return response.getAuthors().get(Iterables.getOnlyElement(response.getAuthors().keySet()));
    }

    @Override
    protected String keyOf(Author localObject) {
        return localObject.id;
    }

    @Override
    protected DataStore<String, Author> createDataStore() {
        return new LruDataStore<String, Author>(10);
    }
}
