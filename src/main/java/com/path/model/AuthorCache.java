/*
 * Looks up authors by id, fetching each one singly from the API and keeping them in an LruMapCache
 * built with 10 instead of a dao-backed cache.
 */
package com.path.model;

import com.path.PathApiClient;
import com.path.common.util.guava.Iterables;
import com.path.server.path.model2.Author;
import com.path.server.path.response2.BaseResponse;

public class AuthorCache  extends BaseModel<String, Author> {

    private final static AuthorCache INSTANCE = new AuthorCache();

    public static AuthorCache getInstance() {
        return INSTANCE;
    }

    private AuthorCache() {}

    @Override
    protected Author loadOne(String id) {
        BaseResponse response = PathApiClient.getInstance().getAuthorInfo(id);
        // Exactly one key is expected in authors; any exception thrown here reaches the listeners
        // through FetchHandler.processRequest.
        return response.authors.get(Iterables.getOnlyElement(response.authors.keySet()));
    }

    @Override
    protected String getKey(Author object) {
        return object.id;
    }

    @Override
    protected Cache<String, Author> createCache() {
        return new LruMapCache<>(10);
    }
}
