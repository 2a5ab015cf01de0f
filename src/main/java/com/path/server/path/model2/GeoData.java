/*
 * Carries a geocoded place: names for city, county, neighborhood, province and country, plus
 * latitude and longitude. parse is called once per incoming JSON field and stores the matching
 * value, and unparse writes every field back under the same snake_case keys so output parses
 * again. validate accepts an object only if a city was set.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class GeoData implements JsonSerializable, ValidateIncoming, Serializable {
    public String city;
    public String country;
    public String countryName;
    public String county;
    /**
     * Primitive doubles, so a coordinate missing from the input stays 0.0 rather than null.
     */
    public double lat;
    public double lng;
    public String neighborhood;
    public String province;
    public String provinceName;

    /**
     * Only city is checked; every other field, including the coordinates, may be absent.
     */
    @Override
    public boolean validate() {
        return city != null;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "province_name":
                provinceName = parser.getString();
                return true;
            case "county":
                county = parser.getString();
                return true;
            case "neighborhood":
                neighborhood = parser.getString();
                return true;
            case "province":
                province = parser.getString();
                return true;
            case "country_name":
                countryName = parser.getString();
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

            // Any other key is not consumed here; false tells the caller this object did not take
            // the field.
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("province_name", provinceName)
                .writeField("county", county)
                .writeField("neighborhood", neighborhood)
                .writeField("province", province)
                .writeField("country_name", countryName)
                .writeField("city", city)
                .writeField("country", country)
                .writeField("lat", lat)
                .writeField("lng", lng);
    }
}
