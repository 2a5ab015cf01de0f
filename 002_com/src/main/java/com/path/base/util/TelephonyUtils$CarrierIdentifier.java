package com.path.base.util;

/**
 * Fields start empty rather than null, so callers can read them before the first refresh.
 */
class TelephonyUtils$CarrierIdentifier {
    public TelephonyUtils$MccMncInfo simInfo = new TelephonyUtils$MccMncInfo();
    public TelephonyUtils$MccMncInfo networkInfo = new TelephonyUtils$MccMncInfo();
    public String networkHash = "";

    public TelephonyUtils$CarrierIdentifier() {
    }
}
