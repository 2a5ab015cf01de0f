/*
 * Looks up authors by string id, either from the local author cache or through the API client. The
 * KeyedSource methods map getOne to the remote fetch and getAll to the cache lookup.
 */
package com.path.base.controllers;

import com.path.PathApiClient;
import com.path.common.util.guava.Strings;
import com.path.common.util.guava.Iterables;
import com.path.model.AuthorCache;
import com.path.server.path.model2.Author;

public class AuthorController extends BaseController implements KeyedSource{
    private static final AuthorController instance = new AuthorController();

    @Override
    public Object getOne(Object key) {
        return fetchAuthor((String) key);
    }

    @Override
    public Object getAll(Object key) {
        return getCachedAuthor((String) key);
    }

    private AuthorController() {
    }

    public static AuthorController getInstance() {
        return instance;
    }

    public Author getCachedAuthor(String id) {
        return AuthorCache.getInstance().get(id);
    }

    public Author fetchAuthor(String id) {
        // Takes the single author value from the response's authors map via getOnlyElement.
        return Iterables.getOnlyElement(PathApiClient.getInstance().getAuthorInfo(id).authors.values());
    }
}
