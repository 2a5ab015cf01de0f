/*
 * Loads the bookmark list in two stages. A job that does not require network checks the fetch time
 * stored in the session. It either posts the cached bookmarks or queues a network job. A network
 * job downloads the list, replaces the synced local rows, records the fetch time and posts the
 * result.
 */
package com.path.jobs.search;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.TimeUtil;
import com.path.events.search.FetchedBookmarksEvent;
import com.path.jobs.NormalJobManager;
import com.path.model.BookmarkModel;
import com.path.server.path.model2.Bookmark;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FetchBookmarksJob extends PathBaseJob {
    /**
     * One day in nanoseconds. It is added to the stored fetch time and compared with
     * System.nanoTime().
     */
    private final long MAX_AGE = TimeUtil.millisToNanos(86400000L);
    private final boolean forRefresh;

    public FetchBookmarksJob(boolean requiresNetwork, boolean forRefresh) {
        // Priority is chosen as follows: local with forRefresh gives DATA_REFRESH_LOW, local
        // without it gives USER_FACING, and every network job gets MEDIUM. For example, (true,
        // true) from the stale-cache branch runs at MEDIUM.
        super(new JobParamsBuilder( !requiresNetwork && forRefresh ? JobPriority.DATA_REFRESH_LOW : !requiresNetwork ? JobPriority.USER_FACING : JobPriority.MEDIUM).setRequiresNetwork(requiresNetwork));
        this.forRefresh = forRefresh;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        BookmarkModel bookmarkModel = BookmarkModel.getInstance();
        if (!requiresNetwork()) {
            //return cached bookmarks unless they are missing or older than MAX_AGE
            long bookmarksCreated = UserSession.getInstance().getBookmarksCreated();
            // A value of −1 means no fetch has been recorded. Otherwise, a fetch older than
            // MAX_AGE triggers a reload.
            if (bookmarksCreated == -1 || bookmarksCreated + MAX_AGE < System.nanoTime()) {
                NormalJobManager.getInstance().addJob(new FetchBookmarksJob(true, true));
            } else {
                EventBus.getDefault().post(new FetchedBookmarksEvent(bookmarkModel.getBookmarks()));
            }
        } else {
            List<Bookmark> bookmarks = PathApiClient.getInstance().getMomentBookmarks().bookmarks;
            // Synced rows are cleared before the server list is saved, so bookmarks removed on the
            // server disappear locally.
            bookmarkModel.deleteSynced();
            bookmarkModel.saveAll(bookmarks);
            // The fetch time is recorded only after saving succeeds, so a failed download leaves
            // the cache marked stale for the next check.
            UserSession.getInstance().setBookmarksCreated();
            EventBus.getDefault().post(new FetchedBookmarksEvent(bookmarkModel.getBookmarks()));
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return true;
    }
}
