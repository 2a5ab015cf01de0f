/*
 * Stores search results keyed by their keywordAndFeed string through a DAO-backed cache, and
 * fetching a single result always throws. Removal runs either through the model or directly
 * through the DAO on the thread pool.
 */
package com.path.model;

import com.path.base.util.ThreadUtil;
import com.path.base.util.database.DatabaseHelper;
import com.path.server.path.model2.SearchResult;

public class SearchResultModel extends BaseModel<String, SearchResult> {
	private static final SearchResultModel instance = new SearchResultModel();

	private SearchResultModel(){}

	public static SearchResultModel getInstance(){
		return instance;
	}

	@Override
	protected SearchResult fetch(String key) {
		throw new UnsupportedOperationException("cannot fetch single search result");
	}

	@Override
	protected String keyOf(SearchResult searchItem) {
		return searchItem.keywordAndFeed;
	}

	@Override
	protected Cache<String, SearchResult> createCache() {
		return new DaoCache<String, SearchResult>(DatabaseHelper.getInstance().getDaoSession().getSearchResultDao());
	}

	/**
	 * Takes the stored result for keywordAndFeed out of the model and hands it back (null when there
	 * is none).
	 */
	public SearchResult deleteResult(String keywordAndFeed) {
		SearchResult result = get(keywordAndFeed);
		if (result != null) {
			remove(keywordAndFeed);
		}
		return result;
	}

	/**
	 * Goes to the DAO directly rather than through the model's cache. deleteAsync runs it on a
	 * pool thread.
	 */
	private static void deleteResult(SearchResult result){
		DatabaseHelper.getInstance().getDaoSession().getSearchResultDao().delete(result);
	}

	public void deleteAsync(SearchResult result){
		ThreadUtil.executeOnPool(() -> deleteResult(result));
	}

}
