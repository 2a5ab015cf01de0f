/*
 * Wraps a place search result: the venues, the request id that produced them, and an optional
 * overridden radius. validate prunes invalid venues, and postProcess stamps every venue with the
 * request id.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.ValidateIncoming;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.util.List;

public class PlaceSearchResponseWithRequestId implements JsonSerializable, ValidateIncoming, RequiresPostProcessing {

    public String foursquareRequestId;
    public List<FoursquarePlace> venues;
    public Integer overriddenRadius;

    @Override
    public void postProcess() {
        // If either the id or the venue list is missing nothing is stamped, so each place keeps
        // its earlier lastRequestId.
        if (foursquareRequestId == null || venues == null) return;

        for (FoursquarePlace place : venues) {
            place.lastRequestId = foursquareRequestId;
        }
    }

    @Override
    public boolean validate() {
        // A missing list fails validation. Otherwise invalid venues are removed and the check
        // passes, even when no venue is left.
        if (venues == null) return false;
        ModelUtils.removeInvalid(venues);
        return true;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "overridden_radius":
                // The field is an Integer, so it stays null when overridden_radius is absent.
                overriddenRadius = parser.getInt();
                return true;
            case "foursquare_request_id":
                foursquareRequestId = parser.getString();
                return true;
            case "venues":
                venues = parser.readObjectList(FoursquarePlace.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("overridden_radius", overriddenRadius)
                .writeField("foursquare_request_id", foursquareRequestId)
                .writeField("venues", venues);
    }
}
