/*
 * Provides the locally stored comments of one or two moments, oldest first, through reusable
 * prepared greenDAO queries, on top of the generic model caching in BaseModel. findComments
 * chooses a one-moment or a two-moment query. Each query is borrowed from a
 * ThreadSafePreparedQuery, given its moment ids as parameters, listed, then released. Comments
 * cannot be fetched one at a time from the server, and the backing store never garbage-collects
 * them.
 */
package com.path.model;

import com.path.base.BaseWebServiceClient;
import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import com.path.dao.CommentDao;
import com.path.server.path.model2.Comment;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CommentModel extends BaseModel<String, Comment> {
    /**
     * Builds the one-moment query: parameter 0 is the moment id, rows flagged deleted are
     * excluded, and results are ordered by Created ascending.
     */
    private ThreadSafePreparedQuery.Builder<Query<Comment>> momentCommentsBuilder = new ThreadSafePreparedQuery.Builder<Query<Comment>>() {
        @Override
        public Query<Comment> create() {
            return dbHelper.getDaoSession().getCommentDao().queryBuilder()
                    .where(CommentDao.Properties.MomentId.eq("x"))
                    .where(CommentDao.Properties.Deleted.notEq(true))
                    .orderAsc(CommentDao.Properties.Created)
                    .build();
        }
    };

    /**
     * Same as the one-moment query, but matches either of two moment ids, set as parameters 0 and
     * 1.
     */
    private ThreadSafePreparedQuery.Builder<Query<Comment>> multiMomentCommentsBuilder = new ThreadSafePreparedQuery.Builder<Query<Comment>>() {
        @Override
        public Query<Comment> create() {
            return dbHelper.getDaoSession().getCommentDao().queryBuilder()
                    .whereOr(CommentDao.Properties.MomentId.eq("x"), CommentDao.Properties.MomentId.eq("y"))
                    .where(CommentDao.Properties.Deleted.notEq(true))
                    .orderAsc(CommentDao.Properties.Created)
                    .build();
        }
    };

    private ThreadSafePreparedQuery<Query<Comment>> momentCommentsQuery = new ThreadSafePreparedQuery<>(momentCommentsBuilder);

    private ThreadSafePreparedQuery<Query<Comment>> multiMomentCommentsQuery = new ThreadSafePreparedQuery<>(multiMomentCommentsBuilder);

    @Override
    protected Comment fetchRemote(String serverId, BaseWebServiceClient webServiceClient) {
        throw new UnsupportedOperationException("cannot fetch single comment");
    }

    @Override
    protected String getKey(Comment model) {
        return model.id;
    }

    @Inject
    public CommentModel(JobManager jobManager, EventBus eventBus, DbHelper databaseHelper) {
        super(jobManager, eventBus, databaseHelper);
    }

    public List<Comment> findComments(String primaryMomentId, String secondaryMomentId) {
        // A null or repeated second id falls back to the single-id query, so findComments("a",
        // "a") runs one equality match instead of an OR on the same value.
        return secondaryMomentId == null || secondaryMomentId.equals(primaryMomentId) ?
            queryByMoment(primaryMomentId) :
            queryByMoments(primaryMomentId, secondaryMomentId);
    }

    private List<Comment> queryByMoment(String momentId) {
        Query<Comment> query = momentCommentsQuery.get();
        try {
            query.setParameter(0, momentId);
            return query.list();
        } finally {
            // Released in finally so the borrowed query goes back even when listing throws.
            momentCommentsQuery.release(query);
        }
    }

    private List<Comment>  queryByMoments(String primaryMomentId, String secondaryMomentId) {
        Query<Comment> query = multiMomentCommentsQuery.get();
        try {
            query.setParameter(0, primaryMomentId);
            query.setParameter(1, secondaryMomentId);
            return query.list();
        } finally {
            multiMomentCommentsQuery.release(query);
        }

    }

    @Override
    protected DataStore<String, Comment> createDataStore() {
        return new DaoDataStore<String, Comment>(dbHelper.getDaoSession().getCommentDao()) {
            @Override
            protected DeleteQuery<Comment> createGcQuery(int limit) {
                // A null query makes DaoDataStore.gc skip deletion, so the comment table is never
                // trimmed by count.
                return null;
            }
        };
    }
}
