package com.path.model;

import com.path.server.path.model2.FoursquarePlace;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the venues of a place search into the app's places: each is filled from the user model
 * as a fetched place is, those that fail validation are dropped, and the rest are stored so a
 * later lookup by id finds them.
 */
public class FoursquareVenueMapper {
    private static final FoursquareVenueMapper instance = new FoursquareVenueMapper();

    public static FoursquareVenueMapper getInstance() {
        return instance;
    }

    private FoursquareVenueMapper() {
    }

    public List<FoursquarePlace> convert(List<FoursquarePlace> venues) {
        List<FoursquarePlace> places = new ArrayList<FoursquarePlace>();
        if (venues == null) {
            return places;
        }
        for (FoursquarePlace venue : venues) {
            venue.fill(UserModel.getInstance());
            if (venue.validate()) {
                places.add(venue);
            }
        }
        FoursquarePlaceModel.getInstance().saveAll(places);
        return places;
    }
}
