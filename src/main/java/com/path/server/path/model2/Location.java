/*
 * Holds a place as float latitude, longitude and accuracy distance, plus optional city, city id,
 * province, county, country and neighborhood names. Instances come from JSON through parse, from
 * the device's last known Android location through from or getLocationMetadata, or from Java
 * serialization through the hand-written writeObject and readObject pair, whose field orders must
 * stay identical. toString picks the most specific place name available, and validate requires
 * both a city and a city id.
 */
package com.path.server.path.model2;

import com.path.base.App;
import com.path.base.controllers.SettingsController;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Location implements JsonSerializable, ValidateIncoming, Serializable {
    /**
     * Fixed so that serialized forms stay readable as long as the writeObject and readObject
     * layout below is unchanged.
     */
    private static final long serialVersionUID = -5533010674524739737L;
    
    public float lat;
    public float lng;
    public float distance;
    public String city;
    public String cityId;
    public String province;
    public String provinceName;
    public String county;
    public String country;
    public String neighborhood;

    /**
     * Writes the three floats first and then the seven strings in a fixed order that readObject
     * mirrors exactly; reordering, adding or removing a field on one side only breaks reading of
     * stored data.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeFloat(lat);
        out.writeFloat(lng);
        out.writeFloat(distance);
        out.writeObject(city);
        out.writeObject(cityId);
        out.writeObject(country);
        out.writeObject(county);
        out.writeObject(neighborhood);
        out.writeObject(province);
        out.writeObject(provinceName);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        lat = in.readFloat();
        lng = in.readFloat();
        distance = in.readFloat();
        // Each cast throws ClassCastException if the stream holds something other than a String at
        // this position; a null reads back as null.
        city = (String)in.readObject();
        cityId = (String)in.readObject();
        country = (String)in.readObject();
        county = (String)in.readObject();
        neighborhood = (String)in.readObject();
        province = (String)in.readObject();
        provinceName = (String)in.readObject();
    }

    @Override
    public boolean validate() {
        return (cityId != null) && (city != null);
    }

    @Override
    public String toString() {
        // Falls from most to least specific name: with neighborhood null and city Paris, the
        // result is Paris; if all six are null, toString returns null.
        return firstNonNull(neighborhood, city, county, provinceName, province, country);
    }

    private String firstNonNull(String ... strings) {
        for(String s : strings) {
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /**
     * Returns a {@code Location} built from the user's last known location.
     * If the user has not enabled location access, returns null.
     */
    
    public static Location getLocationMetadata() {
        // Boolean.TRUE.equals treats a null setting the same as false, so location stays off
        // unless explicitly enabled.
        if( ! Boolean.TRUE.equals(SettingsController.getInstance().loadSettings(false).getAppSettings().getLocationEnabled())) {
            // don't return any location if location access is not enabled
            return null;
        }

        // Gives null when the app has no last location, since from returns null for a null input.
        return Location.from(App.getInstance().getLastLocation());
    }

    public static Location from(android.location.Location location) {
        if (location == null) {
            return null;
        }

        Location loc = new Location();
        // Latitude and longitude are narrowed from double to float, which keeps roughly seven
        // significant digits; the accuracy is stored in distance and every name field stays null,
        // so such an object fails validate.
        loc.lat = (float)location.getLatitude();
        loc.lng = (float)location.getLongitude();
        loc.distance = location.getAccuracy();
        return loc;
    }

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            // JSON numbers are read as double and narrowed to float to match the fields.
            case "lat": lat = (float)parser.getDouble(); return true;
            case "lng": lng = (float)parser.getDouble(); return true;
            case "distance": distance = (float)parser.getDouble(); return true;
            case "city": city = parser.getString(); return true;
            // The JSON key is city_id while the field is cityId; unparse uses the same key, so its
            // output reads back.
            case "city_id": cityId = parser.getString(); return true;
            case "province": province = parser.getString(); return true;
            case "province_name": provinceName = parser.getString(); return true;
            case "county": county = parser.getString(); return true;
            case "country": country = parser.getString(); return true;
            case "neighborhood": neighborhood = parser.getString(); return true;
            default: return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("lat", lat)
                .writeField("lng", lng)
                .writeField("distance", distance)
                .writeField("city", city)
                .writeField("city_id", cityId)
                .writeField("province", province)
                .writeField("province_name", provinceName)
                .writeField("county", county)
                .writeField("country", country)
                .writeField("neighborhood", neighborhood);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
