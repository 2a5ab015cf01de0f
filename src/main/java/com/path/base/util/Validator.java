/*
 * Checks and normalises user-entered contact data: email and digit-string checks run shared
 * precompiled Matchers, and phone numbers go through the libphonenumber library. toE164 parses a
 * number against a widening set of regions: first none, then the SIM and network countries, then
 * fixed default regions and finally every supported region. It formats the first usable result as
 * E.164, and isValidPhone only tests that toE164 succeeds.
 */
package com.path.base.util;

import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.path.base.App;

import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so the upper-case classes also match lower case, and the
     * top-level label must be two to four letters. Each Matcher is reset with new input on every
     * call, and matches() tests the whole string.
     */
    public static final Matcher EMAIL_MATCHER = Pattern.compile("[A-Z0-9._%\\-+]+@[A-Z0-9.\\-]+\\.[A-Z]{2,4}", 2).matcher("");
    /**
     * Four or more digits, parentheses, slashes or hyphens and nothing else: "555-1234" passes,
     * while "555 1234" fails on the space.
     */
    public static final Matcher DIGITS_MATCHER = Pattern.compile("[0-9()/-]{4,}").matcher("");
    public static final Matcher PLUS_DIGITS_MATCHER = Pattern.compile("\\+[0-9()/-]{4,}").matcher("");
    public static final Matcher PHONE_CLEAN_MATCHER = Pattern.compile("\\(|\\)|-| |\\+|/").matcher("");
    public static final Matcher NON_DIGIT_MATCHER = Pattern.compile("[^\\d]").matcher("");
    private static String[] DEFAULT_REGIONS = new String[]{"US", "JP", "FR", "DE", "GB", "IT", "EN"};
    private static PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private static TelephonyManager telephonyManager = App.get(TelephonyManager.class);

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL_MATCHER.reset(email).matches();
    }

    /**
     * A number toE164 can read, i.e. one that can be dialled and invited.
     */
    public static boolean isValidPhone(String phoneNumber) {
        return phoneNumber != null && toE164(phoneNumber) != null;
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        return isValidPhone(phoneNumber);
    }

    public static boolean isDigits(String text) {
        return text != null && DIGITS_MATCHER.reset(text).matches();
    }

    public static boolean isPlusDigits(String text) {
        return text != null && PLUS_DIGITS_MATCHER.reset(text).matches();
    }

    /**
     * Null or no characters at all; whitespace counts as content (see isBlank).
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static String toE164(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        // A leading "00" international prefix becomes "+", e.g. "0049301234567" becomes
        // "+49301234567", so the region-less parse below can read it.
        if (phoneNumber.trim().startsWith("00")) {
            phoneNumber = phoneNumber.replaceFirst("00", "+");
        }
        // With a null region the library only parses numbers in international form. These first
        // three attempts accept any successful parse, while the two loops below also require
        // isValidNumber.
        Phonenumber.PhoneNumber result = parsePhoneNumber(phoneNumber, null);
        if (result == null && telephonyManager.getSimCountryIso() != null) {
            result = parsePhoneNumber(phoneNumber, telephonyManager.getSimCountryIso().toUpperCase(Locale.getDefault()));
        }
        if (result == null && telephonyManager.getNetworkCountryIso() != null) {
            result = parsePhoneNumber(phoneNumber, telephonyManager.getNetworkCountryIso().toUpperCase(Locale.getDefault()));
        }
        if (result == null) {
            for (String region : DEFAULT_REGIONS) {
                result = parsePhoneNumber(phoneNumber, region);
                if (result != null && phoneUtil.isValidNumber(result)) {
                    break;
                }
            }
        }
        if (result == null) {
            Iterator<String> it = phoneUtil.getSupportedRegions().iterator();
            while (it.hasNext()) {
                result = parsePhoneNumber(phoneNumber, it.next());
                if (result != null && phoneUtil.isValidNumber(result)) {
                    break;
                }
                // Clearing the result keeps an invalid parse from the last region from being
                // formatted after the loop ends.
                result = null;
            }
        }
        if (result != null) {
            return phoneUtil.format(result, PhoneNumberUtil.PhoneNumberFormat.E164);
        }
        return null;
    }

    /**
     * Swallows NumberParseException and returns null instead, which is what lets toE164 chain its
     * attempts.
     */
    public static Phonenumber.PhoneNumber parsePhoneNumber(String bareNumber, String countryCode) {
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            phoneNumber = phoneUtil.parse(bareNumber, countryCode);
        } catch (NumberParseException e) {
        }
        return phoneNumber;
    }

    public static String formatPhoneNumber(String phoneNumberToFormat) {
        if (phoneNumberToFormat == null) {
            return null;
        }
        // No region is given, so only numbers in international form are reformatted; anything else
        // comes back unchanged.
        Phonenumber.PhoneNumber phoneNumber = parsePhoneNumber(phoneNumberToFormat, null);
        if (phoneNumber != null) {
            return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }
        return phoneNumberToFormat;
    }

    public static boolean isValidLength(String s) {
        // Both bounds are inclusive: 6 and 255 characters pass, 5 and 256 fail.
        return s != null && s.length() >= 6 && s.length() <= 255;
    }
}
