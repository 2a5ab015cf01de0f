/*
 * Stand-in for a class of the music-ID SDK whose other classes sit in 002_com under com.ixdavan.mmid.MobileSDK (the
 * SDK's missing classes are not served anywhere): told the result of a fingerprint operation.
 */
package com.ixdavan.mmid.MobileSDK;

public interface GNFingerprintResultReady {
    void GNResultReady(GNFingerprintResult result);
}
