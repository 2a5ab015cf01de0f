package com.path.model;

import com.path.dao.UserDao;
import com.path.server.path.model2.User;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Builds one pooled friends-preview query: friends only, sorted by first then last name, at most 8
 * rows.
 */
class KirbyUserModel$1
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
        querybuilder.where(UserDao.Properties.IsFriend.eq(true));
        // greenDAO only allows setLimit on a query whose builder set a limit; 8 is also the
        // preview size.
        querybuilder.limit(8);
        querybuilder.orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName);
        return querybuilder.build();
    }

    final KirbyUserModel model;

    KirbyUserModel$1(KirbyUserModel kirbyusermodel)
    {
        model = kirbyusermodel;
    }
}
