/*
 * Reads SIM and network operator codes (MCC/MNC) from the platform TelephonyManager, or in debug
 * builds from BuildPrefs overrides, and falls back to the device Configuration when the SIM is not
 * ready or the phone is not GSM. getCarrierIdentifier keeps both codes in one static
 * CarrierIdentifier, together with a base-16 hash of network MCC, MNC and operator name, and
 * refreshes them when either code is incomplete or six hours have passed. That hash serves as the
 * identity of the current network: it is matched against CarrierUtils.certHashes and used as the
 * preferences key for a per-network expiry and the dialog outcome. All state lives in static
 * fields that are filled lazily on first use.
 */
package com.path.base.util;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.path.base.App;
import com.path.base.Environment;
import com.path.base.PathPreferenceManager;
import com.path.base.prefs.BuildPrefs;
import com.path.common.exceptions.HashException;
import com.path.common.util.ContactHasher;
import com.path.common.util.Ln;
import com.path.common.util.ObjectUtil;

import java.util.Locale;

import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class TelephonyUtils {
    /**
     * These constants are converted to nanoseconds so they can be added to System.nanoTime values,
     * as setCacheExpiryFromNow does.
     */
    public static final long ONE_DAY_MS = TimeUtil.millisToNanos(86400000L);
    public static final long TWO_WEEKS_MS = TimeUtil.millisToNanos(1209600000L);
    public static final long TEN_MINUTES_MS = TimeUtil.millisToNanos(600000L);
    private static SharedPreferences prefs;
    private static TelephonyUtils.CarrierIdentifier carrierIdentifier;
    /**
     * System.nanoTime value after which getCarrierIdentifier reloads the cached codes.
     */
    private static long cacheExpiryNanos;
    private static TelephonyManager telephonyManager;

    public static TelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            // Cached after the first lookup; "phone" is the system service name for
            // TelephonyManager.
            telephonyManager = (TelephonyManager) App.getContext().getSystemService("phone");
        }
        return telephonyManager;
    }

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PathPreferenceManager.getInstance(App.getContext()).getDefaultPreferences();
        }
        return prefs;
    }

    public static String getSimOperatorCode() {
        return getCarrierIdentifier().simInfo.mccMnc;
    }

    public static String getCachedNetworkIdentifier() {
        return getCarrierIdentifier().networkHash;
    }

    public static String getSimMcc() {
        return getCarrierIdentifier().simInfo.mcc;
    }

    public static void clearCache() {
        // Emptying simInfo makes the next getCarrierIdentifier call reload everything regardless
        // of cacheExpiryNanos. The reset networkHash is only refilled if the operator name is
        // non-blank at that reload.
        getCarrierIdentifierHolder().simInfo.clear();
        getCarrierIdentifierHolder().networkInfo.clear();
        getCarrierIdentifierHolder().networkHash = "";
    }

    /**
     * Creates the holder on first use without loading it, and its empty MccMncInfo values force a
     * load on the next getCarrierIdentifier call. Unlike getCarrierIdentifier, it returns whatever
     * is cached, whether expired or not.
     */
    public static TelephonyUtils.CarrierIdentifier getCarrierIdentifierHolder() {
        if (carrierIdentifier == null) {
            carrierIdentifier = new TelephonyUtils.CarrierIdentifier();
            cacheExpiryNanos = System.nanoTime();
        }
        return carrierIdentifier;
    }

    private static synchronized TelephonyUtils.CarrierIdentifier getCarrierIdentifier() {
        long currTimeNanos = System.nanoTime();
        // Reloads if either code lacks an mcc or mnc part, or if the expiry has passed. A code of
        // only three characters, such as "310", leaves mnc empty, so such a code is reloaded on
        // every call. The holder call first makes sure carrierIdentifier is non-null for the
        // direct field reads that follow.
        if (getCarrierIdentifierHolder().simInfo.isEmpty() || carrierIdentifier.networkInfo.isEmpty() || currTimeNanos > cacheExpiryNanos) {
            carrierIdentifier.simInfo = new TelephonyUtils.MccMncInfo(resolveSimOperator());
            carrierIdentifier.networkInfo = new TelephonyUtils.MccMncInfo(resolveNetworkOperator());
            // With a blank operator name, or a failed hash below, networkHash keeps its earlier
            // value, which is "" until a hash has succeeded.
            if (StringUtils.isNotBlank(getNetworkOperatorName())) {
                try {
                    carrierIdentifier.networkHash = ContactHasher.hashToBase16(carrierIdentifier.networkInfo.mcc + carrierIdentifier.networkInfo.mnc + getNetworkOperatorName());
                } catch (HashException e) {
                    Ln.e(e, "Unable to create hashed network identifier", new Object[0]);
                }
            }
            // 21600000 ms is six hours, counted from the start of this reload.
            cacheExpiryNanos = currTimeNanos + TimeUtil.millisToNanos(21600000L);
        }
        return carrierIdentifier;
    }

    private static String resolveSimOperator() {
        String simOperator;
        // Debug builds may override the SIM code through BuildPrefs; a blank override falls
        // through to the device value.
        if (Environment.isDebug()) {
            simOperator = BuildPrefs.getTelephonyValue(BuildPrefs.TELEPHONY_SET.SIM);
            if (StringUtils.isNotBlank(simOperator)) {
                return simOperator;
            }
        }
        // 5 is TelephonyManager.SIM_STATE_READY
        if (getTelephonyManager().getSimState() == 5) {
            simOperator = getTelephonyManager().getSimOperator();
        } else {
            // Without a ready SIM the code comes from the resource Configuration instead, or
            // "00000" when that has none.
            simOperator = getConfigMccMnc();
        }
        return simOperator;
    }

    private static String resolveNetworkOperator() {
        String networkOperator;
        if (Environment.isDebug()) {
            networkOperator = BuildPrefs.getTelephonyValue(BuildPrefs.TELEPHONY_SET.NETWORK);
            if (StringUtils.isNotBlank(networkOperator)) {
                return networkOperator;
            }
        }
        // 1 is TelephonyManager.PHONE_TYPE_GSM
        if (getTelephonyManager().getPhoneType() == 1) {
            networkOperator = getTelephonyManager().getNetworkOperator();
        } else {
            networkOperator = getConfigMccMnc();
        }
        return networkOperator;
    }

    private static String getConfigMccMnc() {
        Configuration config = App.getContext().getResources().getConfiguration();
        // mcc is padded to three digits and mnc to at least two, so mcc 310 and mnc 260 give
        // "310260" and mcc 234 with mnc 10 gives "23410"; with either unset the result is "00000".
        String retMccMnc = "";
        if (config.mcc != 0 && config.mnc != 0) {
            // Configuration keeps 0 for an unset mnc, so a real mnc of zero arrives as MNC_ZERO.
            // Mapping it back to 0 makes it format as "00", e.g. mcc 262 gives "26200".
            int mnc = config.mnc == Configuration.MNC_ZERO ? 0 : config.mnc;
            retMccMnc = String.format(Locale.US, "%03d%02d", config.mcc, mnc);
        }
        if (ObjectUtil.isEmpty(retMccMnc)) {
            return "00000";
        }
        return retMccMnc;
    }

    public static String getNetworkOperatorName() {
        if (Environment.isDebug()) {
            String networkOperatorName = BuildPrefs.getTelephonyValue(BuildPrefs.TELEPHONY_SET.NETWORK_NAME);
            if (StringUtils.isNotBlank(networkOperatorName)) {
                return networkOperatorName;
            }
        }
        return getTelephonyManager().getNetworkOperatorName();
    }

    public static boolean isNetworkRoaming() {
        return getTelephonyManager().isNetworkRoaming();
    }

    public static boolean isDeutscheTelekomRoaming() {
        return isDeutscheTelekomSim() && isNetworkRoaming();
    }

    public static boolean isCachedIdentifierExpired() {
        // The expiry is the long stored under the current network hash. With no stored value
        // getCacheExpiry returns Long.MIN_VALUE, so a network never seen before counts as expired.
        long expirationTime = getCacheExpiry(getCachedNetworkIdentifier());
        Ln.i("DT- isCachedRoamingIdentifierExpired currTime: %s     expirationTime: %s", Long.valueOf(System.nanoTime()), Long.valueOf(expirationTime));
        return System.nanoTime() > expirationTime;
    }

    public static long getCacheExpiry(String carrierNetworkIdentifier) {
        if (!ObjectUtil.isEmpty(carrierNetworkIdentifier)) {
            return getPrefs().getLong(carrierNetworkIdentifier, Long.MIN_VALUE);
        }
        return Long.MIN_VALUE;
    }

    public static void setCacheExpiryFromNow(long expirationTimeNanos) {
        setCacheExpiry(null, System.nanoTime() + expirationTimeNanos);
    }

    /**
     * A blank identifier stores the expiry under the current cached network hash, which is how
     * setCacheExpiryFromNow records it for the present network.
     */
    public static void setCacheExpiry(String carrierNetworkIdentifier, long cacheExpiry) {
        if (StringUtils.isBlank(carrierNetworkIdentifier)) {
            getPrefs().edit().putLong(getCachedNetworkIdentifier(), cacheExpiry).commit();
        } else {
            getPrefs().edit().putLong(carrierNetworkIdentifier, cacheExpiry).commit();
        }
    }

    public static boolean isDeutscheTelekomSim() {
        // Resolves the SIM code directly instead of through the six-hour cache, so it reflects the
        // SIM, or the debug override, at the time of the call.
        return "DeutscheTelekomGermany".equals(CarrierUtils.getCarrierName(resolveSimOperator()));
    }

    public static boolean isGermanSimMcc() {
        // Uses the cached SIM code, so it can lag behind a SIM change by up to the cache period.
        return "262".equals(getSimMcc());
    }

    public static boolean isGermanSimCountry() {
        return "de".equals(getSimCountryIso2().toLowerCase(Locale.getDefault()));
    }

    public static String getSimCountryIso2() {
        return getTelephonyManager().getSimCountryIso();
    }

    public static boolean isInCarrierList() {
        // Compares the cached network hash, not the raw codes, with CarrierUtils.certHashes.
        return CarrierUtils.certHashes.contains(getCachedNetworkIdentifier());
    }

