/*
 * Holds cover stories in a database-backed cache whose entries are loaded from the server by story
 * id and keyed by that id. getCoverstories and findByCustomId query the coverstory table directly,
 * and getCoverstories also drops stories whose expiry has passed.
 */
package com.path.model;

import com.path.PathApiClient;
import com.path.base.util.database.DatabaseHelper;
import com.path.dao.CoverstoryDao;
import com.path.server.path.model2.Coverstory;

import java.util.List;
import java.util.ListIterator;

public class CoverstoryModel extends BaseModel<String, Coverstory> {

	private static final CoverstoryModel instance = new CoverstoryModel();
	
	private CoverstoryModel() {
	}

	@Override
	protected Coverstory fetch(String coverstoryId) {
		return PathApiClient.getInstance().getCoverStory(coverstoryId).coverstory;
	}

	@Override
	protected String keyOf(Coverstory coverstory) {
		return coverstory.id;
	}
	
	public static CoverstoryModel getInstance() {
		return instance;
	}
	
	@Override
	protected Cache<String, Coverstory> createCache() {
		return new DaoCache<String, Coverstory>(DatabaseHelper.getInstance()
					.getDaoSession().getCoverstoryDao());
	}
	
	public List<Coverstory> getCoverstories(String userId) {
		// Rows for the user come newest first by creation time; expired ones are then removed from
		// this list only, not from the table.
		List<Coverstory> result = DatabaseHelper.getInstance().getDaoSession().getCoverstoryDao().queryBuilder()
			.where(CoverstoryDao.Properties.UserId.eq((Object) userId), new de.greenrobot.dao.query.WhereCondition[0])
			.orderDesc(CoverstoryDao.Properties.CreateDateMillis)
			.build()
			.list();
		if (result != null) {
			removeExpired(result);
		}
		return result;
	}
	
	private void removeExpired(List<Coverstory> stories) {
		// A story is kept only if storyInfo.expired parses as a number and, read as seconds, is
		// not before the current time: expired "100.5" becomes 100500 ms and is dropped once the
		// clock passes that. Stories with no storyInfo, no expired value or an unparsable one are
		// always removed.
		ListIterator<Coverstory> iterator = stories.listIterator();
		while (iterator.hasNext()) {
			Coverstory story = iterator.next();
			boolean isValid = story.storyInfo != null && story.storyInfo.expired != null && isNumeric(story.storyInfo.expired);
			if (!isValid || Double.parseDouble(story.storyInfo.expired)*1000 < System.currentTimeMillis()) {
				iterator.remove();
			}
		}
	}
	
	private boolean isNumeric(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (Exception exc) {
			return false;
		}
	}
	
	/**
	 * The stored coverstory with this client-made id, read from the database (null when the row is
	 * gone); with useCache the in-memory copy of that row is given when there is one.
	 */
	public Coverstory findByCustomId(String customId, boolean useCache) {
		List<Coverstory> rows = DatabaseHelper.getInstance().getDaoSession().getCoverstoryDao().queryBuilder()
			.where(CoverstoryDao.Properties.CustomId.eq((Object) customId), new de.greenrobot.dao.query.WhereCondition[0])
			.limit(1)
			.list();
		if (rows == null || rows.isEmpty()) {
			return null;
		}
		Coverstory row = rows.get(0);
		if (useCache) {
			// The cache is looked up by the row's id, not by its custom id.
			Coverstory cached = getCache().get(keyOf(row));
			if (cached != null) {
				return cached;
			}
		}
		return row;
	}

	public void clearCoverstories() {
		// Removes every row whose _id differs from its CUSTOM_ID; rows where the two are equal
		// stay.
		DatabaseHelper.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM COVERSTORY WHERE _id <> CUSTOM_ID", new String[]{});
	}

}
