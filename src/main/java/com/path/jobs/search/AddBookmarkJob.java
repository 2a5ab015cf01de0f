/*
 * Adds a search bookmark optimistically, in a job that is persisted. onAdded saves the bookmark
 * locally and posts the updated list at once. onRun sends it to the server and queues a network
 * refresh of all bookmarks. onCancel deletes the local copy and posts the list again, which undoes
 * the add.
 */
package com.path.jobs.search;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.events.search.FetchedBookmarksEvent;
import com.path.jobs.NormalJobManager;
import com.path.model.BookmarkModel;
import com.path.server.path.model2.Bookmark;
import com.path.server.path.model2.SearchTerm;

import de.greenrobot.event.EventBus;

public class AddBookmarkJob extends PathBaseJob {
    private Bookmark bookmark;

    public AddBookmarkJob(String searchTerm) {
        super(new JobParamsBuilder(JobPriority.MEDIUM).requireNetwork().persist());
        // Trimming needs a non-null term, and it keeps surrounding spaces out of both the local
        // row and the server request.
        bookmark = new Bookmark(searchTerm.trim());
    }

    @Override
    public void onAdded() {
        // Marks the row as created on this device and not pending deletion before it is saved.
        bookmark.createdLocally = true;
        bookmark.deletedLocally = false;
        bookmark.type = SearchTerm.StoryType.bookmark;
        BookmarkModel.getInstance().save(bookmark);
        EventBus.getDefault().post(new FetchedBookmarksEvent(BookmarkModel.getInstance().getBookmarks()));
    }

    @Override
    public void onRun() {
        PathApiClient.getInstance().addMomentBookmark(bookmark.query);
        // The arguments (true, false) make a network fetch at MEDIUM priority, which replaces the
        // synced local rows with the server's list.
        NormalJobManager.getInstance().addJob(new FetchBookmarksJob(true, false));
    }

    @Override
    protected void onCancel() {
        BookmarkModel.getInstance().delete(bookmark);
        EventBus.getDefault().post(new FetchedBookmarksEvent(BookmarkModel.getInstance().getBookmarks()));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return true;
    }
}
