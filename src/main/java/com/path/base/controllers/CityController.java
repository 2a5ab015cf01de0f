/*
 * Looks up a city on a background executor and reports it through CityFetchedEvent. The runner
 * first tries the local CityModel and posts any hit, then asks the web service and posts that
 * result too, so listeners can get a cached city followed by the server's. Errors on either path
 * are logged. A null event is posted only when the server path fails and the cache lookup produced
 * no city.
 */
package com.path.base.controllers;

import com.path.base.BaseWebServiceClient;
import com.path.model.CityModel;

import javax.inject.Inject;
import javax.inject.Singleton;
import com.path.base.events.city.CityFetchedEvent;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Ln;
import com.path.common.util.guava.Iterables;
import com.path.common.util.guava.Preconditions;
import com.path.server.path.model2.City;

@Singleton
public class CityController extends BaseController {
    private final CityModel cityModel;

    private final BaseWebServiceClient webServiceClient;

    @Inject
    public CityController(BaseWebServiceClient webServiceClient, CityModel cityModel) {
        this.cityModel = cityModel;
        this.webServiceClient = webServiceClient;
    }

    public void findCity(String id, String name, String province, String country, boolean withLeaderBoards) {
        new CityController.FindCityRunner(cityModel, webServiceClient, id, name, province, country, withLeaderBoards).execute();
    }

static class FindCityRunner implements Runnable {
    private final CityModel cityModel;
    private final BaseWebServiceClient webServiceClient;
    private final String id;
    private final String name;
    private final String province;
    private final String country;
    private final boolean withLeaderBoards;

    public FindCityRunner(CityModel cityModel, BaseWebServiceClient webServiceClient, String id, String name, String province, String country, boolean withLeaderBoards) {
        this.cityModel = cityModel;
        this.webServiceClient = webServiceClient;
        this.id = id;
        this.name = name;
        this.province = province;
        this.country = country;
        this.withLeaderBoards = withLeaderBoards;
    }

    public void execute() {
        ThreadUtil.getExecutor().execute(this);
    }

    @Override
    public void run() {
        City city = null;
        try {
            // An id takes precedence; name, province and country are used only when id is null.
            if(this.id != null) {
                city = (City) this.cityModel.getById(this.id);
            } else {
                city = this.cityModel.findCity(this.name, this.province, this.country);
            }
            if(city != null) {
                if(this.withLeaderBoards) {
                    city.buildLeaderBoards();
                }

                // Posted before the network call, so the cached copy reaches listeners first.
                new CityFetchedEvent(city).post();
            }
        } catch (Throwable e) {
            Ln.e(e, "Unable to find city in cache. id = %s, name = %s, province = %s, country = %s", new Object[]{this.id, this.name, this.province, this.country});
        }

        try {
            // getOnlyElement throws unless the response holds exactly one city, which sends zero
            // or several matches to the catch below. All four lookup values go to the server
            // whichever cache path was used.
            City serverCity = Iterables.getOnlyElement(this.webServiceClient.getCity(this.id, this.name, this.province, this.country).getCities().values());
            // Turns a null city into an exception, which is handled like any other server failure.
            Preconditions.checkNotNull(serverCity);
            if(this.withLeaderBoards) {
                serverCity.buildLeaderBoards();
            }

            new CityFetchedEvent(serverCity).post();
        } catch (Throwable e) {
            Ln.e(e, "Unable to find city in server. id = %s, name = %s, province = %s, country = %s", new Object[]{this.id, this.name, this.province, this.country});
            // When the cache held the city, a server failure posts nothing more.
            if(city == null) {
                new CityFetchedEvent(null).post();
            }
        }

    }
}
}
