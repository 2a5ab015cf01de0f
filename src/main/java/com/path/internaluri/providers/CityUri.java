/*
 * Describes a city screen by id, names and coordinates, each read from or written into a path
 * segment of the URI template. An instance is built either by the no-arg constructor with its
 * fields filled from a URI, or from a Location or explicit values. getFragmentClass hands this
 * provider to the callback along with PortraitFragmentActivity and CityFragment.
 */
package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.CityFragment;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.server.path.model2.Location;

@UriClass(internalUri = "path://city/city/city_ids/{cityId}/cities/{city}/provinces/{province}/country/{country}/latitude/{latitude}/longitude/{longitude}")
public class CityUri extends BaseInternalUriProvider {

    @UriParam
    String cityId;
    @UriParam
    String city;
    @UriParam
    String province;
    @UriParam
    String country;
    /**
     * Latitude and longitude are boxed so that an absent coordinate stays null rather than 0; the
     * getters below turn null into 0.
     */
    @UriParam
    Double latitude;
    @UriParam
    Double longitude;

    public CityUri() {
    }

    /**
     * Copies six values from location; a null location throws NullPointerException.
     */
    public CityUri(Location location) {
        this(location.cityId, location.city, location.province, location.country, location.lat, location.lng);
    }

    public CityUri(final String cityId, final String city, final String province, final String country, final double lat, final double lng) {
        this.cityId = cityId;
        this.city = city;
        this.province = province;
        this.country = country;
        this.latitude = lat;
        this.longitude = lng;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Returns 0.0 when latitude was never set, where plain unboxing of null would throw
     * NullPointerException.
     */
    public double getLatitude() {
        return latitude != null ? latitude : 0;
    }

    public double getLongitude() {
        return longitude != null ? longitude : 0;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        fragmentClassCallback.handleProviderFragment(this, PortraitFragmentActivity.class, CityFragment.class, realIntent);
    }
}
