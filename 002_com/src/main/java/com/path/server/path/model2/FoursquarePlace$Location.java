package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Joiner;
import com.path.common.util.ObjectUtil;

import java.io.IOException;
import java.io.Serializable;

/**
 * Postal address and coordinates; toString() makes the display address.
 */
public class FoursquarePlace$Location implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 2L;

    /**
     * Nulls are skipped, but empty strings still add a separator.
     */
    private static final Joiner JOINER = Joiner.on(", ").skipNulls();

    public String postalCode;
    public String address;
    public String state;
    public double lng;
    public String cc;
    public double lat;
    public String city;
    public String country;

    public static FoursquarePlace$Location create(String address, double lat, double lng) {
        // Without a street address no location is written, even if coordinates exist.
        if (address == null) return null;
        FoursquarePlace$Location loc = new FoursquarePlace$Location();
        loc.address = address;
        loc.lat = lat;
        loc.lng = lng;
        return loc;
    }

    @Override
    public String toString() {
        // Street on the first line, the rest joined on the second: "1 Main St\nParis, France".
        // Returns null when both parts are blank.
        String streetAddress = address;
        String privLoc = JOINER.join(city, state, postalCode, country);

        if (ObjectUtil.isEmpty(streetAddress)) {
            return ObjectUtil.isEmpty(privLoc) ? null : privLoc;
        } else {
            if (ObjectUtil.isEmpty(privLoc)) {
                return streetAddress;
            }

            return streetAddress + "\n" + privLoc;
        }
    }

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "address":
                address = parser.getString();
                return true;
            case "postalCode":
                postalCode = parser.getString();
                return true;
            case "state":
                state = parser.getString();
                return true;
            case "city":
                city = parser.getString();
                return true;
            case "country":
                country = parser.getString();
                return true;
            case "lat":
                lat = parser.getDouble();
                return true;
            case "lng":
                lng = parser.getDouble();
                return true;
            case "cc":
                cc = parser.getString();
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("postalCode", postalCode)
                .writeField("address", address)
                .writeField("state", state)
                .writeField("lng", lng)
                .writeField("cc", cc)
                .writeField("lat", lat)
                .writeField("city", city)
                .writeField("country", country);
    }
}
