/*
 * Caches places in a database table, loading a missing place by id from the server and keeping it
 * only if it validates. findNearbyPlaces selects stored places inside a latitude and longitude box
 * around a point. buildBoundsFilter builds that box with wrap-around at the ±90 and ±180 edges,
 * and the results are then sorted with FoursquarePlace.ResultComparator.
 */
package com.path.model;

import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import de.greenrobot.event.EventBus;
import com.path.PathApiClient;
import com.path.base.util.LocationUtils;
import com.path.base.util.database.DatabaseHelper;
import com.path.dao.FoursquarePlaceDao;
import com.path.server.path.model2.FoursquarePlace;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoursquarePlaceModel extends BaseModel<String, FoursquarePlace> {
    private static final FoursquarePlaceModel instance = new FoursquarePlaceModel();

    public static FoursquarePlaceModel getInstance() {
        return instance;
    }

    private FoursquarePlaceModel() {
    }

    protected FoursquarePlaceModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper, BaseUserModel baseUserModel) {
        super(jobManager, eventBus, dbHelper);
    }

    /**
     * The stored places among the ids, by id; ids with no stored place are left out.
     */
    public Map<String, FoursquarePlace> getPlaceMap(Collection<String> placeIds) {
        Map<String, FoursquarePlace> places = new HashMap<String, FoursquarePlace>();
        // Later places with the same id overwrite earlier ones in the map.
        for (FoursquarePlace place : getByIds(placeIds)) {
            places.put(place.getId(), place);
        }
        return places;
    }

    @Override
    protected FoursquarePlace fetch(String id) {
        FoursquarePlace foursquarePlace = PathApiClient.getInstance().getVenueInfo(id, null, false);
        // The place is filled with UserModel data before validation; a place that fails validate
        // is returned as null.
        foursquarePlace.fill(UserModel.getInstance());
        return foursquarePlace.validate() ? foursquarePlace : null;
    }

    @Override
    protected String keyOf(FoursquarePlace foursquarePlace) {
        return foursquarePlace.getId();
    }

    @Override
    protected Cache<String, FoursquarePlace> createCache() {
        return new DaoCache<String, FoursquarePlace>(DatabaseHelper.getInstance().getDaoSession().getFoursquarePlaceDao());
    }

    @Override
    public FoursquarePlace resolve(FoursquarePlace foursquarePlace, boolean foreceNetworkQuery) {
        return super.resolve(foursquarePlace,foreceNetworkQuery);
    }

    public List<FoursquarePlace> findNearbyPlaces(double latitude, double longitude, int radius) {
        QueryBuilder<FoursquarePlace> queryBuilder = DatabaseHelper.getInstance().getDaoSession().getFoursquarePlaceDao().queryBuilder();
        List<FoursquarePlace> results = queryBuilder
                .where(buildBoundsFilter(latitude, longitude, radius, queryBuilder), new de.greenrobot.dao.query.WhereCondition[0])
                .limit(20).list();
        if(results != null) {
            Collections.sort(results, new FoursquarePlace.ResultComparator(latitude, longitude, true));
        }
        return results;
    }

    // bounding box around the point, wrapping at the poles and the antimeridian
    private static de.greenrobot.dao.query.WhereCondition buildBoundsFilter(double latitude, double longitude, int radius, QueryBuilder<FoursquarePlace> qb) {
        // One offset, from LocationUtils.metersToDegrees, is used for both axes.
        final double radians = LocationUtils.metersToDegrees(radius);
        double minLat = latitude - radians;
        double maxLat = latitude + radians;

        double minLng = longitude - radians;
        double maxLng = longitude + radians;

        de.greenrobot.dao.query.WhereCondition filterLat;
        de.greenrobot.dao.query.WhereCondition filterLng;

        // Each axis is the OR of a lower range [min, center] and an upper range [center, max]. A
        // lower edge at or below -90 is shifted by 180: latitude -89.5 with offset 1 gives minLat
        // -90.5, so the lower part becomes [89.5, 90] or [-90, -89.5].
        if (minLat <= -90) {
            filterLat = qb.or(
                    FoursquarePlaceDao.Properties.Lat.between(minLat + 180, 90d),
                    FoursquarePlaceDao.Properties.Lat.between(-90d, latitude)
            );
        } else {
            filterLat = FoursquarePlaceDao.Properties.Lat.between(minLat, latitude);
        }
        // The upper latitude edge mirrors the lower one: maxLat at or above 90 becomes [-90,
        // maxLat - 180] or [latitude, 90].
        if (maxLat >= 90)  {
            filterLat = qb.or(filterLat,
                    qb.or(
                            FoursquarePlaceDao.Properties.Lat.between(-90d, maxLat - 180),
                            FoursquarePlaceDao.Properties.Lat.between(latitude, 90d)
                    )
            );
        } else {
            filterLat = qb.or(filterLat, FoursquarePlaceDao.Properties.Lat.between(latitude, maxLat));
        }

        if (minLng <= -180) {
            filterLng = qb.or(
                    FoursquarePlaceDao.Properties.Lng.between(minLng + 360, 180d),
                    FoursquarePlaceDao.Properties.Lng.between(-180d, longitude)
            );
        } else {
            filterLng = FoursquarePlaceDao.Properties.Lng.between(minLng, longitude);
        }
        // Longitude wraps by 360 instead: longitude 179.5 with offset 1 gives maxLng 180.5, so the
        // upper part becomes [-180, -179.5] or [179.5, 180].
        if (maxLng >= 180)  {
            filterLng = qb.or(filterLng,
                    qb.or(
                            FoursquarePlaceDao.Properties.Lng.between(-180d, maxLng - 360),
                            FoursquarePlaceDao.Properties.Lng.between(longitude, 180d)
                    )
            );
        } else {
            filterLng = qb.or(filterLng, FoursquarePlaceDao.Properties.Lng.between(longitude, maxLng));
        }

        // A place must match both axes.
        return qb.and(filterLat, filterLng);
    }
}
