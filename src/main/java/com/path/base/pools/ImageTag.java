/*
 * Mutable holder for the URL an ImageView currently expects to display.
 */
package com.path.base.pools;

public class ImageTag {
    public String url;
}
