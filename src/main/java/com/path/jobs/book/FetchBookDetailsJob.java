/*
 * Looks up a book by id and posts the result as a FetchedBookEvent. The job is persisted and is
 * re-run on every throwable.
 */
package com.path.jobs.book;

import com.google.inject.Inject;
import com.path.events.book.FetchedBookEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;
import com.path.model.BookModel;
import com.path.server.path.model2.Book;

public class FetchBookDetailsJob extends BaseJob {
    @Inject
    transient BookModel bookModel;
    private String bookId;

    public FetchBookDetailsJob(String bookId) {
        super(JobPriority.HIGH, EstimatedRuntime.SHORT);
        this.bookId = bookId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws InterruptedException {
        Book book = bookModel.findById(bookId);
        // A local copy is kept only when it came from a feed. A missing book, or one not from a
        // feed, is replaced by bookModel.get, and whatever that returns, null included, is posted.
        if (book == null || !book.isFromFeed()) {
            book = bookModel.get(bookId);
        }

        eventBus.post(new FetchedBookEvent(book));
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return true;
    }
}
