/*
 * Reads and updates the stored activity feed and reports unread counts for it, going through the
 * greenDAO activity table. Most reads start from buildActivityQuery, which keeps only rows marked
 * ForMe that were created before a given time, newest first; the unread, local-unread and memory
 * queries narrow it further. Prepared queries are built on first use, kept in fields and run
 * through forCurrentThread, while one-off queries are built on each call. Writes go through the
 * inherited save and a DaoCache store on the same table, and the type-specific deletes work on the
 * table directly without the ForMe filter.
 */
package com.path.model;

import com.path.base.jobs.JobManager;
import com.path.base.util.database.DatabaseHelper;
import com.path.base.util.db.DbHelper;
import com.path.dao.ActivityDao;
import com.path.server.path.model2.Activity;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.event.EventBus;

import java.util.List;

public class ActivityModel extends BaseModel<String, Activity> {
    private static final ActivityModel instance = new ActivityModel();
    Query<Activity> memoryQuery = null;
    Query<Activity> pendingQuery = null;
    ReusableQuery<Query<Activity>> momentQueryCache = null;
    CountQuery<Activity> unreadCountQuery = null;
    CountQuery<Activity> localUnreadCountQuery = null;
    Query<Activity> unreadActivitiesQuery = null;
    Query<Activity> localUnreadActivitiesQuery = null;

    /**
     * Field initializers run before either constructor body, so this factory is already set when
     * the constructors hand it to momentQueryCache.
     */
    private QueryFactory<Query<Activity>> momentQueryFactory =
            new QueryFactory<Query<Activity>>() {
                @Override
                public Query<Activity> getQuery() { return buildMomentQuery(); }
            };

    /**
     * Builds the shared instance; BaseModel's no-argument constructor supplies the job manager,
     * bus and database, not these arguments.
     */
    private ActivityModel() {
        momentQueryCache = new ReusableQuery<Query<Activity>>(momentQueryFactory);
    }

