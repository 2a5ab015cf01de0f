/*
 * Wraps the single geo data object of a reverse geocode reply. The object is mapped to the
 * "geo_data" key for both reading and writing.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.GeoData;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;
import java.io.Serializable;

public class ReverseGeocodeResponse implements JsonSerializable, ValidateIncoming, Serializable {
    public GeoData geoData;

    @Override
    public boolean validate() {
        // This fails when the key was absent. Otherwise it defers to the geo data's own check, so
        // an object that was parsed but is invalid also fails.
        return geoData != null && geoData.validate();
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "geo_data":
                geoData = parser.readObject(GeoData.class);
                break;

            default:
                // Returning false marks the key as not consumed.
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("geo_data", geoData);
    }

    public GeoData getGeoData() {
        return geoData;
    }

    public void setGeoData(GeoData geoData) {
        this.geoData = geoData;
    }
}
