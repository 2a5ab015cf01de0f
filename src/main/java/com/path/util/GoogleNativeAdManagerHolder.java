/*
 * Creates the single GoogleNativeAdManager when this class is first initialized.
 */
package com.path.util;

class GoogleNativeAdManagerHolder {
    static final GoogleNativeAdManager instance = new GoogleNativeAdManager();
}
