/*
 * Caches cities in the City dao, fills them from the API by id, and adds a local lookup by name,
 * province and country.
 */
package com.path.model;

import com.path.PathApiClient;
import com.path.base.util.database.DatabaseHelper;
import com.path.dao.CityDao;
import com.path.server.path.model2.City;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class CityCache extends BaseModel<String, City> {
    private static final CityCache INSTANCE = new CityCache();

    public static CityCache getInstance() {
        return INSTANCE;
    }

    private CityCache() {

    }

    /**
     * Each non-null argument adds one equality condition and the conditions are ANDed, so
     * findCity("Springfield", null, "US") ignores province; with all three null there is no
     * condition and the first row of the table comes back.
     */
    public City findCity(String name, String province, String country) {
        QueryBuilder<City> queryBuilder = DatabaseHelper.getInstance().getDaoSession().getCityDao().queryBuilder();

        if (name != null) {
            queryBuilder.where(CityDao.Properties.Name.eq((Object) name));
        }

        if (province != null) {
            queryBuilder.where(CityDao.Properties.Province.eq((Object) province));
        }

        if (country != null) {
            queryBuilder.where(CityDao.Properties.Country.eq((Object) country));
        }

        // No order is set, so when several rows match, limit(1) returns whichever one the database
        // yields first; when none match, the method returns null.
        List<City> cities = queryBuilder.limit(1).list();
        if (cities.isEmpty()) {
            return null;
        } else {
            return cities.get(0);
        }
    }

    @Override
    protected City loadOne(String id) {
        // Returns null when the response's cities map lacks this id, and FetchHandler then removes
        // the key from the model.
        return PathApiClient.getInstance().getCity(id, null, null, null).cities.get(id);
    }

    @Override
    protected String getKey(City object) {
        return object.id;
    }

    @Override
    protected Cache<String, City> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getCityDao());
    }
}
