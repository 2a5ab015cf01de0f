/*
 * Works out the device's calling country code and a table from country display name to calling
 * code, then publishes both on the default EventBus. The country comes from the SIM ISO code, then
 * the network ISO code, then the default locale, and libphonenumber turns it into a calling code.
 * The full table is built once and kept as a sticky CountryCallMappingEvent. Later calls find that
 * sticky event, skip the lookups and re-post a CountryCallCodeEvent from its stored values.
 */
package com.path.base.util;

import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.path.base.App;
import com.path.base.events.nux.CountryCallCodeEvent;
import com.path.base.events.nux.CountryCallMappingEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class CountriesLoader {

    public static void postCountryCallEvents(int simCardState) {
        // A state of 2 sets newSim, which suppresses the CountryCallCodeEvent posts below but not
        // the sticky mapping post.
        boolean newSim = simCardState == 2;
        TelephonyManager telephonyManager = App.getTelephonyManager();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // The sticky event acts as a cache: once one has been posted, every later call takes the
        // else branch.
        final CountryCallMappingEvent existingMapping = EventBus.getDefault().getStickyEvent(CountryCallMappingEvent.class);
        if(existingMapping == null) {
            String simCountry = null;
            try {
                simCountry = telephonyManager.getSimCountryIso();
                // An empty ISO string is treated as missing so that the network-country fallback
                // can run.
                if(simCountry != null && simCountry.length() == 0) {
                    simCountry = null;
                }
            } catch(Exception e) {
            }

            // The network-country fallback is skipped on CDMA phones, so they fall through to the
            // default locale.
            if(simCountry == null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                try {
                    simCountry = telephonyManager.getNetworkCountryIso();
                    if(simCountry != null && simCountry.length() == 0) {
                        simCountry = null;
                    }
                } catch(Exception e) {
                }
            }

            String simCountryInUI = null;
            int countryCallCode = 1;
            if(simCountry != null) {
                simCountryInUI = simCountry.toUpperCase();
                simCountryInUI = new Locale("", simCountry.toUpperCase()).getDisplayCountry();
                countryCallCode = phoneUtil.getCountryCodeForRegion(simCountry.toUpperCase());
            } else {
                // With no SIM or network country, the code comes from the default locale's country
                // and simCountryInUI stays null.
                countryCallCode = phoneUtil.getCountryCodeForRegion(Locale.getDefault().getCountry());
            }

            if(!newSim) {
                EventBus.getDefault().post(new CountryCallCodeEvent(countryCallCode, simCardState, simCountryInUI));
            }

            // The TreeMap keeps display names in alphabetical order; if two regions share a
            // display name, the later put wins.
            SortedMap<String,Integer> callingCodes = new TreeMap<String, Integer>();
            for(int callCode : phoneUtil.getSupportedCallingCodes()) {
                List<String> countryList = phoneUtil.getRegionCodesForCountryCode(callCode);
                for(String iso : countryList) {
                    // Skips libphonenumber's non-geographic region "001", which has no country to
                    // display.
                    if(iso == null || "001".equals(iso)) {
                        continue;
                    }

                    String displayCountry = new Locale("", iso).getDisplayCountry();
                    if(displayCountry == null || displayCountry.length() <= 0) {
                        continue;
                    }
                    callingCodes.put(displayCountry, callCode);
                }
            }

            // Posted sticky so that the next call finds it as existingMapping.
            EventBus.getDefault().postSticky(new CountryCallMappingEvent(callingCodes, simCardState, countryCallCode, simCountryInUI));
        } else {
            if(!newSim) {
                EventBus.getDefault().post(new CountryCallCodeEvent(existingMapping.getCountryCallCode(), simCardState, existingMapping.getSimCountry()));
            }
        }
    }
}
