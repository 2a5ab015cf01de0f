/*
 * Stand-in for Facebook Audience Network 4.x (com.facebook.ads, not served here); no ads are fetched, every load is answered "no fill": an ad.
 */
package com.facebook.ads;

public interface Ad {
}
