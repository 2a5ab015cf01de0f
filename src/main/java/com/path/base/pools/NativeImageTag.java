/*
 * Mutable holder for the URL a NativeImageView currently expects to display.
 */
package com.path.base.pools;

public class NativeImageTag {
    public String url;
}
