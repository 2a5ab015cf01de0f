/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, an SDK add-on jar, never on Maven; its tile servers
 * are gone): the activity that hosts a MapView. The add-on's one keeps the map's tile and network threads; this map
 * view has none, so the activity is a plain Activity (roboguice's RoboMapActivity extends it).
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
