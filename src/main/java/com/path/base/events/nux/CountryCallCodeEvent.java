/*
 * Carries a calling code with its country and a callback value; the int code is boxed to Integer
 * when stored.
 */
package com.path.base.events.nux;

public class CountryCallCodeEvent {
    /**
     * The zero default is always overwritten, because the only constructor assigns it.
     */
    int callBackInfo = 0;
    
    Integer currentCode;

    String country;

    public CountryCallCodeEvent(int countryCallCode, int callBackInfo, String country) {
        this.currentCode = countryCallCode;
        this.callBackInfo = callBackInfo;
        this.country = country;
    }

    public Integer getCurrentCode() {
        return currentCode;
    }
    
    public String getCountry() {
        return country;
    }
}
