/*
 * Reads the comments of one moment, or of a moment together with its reposted moment, from the
 * Comment dao through two prepared queries reused via ReusableQuery. Each query is built once with
 * placeholder values. On each call it is rebound with setParameter, run, and returned to its slot
 * in a finally block. Results leave out rows with Deleted true and are ordered by Created
 * ascending. Single comments cannot be fetched from the network.
 */
package com.path.model;

import com.path.base.util.database.DatabaseHelper;
import com.path.dao.CommentDao;
import com.path.server.path.model2.Comment;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class CommentCache extends BaseModel<String, Comment> {
    private final static CommentCache INSTANCE = new CommentCache();

    public static CommentCache getInstance() {
        return INSTANCE;
    }

    private CommentCache() {
    }


    @Override
    protected Comment loadOne(String id) {
        throw new UnsupportedOperationException("cannot fetch single comment");
    }

    @Override
    protected String getKey(Comment object) {
        return object.id;
    }

    public List<Comment> getComments(String momentId, String repostedMomentId) {
        // A null reposted id, or one equal to momentId, needs only the single-moment query, so
        // getComments("m1", "m1") runs the same query as getComments("m1", null).
        if (repostedMomentId == null || repostedMomentId.equals(momentId)) {
            return getCommentsByMoment(momentId);
        } else {
            return getCommentsByMomentPair(momentId, repostedMomentId);
        }
    }

    private List<Comment> getCommentsByMoment(String momentId) {
        // deletedCommentsCache holds the query from buildDeletedQuery, which filters on a single
        // moment id.
        final Query<Comment> query = deletedCommentsCache.acquire();
        try {
            query.setParameter(0, momentId);
            return query.list();
        } finally {
            // Releasing in finally puts the query back in the slot even when list throws, so the
            // next caller can reuse it.
            deletedCommentsCache.release(query);
        }
    }

    private List<Comment> getCommentsByMomentPair(String momentId, String repostedMomentId) {
        final Query<Comment> query = momentCommentsCache.acquire();
        try {
            query.setParameter(0, momentId);
            // Index 0 binds the first MomentId condition and index 1 the second, in the order of
            // the whereOr arguments in buildPairQuery.
            query.setParameter(1, repostedMomentId);
            return query.list();
        } finally {
            momentCommentsCache.release(query);
        }
    }

    @Override
    protected Cache<String, Comment> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getCommentDao());
    }

    private static Query buildDeletedQuery() {
        // The value "x" only reserves parameter 0 for MomentId; every use rebinds it before
        // listing.
        return DatabaseHelper.getInstance().getDaoSession().getCommentDao().queryBuilder()
                .where(CommentDao.Properties.MomentId.eq((Object) "x"))
                .where(CommentDao.Properties.Deleted.notEq(true))
                .orderAsc(CommentDao.Properties.Created)
                .build();
    }

    /**
     * "x" and "y" reserve parameters 0 and 1 for the two moment ids, and the empty WhereCondition
     * array fills whereOr's varargs for extra conditions.
     */
    private static Query buildPairQuery() {
        // matches comments of either of the two moments
        return DatabaseHelper.getInstance().getDaoSession().getCommentDao().queryBuilder()
                .whereOr(CommentDao.Properties.MomentId.eq((Object) "x"), CommentDao.Properties.MomentId.eq((Object) "y"), new WhereCondition[0])
                .where(CommentDao.Properties.Deleted.notEq(true))
                .orderAsc(CommentDao.Properties.Created)
                .build();
    }

    /**
     * Field initializers run in textual order, so both factories are set before the ReusableQuery
     * fields below capture them; declaring those fields first would pass null factories in.
     */
    private QueryFactory<Query<Comment>> deletedCommentsQuery = () -> buildDeletedQuery();
    private QueryFactory<Query<Comment>> momentCommentsQuery = () -> buildPairQuery();
    private ReusableQuery<Query<Comment>> deletedCommentsCache = new ReusableQuery<>(deletedCommentsQuery);
    private ReusableQuery<Query<Comment>> momentCommentsCache = new ReusableQuery<>(momentCommentsQuery);
}
