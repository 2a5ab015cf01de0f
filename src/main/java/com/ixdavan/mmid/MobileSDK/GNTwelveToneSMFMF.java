/*
 * An image type that adds nothing to GNImage except a toString listing data bytes, size, MIME
 * type, URL, parent string, class and hash code.
 */
package com.ixdavan.mmid.MobileSDK;

import java.util.Arrays;

public class GNTwelveToneSMFMF extends GNImage {

	public GNTwelveToneSMFMF(String aUrl) {
		super(aUrl);
	}

	@Override
	public String toString() {
		return "GNTwelveToneSmfmf [getData()=" + Arrays.toString(getData())
				+ ", getSize()=" + getSize() + ", getMimeType()="
				+ getMimeType() + ", getUrl()=" + getUrl() + ", toString()="
				+ super.toString() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + "]";
	}
}
