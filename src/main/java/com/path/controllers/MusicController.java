/*
 * Runs music searches in the background and posts their results as MusicResultEvents. search hands
 * a SearchRunner to the shared executor, and the runner works in two phases. It first posts any
 * non-empty result from the local ItunesMusicModel cache, then queries the web service, saves the
 * answer and posts it again. For recommendations and recently played tracks, the saved track ids
 * go into MusicPrefs, and the next cache phase reads those ids back with getByIds.
 */
package com.path.controllers;

import com.path.base.controllers.BaseController;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.WebServiceClient;
import com.path.events.music.MusicResultEvent;
import com.path.model.ItunesMusicModel;
import com.path.prefs.MusicPrefs;
import com.path.server.path.model2.ItunesMusic;
import com.path.util.ModelUtils;
import com.path.base.util.ThreadUtil;
import com.path.common.util.guava.Lists;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import roboguice.util.Ln;

@Singleton
public class MusicController extends BaseController {

    @Inject
    private ItunesMusicModel musicModel;

    @Inject
    private WebServiceClient webServiceClient;

    /**
     * Returns at once; results only ever arrive as posted events from the background runner.
     */
    public void search(SearchType searchType,
                       @Nullable String query,
                       @Nullable ItunesMusic.IxdavanCoverSize coverSize) {
        new SearchRunner(musicModel, webServiceClient, searchType, query, coverSize).execute();
    }

    public void clearRecentlyPlayed() {
        // Ids are cleared before the event is posted, so a later RECENTLY_PLAYING cache phase
        // finds nothing; the empty-list event lets listeners clear their view without a search.
        MusicPrefs.setRecents(Lists.<String>newArrayList());
        new MusicResultEvent(SearchType.RECENTLY_PLAYING, null, Lists.<ItunesMusic>newArrayList(), null, true, false).post();
    }

    public enum SearchType {KEYWORD, FINGERPRINT, RECOMMENDATION, RECENTLY_PLAYING}

    /**
     * One-shot task: each search builds a new runner holding its own arguments, so runners share
     * no mutable state.
     */
    static class SearchRunner implements Runnable {

        private final ItunesMusicModel musicModel;
        private final WebServiceClient webServiceClient;

        private final SearchType searchType;
        @Nullable private final String query;
        @Nullable private final ItunesMusic.IxdavanCoverSize coverSize;

        public SearchRunner(ItunesMusicModel musicModel,
                            WebServiceClient webServiceClient,
                            SearchType searchType,
                            String query,
                            @Nullable ItunesMusic.IxdavanCoverSize coverSize) {
            this.musicModel = musicModel;
            this.webServiceClient = webServiceClient;
            this.searchType = searchType;
            this.query = query;
            this.coverSize = coverSize;
        }

        @Override
        public void run() {
            // needsUpdate becomes true when the cache phase posted nothing, either because the
            // list was null or empty or because the lookup threw; the server phase reads it
            // afterwards.
            List<ItunesMusic> cachedResults = null;
            boolean needsUpdate = false;
            try {
                switch (searchType) {
                    case KEYWORD:
                        cachedResults = musicModel.searchTracks(query, 20);
                        break;
                    // No cache lookup here, so cachedResults stays null and needsUpdate is set;
                    // the server answer is the first event a fingerprint search posts.
                    case FINGERPRINT:
                        break;
                    case RECOMMENDATION:
                        cachedResults = musicModel.getByIds(MusicPrefs.getRecommendations());
                        break;
                    case RECENTLY_PLAYING:
                        cachedResults = musicModel.getByIds(MusicPrefs.getRecents());
                        break;
                }

                if(cachedResults == null || cachedResults.isEmpty()) {
                    needsUpdate = true;
                } else {
                    new MusicResultEvent(searchType, query, cachedResults, null, true, false).post();
                }
            } catch(Throwable t) {
                // A cache failure is only logged; the server phase still runs.
                needsUpdate = true;
                Ln.e(t, "Unable to search local music cache. Query = %s", query);
            }

            try {
                List<ItunesMusic> updatedResults = null;
                switch (searchType) {
                    case KEYWORD:
                        updatedResults = webServiceClient.searchMusic(query, null);
                        break;
                    case FINGERPRINT:
                        updatedResults = webServiceClient.identifyMusic(query, coverSize);
                        break;
                    case RECOMMENDATION:
                        updatedResults = webServiceClient.getMusicRecommendations();
                        break;
                    case RECENTLY_PLAYING:
                        updatedResults = webServiceClient.searchMusic(query, 2);
                        break;
                }
                // Model preparation runs before saving, so the saved objects are the ones that
                // were prepared.
                ModelUtils.prepare(updatedResults);

                // The list saveAll returns replaces the server list, and track ids are taken from
                // it in order, so the next cache phase's getByIds is keyed by what was actually
                // saved.
                updatedResults = musicModel.saveAll(updatedResults);
                if(updatedResults != null) {
                    if(searchType == SearchType.RECOMMENDATION) {
                        MusicPrefs.setRecommendations(toTrackIds(updatedResults));
                    } else if(searchType == SearchType.RECENTLY_PLAYING) {
                        MusicPrefs.setRecents(toTrackIds(updatedResults));
                    }
                }

                // needsUpdate is passed through, so this event says whether a cached event was
                // posted before it.
                new MusicResultEvent(searchType, query, updatedResults, null, needsUpdate, true).post();
            } catch(Throwable t) {
                Ln.e(t, "Unable to search music on server. Query = %s", query);
                // The error event is posted only when no cached results went out, so a failed
                // refresh after a cache hit leaves the cached results as the last word.
                if(needsUpdate) {
                    new MusicResultEvent(searchType, query, null, t, false, true).post();
                }
            }
        }

        public void execute() {
            ThreadUtil.getExecutor().execute(this);
        }

        /**
         * Keeps input order and any duplicate ids.
         */
        private static List<String> toTrackIds(Collection<ItunesMusic> musics) {
            final List<String> ids = Lists.newArrayList();
            for(ItunesMusic music : musics) {
                ids.add(music.getTrackId());
            }
            return ids;
        }
    }

}
