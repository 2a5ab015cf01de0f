/*
 * Removes a bookmark optimistically, in a job that is persisted. onAdded marks the bookmark
 * deleted locally and posts the list. onRun deletes it on the server and then removes the local
 * row. onCancel clears the mark and posts the list again, which restores it.
 */
package com.path.jobs.search;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.events.search.FetchedBookmarksEvent;
import com.path.model.BookmarkModel;
import com.path.server.path.model2.Bookmark;

import de.greenrobot.event.EventBus;

public class RemoveBookmarkJob extends PathBaseJob {

    private Bookmark bookmark;

    public RemoveBookmarkJob(Bookmark bookmark) {
        super(new JobParamsBuilder(JobPriority.LOW).requireNetwork().persist());
        this.bookmark = bookmark;
    }

    @Override
    public void onAdded() {
        bookmark.deletedLocally = true;
        BookmarkModel.getInstance().save(bookmark);
        EventBus.getDefault().post(new FetchedBookmarksEvent(BookmarkModel.getInstance().getBookmarks()));
    }

    @Override
    public void onRun() {
        PathApiClient.getInstance().deleteMomentBookmark(bookmark.query);
        // The local row is removed only after the server call returns, so a failed call leaves the
        // marked row for the retry or for cancellation.
        BookmarkModel.getInstance().delete(bookmark);
    }

    @Override
    protected void onCancel() {
        bookmark.deletedLocally = false;
        BookmarkModel.getInstance().save(bookmark);
        EventBus.getDefault().post(new FetchedBookmarksEvent(BookmarkModel.getInstance().getBookmarks()));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        // Every error is retried, and onCancel undoes the local mark once the job gives up.
        return true;
    }
}
