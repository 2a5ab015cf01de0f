/*
 * Stand-in for a class of the music-ID SDK whose other classes sit in 002_com under com.ixdavan.mmid.MobileSDK (the
 * SDK's missing classes are not served anywhere): the result of fingerprinting audio: the fingerprint, or the error.
 */
package com.ixdavan.mmid.MobileSDK;

public class GNFingerprintResult extends GNResult {
    private String fingerprintData;

    GNFingerprintResult(GNConfig config) {
        super(config);
    }

    GNFingerprintResult(GNResult result) {
        super(result);
    }

    public String getFingerprintData() {
        return fingerprintData;
    }

    void setFingerprintData(String fingerprintData) {
        this.fingerprintData = fingerprintData;
    }
}
