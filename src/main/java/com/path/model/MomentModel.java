/*
 * Moment model that reads and removes stored moments; fetch and reload always throw. Its cache is
 * a MomentCache built with custom-id lookup and delete queries. findMoment runs a pooled
 * three-parameter query over id, custom id and user id. getMomentMap and handleMissingMoments go
 * through the base model's id lookup and removal.
 */
package com.path.model;

import com.path.base.util.database.DatabaseHelper;
import com.path.dao.MomentDao;
import com.path.server.path.model2.Moment;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MomentModel extends BaseModel<String, Moment> {
    private static final MomentModel instance = new MomentModel();
	private final ReusableQuery<de.greenrobot.dao.query.Query<Moment>> queryPool = new ReusableQuery<de.greenrobot.dao.query.Query<Moment>>(() -> createMomentQuery());

	private MomentModel(){}

    /**
     * The placeholder values are replaced by setParameter in findMoment, and the parameter indexes
     * follow the order of the three conditions.
     */
    private static de.greenrobot.dao.query.Query createMomentQuery() {
        return DatabaseHelper.getInstance().getDaoSession().getMomentDao()
                .queryBuilder().where(MomentDao.Properties.Id.eq((Object) "customId"),
                        MomentDao.Properties.CustomId.eq((Object) "customId"),
                        MomentDao.Properties.UserId.eq((Object) "userId")).build();
    }

    public static MomentModel getInstance(){
        return instance;
    }

	@Override
	protected Moment fetch(String id) {
		throw new UnsupportedOperationException("cannot fetch moments through model. use moment controller instead");
	}

	@Override
	protected String keyOf(Moment moment){
		return moment.id;
	}

	@Override
	public Moment reload(String id) {
		throw new UnsupportedOperationException("cannot fetch moments through model. use moment controller instead");
	}

	@Override
	protected Cache<String, Moment> createCache() {
		// The "x" is a placeholder. MomentCache sets parameter 0 to the key before each run.
		de.greenrobot.dao.query.Query<Moment> lookupQuery = DatabaseHelper.getInstance().getDaoSession().getMomentDao()
				.queryBuilder()
				.where(MomentDao.Properties.CustomId.eq((Object) "x"))
				.build();
		de.greenrobot.dao.query.DeleteQuery<Moment> deleteQuery = DatabaseHelper.getInstance().getDaoSession().getMomentDao()
				.queryBuilder()
				.where(MomentDao.Properties.CustomId.eq((Object) "x"))
				.buildDelete();
		return new MomentCache(this, DatabaseHelper.getInstance().getDaoSession().getMomentDao(), lookupQuery, deleteQuery);
	}

	public Moment findMoment(String currentUserId, String customMomentId){
		de.greenrobot.dao.query.Query<Moment> query = null;
		// query stays null if acquire throws, which is why the release in finally checks it first.
		try {
			query = queryPool.acquire();
			query.setParameter(0, currentUserId);
			query.setParameter(1, currentUserId);
			query.setParameter(2, customMomentId);
			// unique() returns null when no row matches.
			return query.unique();
		} finally {
			if(query != null)
				queryPool.release(query);
		}
	}

	/**
	 * The locally stored moments among the ids, by id; ids with no stored moment are left out.
	 */
	public Map<String, Moment> getMomentMap(Collection<String> ids) {
		// Keyed by moment id, so moments sharing an id collapse into one entry.
		Map<String, Moment> moments = new HashMap<>();
		for (Moment moment : getByIds(ids)) {
			moments.put(moment.id, moment);
		}
		return moments;
	}

	/**
	 * Moments the server no longer returns are removed here too.
	 */
	public void handleMissingMoments(Collection<Moment> moments) {
		for (Moment moment : moments) {
			remove(moment);
		}
	}
}
