package com.path.base.controllers;

import com.path.base.BaseWebServiceClient;
import com.path.model.CityModel;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CityController extends BaseController {
    private final CityModel cityModel;

    private final BaseWebServiceClient webServiceClient;

    @Inject
    public CityController(BaseWebServiceClient webServiceClient, CityModel cityModel) {
        this.cityModel = cityModel;
        this.webServiceClient = webServiceClient;
    }

    /**
     * Returns at once; results arrive as CityFetchedEvent posts from a background executor.
     */
    public void findCity(String id, String name, String province, String country, boolean withLeaderBoards) {
        new CityController$FindCityRunner(cityModel, webServiceClient, id, name, province, country, withLeaderBoards).execute();
    }
}
