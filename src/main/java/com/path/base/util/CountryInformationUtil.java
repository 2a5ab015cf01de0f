/*
 * Posts the device's country calling code, and a name-to-code table of all supported countries, on
 * an EventBus. The first call builds the table with libphonenumber and posts it as a sticky
 * CountryCallMappingEvent. Later calls find that sticky event and only repost its stored code and
 * SIM country as a CountryCallCodeEvent. The type value is passed through to both events.
 */
package com.path.base.util;

import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.path.base.App;
import com.path.base.events.nux.CountryCallCodeEvent;
import com.path.base.events.nux.CountryCallMappingEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class CountryInformationUtil {

    public static void postCountryInformation(EventBus eventBus, final int type) {
        boolean countryCodeOnly = false;
        switch (type) {
            // Type 2 suppresses the CountryCallCodeEvent; any other type posts it.
            case 2: { countryCodeOnly = true; }
        }

        final TelephonyManager tm = App.get(TelephonyManager.class);
        final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        final CountryCallMappingEvent callMappingEvent = eventBus.getStickyEvent(CountryCallMappingEvent.class);
        final int countryCallingCode;
        String countryIso;
        String countryDisplayName = null;
        if (callMappingEvent == null) {

            // Use the SIM country code as available and network if not
            try {
                countryIso = tm.getSimCountryIso();
                // An empty ISO string counts as unknown, the same as an exception.
                if (countryIso != null && countryIso.length() == 0) {
                    countryIso = null;
                }
            } catch (Exception ignored) {
                countryIso = null;
            }

            if (countryIso == null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                // The network country is not used on CDMA phones
                try {
                    countryIso = tm.getNetworkCountryIso();
                    if (countryIso != null && countryIso.length() == 0) {
                        countryIso = null;
                    }
                } catch (Exception ignored) { }
            }

            if (countryIso != null) {
                // For example, a SIM ISO of "us" becomes "US" and gives calling code 1.
                countryCallingCode = util.getCountryCodeForRegion(countryIso.toUpperCase());
                countryDisplayName = new Locale("", countryIso.toUpperCase()).getDisplayCountry();
            } else {
                // Falls back to the default locale's country; countryDisplayName stays null in
                // this case.
                countryCallingCode = util.getCountryCodeForRegion(Locale.getDefault().getCountry());
            }

            if (!countryCodeOnly){
                eventBus.post(new CountryCallCodeEvent(countryCallingCode, type, countryDisplayName));
            }

            SortedMap<String, Integer> countryNameToCallingCodeMapping = new TreeMap<String, Integer>();
            for (Integer code : util.getSupportedCallingCodes()) {
                for (String region : util.getRegionCodesForCountryCode(code)) {
                    // "001" is libphonenumber's region code for non-geographic numbers, which have
                    // no country name.
                    if (!"001".equals(region) &&
                            region != null) {
                        String countryName = new Locale("", region).getDisplayCountry();
                        if (countryName != null && countryName.length() > 0) {
                            // The TreeMap keeps names in alphabetical order, and a name that
                            // appears twice keeps the last code put.
                            countryNameToCallingCodeMapping.put(countryName, code);
                        }
                    }
                }
            }

            // Posted sticky so that the next call takes the cached branch and skips rebuilding the
            // table.
            eventBus.postSticky(new CountryCallMappingEvent(countryNameToCallingCodeMapping, type, countryCallingCode, countryDisplayName));
        }else{
            if (!countryCodeOnly){
               eventBus.post(new CountryCallCodeEvent(callMappingEvent.getCountryCallCode(), type, callMappingEvent.getSimCountry()));
            }
        }
    }

}
