package com.path.model;

import com.path.dao.UserDao;
import com.path.server.path.model2.User;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Builds one pooled query for outgoing requests from non-friends, at most 8 rows.
 */
class KirbyUserModel$2
    implements ThreadSafePreparedQuery.Builder
{

    @Override
    public Object create()
    {
        return buildQuery();
    }

    public Query<User> buildQuery()
    {
        QueryBuilder<User> querybuilder = model.dbHelper.getDaoSession().getUserDao().queryBuilder();
        querybuilder.where(UserDao.Properties.IsFriend.notEq(true), UserDao.Properties.IsOutgoingRequest.eq(true));
        // Needed so friendsPreview can lower the limit with setLimit. No order is set, so which
        // requests fill the preview is left to SQLite.
        querybuilder.limit(8);
        return querybuilder.build();
    }

    final KirbyUserModel model;

    KirbyUserModel$2(KirbyUserModel kirbyusermodel)
    {
        model = kirbyusermodel;
    }
}
