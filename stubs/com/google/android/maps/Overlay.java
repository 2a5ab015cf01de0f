/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, an SDK add-on jar, never on Maven; its tile servers are gone): something drawn over a map view.
 */
package com.google.android.maps;

public abstract class Overlay {
}
