/*
 * Stand-in for a class of the music-ID SDK whose other classes sit in 002_com under com.ixdavan.mmid.MobileSDK (the
 * SDK's missing classes are not served anywhere): a result listener that also implements this is told each step of
 * the operation (recording, fingerprinting, ...).
 */
package com.ixdavan.mmid.MobileSDK;

public interface GNOperationStatusChanged {
    void GNStatusChanged(GNStatus status);
}
