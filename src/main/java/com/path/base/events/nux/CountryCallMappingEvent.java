/*
 * Delivers a country-to-calling-code table along with the current calling code, the SIM country
 * and a callback value, all fixed at construction.
 */
package com.path.base.events.nux;

import java.util.Collections;
import java.util.SortedMap;

public class CountryCallMappingEvent {

    int callBackInfo;

    private SortedMap<String, Integer> countryToCallCode;

    int countryCallCode;

    String simCountryCode;

    public CountryCallMappingEvent(SortedMap<String, Integer> countryToCallCode, int callBackInfo, int countryCallCode, String simCountryCode) {
        // The unmodifiable view stops receivers from editing the table. The sender's map still
        // backs the view, so its later changes show through. A null map throws
        // NullPointerException here.
        this.countryToCallCode = Collections.unmodifiableSortedMap(countryToCallCode);
        this.callBackInfo = callBackInfo;
        this.countryCallCode = countryCallCode;
        this.simCountryCode = simCountryCode;
    }

    public int getCallBackInfo() {
        return callBackInfo;
    }

    public SortedMap<String, Integer> getSortedMapping() {
        return countryToCallCode;
    }

    public int getCountryCallCode() {
        return countryCallCode;
    }

    public String getSimCountry() {
        return simCountryCode;
    }

}
