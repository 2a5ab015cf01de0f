/*
 * Loads one book by id on the job queue and posts it in a FetchedBookEvent on the default
 * EventBus. A cached copy is reused only when it came from the feed; any other copy is reloaded.
 * The job runs at user-facing priority, needs network and is retried after any throwable.
 */
package com.path.base.jobs.book;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.events.book.FetchedBookEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.BookModel;
import com.path.server.path.model2.Book;

import de.greenrobot.event.EventBus;

public class FetchBookDetailsJob extends PathBaseJob{

    private String bookId;

    public FetchBookDetailsJob(String bookId) {
        super(new JobParamsBuilder(JobPriority.USER_FACING).persist().requireNetwork());
        this.bookId = bookId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        Book book = BookModel.getInstance().get(bookId);
        // A missing book, or one not marked as from the feed, is fetched again through reload.
        if (book == null || !book.isFromFeed()) {
            book = BookModel.getInstance().reload(bookId);
        }
        EventBus.getDefault().post(new FetchedBookEvent(book));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning true means every failure leads to another attempt.
        return true;
    }
}
