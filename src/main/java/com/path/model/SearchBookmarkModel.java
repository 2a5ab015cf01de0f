/*
 * Keeps bookmarks cached in the local Bookmark table through the BaseModel machinery, keyed by
 * their query text. Reads use a pooled prepared query that skips rows marked deleted locally and
 * sorts by Order. Remote fetching of a single bookmark is not supported, and the store supplies no
 * garbage-collection query. deleteSynced removes rows that came from the server while keeping
 * pending local changes.
 */
package com.path.model;

import com.path.base.BaseWebServiceClient;
import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import com.path.dao.BookmarkDao;
import com.path.server.path.model2.Bookmark;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SearchBookmarkModel extends BaseModel<String, Bookmark> {
    /**
     * Called by the pool whenever it needs another compiled query, so each instance is built from
     * the same where and order clauses.
     */
    private ThreadSafePreparedQuery.Builder<Query<Bookmark>> bookmarkQueryBuilder = new ThreadSafePreparedQuery.Builder<Query<Bookmark>>() {
        @Override
        public Query<Bookmark> create() {
            return dbHelper.getDaoSession().getBookmarkDao()
                    .queryBuilder()
                    .where(BookmarkDao.Properties.DeletedLocally.notEq(true))
                    .orderAsc(BookmarkDao.Properties.Order)
                    .build();
        }
    };

    private ThreadSafePreparedQuery<Query<Bookmark>> bookmarkQuery = new ThreadSafePreparedQuery<Query<Bookmark>>(bookmarkQueryBuilder);

    @Inject
    public SearchBookmarkModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }

    @Override
    protected Bookmark fetchRemote(String serverId, BaseWebServiceClient webServiceClient) {
        // Bookmarks are only read as a whole list, so asking the server for one by key always
        // throws.
        throw new UnsupportedOperationException("cannot fetch single bookmark result");
    }

    @Override
    protected String keyOf(Bookmark bookmark) {
        // The key is the query text, so two bookmarks with equal queries share one key.
        return bookmark.query;
    }

    @Override
    protected DataStore<String, Bookmark> createDataStore() {
        return new DaoDataStore<String, Bookmark>(dbHelper.getDaoSession().getBookmarkDao()) {
            @Override
            protected DeleteQuery<Bookmark> createGcQuery(int maxSize) {
                // Returning null gives this store no size-based delete query.
                return null;
            }
        };
    }

    public List<Bookmark> getBookmarks() {
        Query<Bookmark> query = bookmarkQuery.get();
        try {
            return query.list();
        } finally {
            // Released in finally so the query returns to the pool even when list throws.
            bookmarkQuery.release(query);
        }
    }

    /**
     * Deletes only rows neither created nor deleted locally, so unsynced local additions and
     * deletions survive. Entities already loaded in the session are not detached by this delete.
     */
    public void deleteSynced() {
        dbHelper.getDaoSession().getBookmarkDao()
                .queryBuilder()
                .where(BookmarkDao.Properties.CreatedLocally.eq(false))
                .where(BookmarkDao.Properties.DeletedLocally.eq(false))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
