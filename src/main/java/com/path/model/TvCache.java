/*
 * Caches TV shows in the Tv dao, fills a missing show from the API by id, and offers a prefix
 * search on show names.
 */
package com.path.model;

import com.path.PathApiClient;
import com.path.base.util.database.DatabaseHelper;
import com.path.dao.TvDao;
import com.path.server.path.model2.Tv;

import java.io.IOException;
import java.util.List;

public class TvCache extends BaseModel<String, Tv> {
    private static final TvCache INSTANCE = new TvCache();

    public static TvCache getInstance() {
        return INSTANCE;
    }

    private TvCache() {}


    @Override
    protected Tv loadOne(String id) throws IOException {
        // Returns the API result unchanged; an IOException reaches the request's listeners through
        // FetchHandler.
        return PathApiClient.getInstance().getTvInfo(id);
    }

    @Override
    protected String getKey(Tv object) {
        return object.getId();
    }

    @Override
    protected Cache<String, Tv> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getTvDao());
    }

    public List<Tv> searchByName(String query) {
        // Matches ShowName by prefix, so "Lo" becomes LIKE 'Lo%'; % and _ inside query also act as
        // wildcards, and at most 50 rows come back.
        List<Tv> detachedTvs = DatabaseHelper.getInstance().getDaoSession().getTvDao().queryBuilder().where(TvDao.Properties.ShowName.like(query+"%")).limit(50).list();
        if (detachedTvs.size() > 0) {
            return detachedTvs;
        } else {
            // When nothing matches, the method returns null rather than an empty list.
            return null;
        }
    }
}
