/*
 * Creates the single NativeAdManager when this class is first initialized.
 */
package com.path.util;

class NativeAdManagerHolder {
    static final NativeAdManager instance = new NativeAdManager();
}
