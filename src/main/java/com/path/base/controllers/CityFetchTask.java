/*
 * Looks up one city in the local cache and then on the server, posting a CityFetchedEvent for each
 * city it finds, so a listener can receive a cached city and later the server's. Callers build the
 * task and call schedule(), which runs it on the shared executor. The two lookups are independent:
 * a cache failure is logged and the server is still asked. A null-city event is posted only when
 * the server lookup fails and no cached city was found.
 */
package com.path.base.controllers;

import com.path.common.util.guava.Preconditions;
import com.path.common.util.guava.Iterables;

import com.path.PathApiClient;
import com.path.base.events.city.CityFetchedEvent;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;
import com.path.model.CityCache;
import com.path.server.path.model2.City;

class CityFetchTask implements Runnable {
    private final String cityId;
    private final String cityName;
    private final String province;
    private final String country;
    /**
     * When true, buildLeaderBoards runs on each city before that city's event is posted.
     */
    private final boolean loadLeaderBoards;

    public CityFetchTask(String cityId, String cityName, String province, String country, boolean loadLeaderBoards) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.province = province;
        this.country = country;
        this.loadLeaderBoards = loadLeaderBoards;
    }

    /**
     * run() then executes on the executor's thread, not the caller's.
     */
    public void schedule() {
        ThreadUtil.getExecutor().execute(this);
    }

    @Override
    public void run() {
        City cityFromCache = null;

        // try to fetch the city from local cache
        try {
            // A non-null id takes precedence; otherwise the cache is searched by name, province
            // and country.
            if (cityId != null) {
                cityFromCache = CityCache.getInstance().get(cityId);
            } else {
                cityFromCache = CityCache.getInstance().findCity(cityName, province, country);
            }

            if (cityFromCache != null) {
                if (loadLeaderBoards) {
                    cityFromCache.buildLeaderBoards();
                }
                // The cached city is posted at once, ahead of the server round trip.
                new CityFetchedEvent(cityFromCache).post();
            }
        } catch (Throwable ex) {
            // Catching Throwable keeps a cache failure from skipping the server lookup below.
            Logger.warn(ex, "Unable to find city in cache. id = %s, name = %s, province = %s, country = %s", cityId, cityName, province, country);
        }

        // try to fetch the city from server
        try {
            // getOnlyElement throws when the response holds zero cities or more than one, and that
            // lands in the catch below like any other failure.
            City city = Iterables.getOnlyElement(PathApiClient.getInstance().getCity(cityId, cityName, province, country).cities.values());
            Preconditions.checkNotNull(city);

            if (loadLeaderBoards) {
                city.buildLeaderBoards();
            }
            new CityFetchedEvent(city).post();
        } catch (Throwable ex) {
            Logger.warn(ex, "Unable to find city in server. id = %s, name = %s, province = %s, country = %s", cityId, cityName, province, country);

            // if we got nothing from both API call and cache
            if (cityFromCache == null) {
                new CityFetchedEvent(null).post();
            }
        }
    }
}
