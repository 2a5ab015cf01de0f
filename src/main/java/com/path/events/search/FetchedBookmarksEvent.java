package com.path.events.search;

import com.path.server.path.model2.Bookmark;

import java.util.List;

/**
 * Carries the user's saved search bookmarks.
 */
public class FetchedBookmarksEvent {
    private final List<Bookmark> bookmarks;

    public FetchedBookmarksEvent(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }
}