/**
 * Holder for the cached SIM and network codes and the network hash; its fields start empty so that
 * isEmpty reports it as unloaded.
 */
static class CarrierIdentifier {
    public TelephonyUtils.MccMncInfo simInfo = new TelephonyUtils.MccMncInfo();
    public TelephonyUtils.MccMncInfo networkInfo = new TelephonyUtils.MccMncInfo();
    public String networkHash = "";

    public CarrierIdentifier() {
    }
}

static class MccMncInfo {
    public String mcc = "";
    public String mnc = "";
    public String mccMnc = "";
    public String[] mccMncPair = new String[]{"", ""};

    public MccMncInfo() {
    }

    /**
     * Splits a code into a three-character mcc and the remaining mnc, e.g. "23410" gives "234" and
     * "10". Null or shorter input leaves every field empty.
     */
    public MccMncInfo(String mccMnc) {
        if (mccMnc != null && mccMnc.length() >= 3) {
            this.mcc = mccMnc.substring(0, 3);
            this.mnc = mccMnc.substring(3);
            this.mccMnc = mccMnc;
            this.mccMncPair[0] = this.mcc;
            this.mccMncPair[1] = this.mnc;
        }
    }

    public MccMncInfo(String mcc, String mnc) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.mccMnc = mcc + mnc;
        this.mccMncPair = new String[]{mcc, mnc};
    }

    /**
     * True when either part is empty, which getCarrierIdentifier treats as a reason to reload.
     */
    public boolean isEmpty() {
        return ObjectUtil.isEmpty(this.mcc) || ObjectUtil.isEmpty(this.mnc);
    }

    public void clear() {
        this.mcc = "";
        this.mnc = "";
        this.mccMnc = "";
        this.mccMncPair = new String[]{"", ""};
    }
}

    public static final String OUTCOME_ACCEPTED = "accepted";
    public static final String OUTCOME_DECLINED = "declined";

    /**
     * Keeps the user's answer to the carrier dialog for the current network, beside that network's
     * cache expiry.
     */
    public static void recordDialogOutcome(String outcome) {
        // The prefix keeps this string from sharing a key with the expiry long stored under the
        // bare network hash in the same preferences.
        getPrefs().edit().putString("dialogOutcome." + getCachedNetworkIdentifier(), outcome).commit();
    }
}
