/*
 * Event that carries a Book, set at construction and exposed read-only.
 */
package com.path.events.book;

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