    /**
     * Takes the collaborators from the caller, so a model built here is separate from
     * getInstance's.
     */
    public ActivityModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
        momentQueryCache = new ReusableQuery<Query<Activity>>(momentQueryFactory);
    }

    public static ActivityModel getInstance() {
        return instance;
    }

    @Override
    protected Activity fetch(String activityId) {
        // There is no server call for one activity, so any lookup that reaches fetch throws
        // instead of loading.
        throw new UnsupportedOperationException("cannot fetch single activity");
    }

    @Override
    protected String getKey(Activity activity) {
        return activity.id;
    }

    @Override
    protected Cache<String, Activity> createStore() {
        // The store is the activity DAO itself, so values saved through the model are written to
        // the table.
        return new DaoCache<String, Activity>(DatabaseHelper.getInstance().getDaoSession().getActivityDao());
    }

    public Activity getBirthdayOrTimehopActivity() {
        if (memoryQuery == null) {
            // Built once: the newest ForMe birthday, timehop or birthday-collection activity.
            // Because Type is stored as the enum ordinal, reordering ActivityType would change
            // which rows match.
            memoryQuery = buildActivityQuery(Long.MAX_VALUE).where(ActivityDao.Properties.Type.in(Activity.ActivityType.BIRTHDAY.ordinal(), Activity.ActivityType.TIMEHOP.ordinal(), Activity.ActivityType.BIRTHDAY_COLLECTION.ordinal())).limit(1).build();
        }
        // unique() gives null when no such activity exists; limit(1) keeps a second match from
        // making it throw.
        return memoryQuery.forCurrentThread().unique();
    }

    public List<Activity> getActivities(long timestamp, int pageSize) {
        // The page is strictly older than timestamp, and its size is never below 20: pageSize 5
        // gives 20 rows, pageSize 50 gives 50. The query is rebuilt on each call because the time
        // and limit change.
        final List<Activity> all = buildActivityQuery(timestamp).limit((pageSize < 20 ? 20 : pageSize)).build().list();
        for (Activity activity : all) {
            // Precomputes view data on every returned row so that later display does not have to
            // do it.
            activity.cacheViewData();
        }

        return all;
    }

    public LazyList<Activity> getLocalUnreadActivities() {
        if (localUnreadActivitiesQuery == null) {
            localUnreadActivitiesQuery = buildLocalReadQuery().build();
        }
        // A lazy, uncached list keeps its cursor open, so the caller must close it when done.
        return localUnreadActivitiesQuery.forCurrentThread().listLazyUncached();
    }

    /**
     * Marks all activities as read.
     */
    public void markAllRead() {
        if (unreadActivitiesQuery == null) {
            unreadActivitiesQuery = buildUnreadQuery().build();
        }
        // Each row is loaded only as the loop reaches it; saving marks it read, and close() then
        // releases the cursor.
        LazyList<Activity> unreadActivities = unreadActivitiesQuery.forCurrentThread().listLazyUncached();
        for (Activity activity : unreadActivities) {
            activity.setRead(true);
            save(activity);
        }
        unreadActivities.close();
    }

    public void updateActivity(Activity activity) {
        // Writes the activity through the inherited save, the same path markAllRead uses for each
        // row.
        save(activity);

    }

    public long getLocalUnreadCount() {
        if (localUnreadCountQuery == null) {
            localUnreadCountQuery = buildLocalReadQuery().buildCount();
        }
        return localUnreadCountQuery.forCurrentThread().count();
    }

    public long getUnreadCount() {
        if (unreadCountQuery == null) {
            unreadCountQuery =  buildUnreadQuery().buildCount();
        }
        return unreadCountQuery.forCurrentThread().count();
    }

    public Activity getLatestActivity() {
        // Builds a new query on each call; gives the newest unread ForMe activity, or null when
        // there is none.
        List<Activity> activities =  buildUnreadQuery().orderDesc(ActivityDao.Properties.CreatedAt).limit(1).build().list();
        return activities.size() > 0 ? activities.get(0) : null;
    }

    public void deleteAllActivities() {
        // Removes every ForMe row, since Long.MAX_VALUE puts no bound on the creation time; rows
        // not marked ForMe stay.
        buildActivityQuery(Long.MAX_VALUE).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteBirthdayActivities() {
        // Unlike the feed queries, these deletes match on type alone, whether or not the row is
        // marked ForMe.
        DatabaseHelper.getInstance().getDaoSession().getActivityDao().queryBuilder().where(ActivityDao.Properties.Type.eq(Activity.ActivityType.BIRTHDAY.ordinal())).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteTimehopActivities() {
        DatabaseHelper.getInstance().getDaoSession().getActivityDao().queryBuilder().where(ActivityDao.Properties.Type.eq(Activity.ActivityType.TIMEHOP.ordinal())).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteBirthdayCollectionActivities() {
        DatabaseHelper.getInstance().getDaoSession().getActivityDao().queryBuilder().where(ActivityDao.Properties.Type.eq(Activity.ActivityType.BIRTHDAY_COLLECTION.ordinal())).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteOpenEmotionActivities(List<String> momentIds) {
        // Removes only OPEN_EMOTION_ADDED rows whose moment id is in the list; rows of other types
        // for the same moments stay.
        DatabaseHelper.getInstance().getDaoSession().getActivityDao().queryBuilder().where(ActivityDao.Properties.Type.eq(Activity.ActivityType.OPEN_EMOTION_ADDED.ordinal())).where(ActivityDao.Properties.MomentId.in(momentIds)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<Activity> getBirthdayActivities() {
        // Newest first, and not limited to ForMe rows.
        return DatabaseHelper.getInstance().getDaoSession().getActivityDao().queryBuilder().where(ActivityDao.Properties.Type.eq(Activity.ActivityType.BIRTHDAY.ordinal())).orderDesc(ActivityDao.Properties.CreatedAt).build().list();
    }

    private QueryBuilder<Activity> buildLocalReadQuery() {
        // notEq(true) is a SQL comparison, so a row whose LocalRead is NULL does not count as
        // locally unread.
        return buildActivityQuery(Long.MAX_VALUE).where(ActivityDao.Properties.LocalRead.notEq(true));
    }

    private QueryBuilder<Activity> buildUnreadQuery() {
        // Same rule for Read: only rows stored with a false value count as unread.
        return buildActivityQuery(Long.MAX_VALUE).where(ActivityDao.Properties.Read.notEq(true));
    }

    private static Query buildMomentQuery() {
        // Matches on the moment id bound as parameter 0; momentQueryCache gets its query instances
        // from here through momentQueryFactory.
        return DatabaseHelper.getInstance().getDaoSession().getActivityDao().queryBuilder().where(ActivityDao.Properties.MomentId.eq((Object) "x")).build();
    }

    private QueryBuilder<Activity> buildActivityQuery(long timestamp) {
        // Base for the feed reads: ForMe rows created strictly before timestamp, newest first.
        // Passing Long.MAX_VALUE keeps every ForMe row.
        return DatabaseHelper.getInstance().getDaoSession().getActivityDao().queryBuilder().where
                (ActivityDao.Properties.ForMe.eq(true))
                .where(ActivityDao.Properties.CreatedAt.lt(timestamp))
                .orderDesc(ActivityDao.Properties.CreatedAt);
    }
}
