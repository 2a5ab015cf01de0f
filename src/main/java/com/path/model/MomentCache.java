/*
 * DAO-backed moment cache that also handles local ids. A lookup that misses by id falls back to
 * the row whose custom id equals the key. Removing a local id also deletes rows that carry it as
 * custom id. Each path uses its own prebuilt one-parameter query, locked while it is set and run.
 */
package com.path.model;

import com.path.server.path.model2.Moment;

import de.greenrobot.dao.AbstractDao;

class MomentCache extends DaoCache<String, Moment> {
	final MomentModel model;
	final de.greenrobot.dao.query.Query lookupQuery;
	final de.greenrobot.dao.query.DeleteQuery deleteQuery;

	MomentCache(MomentModel model, AbstractDao dao, de.greenrobot.dao.query.Query lookupQuery, de.greenrobot.dao.query.DeleteQuery deleteQuery) {
		super(dao);
		this.model = model;
		this.lookupQuery = lookupQuery;
		this.deleteQuery = deleteQuery;
	}

	@Override
	public Moment get(String key) {
		Moment moment = super.get(key);
		if(moment != null)
			return moment;

		// local ids are also looked up by custom id
		if(Moment.isIdLocal(key)){
			// The lock is held across setting the parameter and running the query, so the two
			// steps stay paired.
			synchronized (lookupQuery){
				// greenDAO queries belong to the thread that built them; jobs look up from their own
				de.greenrobot.dao.query.Query query = lookupQuery.forCurrentThread();
				query.setParameter(0, key);
				return (Moment) query.unique();
			}
		}
		return null;
	}

	@Override
	public void remove(String key) {
		super.remove(key);

		if(Moment.isIdLocal(key)) {
			synchronized (deleteQuery){
				de.greenrobot.dao.query.DeleteQuery query = deleteQuery.forCurrentThread();
				query.setParameter(0, key);
				query.executeDeleteWithoutDetachingEntities();
			}
		}
	}
}
