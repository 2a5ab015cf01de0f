/*
 * Marker event with no data; subscribers react to its type alone.
 */
package com.path.events.activity;

public class ActivitiesReadEvent {
}
