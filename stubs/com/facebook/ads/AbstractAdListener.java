/*
 * Stand-in for Facebook Audience Network 4.x (com.facebook.ads, not served here); no ads are fetched, every load is answered "no fill": a listener with empty reactions to override.
 */
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onAdClicked(Ad ad) {
    }
}
