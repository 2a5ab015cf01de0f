package com.path.model;

import com.path.server.path.model2.ObjectCache;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;

/**
 * DataStore for ObjectCache rows over the given DAO. No delete query is built for any index.
 */
class ObjectCacheModel$1 extends DaoDataStore<String, ObjectCache>
{

    @Override
    protected DeleteQuery<ObjectCache> createGcQuery(int i)
    {
        return null;
    }

    final ObjectCacheModel model;

    ObjectCacheModel$1(ObjectCacheModel objectcachemodel, AbstractDao abstractdao)
    {
        super(abstractdao);
        model = objectcachemodel;
    }
}
