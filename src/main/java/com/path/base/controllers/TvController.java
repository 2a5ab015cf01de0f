/*
 * Singleton that searches TV entries by passing the query straight to the API client on every
 * call; no results are cached between calls.
 */
package com.path.base.controllers;

import com.path.PathApiClient;
import com.path.server.path.model2.Tv;

import java.util.List;

public class TvController extends BaseController {
    private static final TvController instance = new TvController();

    private TvController() {
    }

    public static TvController getInstance() {
        return instance;
    }

    private List<Tv> fetchTvs(String query) {
        return PathApiClient.getInstance().searchTv(query);
    }

    public List<Tv> getTvs(String query) {
        return fetchTvs(query);
    }
}
