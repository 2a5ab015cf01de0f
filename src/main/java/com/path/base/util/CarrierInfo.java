/*
 * Reports the device's mobile operator codes from TelephonyManager, falling back to the
 * configuration's MCC and MNC when no SIM is ready or the phone is not GSM. A single static
 * CarrierState is cached and rebuilt by refreshState when either code is invalid or the expiry has
 * passed; getMccMnc and getHashedNetworkId both read through it. getState lazily creates that
 * state, and reset empties it so that the next read refreshes. The hashed identifier combines the
 * SIM MCC and MNC with the network operator name.
 */
package com.path.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.path.base.App;
import com.path.common.exceptions.HashException;
import com.path.common.util.ContactHasher;
import com.path.common.util.Logger;
import com.path.common.util.ObjectUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class CarrierInfo {
    /**
     * Each value passes through TimeUtil.millisToNanos, the same conversion refreshState applies
     * to its six-hour expiry.
     */
    public static final long ONE_DAY_MS = TimeUtil.millisToNanos(86400000L);
    public static final long TWO_WEEKS_MS = TimeUtil.millisToNanos(1209600000L);
    public static final long TEN_MINUTES_MS = TimeUtil.millisToNanos(600000L);
    private static CarrierState state;
    private static TelephonyManager telephony;
    /**
     * A System.nanoTime() deadline; refreshState rebuilds the state once the current time passes
     * it.
     */
    private static long expiryTime;

    public static String getMccMnc() {
        return refreshState().sim.full;
    }

    public static String getHashedNetworkId() {
        return refreshState().hashedId;
    }

    /**
     * Empties the cached state in place; empty codes count as invalid, so the next getter call
     * rebuilds everything.
     */
    public static void reset() {
        getState().sim.clear();
        getState().network.clear();
        getState().hashedId = "";
    }

    private static synchronized CarrierState refreshState() {
        long now = System.nanoTime();
        // getState() must be evaluated first because it creates state on first use, which keeps
        // the direct reads of state that follow non-null. A code stays invalid when its operator
        // string is shorter than four characters, so such a device refreshes on every call rather
        // than every six hours.
        if (getState().sim.isInvalid() || state.network.isInvalid() || now > expiryTime) {
            state.sim = new OperatorCode(getSimOperator2());
            state.network = new OperatorCode(getNetworkOperator2());
            if (StringUtils.isNotBlank(getNetworkOperatorName2())) {
                try {
                    // For SIM "310260" and operator name N, the hashed input is "310" + "260" + N.
                    // When the name is blank or hashing throws, hashedId keeps its previous value,
                    // which is "" at first.
                    state.hashedId = ContactHasher.hashToBase16(state.sim.mcc + state.sim.mnc + getNetworkOperatorName2());
                } catch (HashException e) {
                    Logger.error(e, "Unable to create hashed network identifier", new Object[0]);
                }
            }

            // refresh again after six hours
            expiryTime = now + TimeUtil.millisToNanos(21600000L);
        }
        return state;
    }
    
    private static String getSimOperator2() {
        // revert to local locale if there's no SIM for info!
        if (getTelephony().getSimState() == TelephonyManager.SIM_STATE_READY) {
            return getTelephony().getSimOperator();
        }
        return getLocaleOperator();
    }
    
    private static String getNetworkOperator2() {
        // revert to local locale in case of non-GSM network (e.g. CDMA)
        if (getTelephony().getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            return getTelephony().getNetworkOperator();
        }
        return getLocaleOperator();
    }
    
    /**
     * With no configured mcc or mnc this returns "00000"; otherwise mcc is padded to three digits
     * and mnc to at least two.
     */
    private static String getLocaleOperator() {
        Configuration config = App.getInstance().getResources().getConfiguration();
        String operator = "";
        if (config.mcc != 0 && config.mnc != 0) {
            // Configuration reports a real MNC of zero as MNC_ZERO because 0 means undefined; for
            // example, MCC 310 with MNC_ZERO formats as "31000".
            int mnc = config.mnc == Configuration.MNC_ZERO ? 0 : config.mnc;
            operator = String.format(Locale.US, "%03d%02d", config.mcc, mnc);
        }
        if (!ObjectUtil.isEmpty(operator)) {
            return operator;
        }
        return "00000";
    }

    /**
     * Read fresh from TelephonyManager on every call and not cached in the state.
     */
    public static String getNetworkOperatorName2() {
        return getTelephony().getNetworkOperatorName();
    }
    
    public static boolean isSimReady() {
        return getTelephony().getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Fetched once from the App instance and reused after that.
     */
    public static TelephonyManager getTelephony() {
        if (telephony == null) {
            telephony = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephony;
    }

    public static CarrierState getState() {
        if (state == null) {
            state = new CarrierState();
            expiryTime = System.nanoTime();
        }
        return state;
    }
}
