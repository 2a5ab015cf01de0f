/*
 * Turns search and bookmark requests into jobs on the normal job manager, except
 * fetchSearchResults, which calls the API client directly and returns its response on the caller's
 * thread. It listens on a background thread for user updates, and a friend being added, removed or
 * accepted invalidates the cached search terms and results and then queues a suggestions refresh.
 */
package com.path.controllers;

import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.controllers.BaseController;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.common.util.ObjectUtil;
import com.path.jobs.NormalJobManager;
import com.path.jobs.search.AddBookmarkJob;
import com.path.jobs.search.FetchAutoCompleteItemsJobs;
import com.path.jobs.search.FetchBookmarksJob;
import com.path.jobs.search.FetchSuggestionsResultJob;
import com.path.jobs.search.RemoveBookmarkJob;
import com.path.model.SearchResultModel;
import com.path.model.SearchTermModel;
import com.path.server.path.model2.Bookmark;
import com.path.server.path.model2.Location;
import com.path.server.path.response2.Response;

import java.util.Locale;

import de.greenrobot.event.EventBus;

public class SearchController extends BaseController {
    public static SearchController getInstance() {
        return SearchControllerHolder.instance;
    }

    SearchController() {
        EventBus.getDefault().register(this, UpdatedUserEvent.class, new Class[0]);
    }


    private void refreshSuggestions() {
        // Same job as the suggestion branch of search, but with a null user id and the last flag
        // set to true.
        NormalJobManager.getInstance().addJob(new FetchSuggestionsResultJob(null, true, true));
    }

    public void search(String term, String userId) {
        // A null term becomes the sentinel that selects suggestions; any other term is lowercased
        // in the default locale and sent as an autocomplete query. The context is the current
        // user's when userId is null or matches the session.
        String termString;
        if (term != null) termString = term.toLowerCase(Locale.getDefault());
        else termString = "______SUGGESTION_TERM_______";
        //if no userId is specified then context is for us
        boolean isOwnUser = userId==null || ObjectUtil.equal(UserSession.getInstance().getUserId(), userId);
        if ("______SUGGESTION_TERM_______".equals(termString)) {
            NormalJobManager.getInstance().addJob(new FetchSuggestionsResultJob(userId, isOwnUser, false));
        } else {
            NormalJobManager.getInstance().addJob(new FetchAutoCompleteItemsJobs(termString, userId, isOwnUser));
        }
    }

    public void fetchBookmarks(boolean refresh){
        NormalJobManager.getInstance().addJob(new FetchBookmarksJob(false, refresh));
    }

    public void addBookmark(String term) {
        NormalJobManager.getInstance().addJob(new AddBookmarkJob(term));
    }

    public void removeBookmark(Bookmark bookmark) {
        NormalJobManager.getInstance().addJob(new RemoveBookmarkJob(bookmark));
    }

    public Response fetchSearchResults(String term, Location userLocation, boolean recommended, String userId, int page, String pageId) {
        return PathApiClient.getInstance().searchMoments(term, userLocation, recommended, userId, page, pageId);
    }

    /**
     * Only the three friendship changes trigger invalidation; every other update type is ignored.
     */
    public void onEventBackgroundThread(UpdatedUserEvent event) {
        switch (event.getType()) {
            case AddFriend:
            case RemoveFriend:
            case AcceptFriendRequest: {
                SearchTermModel.getInstance().invalidate();
                SearchResultModel.getInstance().invalidate();
                refreshSuggestions();
                break;
            }
        }
    }
}
