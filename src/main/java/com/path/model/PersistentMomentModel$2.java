package com.path.model;

import com.path.server.path.model2.Moment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;

/**
 * DAO store for moments that also resolves and deletes local ids by CustomId.
 */
class PersistentMomentModel$2 extends DaoDataStore
{

    @Override
    protected DeleteQuery<Moment> createGcQuery(int i)
    {
        return null;
    }

    public Moment getMoment(String s)
    {
        Moment moment = (Moment)super.get(s);
        // Only local ids get the second lookup, and only when the normal get found nothing.
        if(moment == null && Moment.isIdLocal(s))
            synchronized(lookupQuery)
            {
                lookupQuery.setParameter(0, s);
                moment = (Moment)lookupQuery.unique();
            }
        return moment;
    }

    @Override
    public Object get(Object obj)
    {
        return getMoment((String)obj);
    }

    @Override
    public void remove(Object obj)
    {
        // The cast picks remove(String) rather than recursing into this method.
        remove((String)obj);
    }

    public void remove(String s)
    {
        super.remove(s);
        if(Moment.isIdLocal(s))
            synchronized(deleteQuery)
            {
                deleteQuery.setParameter(0, s);
                // Matching entities stay in greenDAO's identity scope; only the rows are deleted.
                deleteQuery.executeDeleteWithoutDetachingEntities();
            }
    }

    final PersistentMomentModel model;
    final Query lookupQuery;
    final DeleteQuery deleteQuery;

    PersistentMomentModel$2(PersistentMomentModel persistentmomentmodel, AbstractDao abstractdao, Query query, DeleteQuery deletequery)
    {
        super(abstractdao);
        model = persistentmomentmodel;
        lookupQuery = query;
        deleteQuery = deletequery;
    }
}
