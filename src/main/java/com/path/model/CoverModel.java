/*
 * Gives the cover of a user from the database-backed cover cache, loading it from the server
 * through the base model when needed. resolveCover first maps the given id through
 * MessageableLookup. Only ids that resolve to a user go to the cached path, keyed by that user's
 * id; other ids are asked of the server by messaging id.
 */
package com.path.model;

import com.path.PathApiClient;
import com.path.base.jobs.JobManager;
import com.path.base.util.database.DatabaseHelper;
import com.path.base.util.db.DbHelper;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.Messageable;

import de.greenrobot.event.EventBus;

public class CoverModel extends BaseModel<String, Cover> {

	private static final CoverModel instance = new CoverModel();

	@Override
	protected Cover fetch(String key) {
		return fetchCover(key);
	}

	@Override
	protected String keyOf(Cover cover) {
		return coverKey(cover);
	}

	private CoverModel() {
	}

	public CoverModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
		super(jobManager, eventBus, dbHelper);
	}
	
	public static CoverModel getInstance() {
		return instance;
	}
	

	/**
	 * Any Throwable, network failures included, is turned into null.
	 */
	public Cover getCover(String userId) {
		try {
			return resolveCover(userId, false);
		} catch (Throwable e) {
			return null;
		}
	}

	public Cover resolveCover(String userId, boolean refresh) {
		Messageable messageable = MessageableLookup.getInstance().resolve(
				userId);
		if (messageable == null || messageable.getType() != Messageable.Type.USER) {
			// Without refresh, an unresolved or non-user id yields null with no server call.
			return refresh ? PathApiClient.getInstance()
					.getUserByMessagingId(userId).cover : null;
		}
		return super.get(messageable.getId(), refresh);
	}

	protected Cover fetchCover(String userId) {		
		return PathApiClient.getInstance().getUser(userId).cover;
	}

	protected String coverKey(Cover cover) {
		return cover.id;
	}

	@Override
	protected Cache<String, Cover> createCache() {
		return new DaoCache<String, Cover>(DatabaseHelper.getInstance()
					.getDaoSession().getCoverDao());
	}
}
