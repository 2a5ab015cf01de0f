/*
 * Stores feeds as local rows keyed by a database-assigned localId and links them to moments
 * through FEED_MOMENT rows that copy each moment's id, user and both creation dates. A feed is
 * found by its string id through a reused prepared query and is created on a miss, never fetched
 * from the server. queryMoments reads a page of a feed's moments, ordered by the server creation
 * date for mixed feeds and by the client creation date otherwise. The delete methods remove link
 * rows or feed rows without touching the moment rows.
 */
package com.path.model;

import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.base.util.database.DatabaseHelper;
import com.path.dao.FeedDao;
import com.path.dao.FeedMomentDao;
import com.path.dao.MomentDao;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.FeedMoment;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FeedModel extends BaseModel<Long, Feed> {
    private static final FeedModel instance = new FeedModel();

    private FeedMomentDao feedMomentDao;
    private FeedDao feedDao;
    private ReusableQuery<de.greenrobot.dao.query.Query<Feed>> feedCache;

    private FeedModel() {
        this.feedMomentDao = DatabaseHelper.getInstance().getDaoSession().getFeedMomentDao();
        this.feedDao = DatabaseHelper.getInstance().getDaoSession().getFeedDao();
        this.feedCache = new ReusableQuery<>(this::buildFeedQuery);
    }

    private de.greenrobot.dao.query.Query buildFeedQuery() {
        return feedDao.queryBuilder()
                .where(FeedDao.Properties.Id.eq((Object) "x"))
                .build();
    }

    public static FeedModel getInstance() {
        return instance;
    }

    @Override
    protected Feed fetch(Long feedId) {
        throw new UnsupportedOperationException("cannot fetch feed through model");
    }

    @Override
    protected Long keyOf(Feed feed) {
        return feed.localId;
    }

    public Feed getOrCreateFeed(String feedId) {
        // On a miss, a new feed with only its id and creation time is saved, and the object save
        // gives back is returned.
        Feed feed = findFeed(feedId);
        if(feed == null) {
            feed = new Feed();
            feed.id = feedId;
            // This is wall-clock milliseconds, so it stays meaningful for ordering
            // across process runs.
            feed.createdMillis = System.currentTimeMillis();
            feed = save(feed);
        }
        return feed;
    }

    /**
     * Builds a raw subselect over FEED_MOMENT for this feed, picks the date column by feed kind,
     * and bounds it with maxDate as the lower limit (>=) and minDate as the upper one (<=). For
     * localId 7, maxDate 100, minDate 200 and count 20, the condition reads id IN (SELECT moment
     * id FROM FEED_MOMENT WHERE feed local id = 7 AND date >= 100 AND date <= 200 ORDER BY date
     * DESC LIMIT 20), so only the 20 newest links in range are kept.
     */
    public List<Moment> queryMoments(Feed feed, Long maxDate, Long minDate, int count) {
        QueryBuilder<Moment> queryBuilder = DatabaseHelper.getInstance().getDaoSession().getMomentDao().queryBuilder();
        long localId = feed.localId;
        PooledStringBuilder pooledStringBuilder = StringBuilderPool.getInstance().get();
        pooledStringBuilder
                .append(MomentDao.Properties.Id.columnName).append(" IN ")
                .append("(SELECT ").append(FeedMomentDao.Properties.MomentId.columnName).append(" FROM ")
                .append("FEED_MOMENT").append(" WHERE ")
                .append(FeedMomentDao.Properties.FeedLocalId.columnName).append(" = ").append(localId);
        boolean mixed = feed.isMixedFeed();
        String dateProperty = mixed ? FeedMomentDao.Properties.MomentCreatedOnServerDateMillis.columnName : FeedMomentDao.Properties.MomentCreateDateMillis.columnName;
        if(maxDate != null) {
            pooledStringBuilder.append(" AND ").append(dateProperty).append(" >= ").append(maxDate.longValue());
        }
        if (minDate != null) {
            pooledStringBuilder.append(" AND ").append(dateProperty).append(" <= ").append(minDate.longValue());
        }
        pooledStringBuilder.append(" ORDER BY ").append(dateProperty).append(" DESC LIMIT ").append(count).append(")");
        queryBuilder.where(new de.greenrobot.dao.query.WhereCondition.StringCondition(pooledStringBuilder.toStringAndRelease()), new de.greenrobot.dao.query.WhereCondition[0]);
        // IN keeps no order, so the moments are sorted again by their own matching date column.
        queryBuilder.orderDesc(mixed ? MomentDao.Properties.CreatedOnServerDateMillis : MomentDao.Properties.CreateDateMillis);
        return queryBuilder.list();
    }

    private Feed findFeed(String feedId) {
        final de.greenrobot.dao.query.Query<Feed> query = feedCache.acquire();
        // The query is released in finally so it goes back even when unique fails; unique gives
        // null when no feed has this id.
        try {
            query.setParameter(0, feedId);
            return query.unique();
        } finally {
            feedCache.release(query);
        }
    }

    @Override
    protected Cache<Long, Feed> createCache() {
        return new DaoCache<Long, Feed>(DatabaseHelper.getInstance().getDaoSession().getFeedDao());
    }

    public void deleteFeedMoments(long localId) {
        // Removes every link row of the feed; the feed row and the moments stay, and loaded
        // entities are not detached from the session.
        feedMomentDao.queryBuilder()
                .where(FeedMomentDao.Properties.FeedLocalId.eq(localId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void addMoments(Feed feed, List<Moment> momentsToAdd) {
        List<FeedMoment> feedMoments = new ArrayList<>(momentsToAdd.size());
        for(Moment moment : momentsToAdd) {
            feedMoments.add(new FeedMoment(null, feed.localId, moment.id, moment.userId,
                    moment.createDateMillis, moment.createdOnServerDateMillis));
        }
        feedMomentDao.insertOrReplaceInTx(feedMoments);
    }

    public void deleteFeedMomentsByMomentIds(List<String> ids) {
        feedMomentDao.queryBuilder()
                .where(FeedMomentDao.Properties.MomentId.in(ids))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void removeMoment(final String feedId, final Moment moment) {
        Feed feed = findFeed(feedId);
        if(feed == null) {
            return;
        }
        // A missing feed ends the call early. The cut uses the same date column that queryMoments
        // sorts this feed by and is strict, so a link with the same time as the moment, the
        // moment's own included, stays.
        Property property = feed.isMixedFeed() ? FeedMomentDao.Properties.MomentCreatedOnServerDateMillis : FeedMomentDao.Properties.MomentCreateDateMillis;
        long time = feed.isMixedFeed() ? moment.createdOnServerDateMillis : moment.createDateMillis;
        // Deletes the feed moments older than this moment in this feed.
        DatabaseHelper.getInstance().getDaoSession().getFeedMomentDao().queryBuilder()
                .where(property.lt(time), new de.greenrobot.dao.query.WhereCondition[] {FeedMomentDao.Properties.FeedLocalId.eq(feed.localId)})
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteUserMoments(User user) {
        // Drops the user's link rows from every feed, then the user's own feed row whose id
        // Feed.createFeedIdForUser gives; links by other users in that feed are left in place.
        DatabaseHelper.getInstance().getDaoSession().getFeedMomentDao().queryBuilder()
                .where(FeedMomentDao.Properties.UserId.eq((Object) user.getId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        DatabaseHelper.getInstance().getDaoSession().getFeedDao().queryBuilder()
                .where(FeedDao.Properties.Id.eq((Object) Feed.createFeedIdForUser(user.getId())))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteUserMomentsInFeed(Feed feed, User user) {
        // The two where calls are joined with AND, so only this feed loses the user's links.
        DatabaseHelper.getInstance().getDaoSession().getFeedMomentDao().queryBuilder()
                .where(FeedMomentDao.Properties.UserId.eq((Object) user.getId()))
                .where(FeedMomentDao.Properties.FeedLocalId.eq(feed.localId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void replaceMomentId(String oldId, String newId) {
        // Ids are bound as parameters; every link row pointing at oldId moves to newId, and the
        // moment rows are not changed.
        DatabaseHelper.getInstance().getDaoSession().getDatabase().execSQL("UPDATE FEED_MOMENT SET "+ FeedMomentDao.Properties.MomentId.columnName +"=? WHERE "+ FeedMomentDao.Properties.MomentId.columnName +" = ?", new String[]{newId, oldId});
    }
}
