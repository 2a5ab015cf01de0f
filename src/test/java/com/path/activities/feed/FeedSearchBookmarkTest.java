package com.path.activities.feed;

import static com.path.activities.feed.PersistentFeedFragmentTest.openHomeTimeline;
import static com.path.activities.feed.PersistentFeedFragmentTest.post;
import static com.path.activities.feed.PersistentFeedFragmentTest.scrollUntil;
import static com.path.activities.feed.PersistentFeedFragmentTest.thought;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.path.R;
import com.path.activities.MainActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * G5: a search bookmarked from the results header's button is kept at the server (moment/search/bookmarks/add).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedSearchBookmarkTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void bookmarkedSearchIsKeptAtTheServer() throws Exception {
        api = StandIn.start();
        String me = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        post(thought("a swim at the lake"));
        post(thought("bread for dinner"));
        MainActivity main = openHomeTimeline();
        scrollUntil(main, any -> main.getPersistentFeedFragment() != null && Views.hasText(main.getPersistentFeedFragment().listView, "bread for dinner"));
        ListView list = main.getPersistentFeedFragment().listView;
        main.findViewById(R.id.feed_cover_search_view).performClick();
        EditText field = main.findViewById(R.id.search_edit_text);

        search(field, list, "lake", "a swim at the lake", "bread for dinner");
        View bookmark = main.findViewById(R.id.bookmark_button);
        StandIn.waitFor(() -> bookmark.getVisibility() == View.VISIBLE);
        bookmark.performClick();
        StandIn.waitFor(() -> api.getSearchBookmarks(me).equals(Collections.singletonList("lake")));
    }

    private static void search(EditText field, ListView list, String query, String found, String left) throws Exception {
        field.setText(query); // a search's results replace the timeline
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitFor(() -> {
            list.setSelection(list.getHeaderViewsCount());
            return Views.hasText(list, found) && !Views.hasText(list, left);
        });
    }
}
