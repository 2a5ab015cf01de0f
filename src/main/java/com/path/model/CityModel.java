/*
 * Stores City entities in a BaseModel store keyed by city id, and fetches a single city from the
 * server by using the requested key as a city name. findCity looks up a local city by optional
 * name, province and country filters. The data store removes the oldest cities by local creation
 * time.
 */
package com.path.model;

import com.path.base.BaseWebServiceClient;
import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import com.path.dao.CityDao;
import com.path.server.path.model2.City;
import com.path.server.path.model2.SupportsUpdateNotNull;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CityModel extends BaseModel {

    @Override
    protected SupportsUpdateNotNull fetchFromServer(Object s, BaseWebServiceClient baseWebServiceClient) {
        return fetchCity((String) s, baseWebServiceClient);
    }

    @Override
    protected Object getKey(SupportsUpdateNotNull city) {
        return getCityKey((City) city);
    }

    @Inject
    public CityModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);

    }

    /**
     * Each null argument drops that filter, so all nulls return the first city row. Returns null
     * when no row matches.
     */
    public City findCity(final String name, final String province, final String country) {
        final QueryBuilder<City> builder = dbHelper.getDaoSession().getCityDao().queryBuilder();
        if (name != null) {
            builder.where(CityDao.Properties.Name.eq(name));
        }

        if (province != null) {
            builder.where(CityDao.Properties.Province.eq(province));
        }

        if (country != null) {
            builder.where(CityDao.Properties.Country.eq(country));
        }
        final List<City> cityList = builder.limit(1).list();
        return cityList.isEmpty() ? null : cityList.get(0);
    }

    protected City fetchCity(String cityName, BaseWebServiceClient webServiceClient) {
        // Picks from the returned map by the exact requested name; a different key yields null.
        return webServiceClient.getCity(cityName, null, null, null).getCities().get(cityName);
    }

    protected String getCityKey(City city) {
        return city.id;
    }
    @Override
    protected DataStore<String, City> createDataStore() {
        return new DaoDataStore<String, City>(dbHelper.getDaoSession().getCityDao()) {
            @Override
            protected DeleteQuery<City> createGcQuery(int limit) {
                // Deletes the oldest `limit` rows, ordered by LocalCreatedNanotime ascending.
                return dbHelper.getDaoSession().getCityDao().queryBuilder()
                        .orderAsc(CityDao.Properties.LocalCreatedNanotime)
                        .limit(limit).buildDelete();
            }
        };
    }

}
