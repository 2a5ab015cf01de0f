/*
 * Serves the bookmark table through the shared model base, keying each entry by its query string
 * and storing it through a DAO-backed cache. Listing goes through a pooled query that skips rows
 * flagged as deleted locally and sorts by the order column. Single-key fetching always throws.
 */
package com.path.model;

import com.path.base.util.database.DatabaseHelper;
import com.path.dao.BookmarkDao;
import com.path.server.path.model2.Bookmark;

import java.util.List;

public class BookmarkModel extends BaseModel<String, Bookmark> {
	private static final BookmarkModel instance = new BookmarkModel();
    private QueryFactory<de.greenrobot.dao.query.Query<Bookmark>> queryFactory = () -> createQuery();
	private ReusableQuery<de.greenrobot.dao.query.Query<Bookmark>> queryPool = new ReusableQuery<>(queryFactory);

	private BookmarkModel(){}

	public static BookmarkModel getInstance(){
		return instance;
	}

	@Override
	protected Bookmark fetch(String key) {
		throw new UnsupportedOperationException("cannot fetch single bookmark result");
	}

	@Override
	protected String keyOf(Bookmark bookmark) {
		return bookmark.query;
	}

	@Override
	protected Cache<String, Bookmark> createCache() {
		return new DaoCache<String, Bookmark>(DatabaseHelper.getInstance().getDaoSession().getBookmarkDao());
	}

	public List<Bookmark> getBookmarks() {
		// Borrows a prebuilt query from the pool and hands it back in finally, so it returns to
		// the pool even when listing throws.
		de.greenrobot.dao.query.Query<Bookmark> query = queryPool.acquire();
		try{
			return query.list();
		} finally {
			queryPool.release(query);
		}
	}

	/**
	 * Drops only rows that are neither created nor deleted locally, so any row with either local
	 * flag set is kept.
	 */
	public void deleteSynced(){
		DatabaseHelper.getInstance()
			.getDaoSession()
			.getBookmarkDao()
			.queryBuilder()
			.where(BookmarkDao.Properties.CreatedLocally.eq(false))
			.where(BookmarkDao.Properties.DeletedLocally.eq(false))
			.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	private static de.greenrobot.dao.query.Query createQuery(){
		return	DatabaseHelper.getInstance()
			.getDaoSession()
			.getBookmarkDao()
			.queryBuilder()
			.where(BookmarkDao.Properties.DeletedLocally.notEq(true))
			.orderAsc(BookmarkDao.Properties.Order).build();
	}

}
