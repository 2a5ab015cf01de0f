/*
 * Stores search terms keyed by termId and answers lookups through two pools of reusable greenDAO
 * queries. One is an exact match on name key, type and item id; the other is a LIKE prefix match
 * capped at 30 rows. Saving without the memory cache first looks for an exact match and hands back
 * the stored term instead of inserting a duplicate.
 */
package com.path.model;

import com.path.base.util.database.DatabaseHelper;
import com.path.dao.SearchTermDao;
import com.path.server.path.model2.SearchTerm;

import java.util.List;

public class SearchTermModel extends BaseModel<Long, SearchTerm> {
    private static final SearchTermModel instance = new SearchTermModel();
    ReusableQuery<de.greenrobot.dao.query.Query<SearchTerm>> exactQueries = null;
    ReusableQuery<de.greenrobot.dao.query.Query<SearchTerm>> prefixQueries = null;
    QueryFactory<de.greenrobot.dao.query.Query<SearchTerm>> exactQueryFactory = () -> createExactQuery();
    QueryFactory<de.greenrobot.dao.query.Query<SearchTerm>> prefixQueryFactory = () -> createPrefixQuery();

    /**
     * The pools are built here, after the field initializers have set both factories. Building
     * them in their field declarations, which come above the factories, would pass null.
     */
    private SearchTermModel() {
        exactQueries = new ReusableQuery<>(exactQueryFactory);
        prefixQueries = new ReusableQuery<>(prefixQueryFactory);
    }

    public static SearchTermModel getInstance() {
        return instance;
    }

    @Override
    protected SearchTerm fetch(Long key) {
        throw new UnsupportedOperationException("cannot fetch a single search term");
    }

    @Override
    protected Long keyOf(SearchTerm searchItem) {
        return searchItem.termId;
    }

    @Override
    protected Cache<Long, SearchTerm> createCache() {
        return new DaoCache<Long, SearchTerm>(DatabaseHelper.getInstance().getDaoSession().getSearchTermDao());
    }

    @Override
    final public SearchTerm save(SearchTerm searchTerm, boolean useCache) {
        if(useCache){
            return super.save(searchTerm, true);
        } else {
            searchTerm.onBeforeSave();
            SearchTerm existing = findExact(searchTerm.type, searchTerm.nameKey, searchTerm.itemId);
            // An existing match is returned as is, and the argument is not saved.
            if(existing != null) {
                return existing;
            } else
                return super.save(searchTerm, false);
        }
    }

    public List<SearchTerm> findByPrefix(String prefix, SearchTerm.Type withType){
        de.greenrobot.dao.query.Query<SearchTerm> query = prefixQueries.acquire();
        try{
            // The trailing % makes the LIKE a prefix match; for example, "jo" becomes "jo%".
            query.setParameter(0, prefix+"%");
            // A non-null type fills the notEq condition, so rows of that type are left out. Null
            // passes -1, which no ordinal equals, so every type matches.
            query.setParameter(1, withType == null ? -1 : withType.ordinal());
            return query.list();
        } finally {
            prefixQueries.release(query);
        }
    }

    public SearchTerm findExact(SearchTerm.Type type, String nameKey, String itemId){
        // type must not be null, since its ordinal is read. The query goes back to the pool in
        // finally, also on the early return.
        de.greenrobot.dao.query.Query<SearchTerm>  query = exactQueries.acquire();
        try{
            query.setParameter(0, nameKey);
            query.setParameter(1, type.ordinal());
            query.setParameter(2, itemId);
            List<SearchTerm> results = query.list();
            if(results != null && results.size() > 0)
                return results.get(0);
        } finally {
            exactQueries.release(query);
        }
        return null;
    }

    /**
     * The placeholder values are overwritten by setParameter in findExact, in the order of the
     * three conditions.
     */
    private static de.greenrobot.dao.query.Query createExactQuery(){
        return DatabaseHelper.getInstance().getDaoSession().getSearchTermDao()
                .queryBuilder().where(SearchTermDao.Properties.NameKey.eq((Object) "name"),
                        SearchTermDao.Properties.Type.eq((Object) "-1"),
                        SearchTermDao.Properties.ItemId.eq(null)).build();
    }

    private static de.greenrobot.dao.query.Query createPrefixQuery(){
        return DatabaseHelper.getInstance().getDaoSession().getSearchTermDao()
                .queryBuilder().where(SearchTermDao.Properties.NameKey.like("name"),
                        SearchTermDao.Properties.Type.notEq(-1)).limit(30).build();
    }
}
