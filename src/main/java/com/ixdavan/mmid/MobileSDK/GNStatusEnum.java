package com.ixdavan.mmid.MobileSDK;

/** See {@link GNStatus GNStatus}
 */
public enum GNStatusEnum {
    /**
     * The states are listed in the order of an identification pass.
     */
    IDLE, RECORDING, FINGERPRINTING, WEBSERVICES, PROCESSING
}
