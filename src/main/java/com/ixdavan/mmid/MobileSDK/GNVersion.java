package com.ixdavan.mmid.MobileSDK;

/**
 * Holds the GNSDK version.
 * 
 */
class GNVersion {

	/**
	 * GNSDK version value.
	 */
	public static final String GNSDKVersion = "2.5.8.6";

}
