package com.path.views.search;

import com.path.server.path.model2.Bookmark;
import com.path.server.path.model2.SearchTerm;

/**
 * Receives the user's picks from the search term list; onClear reports that the selection was
 * cleared.
 */
public interface SearchTermCallback {
    void onTermSelected(SearchTerm term, boolean longPressed);
    void onBookmarkSelected(Bookmark bookmark);
    void onClear();

    /**
     * A search started and the container asks for suggestions; a listener that has none to add
     * does nothing.
     */
    default void onSuggestionsRequested() {
    }
}
