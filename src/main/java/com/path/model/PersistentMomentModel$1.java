package com.path.model;

import com.path.base.util.db.DbHelper;
import com.path.dao.MomentDao;
import com.path.server.path.model2.Moment;

import de.greenrobot.dao.query.Query;

/**
 * Builds one pooled moment query with three positional parameters in the order Id, CustomId,
 * UserId.
 */
class PersistentMomentModel$1
    implements ThreadSafePreparedQuery.Builder
{

    @Override
    public Object create()
    {
        return buildQuery();
    }

    public Query<Moment> buildQuery()
    {
        // The string values are placeholders; callers must set all three parameters by index
        // before running the query.
        return dbHelper.getDaoSession().getMomentDao().queryBuilder().where(
            MomentDao.Properties.Id.eq("customId"), MomentDao.Properties.CustomId.eq("customId"), MomentDao.Properties.UserId.eq("userId")
        ).build();
    }

    final PersistentMomentModel model;
    final DbHelper dbHelper;

    PersistentMomentModel$1(PersistentMomentModel persistentmomentmodel, DbHelper dbhelper)
    {
        model = persistentmomentmodel;
        dbHelper = dbhelper;
    }
}
