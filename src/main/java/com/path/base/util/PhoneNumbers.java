/*
 * Classifies strings as email, phone-like or international phone using shared regex matchers, and
 * parses phone numbers with libphonenumber. Parsing tries no region first, then the SIM country,
 * then the network country, then a fixed list of default regions and finally every supported
 * region, stopping once a step yields a usable number. normalizeToE164 formats the result as
 * E.164, and parsePhoneNumber returns it as is. formatInternational attempts only the region-less
 * parse.
 */
package com.path.base.util;

import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.path.base.App;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumbers {
    
    /**
     * Each matcher is a single static instance that is reset with the candidate on every call, so
     * all callers share its state.
     */
    public static final Matcher EMAIL_PATTERN = Pattern.compile("[A-Z0-9._%\\-+]+@[A-Z0-9.\\-]+\\.[A-Z]{2,4}", Pattern.CASE_INSENSITIVE).matcher("");
    /**
     * Requires at least four characters drawn from digits, parentheses, slash and hyphen. Spaces
     * are not accepted, and the whole string must match.
     */
    public static final Matcher DIGITS_PATTERN = Pattern.compile("[0-9()/-]{4,}").matcher(""); // without the '+'
    public static final Matcher PLUS_DIGITS_PATTERN = Pattern.compile("\\+[0-9()/-]{4,}").matcher(""); // with the '+' support!
    public static final Matcher SEPARATOR_PATTERN = Pattern.compile("\\(|\\)|-| |\\+|/").matcher("");
    public static final Matcher NON_DIGIT_PATTERN = Pattern.compile("[^\\d]").matcher("");
    
    private static PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    /**
     * Fallback regions, tried in this order when the region-less, SIM and network parses all fail.
     */
    private static String[] DEFAULT_REGIONS = {"US", "JP", "FR", "DE", "GB", "IT", "EN"};

    public static boolean isEmail(String candidate) {
        return candidate != null && EMAIL_PATTERN.reset(candidate).matches();
    }
    
    public static boolean isPhoneLike(String candidate) {
        return candidate != null && DIGITS_PATTERN.reset(candidate).matches();
    }
    
    public static boolean isInternationalPhone(String candidate) {
        return candidate != null && PLUS_DIGITS_PATTERN.reset(candidate).matches();
    }

    /**
     * Null, empty or whitespace-only input counts as blank.
     */
    public static boolean isNullOrBlank(CharSequence chars2) {
        return chars2 == null || chars2.toString().trim().length() == 0;
    }
    
    public static String normalizeToE164(String phoneNumber) {
        if (phoneNumber != null) {

            // handle global phone number format
            if (phoneNumber.trim().startsWith("00")) {
                // A leading "00" becomes "+", so "0044 20..." becomes "+44 20..."; replaceFirst
                // hits the leading pair because the whitespace that trim removes contains no
                // zeros.
                phoneNumber = phoneNumber.replaceFirst("00", "+");
            }

            // With a null region the library accepts only numbers in international form, so local
            // numbers fall through to the region-based attempts.
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = parseOrNull(phoneNumber, null);

            TelephonyManager tm = App.getTelephonyManager();
            // The SIM and network ISO codes are upper-cased to match the library's region codes. A
            // parse from either one is kept without an isValidNumber check.
            if ( number == null && tm.getSimCountryIso() != null )
                number = parseOrNull(phoneNumber, tm.getSimCountryIso().toUpperCase(Locale.getDefault()));
            if ( number == null && tm.getNetworkCountryIso() != null)
                number = parseOrNull(phoneNumber, tm.getNetworkCountryIso().toUpperCase(Locale.getDefault()));

            // If no default region validates, number holds the parse for the last region tried,
            // which may be a non-null number that failed validation.
            if ( number == null )
                for(String countryCode : DEFAULT_REGIONS) {
                    number = parseOrNull(phoneNumber, countryCode);
                    // Within the region loops a parse is kept only when isValidNumber() accepts it; otherwise
                    // the loop continues.
                    if ( number != null && phoneUtil.isValidNumber(number))
                        break;
                }

            // This scan over every supported region runs only when the last default-region parse
            // came back null, and the same keep-the-last-parse rule applies.
            if ( number == null )
                for(String countryCode : phoneUtil.getSupportedRegions()) {
                    number = parseOrNull(phoneNumber, countryCode);
                    if ( number != null && phoneUtil.isValidNumber(number))
                        break;
                    }

            // Whatever number remains is formatted as E.164, for example "+44 20..." becomes
            // "+4420...". Null input returns null, and input that cannot be parsed becomes null.
            if (number != null)
                phoneNumber = phoneUtil.format(number, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);
            else
                phoneNumber = null;
        }
        return phoneNumber;

    }

    /**
     * Uses the same attempt order as normalizeToE164 but returns the parsed number, or null for
     * null or unparsable input.
     */
    public static com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parsePhoneNumber(String phoneNumber) {
        if (phoneNumber != null) {

            // handle global phone number format
            if (phoneNumber.trim().startsWith("00")) {
                phoneNumber = phoneNumber.replaceFirst("00", "+");
            }

            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = parseOrNull(phoneNumber, null);

            TelephonyManager tm = App.getTelephonyManager();
            if ( number == null && tm.getSimCountryIso() != null )
                number = parseOrNull(phoneNumber, tm.getSimCountryIso().toUpperCase(Locale.getDefault()));
            if ( number == null && tm.getNetworkCountryIso() != null)
                number = parseOrNull(phoneNumber, tm.getNetworkCountryIso().toUpperCase(Locale.getDefault()));

            if ( number == null )
                for(String countryCode : DEFAULT_REGIONS) {
                    number = parseOrNull(phoneNumber, countryCode);
                    if ( number != null && phoneUtil.isValidNumber(number))
                        break;
                }

            if ( number == null )
                for(String countryCode : phoneUtil.getSupportedRegions()) {
                    number = parseOrNull(phoneNumber, countryCode);
                    if ( number != null && phoneUtil.isValidNumber(number))
                        break;
                }

            return number;
        }
        return null;
    }

    /**
     * NumberParseException is swallowed so that each caller can move on to the next region with a
     * plain null check.
     */
    public static com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parseOrNull(String phoneNumber, String region) {
        try {
            return phoneUtil.parse(phoneNumber, region);
        } catch (NumberParseException ignored) {
            return null;
        }
    }

    /**
     * Only the region-less parse is tried, so a number without a leading "+" is returned
     * unchanged; null returns null.
     */
    public static String formatInternational(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }

        com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = parseOrNull(phoneNumber, null);
        if (number == null) {
            return phoneNumber;
        }

        return phoneUtil.format(number, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

    }

    /**
     * True for lengths from 6 to 255 inclusive; only the length is checked.
     */
    public static boolean isValidLength(String email) {
        return email != null && email.length() >= 6 && email.length() <= 255;
    }
}
