package com.path.model;

import com.path.PathApiClient;
import com.path.base.util.LocationUtils;
import com.path.base.util.database.DatabaseHelper;
import com.path.dao.FoursquarePlaceDao;
import com.path.server.path.model2.FoursquarePlace;

import de.greenrobot.dao.QueryBuilder;

import java.util.Collections;
import java.util.List;

/**
 * Places keyed by Foursquare id. Fetched places that fail validation are not returned.
 */
public class FoursquarePlaceModel extends BaseModel<String, FoursquarePlace> {
    private static final FoursquarePlaceModel instance = new FoursquarePlaceModel();

    public static FoursquarePlaceModel getInstance() {
        return instance;
    }

    private FoursquarePlaceModel() {
    }

    @Override
    protected FoursquarePlace fetch(String id) {
        // Assumes the API returns a non-null place; a null result would throw at fill.
        FoursquarePlace foursquarePlace = PathApiClient.getInstance().getVenueInfo(id, null, false);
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

    /**
     * Returns at most 20 places inside the bounding box, then sorts them by distance from the
     * point.
     */
    public List<FoursquarePlace> findNearbyPlaces(double latitude, double longitude, int radius) {
        QueryBuilder<FoursquarePlace> queryBuilder = DatabaseHelper.getInstance().getDaoSession().getFoursquarePlaceDao().queryBuilder();
        List<FoursquarePlace> results = queryBuilder
                .a(buildBoundsFilter(latitude, longitude, radius, queryBuilder), new de.greenrobot.dao.u[0])
                .a(20).g();
        if(results != null) {
            Collections.sort(results, new FoursquarePlace.ResultComparator(latitude, longitude, true));
        }
        return results;
    }

    // bounding box around the point, wrapping at the poles and the antimeridian
    private static de.greenrobot.dao.u buildBoundsFilter(double latitude, double longitude, int radius, QueryBuilder<FoursquarePlace> qb) {
        final double radians = LocationUtils.metersToDegrees(radius);
        double minLat = latitude - radians;
        double maxLat = latitude + radians;

        double minLng = longitude - radians;
        double maxLng = longitude + radians;

        de.greenrobot.dao.u filterLat;
        de.greenrobot.dao.u filterLng;

        if (minLat <= -90) {
            filterLat = qb.b(
                    FoursquarePlaceDao.Properties.Lat.a(minLat + 180, 90d),
                    FoursquarePlaceDao.Properties.Lat.a(-90d, latitude)
            );
        } else {
            filterLat = FoursquarePlaceDao.Properties.Lat.a(minLat, latitude);
        }
        if (maxLat >= 90)  {
            filterLat = qb.b(filterLat,
                    qb.b(
                            FoursquarePlaceDao.Properties.Lat.a(-90d, maxLat - 180),
                            FoursquarePlaceDao.Properties.Lat.a(latitude, 90d)
                    )
            );
        } else {
            filterLat = qb.b(filterLat, FoursquarePlaceDao.Properties.Lat.a(latitude, maxLat));
        }

        if (minLng <= -180) {
            filterLng = qb.b(
                    FoursquarePlaceDao.Properties.Lng.a(minLng + 360, 180d),
                    FoursquarePlaceDao.Properties.Lng.a(-180d, longitude)
            );
        } else {
            filterLng = FoursquarePlaceDao.Properties.Lng.a(minLng, longitude);
        }
        if (maxLng >= 180)  {
            filterLng = qb.b(filterLng,
                    qb.b(
                            FoursquarePlaceDao.Properties.Lng.a(-180d, maxLng - 360),
                            FoursquarePlaceDao.Properties.Lng.a(longitude, 180d)
                    )
            );
        } else {
            filterLng = qb.b(filterLng, FoursquarePlaceDao.Properties.Lng.a(longitude, maxLng));
        }

        // Latitude and longitude conditions are combined with AND.
        return qb.c(filterLat, filterLng);
    }
}
