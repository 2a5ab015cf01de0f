/*
 * Forwards a music search query to the API client with a limit of 20 results, without caching or
 * storing anything.
 */
package com.path.base.controllers;

import com.path.PathApiClient;
import com.path.server.path.model2.ItunesMusic;

import java.util.List;

public class MusicController extends BaseController {
    private static final MusicController INSTANCE = new MusicController();

    private MusicController() {
    }

    public static MusicController getInstance() {
        return INSTANCE;
    }

    public List<ItunesMusic> getItunesMusic(String query) {
        return PathApiClient.getInstance().searchMusic(query, Integer.valueOf(20));            //fetch 20 results max
    }
}
