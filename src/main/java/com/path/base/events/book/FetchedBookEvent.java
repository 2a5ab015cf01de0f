/*
 * Event wrapping a fetched Book, returned unchanged by its getter.
 */
package com.path.base.events.book;

import com.path.server.path.model2.Book;

public class FetchedBookEvent {
    private Book book;

    public FetchedBookEvent(Book book) {
        this.book = book;
    }

    public Book getBook() {
        return book;
    }
}
